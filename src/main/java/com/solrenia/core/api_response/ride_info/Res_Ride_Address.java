/*
 * Holds one ride end as an address and a coordinate pair, all kept as strings.
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * One end of a ride: estimated_address / actual_address "source" or "destination".
 */
public class Res_Ride_Address extends CoreBaseResponse implements Serializable {

    private String address = "";
    /**
     * Coordinates are text; callers must parse them, and the default "" makes Double.parseDouble
     * throw NumberFormatException, so absent coordinates need a check first.
     */
    private String latitude = "";
    private String longitude = "";

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
