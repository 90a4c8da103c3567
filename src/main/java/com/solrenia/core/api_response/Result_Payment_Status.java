package com.solrenia.core.api_response;

/**
 * Answer of payment/status. The keys sit at the top level, next to status and message.
 */
public class Result_Payment_Status extends BaseResponse {

    private String payment_status = "";
    private String transaction_id = "";
    private String registration_id = "";

    public String getPayment_status() {
        return payment_status;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public String getRegistration_id() {
        return registration_id;
    }
}
