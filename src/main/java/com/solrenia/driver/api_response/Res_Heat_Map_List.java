/*
 * Holds the point's lat, lng and distance as strings that start empty, so callers parse them
 * before using them as numbers.
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * One heat map point; distance is in km.
 */
public class Res_Heat_Map_List extends CoreBaseResponse {

    private String lat = "";
    private String lng = "";
    private String distance = "";

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getDistance() {
        return distance;
    }
}
