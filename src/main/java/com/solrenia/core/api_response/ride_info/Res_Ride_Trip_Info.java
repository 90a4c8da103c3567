/*
 * Holds a ride's fare and time figures as strings. payable_amount and discount are cleaned so that
 * zero compares as "0"; the other figures are returned raw.
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * Ride "trip_info". Callers compare payable_amount and discount with "0", so those two pass
 * through replaceDotZero.
 */
public class Res_Ride_Trip_Info extends CoreBaseResponse implements Serializable {

    private String amount = "";
    private String payable_amount = "";
    private String discount = "";
    private String distance = "";
    private String trip_time = "";
    private String wait_time = "";

    /**
     * Returned raw, so unlike payable_amount it may read "12.0" rather than "12".
     */
    public String getAmount() {
        return amount;
    }

    /**
     * "0.0" and "0.00" both become "0", so equals("0") holds for a zero payable amount; "0.50" is
     * left unchanged.
     */
    public String getPayable_amount() {
        return replaceDotZero(payable_amount);
    }

    public String getDiscount() {
        return replaceDotZero(discount);
    }

    public String getDistance() {
        return distance;
    }

    public String getTrip_time() {
        return trip_time;
    }

    public String getWait_time() {
        return wait_time;
    }
}
