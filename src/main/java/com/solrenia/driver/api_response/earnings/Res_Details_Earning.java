/*
 * Carries one entry of the detailed earnings list held by Res_Details_Earning_Data, as five text
 * values that start as empty strings. Only the ride count getter passes its value through the
 * inherited replaceDotZero before returning it. The setters store values unchanged.
 */
package com.solrenia.driver.api_response.earnings;

import com.solrenia.core.base.CoreBaseResponse;

public class Res_Details_Earning extends CoreBaseResponse {

    /**
     * Every field starts as an empty string, so a getter returns "" rather than null until
     * something assigns a value.
     */
    private String date = "";
    private String total_ride = "";
    private String earnings = "";
    private String ride_duration = "";
    private String ride_distance = "";

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTotal_ride() {
        // Returns the stored text after the inherited replaceDotZero helper, so the result can
        // differ from what the setter stored; the other getters here return the raw field.
        return replaceDotZero(total_ride);
    }

    public void setTotal_ride(String total_ride) {
        this.total_ride = total_ride;
    }

    public String getEarnings() {
        return earnings;
    }

    public void setEarnings(String earnings) {
        this.earnings = earnings;
    }

    public String getRide_duration() {
        return ride_duration;
    }

    public void setRide_duration(String ride_duration) {
        this.ride_duration = ride_duration;
    }

    public String getRide_distance() {
        return ride_distance;
    }

    public void setRide_distance(String ride_distance) {
        this.ride_distance = ride_distance;
    }
}
