/*
 * Carries the itemised amounts of one ride's fare, each kept as a string with a plain getter and
 * setter. Unlike the other ride classes it does not extend CoreBaseResponse, so no getter here
 * passes a value through replaceDotZero, and each returns exactly what was stored. No field is
 * derived from another: total_bill, round_off and commission are stored as given, not computed
 * from the other charges.
 */
package com.solrenia.core.api_response.ride_info;

import java.io.Serializable;

public class Res_Ride_Fare_Breakup implements Serializable {

    /**
     * All sixteen amounts default to "0", so an amount never set reads as zero and still parses
     * with Double.parseDouble; an empty string stored through a setter would not parse.
     */
    private String ride_fare = "0", advance_booking_fee = "0", taxes = "0", time_charges = "0",
            waiting_charges = "0", peak_time_charge = "0", night_time_charge = "0", cancellation_charge = "0",
            surge_fare = "0", round_off = "0", total_bill = "0", toll_fare = "0", commission = "0";
    /**
     * The extra-distance and extra-time amounts and destination_change_fare are declared apart
     * from the main list but keep the same "0" default.
     */
    private String extra_km_fare = "0", extra_min_fare = "0";
    private String destination_change_fare = "0";

    public String getDestination_change_fare() {
        return destination_change_fare;
    }

    public void setDestination_change_fare(String destination_change_fare) {
        this.destination_change_fare = destination_change_fare;
    }

    public String getExtra_km_fare() {
        return extra_km_fare;
    }

    public void setExtra_km_fare(String extra_km_fare) {
        this.extra_km_fare = extra_km_fare;
    }

    public String getExtra_min_fare() {
        return extra_min_fare;
    }

    public void setExtra_min_fare(String extra_min_fare) {
        this.extra_min_fare = extra_min_fare;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getTime_charges() {
        return time_charges;
    }

    public void setTime_charges(String time_charges) {
        this.time_charges = time_charges;
    }

    public String getWaiting_charges() {
        return waiting_charges;
    }

    public void setWaiting_charges(String waiting_charges) {
        this.waiting_charges = waiting_charges;
    }

    public String getPeak_time_charge() {
        return peak_time_charge;
    }

    public void setPeak_time_charge(String peak_time_charge) {
        this.peak_time_charge = peak_time_charge;
    }

    public String getNight_time_charge() {
        return night_time_charge;
    }

    public void setNight_time_charge(String night_time_charge) {
        this.night_time_charge = night_time_charge;
    }

    public String getToll_fare() {
        return toll_fare;
    }

    public void setToll_fare(String toll_fare) {
        this.toll_fare = toll_fare;
    }

    public String getSurge_fare() {
        return surge_fare;
    }

    public void setSurge_fare(String surge_fare) {
        this.surge_fare = surge_fare;
    }

    public String getRide_fare() {
        return ride_fare;
    }

    public void setRide_fare(String ride_fare) {
        this.ride_fare = ride_fare;
    }

    public String getCancellation_charge() {
        return cancellation_charge;
    }

    public void setCancellation_charge(String cancellation_charge) {
        this.cancellation_charge = cancellation_charge;
    }

    public String getAdvance_booking_fee() {
        return advance_booking_fee;
    }

    public void setAdvance_booking_fee(String advance_booking_fee) {
        this.advance_booking_fee = advance_booking_fee;
    }

    public String getRound_off() {
        return round_off;
    }

    public void setRound_off(String round_off) {
        this.round_off = round_off;
    }

    /**
     * Returns the stored total unchanged; nothing in this class checks it against the sum of the
     * other amounts, so a caller cannot assume the breakup adds up to it.
     */
    public String getTotal_bill() {
        return total_bill;
    }

    public void setTotal_bill(String total_bill) {
        this.total_bill = total_bill;
    }

    public String getTaxes() {
        return taxes;
    }

    public void setTaxes(String taxes) {
        this.taxes = taxes;
    }
}
