/*
 * Holds one earnings breakdown entry as string fields that all start empty. Every getter except
 * getEarnings passes its value through replaceDotZero, inherited from CoreBaseResponse. The
 * setters store their input unchanged, so the conversion happens on each read.
 */
package com.solrenia.driver.api_response.dashboard;

import com.solrenia.core.base.CoreBaseResponse;

public class Res_Dashboard_Details_Earning extends CoreBaseResponse
{

    private String total_ride = "";
    private String earnings = "";
    private String month = "";
    private String year = "";
    private String ride_duration = "";
    private String ride_distance = "";

    public String getTotal_ride() {
        return replaceDotZero(total_ride);
    }

    public void setTotal_ride(String total_ride) {
        this.total_ride = total_ride;
    }

    /**
     * Unlike the other getters here, this returns earnings exactly as stored, without
     * replaceDotZero.
     */
    public String getEarnings() {
        return earnings;
    }

    public void setEarnings(String earnings) {
        this.earnings = earnings;
    }

    public String getMonth() {
        return replaceDotZero(month);
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return replaceDotZero(year);
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getRide_duration() {
        return replaceDotZero(ride_duration);
    }

    public void setRide_duration(String ride_duration) {
        this.ride_duration = ride_duration;
    }

    /**
     * The stored distance keeps whatever form setRide_distance gave it, and only the value
     * returned here is converted.
     */
    public String getRide_distance() {
        return replaceDotZero(ride_distance);
    }

    public void setRide_distance(String ride_distance) {
        this.ride_distance = ride_distance;
    }
}
