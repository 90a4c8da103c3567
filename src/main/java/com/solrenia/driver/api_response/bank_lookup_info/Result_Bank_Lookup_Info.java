/*
 * Wraps a list of Res_Bank_Lookup_Info entries as the data of a BaseResponse. The list starts
 * empty, so it is not null unless setData stores null.
 */
package com.solrenia.driver.api_response.bank_lookup_info;

import com.solrenia.core.api_response.BaseResponse;

import java.util.ArrayList;

public class Result_Bank_Lookup_Info extends BaseResponse
{

    public ArrayList<Res_Bank_Lookup_Info> data = new ArrayList<>();

    public ArrayList<Res_Bank_Lookup_Info> getData() {
        return data;
    }

    public void setData(ArrayList<Res_Bank_Lookup_Info> data) {
        this.data = data;
    }
}
