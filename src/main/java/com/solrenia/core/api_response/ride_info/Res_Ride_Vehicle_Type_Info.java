/*
 * Holds the vehicle type's display name and two image references for a ride, each returned as
 * stored.
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * Ride "vehicle_type_info".
 */
public class Res_Ride_Vehicle_Type_Info extends CoreBaseResponse implements Serializable {

    private String display_name = "";
    private String image = "";
    /**
     * Kept apart from image; callers choose which one to load.
     */
    private String cab_marker = "";

    public String getDisplay_name() {
        return display_name;
    }

    public String getImage() {
        return image;
    }

    public String getCab_marker() {
        return cab_marker;
    }
}
