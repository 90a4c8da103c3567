/*
 * Carries a single total tax amount as a double defaulting to 0.0, on top of the shared
 * BaseResponse, and is embedded in Res_Ride_Estimation as its taxes field.
 */
package com.solrenia.driver.api_response.ride_vehicle_type_list;

import com.solrenia.core.api_response.BaseResponse;

import java.io.Serializable;

public class Result_Ride_Estimation_Taxes extends BaseResponse implements Serializable {

    private double total_tax = 0.0;

    public double getTotal_tax() {
        return total_tax;
    }

    public void setTotal_tax(double total_tax) {
        this.total_tax = total_tax;
    }
}
