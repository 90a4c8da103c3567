/*
 * Holds a ride's cancellation details as four string fields with plain getters and setters, on top
 * of whatever CoreBaseResponse carries; none of these getters transforms its value.
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

public class Res_Ride_Cancellation extends CoreBaseResponse implements Serializable {

    /**
     * Each field starts as the string "0" rather than null or empty, so a field never assigned
     * still reads "0" and parses as numeric zero; a setter given null stores null.
     */
    private String cancellation_charge = "0";
    private String cancellation_reason = "0";
    private String cancelled_time = "0";
    private String cancel_payment_status = "0";

    public String getCancellation_charge() {
        return cancellation_charge;
    }

    public void setCancellation_charge(String cancellation_charge) {
        this.cancellation_charge = cancellation_charge;
    }

    public String getCancellation_reason() {
        return cancellation_reason;
    }

    public void setCancellation_reason(String cancellation_reason) {
        this.cancellation_reason = cancellation_reason;
    }

    public String getCancelled_time() {
        return cancelled_time;
    }

    public void setCancelled_time(String cancelled_time) {
        this.cancelled_time = cancelled_time;
    }

    public String getCancel_payment_status() {
        return cancel_payment_status;
    }

    public void setCancel_payment_status(String cancel_payment_status) {
        this.cancel_payment_status = cancel_payment_status;
    }
}
