/*
 * Wraps the vehicle type list as data on top of BaseResponse; the list starts empty, and setData
 * keeps the caller's list by reference without copying it.
 */
package com.solrenia.driver.api_response.ride_vehicle_type_list;

import com.solrenia.core.api_response.BaseResponse;

import java.util.ArrayList;

public class Result_Ride_VehicleType extends BaseResponse {

    private ArrayList<Res_Ride_VehicleType> data = new ArrayList<Res_Ride_VehicleType>();

    public ArrayList<Res_Ride_VehicleType> getData() {
        return data;
    }

    public void setData(ArrayList<Res_Ride_VehicleType> data) {
        this.data = data;
    }
}
