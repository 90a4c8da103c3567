package com.solrenia.driver.api_response;

import com.solrenia.core.api_response.BaseResponse;
import com.solrenia.core.api_response.ride_info.Res_Ride_User_Info;

/**
 * Answer of the passenger sign-up for a street pickup; data.id is the rider id.
 */
public class Result_Passenger_Info extends BaseResponse {

    private Res_Ride_User_Info data = new Res_Ride_User_Info();

    public Res_Ride_User_Info getData() {
        return data;
    }
}
