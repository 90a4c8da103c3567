/*
 * Holds the server clock reading as one string, returned by its getter exactly as received,
 * without parsing.
 */
package com.solrenia.core.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * Server time, UTC "yyyy-MM-dd HH:mm:ss".
 */
public class Res_Server_Time extends CoreBaseResponse implements Serializable {

    /**
     * Stays "" until a value is set, so a missing key reads as an empty string, not null.
     */
    private String datetime = "";

    public String getDatetime() {
        return datetime;
    }
}
