/*
 * Holds one ride's booking record as read from a JSON response: identifiers, status, stage
 * timestamps, ratings, cancellation data, estimates and search location, all as strings. Fields
 * are public and also have getters and setters. Eleven getters, mostly for identifiers and codes,
 * return the value after replaceDotZero, inherited from CoreBaseResponse, while the rest return
 * the raw field. Code that reads the public fields directly skips that step and can see a
 * different string than the matching getter.
 */
package com.solrenia.core.api_response.ride_info;

import com.google.gson.annotations.SerializedName;
import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

public class Res_Ride_Info extends CoreBaseResponse implements Serializable {

    /**
     * When Gson builds this object it uses the implicit no-argument constructor, so a key absent
     * from the JSON leaves its field "" rather than null; ids and status codes stay as text, so a
     * caller wanting numbers must parse them and handle the empty default.
     */
    public String id = "", booking_id = "", rider_id = "", driver_id = "", company_id = "",
            current_driver_id = "", vehicle_type_id = "", category_id = "", booking_status = "",
            otp = "", ride_type = "", request_time = "", booking_time = "";
    /**
     * Gson reads and writes this field under the JSON key "datetime", so the Java name and
     * getServer_time differ from the wire name; renaming the field keeps the key, while changing
     * the annotation value changes it.
     */
    @SerializedName("datetime")
    public String server_time = "";
    /**
     * Stage timestamps, both sides' ratings and feedback, cancellation data and estimates; of
     * these only canceled_by, payment_mode and request_countdown go through replaceDotZero in
     * their getters.
     */
    public String accepted_time = "", arrival_time = "", pickup_time = "", drop_time = "", destination_change_time = "", driver_rating = "",
            driver_feedback = "", rider_rating = "", rider_feedback = "",
            canceled_by = "", cancellation_reason = "", cancellation_charge = "", cancellation_rider_read = "", cancellation_driver_read = "",
            payment_mode = "", offer_applied = "", estimated_fare = "",
            estimated_duration = "", estimated_distance = "",
            request_countdown = "";

    /**
     * The only field with a non-empty default: a response that omits this key leaves "MY" in both
     * the field and its getter's result.
     */
    public String country_short_name = "MY";
    public String country_full_name = "";
    public String booking_for_name = "", booking_for_phone = "";
    public String riding_distance = "", riding_duration = "";
    public String city_name = "";
    public String fare_breakup_id = "", fare_breakup_type = "";
    /**
     * Search coordinates are kept as strings; converting the empty default with Double.parseDouble
     * throws NumberFormatException, so a caller must check for "" first.
     */
    public String search_latitude = "", search_longitude = "";

    public String getDestination_change_time() {
        return destination_change_time;
    }

    public void setDestination_change_time(String destination_change_time) {
        this.destination_change_time = destination_change_time;
    }

    public String getSearch_latitude() {
        return search_latitude;
    }

    public void setSearch_latitude(String search_latitude) {
        this.search_latitude = search_latitude;
    }

    public String getSearch_longitude() {
        return search_longitude;
    }

    public void setSearch_longitude(String search_longitude) {
        this.search_longitude = search_longitude;
    }

    /**
     * company_id is returned raw, without replaceDotZero, even though it sits among the
     * identifiers in the field list.
     */
    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    /**
     * Returns the value Gson filled from the "datetime" key.
     */
    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public String getFare_breakup_id() {
        return fare_breakup_id;
    }

    public void setFare_breakup_id(String fare_breakup_id) {
        this.fare_breakup_id = fare_breakup_id;
    }

    public String getFare_breakup_type() {
        return fare_breakup_type;
    }

    public void setFare_breakup_type(String fare_breakup_type) {
        this.fare_breakup_type = fare_breakup_type;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getRiding_distance() {
        return riding_distance;
    }

    public void setRiding_distance(String riding_distance) {
        this.riding_distance = riding_distance;
    }

    public String getRiding_duration() {
        return riding_duration;
    }

    public void setRiding_duration(String riding_duration) {
        this.riding_duration = riding_duration;
    }

    public String getBooking_for_name() {
        return booking_for_name;
    }

    public void setBooking_for_name(String booking_for_name) {
        this.booking_for_name = booking_for_name;
    }

    public String getBooking_for_phone() {
        return booking_for_phone;
    }

    public void setBooking_for_phone(String booking_for_phone) {
        this.booking_for_phone = booking_for_phone;
    }

    public String getCountry_short_name() {
        return country_short_name;
    }

    public void setCountry_short_name(String country_short_name) {
        this.country_short_name = country_short_name;
    }

    public String getCountry_full_name() {
        return country_full_name;
    }

    public void setCountry_full_name(String country_full_name) {
        this.country_full_name = country_full_name;
    }

    /**
     * Returns id after replaceDotZero, so the result can differ from the public id field; setId
     * stores its argument as given, and the conversion runs on every read rather than once on
     * write.
     */
    public String getId() {
        return replaceDotZero(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Unlike id and the other identifiers, booking_id is returned raw, without replaceDotZero.
     */
    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public String getRider_id() {
        return replaceDotZero(rider_id);
    }

    public void setRider_id(String rider_id) {
        this.rider_id = rider_id;
    }

    public String getDriver_id() {
        return replaceDotZero(driver_id);
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getCurrent_driver_id() {
        return replaceDotZero(current_driver_id);
    }

    public void setCurrent_driver_id(String current_driver_id) {
        this.current_driver_id = current_driver_id;
    }

    public String getVehicle_type_id() {
        return replaceDotZero(vehicle_type_id);
    }

    public void setVehicle_type_id(String vehicle_type_id) {
        this.vehicle_type_id = vehicle_type_id;
    }

    public String getCategory_id() {
        return replaceDotZero(category_id);
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    /**
     * booking_status goes through replaceDotZero on read; reading the public field instead skips
     * that step.
     */
    public String getBooking_status() {
        return replaceDotZero(booking_status);
    }

    public void setBooking_status(String booking_status) {
        this.booking_status = booking_status;
    }

    /**
     * otp also passes through replaceDotZero on every read.
     */
    public String getOtp() {
        return replaceDotZero(otp);
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    /**
     * ride_type is returned raw, unlike booking_status and payment_mode.
     */
    public String getRide_type() {
        return ride_type;
    }

    public void setRide_type(String ride_type) {
        this.ride_type = ride_type;
    }

    public String getRequest_time() {
        return request_time;
    }

    public void setRequest_time(String request_time) {
        this.request_time = request_time;
    }

    public String getBooking_time() {
        return booking_time;
    }

    public void setBooking_time(String booking_time) {
        this.booking_time = booking_time;
    }

    public String getAccepted_time() {
        return accepted_time;
    }

    public void setAccepted_time(String accepted_time) {
        this.accepted_time = accepted_time;
    }

    public String getArrival_time() {
        return arrival_time;
    }

    public void setArrival_time(String arrival_time) {
        this.arrival_time = arrival_time;
    }

    public String getPickup_time() {
        return pickup_time;
    }

    public void setPickup_time(String pickup_time) {
        this.pickup_time = pickup_time;
    }

    public String getDrop_time() {
        return drop_time;
    }

    public void setDrop_time(String drop_time) {
        this.drop_time = drop_time;
    }

    public String getDriver_rating() {
        return driver_rating;
    }

    public void setDriver_rating(String driver_rating) {
        this.driver_rating = driver_rating;
    }

    public String getDriver_feedback() {
        return driver_feedback;
    }

    public void setDriver_feedback(String driver_feedback) {
        this.driver_feedback = driver_feedback;
    }

    public String getRider_rating() {
        return rider_rating;
    }

    public void setRider_rating(String rider_rating) {
        this.rider_rating = rider_rating;
    }

    public String getRider_feedback() {
        return rider_feedback;
    }

    public void setRider_feedback(String rider_feedback) {
        this.rider_feedback = rider_feedback;
    }

    /**
     * canceled_by passes through replaceDotZero, while cancellation_reason and cancellation_charge
     * below are returned raw.
     */
    public String getCanceled_by() {
        return replaceDotZero(canceled_by);
    }

    public void setCanceled_by(String canceled_by) {
        this.canceled_by = canceled_by;
    }

    public String getCancellation_reason() {
        return cancellation_reason;
    }

    public void setCancellation_reason(String cancellation_reason) {
        this.cancellation_reason = cancellation_reason;
    }

    public String getCancellation_charge() {
        return cancellation_charge;
    }

    public void setCancellation_charge(String cancellation_charge) {
        this.cancellation_charge = cancellation_charge;
    }

    /**
     * Both read flags are plain strings returned as stored; nothing in this class interprets their
     * values.
     */
    public String getCancellation_rider_read() {
        return cancellation_rider_read;
    }

    public void setCancellation_rider_read(String cancellation_rider_read) {
        this.cancellation_rider_read = cancellation_rider_read;
    }

    public String getCancellation_driver_read() {
        return cancellation_driver_read;
    }

    public void setCancellation_driver_read(String cancellation_driver_read) {
        this.cancellation_driver_read = cancellation_driver_read;
    }

    /**
     * payment_mode passes through replaceDotZero, so the public field and this getter can
     * disagree.
     */
    public String getPayment_mode() {
        return replaceDotZero(payment_mode);
    }

    public void setPayment_mode(String payment_mode) {
        this.payment_mode = payment_mode;
    }

    public String getOffer_applied() {
        return offer_applied;
    }

    public void setOffer_applied(String offer_applied) {
        this.offer_applied = offer_applied;
    }

    /**
     * The estimates are returned as stored strings, with no unit or number conversion applied
     * here.
     */
    public String getEstimated_fare() {
        return estimated_fare;
    }

    public void setEstimated_fare(String estimated_fare) {
        this.estimated_fare = estimated_fare;
    }

    public String getEstimated_duration() {
        return estimated_duration;
    }

    public void setEstimated_duration(String estimated_duration) {
        this.estimated_duration = estimated_duration;
    }

    public String getEstimated_distance() {
        return estimated_distance;
    }

    public void setEstimated_distance(String estimated_distance) {
        this.estimated_distance = estimated_distance;
    }

    /**
     * request_countdown is returned after replaceDotZero but still as a string, so a caller using
     * it as a number must parse it and handle the empty default.
     */
    public String getRequest_countdown() {
        return replaceDotZero(request_countdown);
    }

    public void setRequest_countdown(String request_countdown) {
        this.request_countdown = request_countdown;
    }
}
