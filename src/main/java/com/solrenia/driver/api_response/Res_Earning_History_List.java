package com.solrenia.driver.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.util.ArrayList;

/**
 * Earning history of a period: the total and its rides.
 */
public class Res_Earning_History_List extends CoreBaseResponse {

    private String total_earnings = "";
    private ArrayList<Res_Earning_History> result = new ArrayList<>();

    public String getTotal_earnings() {
        return total_earnings;
    }

    public ArrayList<Res_Earning_History> getResult() {
        return result;
    }
}
