package com.solrenia.driver.api_response;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * Upload answer: the stored name of the image.
 */
public class Res_Upload_Image extends CoreBaseResponse {

    private String image_name = "";

    public String getImage_name() {
        return image_name;
    }
}
