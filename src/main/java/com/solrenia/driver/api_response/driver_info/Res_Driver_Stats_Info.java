/*
 * Holds a driver's performance statistics as strings that start empty. The getters for ride
 * counts, distance and duration pass their value through replaceDotZero, inherited from
 * CoreBaseResponse. Rating and acceptance rate come back exactly as stored. Setters store their
 * input unchanged, so the conversion happens on each read.
 */
package com.solrenia.driver.api_response.driver_info;

import com.solrenia.core.base.CoreBaseResponse;

public class Res_Driver_Stats_Info extends CoreBaseResponse
{

    private String rating = "";
    private String acceptance_rate = "";
    private String completed_ride = "";
    private String rejected_rides = "";
    private String cancelled_rides = "";
    private String total_distance = "";
    private String total_duration = "";

    /**
     * Returned as stored, without replaceDotZero, as the acceptance rate is too.
     */
    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getAcceptance_rate() {
        return acceptance_rate;
    }

    public void setAcceptance_rate(String acceptance_rate) {
        this.acceptance_rate = acceptance_rate;
    }

    public String getCompleted_ride() {
        return replaceDotZero(completed_ride);
    }

    public void setCompleted_ride(String completed_ride) {
        this.completed_ride = completed_ride;
    }

    public String getTotal_distance() {
        return replaceDotZero(total_distance);
    }

    public void setTotal_distance(String total_distance) {
        this.total_distance = total_distance;
    }

    public String getTotal_duration() {
        return replaceDotZero(total_duration);
    }

    public void setTotal_duration(String total_duration) {
        this.total_duration = total_duration;
    }

    /**
     * Rejected and cancelled counts go through replaceDotZero on read, as completed rides,
     * distance and duration do.
     */
    public String getRejected_rides() {
        return replaceDotZero(rejected_rides);
    }

    public void setRejected_rides(String rejected_rides) {
        this.rejected_rides = rejected_rides;
    }

    public String getCancelled_rides() {
        return replaceDotZero(cancelled_rides);
    }

    public void setCancelled_rides(String cancelled_rides) {
        this.cancelled_rides = cancelled_rides;
    }
}
