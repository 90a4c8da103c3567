/*
 * Holds the rider's profile on a ride. Only the id is normalised; name, phone parts, image and
 * rating are returned as stored.
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * Ride "user_info": the rider.
 */
public class Res_Ride_User_Info extends CoreBaseResponse implements Serializable {

    private String id = "";
    private String name = "";
    private String ccp = "";
    private String mobile = "";
    private String image = "";
    private String rating = "";

    /**
     * replaceDotZero turns "42.0" into "42" and null into "", so the id never returns null and
     * compares equal to an integer id string.
     */
    public String getId() {
        return replaceDotZero(id);
    }

    public String getName() {
        return name;
    }

    public String getCcp() {
        return ccp;
    }

    public String getMobile() {
        return mobile;
    }

    public String getImage() {
        return image;
    }

    public String getRating() {
        return rating;
    }
}
