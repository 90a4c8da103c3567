/*
 * Holds one rider's name, ccp, mobile and image as read-only strings, each starting empty, for the
 * list of riders to choose from.
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * One rider of the company, offered for a company ride.
 */
public class Res_Company_Rider_List extends CoreBaseResponse {

    private String name = "";
    private String ccp = "";
    private String mobile = "";
    private String image = "";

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
}
