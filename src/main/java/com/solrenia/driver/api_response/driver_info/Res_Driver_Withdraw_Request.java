package com.solrenia.driver.api_response.driver_info;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * A pending withdraw request; request_at is UTC "yyyy-MM-dd HH:mm:ss".
 */
public class Res_Driver_Withdraw_Request extends CoreBaseResponse {

    private String amount = "";
    private String request_at = "";

    public String getAmount() {
        return amount;
    }

    public String getRequest_at() {
        return request_at;
    }
}
