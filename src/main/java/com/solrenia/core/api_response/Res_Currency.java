package com.solrenia.core.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * One currency offered in the settings. The rate starts at 1, since amounts are multiplied and
 * divided by it.
 */
public class Res_Currency extends CoreBaseResponse implements Serializable {

    private String currency_code = "";
    private String currency_symbol = "";
    private double rate = 1.0;

    public String getCurrency_code() {
        return currency_code;
    }

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    public double getRate() {
        return rate;
    }
}
