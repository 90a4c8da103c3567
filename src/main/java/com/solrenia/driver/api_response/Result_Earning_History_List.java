/*
 * Wraps one Res_Earning_History_List in data, a public field created up front, so getData is
 * non-null until setData(null).
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.api_response.BaseResponse;

public class Result_Earning_History_List extends BaseResponse {

    public Res_Earning_History_List data = new Res_Earning_History_List();

    public Res_Earning_History_List getData() {
        return data;
    }

    public void setData(Res_Earning_History_List data) {
        this.data = data;
    }
}
