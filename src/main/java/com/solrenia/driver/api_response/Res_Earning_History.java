/*
 * Holds one history row as read-only strings, each starting empty.
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * One ride in the earning history.
 */
public class Res_Earning_History extends CoreBaseResponse {

    private String booking_id = "";
    private String amount = "";
    private String date = "";
    private String ride_id = "";

    public String getBooking_id() {
        return booking_id;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    /**
     * Only ride_id passes through replaceDotZero; booking_id, amount and date are returned as
     * stored.
     */
    public String getRide_id() {
        return replaceDotZero(ride_id);
    }
}
