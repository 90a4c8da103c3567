/*
 * Wraps the earnings payload in a public data field on top of the shared BaseResponse; the field
 * starts as an empty Res_Details_Earning_Data, so getData returns non-null until setData assigns
 * otherwise.
 */
package com.solrenia.driver.api_response.earnings;

import com.solrenia.core.api_response.BaseResponse;

import java.io.Serializable;

public class Result_Details_Earning extends BaseResponse implements Serializable {
    public Res_Details_Earning_Data data = new Res_Details_Earning_Data();

    public Res_Details_Earning_Data getData() {
        return data;
    }

    public void setData(Res_Details_Earning_Data data) {
        this.data = data;
    }
}
