/*
 * Holds one notification as read-only strings that start empty; because it is Serializable, an
 * instance can be put whole into an Intent extra.
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * One notification.
 */
public class Res_Notifications extends CoreBaseResponse implements Serializable {

    private String id = "";
    private String title = "";
    private String message = "";
    private String image = "";
    private String web_url = "";
    private String created_at = "";

    /**
     * Only the id passes through replaceDotZero; every other getter returns its field as stored.
     */
    public String getId() {
        return replaceDotZero(id);
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getImage() {
        return image;
    }

    public String getWeb_url() {
        return web_url;
    }

    public String getCreated_at() {
        return created_at;
    }
}
