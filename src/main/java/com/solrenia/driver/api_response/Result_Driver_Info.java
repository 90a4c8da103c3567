/*
 * Wraps one Res_Driver_Info in public data, created up front; as the class is Serializable,
 * serializing it also writes data, so Res_Driver_Info must be serializable too.
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.api_response.BaseResponse;
import com.solrenia.driver.api_response.driver_info.Res_Driver_Info;

import java.io.Serializable;

public class Result_Driver_Info extends BaseResponse implements Serializable {
    public Res_Driver_Info data = new Res_Driver_Info();

    public Res_Driver_Info getData() {
        return data;
    }

    public void setData(Res_Driver_Info data) {
        this.data = data;
    }

}
