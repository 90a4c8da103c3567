/*
 * Holds one wallet row as read-only strings that start empty, and Serializable lets an instance
 * travel whole in an Intent extra. Whether amount adds or subtracts is read from payment_mode, not
 * from amount itself.
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * One wallet entry. type is RECHARGE, WITHDRAW, RIDE or REFERRAL; payment_mode is "add" or
 * "less".
 */
public class Res_Wallet_History extends CoreBaseResponse implements Serializable {

    private String id = "";
    private String type = "";
    private String transaction_id = "";
    private String booking_id = "";
    private String payment_mode = "";
    private String amount = "";
    private String date = "";
    private String ride_id = "";

    /**
     * id and ride_id pass through replaceDotZero; the other getters return their fields as stored.
     */
    public String getId() {
        return replaceDotZero(id);
    }

    public String getType() {
        return type;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public String getBooking_id() {
        return booking_id;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getRide_id() {
        return replaceDotZero(ride_id);
    }
}
