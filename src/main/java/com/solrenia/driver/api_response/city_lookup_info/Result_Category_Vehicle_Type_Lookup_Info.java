/*
 * Wraps one Res_Category_Vehicle_Type_Lookup_Info as the data of a BaseResponse. The data starts
 * as a fresh instance, so both of its lists can be read before any set.
 */
package com.solrenia.driver.api_response.city_lookup_info;

import com.solrenia.core.api_response.BaseResponse;

/**
 * It contains Category and Vehicle Type Lookup Info result
 */
public class Result_Category_Vehicle_Type_Lookup_Info extends BaseResponse
{

    public Res_Category_Vehicle_Type_Lookup_Info data = new Res_Category_Vehicle_Type_Lookup_Info();

    public Res_Category_Vehicle_Type_Lookup_Info getData() {
        return data;
    }

    public void setData(Res_Category_Vehicle_Type_Lookup_Info data) {
        this.data = data;
    }
}
