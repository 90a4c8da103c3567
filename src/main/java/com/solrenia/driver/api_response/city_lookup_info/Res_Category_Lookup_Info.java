/*
 * Holds a category's id and name from the server, plus selection and enable, which the app writes
 * through setters. All four are strings that start empty, so "1" and "0" are compared as text.
 */
package com.solrenia.driver.api_response.city_lookup_info;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * One ride category. selection and enable ("1"/"0") are set by the app.
 */
public class Res_Category_Lookup_Info extends CoreBaseResponse {

    private String id = "";
    private String name = "";
    private String selection = "";
    private String enable = "";

    /**
     * The id passes through replaceDotZero; selection and enable are returned exactly as last set.
     */
    public String getId() {
        return replaceDotZero(id);
    }

    public String getName() {
        return name;
    }

    public String getSelection() {
        return selection;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    /**
     * The ArrayAdapter shows this text.
     */
    @Override
    public String toString() {
        return name;
    }
}
