package com.solrenia.driver.api_response;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * The code sent by SMS.
 */
public class Res_OTP extends CoreBaseResponse {

    private String otp = "";

    public String getOtp() {
        return replaceDotZero(otp);
    }
}
