/*
 * Wraps a list of Res_Cab_Model_Lookup_Info entries as data alongside whatever BaseResponse holds.
 * The list is created empty, so callers can iterate it before any set.
 */
package com.solrenia.driver.api_response.cab_lookup_info;

import com.solrenia.core.api_response.BaseResponse;

import java.util.ArrayList;

public class Result_Cab_Model_Lookup_Info extends BaseResponse
{

    public ArrayList<Res_Cab_Model_Lookup_Info> data = new ArrayList<>();

    public ArrayList<Res_Cab_Model_Lookup_Info> getData() {
        return data;
    }

    public void setData(ArrayList<Res_Cab_Model_Lookup_Info> data) {
        this.data = data;
    }
}
