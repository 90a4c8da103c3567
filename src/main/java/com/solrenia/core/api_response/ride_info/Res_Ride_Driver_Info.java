/*
 * Holds the driver's name and phone parts for a ride, each returned as stored.
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * Ride "driver_info".
 */
public class Res_Ride_Driver_Info extends CoreBaseResponse implements Serializable {

    private String fullname = "";
    /**
     * ccp and mobile are separate fields; callers join them for a full number.
     */
    private String ccp = "";
    private String mobile = "";

    public String getFullname() {
        return fullname;
    }

    public String getCcp() {
        return ccp;
    }

    public String getMobile() {
        return mobile;
    }
}
