/*
 * Holds a key-check result in two public String fields, validity and dbstring, both empty by
 * default.
 */
package com.solrenia.core.api_response;

import com.solrenia.core.base.CoreBaseResponse;

public class Res_KeyVerification extends CoreBaseResponse {

    /**
     * Applies the inherited replaceDotZero, which a direct read of the public field skips.
     */
    public String getValidity() {
        return replaceDotZero(validity);
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getDbstring() {
        return dbstring;
    }

    public void setDbstring(String dbstring) {
        this.dbstring = dbstring;
    }

    public String validity = "";
    public String dbstring = "";

}
