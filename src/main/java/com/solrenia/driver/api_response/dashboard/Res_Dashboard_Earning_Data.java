/*
 * Holds the dashboard earnings summary as strings, plus a list of Res_Dashboard_Details_Earning
 * rows. The getters for counts, duration and distance pass their stored value through
 * replaceDotZero, inherited from CoreBaseResponse. Referral earnings, total earning and balance
 * come back as stored. Setters store their input unchanged.
 */
package com.solrenia.driver.api_response.dashboard;

import com.solrenia.core.base.CoreBaseResponse;

import java.util.ArrayList;

public class Res_Dashboard_Earning_Data extends CoreBaseResponse
{

    private String total_ride = "";
    private String referral_earnings = "";
    private String total_earning = "";
    private String balance = "";
    private String total_duration = "";
    private String total_distance = "";
    /**
     * This field has no initializer, so getDetailed_earning returns null until setDetailed_earning
     * is called.
     */
    private ArrayList<Res_Dashboard_Details_Earning> detailed_earning;
    /**
     * Unlike the other strings it has no empty-string default, so getReferral_count passes null to
     * replaceDotZero until a value is set.
     */
    private String referral_count;

    public String getTotal_ride() {
        return replaceDotZero(total_ride);
    }

    public void setTotal_ride(String total_ride) {
        this.total_ride = total_ride;
    }

    public String getReferral_earnings() {
        return referral_earnings;
    }

    public void setReferral_earnings(String referral_earnings) {
        this.referral_earnings = referral_earnings;
    }

    public String getTotal_earning() {
        return total_earning;
    }

    public void setTotal_earning(String total_earning) {
        this.total_earning = total_earning;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTotal_duration() {
        return replaceDotZero(total_duration);
    }

    public void setTotal_duration(String total_duration) {
        this.total_duration = total_duration;
    }

    public String getTotal_distance() {
        return replaceDotZero(total_distance);
    }

    public void setTotal_distance(String total_distance) {
        this.total_distance = total_distance;
    }

    /**
     * Returns the held list itself, so changes a caller makes to it show in this object.
     */
    public ArrayList<Res_Dashboard_Details_Earning> getDetailed_earning() {
        return detailed_earning;
    }

    public void setDetailed_earning(ArrayList<Res_Dashboard_Details_Earning> detailed_earning) {
        this.detailed_earning = detailed_earning;
    }

    public String getReferral_count() {
        return replaceDotZero(referral_count);
    }

    public void setReferral_count(String referral_count) {
        this.referral_count = referral_count;
    }
}
