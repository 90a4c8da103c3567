/*
 * Wraps one Res_OTP in a public data field that starts as a new instance.
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.api_response.BaseResponse;

public class Result_OTP extends BaseResponse {


    public Res_OTP data = new Res_OTP();

    public Res_OTP getData() {
        return data;
    }

    public void setData(Res_OTP data) {
        this.data = data;
    }

}
