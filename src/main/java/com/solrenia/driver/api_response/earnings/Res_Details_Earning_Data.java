/*
 * Groups the period totals of an earnings response with the list of Res_Details_Earning rows, and
 * is the object Result_Details_Earning exposes as its data. The ride count, month, duration and
 * year getters route through the inherited replaceDotZero. The earning and distance totals come
 * back exactly as stored. All fields start non-null, as empty strings and an empty list.
 */
package com.solrenia.driver.api_response.earnings;

import com.solrenia.core.base.CoreBaseResponse;

import java.util.ArrayList;

public class Res_Details_Earning_Data extends CoreBaseResponse {

    private String total_ride = "";
    private String total_earning = "";
    private String month = "";
    private String total_duration = "";
    private String year = "";
    private String total_distance = "";
    /**
     * Starts as an empty list, so it can be iterated before anything is set; setDetailed_earning
     * keeps the caller's list reference without copying it, and getDetailed_earning hands back
     * that same list, so changes on either side are shared.
     */
    private ArrayList<Res_Details_Earning> detailed_earning = new ArrayList<>();

    public String getTotal_ride() {
        return replaceDotZero(total_ride);
    }

    public void setTotal_ride(String total_ride) {
        this.total_ride = total_ride;
    }

    public String getTotal_earning() {
        return total_earning;
    }

    public void setTotal_earning(String total_earning) {
        this.total_earning = total_earning;
    }

    public String getMonth() {
        // Month and year are filtered like the counts, so a value set here may read back changed.
        return replaceDotZero(month);
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getTotal_duration() {
        return replaceDotZero(total_duration);
    }

    public void setTotal_duration(String total_duration) {
        this.total_duration = total_duration;
    }

    public String getYear() {
        return replaceDotZero(year);
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTotal_distance() {
        return total_distance;
    }

    public void setTotal_distance(String total_distance) {
        this.total_distance = total_distance;
    }

    public ArrayList<Res_Details_Earning> getDetailed_earning() {
        return detailed_earning;
    }

    public void setDetailed_earning(ArrayList<Res_Details_Earning> detailed_earning) {
        this.detailed_earning = detailed_earning;
    }
}
