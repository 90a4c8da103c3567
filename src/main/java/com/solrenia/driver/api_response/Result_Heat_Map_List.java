/*
 * Wraps a list of Res_Heat_Map_List entries in a private data field that starts as an empty list
 * and is reachable only through getData and setData.
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.api_response.BaseResponse;

import java.util.ArrayList;

public class Result_Heat_Map_List extends BaseResponse {

    private ArrayList<Res_Heat_Map_List> data = new ArrayList<>();

    public ArrayList<Res_Heat_Map_List> getData() {
        return data;
    }

    public void setData(ArrayList<Res_Heat_Map_List> data) {
        this.data = data;
    }
}
