/*
 * Wraps a Res_Admin in a public data field that starts as a new instance, not null.
 */
package com.solrenia.core.api_response;

public class Result_Admin extends BaseResponse {

    public Res_Admin getData() {
        return data;
    }

    public void setData(Res_Admin data) {
        this.data = data;
    }

    public Res_Admin data = new Res_Admin();
}
