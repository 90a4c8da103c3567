/*
 * Describes one selectable vehicle type in the list held by Result_Ride_VehicleType. It holds
 * display text, ETA, images, marker, capacity and service details, its Res_Fare_Breakup pricing,
 * its Res_Ride_Estimation and a list of Res_NearBy_Cabs. Each getter returns its field directly
 * and each setter stores its argument, so nested objects and the list are shared by reference with
 * callers. Apart from the int id, every field starts as an empty string or a newly created object
 * or list, so none reads null until a setter passes null.
 */
package com.solrenia.driver.api_response.ride_vehicle_type_list;

import com.google.gson.annotations.SerializedName;
import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_Ride_VehicleType extends CoreBaseResponse implements Serializable {

    /**
     * id is an int defaulting to 0, so an unset id reads as 0.
     */
    private int id = 0;
    private String display_name = "";
    private String eta = "";
    /**
     * Kept as text rather than a boolean, so callers compare its string value.
     */
    private String ride_later_enabled = "";
    /**
     * Gson reads and writes this field under the key image instead of the field name, so renaming
     * the field leaves the JSON format unchanged, while changing the annotation does not.
     */
    @SerializedName("image")
    private String non_selected_image = "";
    private String selected_image = "";
    private String city_name = "";
    private String service_type = "";
    private String cab_marker = "";
    private String message = "";
    private String capacity = "";
    /**
     * Created up front so chained calls such as getFare_breakup().getBase_fare() return 0.0
     * instead of throwing; the surcharge inside the fare breakup can still be null.
     */
    private Res_Fare_Breakup fare_breakup = new Res_Fare_Breakup();
    private Res_Ride_Estimation ride_estimate = new Res_Ride_Estimation();
    private ArrayList<Res_NearBy_Cabs> near_by_cabs = new ArrayList<Res_NearBy_Cabs>();

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getService_type() {
        return service_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getEta() {
        return eta;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }

    public String getRide_later_enabled() {
        return ride_later_enabled;
    }

    public void setRide_later_enabled(String ride_later_enabled) {
        this.ride_later_enabled = ride_later_enabled;
    }

    public String getNon_selected_image() {
        return non_selected_image;
    }

    public void setNon_selected_image(String non_selected_image) {
        this.non_selected_image = non_selected_image;
    }

    public String getSelected_image() {
        return selected_image;
    }

    public void setSelected_image(String selected_image) {
        this.selected_image = selected_image;
    }

    public String getCab_marker() {
        return cab_marker;
    }

    public void setCab_marker(String cab_marker) {
        this.cab_marker = cab_marker;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public Res_Fare_Breakup getFare_breakup() {
        return fare_breakup;
    }

    public void setFare_breakup(Res_Fare_Breakup fare_breakup) {
        this.fare_breakup = fare_breakup;
    }

    public Res_Ride_Estimation getRide_estimate() {
        return ride_estimate;
    }

    public void setRide_estimate(Res_Ride_Estimation ride_estimate) {
        this.ride_estimate = ride_estimate;
    }

    public ArrayList<Res_NearBy_Cabs> getNear_by_cabs() {
        return near_by_cabs;
    }

    public void setNear_by_cabs(ArrayList<Res_NearBy_Cabs> near_by_cabs) {
        this.near_by_cabs = near_by_cabs;
    }
}
