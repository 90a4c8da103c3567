/*
 * Describes a single ride as strings: s_ and d_ points with address, name and coordinates, a
 * second "actual_" set of address, coordinates and map_root, and booking, fare, vehicle and
 * category values. Most getters return the stored string as is, but booking_status,
 * vehicle_type_id, category_id and id pass through the inherited replaceDotZero on read. Setters
 * store whatever they are given, including null, with no checks. Res_Rides_List keeps these
 * objects in its result list.
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

public class Res_Ride extends CoreBaseResponse implements Serializable {

    /**
     * The accessors for the actual_ fields come before the field declarations; Java allows this
     * because a field is visible to every method of its class regardless of where it is declared.
     */
    public String getActual_s_address() {
        return actual_s_address;
    }

    public void setActual_s_address(String actual_s_address) {
        this.actual_s_address = actual_s_address;
    }

    public String getActual_s_latitude() {
        return actual_s_latitude;
    }

    public void setActual_s_latitude(String actual_s_latitude) {
        this.actual_s_latitude = actual_s_latitude;
    }

    public String getActual_s_longitude() {
        return actual_s_longitude;
    }

    public void setActual_s_longitude(String actual_s_longitude) {
        this.actual_s_longitude = actual_s_longitude;
    }

    public String getActual_d_address() {
        return actual_d_address;
    }

    public void setActual_d_address(String actual_d_address) {
        this.actual_d_address = actual_d_address;
    }

    public String getActual_d_latitude() {
        return actual_d_latitude;
    }

    public void setActual_d_latitude(String actual_d_latitude) {
        this.actual_d_latitude = actual_d_latitude;
    }

    public String getActual_d_longitude() {
        return actual_d_longitude;
    }

    public void setActual_d_longitude(String actual_d_longitude) {
        this.actual_d_longitude = actual_d_longitude;
    }

    public String getActual_map_root() {
        return actual_map_root;
    }

    public void setActual_map_root(String actual_map_root) {
        this.actual_map_root = actual_map_root;
    }

    /**
     * These fields all start as an empty string rather than null, so a getter on a fresh instance
     * returns "" until a setter stores something else.
     */
    private String fare = "";
    private String vehicle_type_name = "";
    private String create_time = "";
    private String d_latitude = "";
    private String booking_time = "";
    private String booking_status = "";
    private String otp = "";
    /**
     * Each coordinate is kept as text, so a caller needing a number must parse it and handle the
     * empty default.
     */
    private String s_address = "";
    private String s_longitude = "";
    private String map_root = "";
    private String ride_type = "";
    private String booking_id = "";
    private String d_longitude = "";
    private String vehicle_type_id = "";
    private String category_id = "";
    private String d_name = "";
    private String s_latitude = "";
    private String id = "";
    private String d_address = "";
    private String s_name = "";

    /**
     * Unlike the fields above, this one starts as "MY" instead of empty, so an instance whose
     * value is never set still reports "MY".
     */
    private String country_short_name = "MY";
    /**
     * The actual_ group parallels the s_, d_ and map_root fields with its own address, coordinates
     * and map_root; no accessor links the two groups, so each is set and read on its own.
     */
    private String actual_s_address = "";
    private String actual_s_latitude = "";
    private String actual_s_longitude = "";
    private String actual_d_address = "";
    private String actual_d_latitude = "";
    private String actual_d_longitude = "";
    private String actual_map_root = "";


    public String getCountry_short_name() {
        return country_short_name;
    }

    public void setCountry_short_name(String country_short_name) {
        this.country_short_name = country_short_name;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getVehicle_type_name() {
        return vehicle_type_name;
    }

    public void setVehicle_type_name(String vehicle_type_name) {
        this.vehicle_type_name = vehicle_type_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getD_latitude() {
        return d_latitude;
    }

    public void setD_latitude(String d_latitude) {
        this.d_latitude = d_latitude;
    }

    public String getBooking_time() {
        return booking_time;
    }

    public void setBooking_time(String booking_time) {
        this.booking_time = booking_time;
    }

    /**
     * The status passes through replaceDotZero on read, so code comparing it should use this
     * getter rather than assume it matches the string given to setBooking_status.
     */
    public String getBooking_status() {
        return replaceDotZero(booking_status);
    }

    public void setBooking_status(String booking_status) {
        this.booking_status = booking_status;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getS_address() {
        return s_address;
    }

    public void setS_address(String s_address) {
        this.s_address = s_address;
    }

    public String getS_longitude() {
        return s_longitude;
    }

    public void setS_longitude(String s_longitude) {
        this.s_longitude = s_longitude;
    }

    public String getMap_root() {
        return map_root;
    }

    public void setMap_root(String map_root) {
        this.map_root = map_root;
    }

    public String getRide_type() {
        return ride_type;
    }

    public void setRide_type(String ride_type) {
        this.ride_type = ride_type;
    }

    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public String getD_longitude() {
        return d_longitude;
    }

    public void setD_longitude(String d_longitude) {
        this.d_longitude = d_longitude;
    }

    /**
     * Gets the same replaceDotZero treatment as booking_status, while vehicle_type_name is
     * returned unchanged.
     */
    public String getVehicle_type_id() {
        return replaceDotZero(vehicle_type_id);
    }

    public void setVehicle_type_id(String vehicle_type_id) {
        this.vehicle_type_id = vehicle_type_id;
    }

    /**
     * Read through replaceDotZero, like id and vehicle_type_id.
     */
    public String getCategory_id() {
        return replaceDotZero(category_id);
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getD_name() {
        return d_name;
    }

    public void setD_name(String d_name) {
        this.d_name = d_name;
    }

    public String getS_latitude() {
        return s_latitude;
    }

    public void setS_latitude(String s_latitude) {
        this.s_latitude = s_latitude;
    }

    /**
     * id goes through replaceDotZero on read, while booking_id is returned exactly as stored, so
     * the two are not treated alike.
     */
    public String getId() {
        return replaceDotZero(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getD_address() {
        return d_address;
    }

    public void setD_address(String d_address) {
        this.d_address = d_address;
    }

    public String getS_name() {
        return s_name;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }
}
