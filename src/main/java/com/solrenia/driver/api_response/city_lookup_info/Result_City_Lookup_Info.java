/*
 * Wraps a list of Res_City_Lookup_Info entries as the data of a BaseResponse. The list is created
 * empty, so it is never null unless setData stores null.
 */
package com.solrenia.driver.api_response.city_lookup_info;

import com.solrenia.core.api_response.BaseResponse;

import java.util.ArrayList;

/**
 * It contains City Lookup Info result
 */
public class Result_City_Lookup_Info extends BaseResponse
{

    public ArrayList<Res_City_Lookup_Info> data = new ArrayList<>();

    public ArrayList<Res_City_Lookup_Info> getData() {
        return data;
    }

    public void setData(ArrayList<Res_City_Lookup_Info> data) {
        this.data = data;
    }
}
