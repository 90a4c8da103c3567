/*
 * Wraps one Res_Last_Update, created up front, in private data, so a fresh instance reports "1"
 * for each of its four flags.
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.api_response.BaseResponse;

import java.io.Serializable;

public class Result_Last_Update extends BaseResponse implements Serializable {
    private Res_Last_Update data = new Res_Last_Update();

    public Res_Last_Update getData() {
        return data;
    }

    public void setData(Res_Last_Update data) {
        this.data = data;
    }
}
