/*
 * Read-only holder for one saved payment card. Each string starts as "", and only card_id goes
 * through the inherited replaceDotZero on read, so callers comparing card ids get that form while
 * every other getter returns its field unchanged.
 */
package com.solrenia.driver.api_response.driver_info;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * One saved card of the driver; expiry_date is MMYYYY.
 */
public class Res_Driver_Card_Info extends CoreBaseResponse {

    private String card_id = "";
    private String card_name = "";
    private String card_no = "";
    private String brand = "";
    private String expiry_date = "";
    private String registration_id = "";

    public String getCard_id() {
        return replaceDotZero(card_id);
    }

    public String getCard_name() {
        return card_name;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getBrand() {
        return brand;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public String getRegistration_id() {
        return registration_id;
    }
}
