package com.solrenia.driver.api_response;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * Login answer: the token sent back in the Authorization header.
 */
public class Res_Generate_Token extends CoreBaseResponse {

    private String accessToken = "";

    public String getAccessToken() {
        return accessToken;
    }
}
