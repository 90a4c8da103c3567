/*
 * Wraps one Res_Rides_List page, created up front, so data.getResult() starts as an empty list of
 * Res_Ride.
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.api_response.BaseResponse;

public class Result_Rides_List extends BaseResponse {
    public Res_Rides_List data = new Res_Rides_List();

    public Res_Rides_List getData() {
        return data;
    }

    public void setData(Res_Rides_List data) {
        this.data = data;
    }
}
