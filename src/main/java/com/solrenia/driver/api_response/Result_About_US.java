/*
 * Wraps one Res_About_US in a public data field that starts as a new instance rather than null.
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.api_response.BaseResponse;

public class Result_About_US extends BaseResponse {
    public Res_About_US data = new Res_About_US();

    public Res_About_US getData() {
        return data;
    }

    public void setData(Res_About_US data) {
        this.data = data;
    }
}
