/*
 * Wraps a Res_Wallet_History_List page in public data, created up front so its empty history list
 * is readable at once.
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.api_response.BaseResponse;

public class Result_Wallet_History_List extends BaseResponse {
    public Res_Wallet_History_List data = new Res_Wallet_History_List();

    public Res_Wallet_History_List getData() {
        return data;
    }

    public void setData(Res_Wallet_History_List data) {
        this.data = data;
    }
}
