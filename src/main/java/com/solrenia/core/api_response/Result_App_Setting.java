package com.solrenia.core.api_response;

/**
 * App settings answer (master/app-setting).
 */
public class Result_App_Setting extends BaseResponse {

    /**
     * Starts as an empty Res_App_Setting, so getData never returns null for a missing data key.
     */
    private Res_App_Setting data = new Res_App_Setting();

    public Res_App_Setting getData() {
        return data;
    }
}
