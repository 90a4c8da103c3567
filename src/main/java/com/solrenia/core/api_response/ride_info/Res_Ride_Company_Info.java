/*
 * Holds the contact and profile data of a company on a ride. Only getId cleans its value; every
 * other getter returns its field as stored.
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * Ride "company_info": the company that booked the ride when rider_id is "0". Passed as an
 * Intent extra.
 */
public class Res_Ride_Company_Info extends CoreBaseResponse implements Serializable {

    private String id = "";
    private String name = "";
    private String email = "";
    private String ccp = "";
    private String mobile = "";
    private String image = "";
    private String rating = "";
    private String address = "";
    private String reg_no = "";

    /**
     * replaceDotZero trims and drops a trailing dot-zero run, so "7.0" gives "7" and " 7 " gives
     * "7", while "1.50" stays "1.50"; a null id gives "".
     */
    public String getId() {
        return replaceDotZero(id);
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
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

    /**
     * Rating is returned raw, so a numeric rating may still carry a ".0" suffix here.
     */
    public String getRating() {
        return rating;
    }

    public String getAddress() {
        return address;
    }

    public String getReg_no() {
        return reg_no;
    }
}
