/*
 * Describes the pricing rules of one vehicle type: base and minimum amounts, per-distance and
 * per-minute rates, free waiting time, and night and peak charges, each of the last two paired
 * with a text type. It sits inside Res_Ride_VehicleType as fare_breakup and may carry a
 * Res_Fare_Breakup_Surcharge. Numeric fields are doubles defaulting to 0.0, so an unset rate reads
 * as zero rather than absent. Only getId passes through the inherited replaceDotZero; every other
 * getter returns its field as stored.
 */
package com.solrenia.driver.api_response.ride_vehicle_type_list;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

public class Res_Fare_Breakup extends CoreBaseResponse implements Serializable {

    /**
     * Unlike every other field, surcharge has no initializer, so it stays null until setSurcharge
     * runs and callers must check it before use.
     */
    private Res_Fare_Breakup_Surcharge surcharge;
    private String id = "";
    private String type = "";
    /**
     * A default of 0.0 cannot be told apart from a real zero, so code reading these rates cannot
     * detect that a value was never set.
     */
    private double minimum_distance = 0.0;
    private double minimum_time = 0.0;
    private double base_fare = 0.0;
    private double minimum_fare = 0.0;
    private double cost_per_distance = 0.0;
    /**
     * waiting_cost_per_minute and waiting_price_per_min are separate fields with independent
     * setters; nothing in this class keeps them in step.
     */
    private double waiting_cost_per_minute = 0.0;
    private double ride_cost_per_minute = 0.0;
    private double free_waiting_time = 0.0;
    private double waiting_price_per_min = 0.0;
    /**
     * The charge type text and the amount are stored separately, and nothing here links or
     * validates the two; how night_charges is applied depends on how callers read
     * night_charges_type, and the same holds for the peak pair.
     */
    private String night_charges_type = "";
    private double night_charges = 0.0;
    private String peak_charges_type = "";
    private double peak_charges = 0.0;

    public String getId() {
        // id is text here, unlike the int id of Res_Ride_VehicleType, and it is filtered through
        // replaceDotZero when read.
        return replaceDotZero(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getMinimum_distance() {
        return minimum_distance;
    }

    public void setMinimum_distance(double minimum_distance) {
        this.minimum_distance = minimum_distance;
    }

    public double getMinimum_time() {
        return minimum_time;
    }

    public void setMinimum_time(double minimum_time) {
        this.minimum_time = minimum_time;
    }

    public double getBase_fare() {
        return base_fare;
    }

    public void setBase_fare(double base_fare) {
        this.base_fare = base_fare;
    }

    public double getMinimum_fare() {
        return minimum_fare;
    }

    public void setMinimum_fare(double minimum_fare) {
        this.minimum_fare = minimum_fare;
    }

    public double getCost_per_distance() {
        return cost_per_distance;
    }

    public void setCost_per_distance(double cost_per_distance) {
        this.cost_per_distance = cost_per_distance;
    }

    public double getWaiting_cost_per_minute() {
        return waiting_cost_per_minute;
    }

    public void setWaiting_cost_per_minute(double waiting_cost_per_minute) {
        this.waiting_cost_per_minute = waiting_cost_per_minute;
    }

    public double getRide_cost_per_minute() {
        return ride_cost_per_minute;
    }

    public void setRide_cost_per_minute(double ride_cost_per_minute) {
        this.ride_cost_per_minute = ride_cost_per_minute;
    }

    public double getFree_waiting_time() {
        return free_waiting_time;
    }

    public void setFree_waiting_time(double free_waiting_time) {
        this.free_waiting_time = free_waiting_time;
    }

    public double getWaiting_price_per_min() {
        return waiting_price_per_min;
    }

    public void setWaiting_price_per_min(double waiting_price_per_min) {
        this.waiting_price_per_min = waiting_price_per_min;
    }

    public String getNight_charges_type() {
        return night_charges_type;
    }

    public void setNight_charges_type(String night_charges_type) {
        this.night_charges_type = night_charges_type;
    }

    public double getNight_charges() {
        return night_charges;
    }

    public void setNight_charges(double night_charges) {
        this.night_charges = night_charges;
    }

    public String getPeak_charges_type() {
        return peak_charges_type;
    }

    public void setPeak_charges_type(String peak_charges_type) {
        this.peak_charges_type = peak_charges_type;
    }

    public double getPeak_charges() {
        return peak_charges;
    }

    public void setPeak_charges(double peak_charges) {
        this.peak_charges = peak_charges;
    }

    public Res_Fare_Breakup_Surcharge getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(Res_Fare_Breakup_Surcharge surcharge) {
        this.surcharge = surcharge;
    }

}
