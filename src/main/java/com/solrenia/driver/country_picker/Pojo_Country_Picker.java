package com.solrenia.driver.country_picker;

/**
 * One country of the country picker.
 */
public class Pojo_Country_Picker {

    private String country_name = "";
    private String country_code = "";
    private String phone_code = "";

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
