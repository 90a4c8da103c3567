/*
 * Holds a city's id, city name and country, all starting empty, with setters so the app can build
 * an entry itself.
 */
package com.solrenia.driver.api_response.city_lookup_info;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * One city of the city lookup.
 */
public class Res_City_Lookup_Info extends CoreBaseResponse {

    private String id = "";
    private String city = "";
    private String country = "";

    /**
     * getId returns the id through replaceDotZero, while setId stores whatever it is given.
     */
    public String getId() {
        return replaceDotZero(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * The ArrayAdapter shows this text.
     */
    @Override
    public String toString() {
        return city;
    }
}
