/*
 * Wraps one Res_Dashboard_Earning_Data summary as the data of a BaseResponse and is marked
 * Serializable. The data starts as an empty summary whose detailed earnings list is still null.
 */
package com.solrenia.driver.api_response.dashboard;

import com.solrenia.core.api_response.BaseResponse;

import java.io.Serializable;

public class Result_Dashboard extends BaseResponse implements Serializable
{

    public Res_Dashboard_Earning_Data data = new Res_Dashboard_Earning_Data();

    public Res_Dashboard_Earning_Data getData() {
        return data;
    }

    public void setData(Res_Dashboard_Earning_Data data) {
        this.data = data;
    }
}
