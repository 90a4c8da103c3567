/*
 * Wraps a list of Res_Cancel_Reason in data, which starts empty, so getData returns an empty list,
 * not null, until setData replaces it.
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.api_response.BaseResponse;

import java.util.ArrayList;

public class Result_Cancel_Reason extends BaseResponse {

    private ArrayList<Res_Cancel_Reason> data = new ArrayList<>();

    public ArrayList<Res_Cancel_Reason> getData() {
        return data;
    }

    public void setData(ArrayList<Res_Cancel_Reason> data) {
        this.data = data;
    }
}
