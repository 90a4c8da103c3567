package com.solrenia.driver.api_response.city_lookup_info;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * One vehicle type of a city. available is the comma list of the category ids it allows.
 */
public class Res_Vehicle_Lookup_Info extends CoreBaseResponse {

    private String id = "";
    private String name = "";
    private String image = "";
    private String available = "";
    private String cab_marker = "";

    public String getId() {
        return replaceDotZero(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public void setCab_marker(String cab_marker) {
        this.cab_marker = cab_marker;
    }

    /**
     * The ArrayAdapter shows this text.
     */
    @Override
    public String toString() {
        return name;
    }
}
