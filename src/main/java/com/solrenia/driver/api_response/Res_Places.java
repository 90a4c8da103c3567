/*
 * Holds the three name strings of a suggestion, primary, secondary and full, each read-only and
 * starting empty.
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * One place suggestion in the place search list.
 */
public class Res_Places extends CoreBaseResponse {

    private String primary_name = "";
    private String secondary_name = "";
    private String full_name = "";

    public String getPrimary_name() {
        return primary_name;
    }

    public String getSecondary_name() {
        return secondary_name;
    }

    public String getFull_name() {
        return full_name;
    }
}
