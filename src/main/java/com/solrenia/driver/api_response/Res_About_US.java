/*
 * Holds the page body in content, which starts as an empty string.
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * An info page (HTML).
 */
public class Res_About_US extends CoreBaseResponse {

    private String content = "";

    public String getContent() {
        return content;
    }
}
