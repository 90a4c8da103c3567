/*
 * Holds the estimate attached to a vehicle type as ride_estimate: distance, travel time in
 * minutes, estimated fare and surge as text, plus a Result_Ride_Estimation_Taxes object for tax.
 * Every getter here returns its field unchanged. All fields start non-null, and the taxes object
 * is created up front, so getTaxes().getTotal_tax() returns 0.0 before any assignment.
 */
package com.solrenia.driver.api_response.ride_vehicle_type_list;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

public class Res_Ride_Estimation extends CoreBaseResponse implements Serializable {

    /**
     * Numeric values are kept as strings, so callers parse them before doing arithmetic.
     */
    private String distance = "";
    private String travel_time_in_minutes = "";
    private String estimated_fare = "";
    private String surge = "";
    private Result_Ride_Estimation_Taxes taxes = new Result_Ride_Estimation_Taxes();

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTravel_time_in_minutes() {
        return travel_time_in_minutes;
    }

    public void setTravel_time_in_minutes(String travel_time_in_minutes) {
        this.travel_time_in_minutes = travel_time_in_minutes;
    }

    public String getEstimated_fare() {
        return estimated_fare;
    }

    public void setEstimated_fare(String estimated_fare) {
        this.estimated_fare = estimated_fare;
    }

    public String getSurge() {
        return surge;
    }

    public void setSurge(String surge) {
        this.surge = surge;
    }

    public Result_Ride_Estimation_Taxes getTaxes() {
        return taxes;
    }

    public void setTaxes(Result_Ride_Estimation_Taxes taxes) {
        this.taxes = taxes;
    }
}
