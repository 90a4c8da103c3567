/*
 * Holds the make, model, plate number, colour and year of the ride's vehicle, every field a string
 * returned unchanged by its getter.
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * Ride "vehicle_info".
 */
public class Res_Ride_Vehicle_Info extends CoreBaseResponse implements Serializable {

    private String make = "";
    private String model = "";
    private String number = "";
    private String color = "";
    private String year = "";

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getNumber() {
        return number;
    }

    public String getColor() {
        return color;
    }

    /**
     * Year is text, not a number, so callers compare or parse it themselves.
     */
    public String getYear() {
        return year;
    }
}
