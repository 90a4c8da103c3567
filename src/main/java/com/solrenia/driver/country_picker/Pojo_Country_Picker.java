/*
 * Immutable picker entry pairing a country name with its country code and phone code. The
 * constructor sets all three once, and the class offers only getters.
 */
package com.solrenia.driver.country_picker;

/**
 * One country of the country picker.
 */
public class Pojo_Country_Picker {

    private String country_name = "";
    private String country_code = "";
    private String phone_code = "";

    public Pojo_Country_Picker(String country_name, String country_code, String phone_code) {
        this.country_name = country_name;
        this.country_code = country_code;
        this.phone_code = phone_code;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getPhone_code() {
        return phone_code;
    }
}
