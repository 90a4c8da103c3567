/*
 * Holds the card number used for a ride, returned as stored.
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * Ride "card_info".
 */
public class Res_Ride_Card_Info extends CoreBaseResponse implements Serializable {

    /**
     * Returned without replaceDotZero, so the text is passed on unchanged.
     */
    private String card_no = "";

    public String getCard_no() {
        return card_no;
    }
}
