/*
 * Wraps one Res_Upload_Image in public data, created with the object, so getData is non-null until
 * reassigned.
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.api_response.BaseResponse;

public class Result_Upload_Image extends BaseResponse {
    public Res_Upload_Image data = new Res_Upload_Image();

    public Res_Upload_Image getData() {
        return data;
    }

    public void setData(Res_Upload_Image data) {
        this.data = data;
    }
}
