/*
 * Holds the driver's bank account details, read through getters only. Each field starts as "", so
 * an instance whose fields were never filled returns "" rather than null from every getter, and no
 * method here changes a value.
 */
package com.solrenia.driver.api_response.driver_info;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * Bank account of the driver.
 */
public class Res_Driver_Account_Info extends CoreBaseResponse {

    private String bank_id = "";
    private String bank_name = "";
    private String account_holder_name = "";
    private String account_number = "";
    private String ifsc_code = "";
    private String bank_document = "";

    public String getBank_id() {
        return bank_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getAccount_holder_name() {
        return account_holder_name;
    }

    public String getAccount_number() {
        return account_number;
    }

    public String getIfsc_code() {
        return ifsc_code;
    }

    public String getBank_document() {
        return bank_document;
    }
}
