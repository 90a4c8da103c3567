/*
 * Carries one Res_Generate_Token as data, created with the object, so getData needs no null check
 * unless data is reassigned.
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.api_response.BaseResponse;

public class Result_Generate_Token extends BaseResponse {

    public Res_Generate_Token data = new Res_Generate_Token();

    public Res_Generate_Token getData() {
        return data;
    }

    public void setData(Res_Generate_Token data) {
        this.data = data;
    }
}
