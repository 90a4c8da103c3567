/*
 * Holds a ride's split across cash, card and wallet as three strings with plain accessors; it does
 * not extend CoreBaseResponse.
 */
package com.solrenia.core.api_response.ride_info;

import java.io.Serializable;

public class Res_Ride_Payment_Details implements Serializable {

    /**
     * Amounts default to "", not "0" as in Res_Ride_Fare_Breakup, so Double.parseDouble on an
     * unset one throws NumberFormatException.
     */
    public String cash_payment = "", card_payment = "", wallet_payment = "";

    public String getCash_payment() {
        return cash_payment;
    }

    public void setCash_payment(String cash_payment) {
        this.cash_payment = cash_payment;
    }

    public String getCard_payment() {
        return card_payment;
    }

    public void setCard_payment(String card_payment) {
        this.card_payment = card_payment;
    }

    public String getWallet_payment() {
        return wallet_payment;
    }

    public void setWallet_payment(String wallet_payment) {
        this.wallet_payment = wallet_payment;
    }
}
