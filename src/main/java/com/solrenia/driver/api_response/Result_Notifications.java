/*
 * Holds a single Res_Notifications in public data, initialised to a new instance so reads do not
 * meet null by default.
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.api_response.BaseResponse;

public class Result_Notifications extends BaseResponse {
    public Res_Notifications data = new Res_Notifications();

    public Res_Notifications getData() {
        return data;
    }

    public void setData(Res_Notifications data) {
        this.data = data;
    }
}
