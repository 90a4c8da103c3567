/*
 * Wraps one Res_KeyVerification in a public data field that starts as a new instance, not null.
 */
package com.solrenia.core.api_response;

public class Result_KeyVerification extends BaseResponse {

    public Res_KeyVerification getData() {
        return data;
    }

    public void setData(Res_KeyVerification data) {
        this.data = data;
    }

    public Res_KeyVerification data = new Res_KeyVerification();
}
