package com.solrenia.driver.api_response.bank_lookup_info;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * One bank of the bank lookup.
 */
public class Res_Bank_Lookup_Info extends CoreBaseResponse {

    private String name = "";

    /**
     * The ArrayAdapter shows this text.
     */
    @Override
    public String toString() {
        return name;
    }
}
