/*
 * Wraps a Res_Notifications_List page in data, created up front, so its empty result list and
 * counters are available without a null check.
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.api_response.BaseResponse;

public class Result_Notifications_List extends BaseResponse {

    public Res_Notifications_List data = new Res_Notifications_List();

    public Res_Notifications_List getData() {
        return data;
    }

    public void setData(Res_Notifications_List data) {
        this.data = data;
    }
}
