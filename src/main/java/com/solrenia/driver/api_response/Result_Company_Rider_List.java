/*
 * Wraps a list of Res_Company_Rider_List entries in data, which is public and starts empty, so it
 * can be read or replaced without the accessors.
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.api_response.BaseResponse;

import java.util.ArrayList;

public class Result_Company_Rider_List extends BaseResponse {


    public ArrayList<Res_Company_Rider_List> data = new ArrayList<>();

    public ArrayList<Res_Company_Rider_List> getData() {
        return data;
    }

    public void setData(ArrayList<Res_Company_Rider_List> data) {
        this.data = data;
    }
}
