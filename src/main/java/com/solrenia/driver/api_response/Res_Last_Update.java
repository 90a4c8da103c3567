/*
 * Holds four string flags from an API response on top of the fields inherited from
 * CoreBaseResponse, each read and written through a plain getter and setter with no conversion.
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

public class Res_Last_Update extends CoreBaseResponse implements Serializable {

    /**
     * Every flag starts as "1", so a fresh instance reports "1" for all four until a setter
     * changes it.
     */
    private String setting_update = "1";
    private String profile_update = "1";
    private String country_update = "1";
    private String cancel_reason_update = "1";

    public String getCountry_update() {
        return country_update;
    }

    public void setCountry_update(String country_update) {
        this.country_update = country_update;
    }

    public String getSetting_update() {
        return setting_update;
    }

    public void setSetting_update(String setting_update) {
        this.setting_update = setting_update;
    }

    public String getProfile_update() {
        return profile_update;
    }

    public void setProfile_update(String profile_update) {
        this.profile_update = profile_update;
    }

    public String getCancel_reason_update() {
        return cancel_reason_update;
    }

    public void setCancel_reason_update(String cancel_reason_update) {
        this.cancel_reason_update = cancel_reason_update;
    }
}
