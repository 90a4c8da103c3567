/*
 * Collects a ride's receipt as plain strings: ids, route, times, driver and vehicle, every fare
 * component, payments and booking-for details. Each setter stores its argument unchanged and each
 * getter returns it unchanged, so no formatting or sum is worked out here. The class is
 * Serializable, so the whole receipt can travel as an Intent extra in one piece.
 */
package com.solrenia.core.pojo;

import java.io.Serializable;

/**
 * The receipt of one ride, built by RideDetailsActivity and passed to ViewReceiptActivity as
 * the "invoice" extra.
 */
public class Pojo_invoice implements Serializable {

    /**
     * ride_id and bookingId are separate values; setting one never fills the other.
     */
    private String ride_id = "";
    private String bookingId = "";
    private String ride_type = "";
    /**
     * rider_id and company_id are set independently; nothing here ties one to the other.
     */
    private String rider_id = "";
    private String company_id = "";
    /**
     * Status is a raw string; any mapping to a displayed name happens outside this class.
     */
    private String status = "";
    private String vehicle_type_name = "";
    private String vehicle_type_image = "";
    /**
     * Kept as whatever text the builder passes; it is not parsed or reformatted here.
     */
    private String booking_time = "";
    /**
     * Source and destination hold address text only, with no coordinates.
     */
    private String source = "";
    private String destination = "";
    /**
     * Distance, duration and wait time are display strings; units, if any, are part of the text.
     */
    private String distance = "";
    private String duration = "";
    private String wait_time = "";
    /**
     * The driver's name and phone are copied in flat rather than kept as a nested object, which
     * keeps every field a String.
     */
    private String driver_name = "";
    private String driver_phone = "";
    /**
     * The vehicle details sit in five separate strings, each set on its own.
     */
    private String vehicle_make = "";
    private String vehicle_model = "";
    private String vehicle_number = "";
    private String vehicle_color = "";
    private String vehicle_year = "";
    /**
     * Every fare component is a separate string; an unset one reads "" rather than "0", so callers
     * parsing it must handle the empty case.
     */
    private String ride_fare = "";
    private String surge_fare = "";
    private String taxes = "";
    private String time_charges = "";
    private String waiting_charges = "";
    private String peak_time_charge = "";
    private String night_time_charge = "";
    private String cancellation_charge = "";
    private String destination_change_fare = "";
    private String toll_fare = "";
    private String discount = "";
    /**
     * round_off is stored as given; nothing here applies it to the total.
     */
    private String round_off = "";
    private String commission = "";
    private String extra_km_fare = "";
    private String extra_min_fare = "";
    /**
     * total_fare is set directly and is never computed from the components above, so it need not
     * equal their sum.
     */
    private String total_fare = "";
    /**
     * Card, cash and wallet shares are stored separately; nothing checks that they add up to
     * total_fare.
     */
    private String card_payment = "";
    private String cash_payment = "";
    private String wallet_payment = "";
    private String country_short_name = "";
    /**
     * The booking-for name and number are apart from the passenger fields below; each pair is set
     * on its own.
     */
    private String booking_for_name = "";
    private String booking_for_number = "";
    private String category_id = "";
    /**
     * Stored exactly as passed; no masking or formatting is applied here.
     */
    private String card_number = "";
    private String passenger_name = "";
    private String passenger_phone = "";
    /**
     * Plain text, set only when the builder supplies it; otherwise it stays "".
     */
    private String package_name = "";
    /**
     * Start and end readings are strings with no check that one comes before or is below the
     * other.
     */
    private String start_reading = "";
    private String end_reading = "";

    public String getRide_id() {
        return ride_id;
    }

    public void setRide_id(String ride_id) {
        // Like every setter here, it accepts null, after which the getter returns null instead of
        // "".
        this.ride_id = ride_id;
    }

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public String getRide_type() {
        return ride_type;
    }

    public void setRide_type(String ride_type) {
        this.ride_type = ride_type;
    }

    public String getRider_id() {
        return rider_id;
    }

    public void setRider_id(String rider_id) {
        this.rider_id = rider_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVehicle_type_name() {
        return vehicle_type_name;
    }

    public void setVehicle_type_name(String vehicle_type_name) {
        this.vehicle_type_name = vehicle_type_name;
    }

    public void setVehicle_type_image(String vehicle_type_image) {
        this.vehicle_type_image = vehicle_type_image;
    }

    public String getBooking_time() {
        return booking_time;
    }

    public void setBooking_time(String booking_time) {
        this.booking_time = booking_time;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getWait_time() {
        return wait_time;
    }

    public void setWait_time(String wait_time) {
        this.wait_time = wait_time;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getDriver_phone() {
        return driver_phone;
    }

    public void setDriver_phone(String driver_phone) {
        this.driver_phone = driver_phone;
    }

    public void setVehicle_make(String vehicle_make) {
        this.vehicle_make = vehicle_make;
    }

    public String getVehicle_model() {
        return vehicle_model;
    }

    public void setVehicle_model(String vehicle_model) {
        this.vehicle_model = vehicle_model;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public void setVehicle_color(String vehicle_color) {
        this.vehicle_color = vehicle_color;
    }

    public void setVehicle_year(String vehicle_year) {
        this.vehicle_year = vehicle_year;
    }

    public String getRide_fare() {
        return ride_fare;
    }

    public void setRide_fare(String ride_fare) {
        this.ride_fare = ride_fare;
    }

    public String getSurge_fare() {
        return surge_fare;
    }

    public void setSurge_fare(String surge_fare) {
        this.surge_fare = surge_fare;
    }

    public String getTaxes() {
        return taxes;
    }

    public void setTaxes(String taxes) {
        this.taxes = taxes;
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

    public void setCancellation_charge(String cancellation_charge) {
        this.cancellation_charge = cancellation_charge;
    }

    public String getDestination_change_fare() {
        return destination_change_fare;
    }

    public void setDestination_change_fare(String destination_change_fare) {
        this.destination_change_fare = destination_change_fare;
    }

    public String getToll_fare() {
        return toll_fare;
    }

    public void setToll_fare(String toll_fare) {
        this.toll_fare = toll_fare;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getRound_off() {
        return round_off;
    }

    public void setRound_off(String round_off) {
        this.round_off = round_off;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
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

    public String getTotal_fare() {
        return total_fare;
    }

    public void setTotal_fare(String total_fare) {
        // The value is taken as given, whether or not it matches the sum of the fare fields.
        this.total_fare = total_fare;
    }

    public String getCard_payment() {
        return card_payment;
    }

    public void setCard_payment(String card_payment) {
        this.card_payment = card_payment;
    }

    public String getCash_payment() {
        return cash_payment;
    }

    public void setCash_payment(String cash_payment) {
        this.cash_payment = cash_payment;
    }

    public String getWallet_payment() {
        return wallet_payment;
    }

    public void setWallet_payment(String wallet_payment) {
        this.wallet_payment = wallet_payment;
    }

    public void setCountry_short_name(String country_short_name) {
        this.country_short_name = country_short_name;
    }

    public String getBooking_for_name() {
        return booking_for_name;
    }

    public void setBooking_for_name(String booking_for_name) {
        this.booking_for_name = booking_for_name;
    }

    public String getBooking_for_number() {
        return booking_for_number;
    }

    public void setBooking_for_number(String booking_for_number) {
        this.booking_for_number = booking_for_number;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getPassenger_name() {
        return passenger_name;
    }

    public void setPassenger_name(String passenger_name) {
        this.passenger_name = passenger_name;
    }

    public String getPassenger_phone() {
        return passenger_phone;
    }

    public void setPassenger_phone(String passenger_phone) {
        this.passenger_phone = passenger_phone;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getStart_reading() {
        return start_reading;
    }

    public void setStart_reading(String start_reading) {
        this.start_reading = start_reading;
    }

    public String getEnd_reading() {
        return end_reading;
    }

    public void setEnd_reading(String end_reading) {
        this.end_reading = end_reading;
    }
}
