/*
 * Holds a model's id, name and image; the setters let the app fill an entry itself rather than
 * only read one from the server.
 */
package com.solrenia.driver.api_response.cab_lookup_info;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * One cab model of the model lookup.
 */
public class Res_Cab_Model_Lookup_Info extends CoreBaseResponse {

    private String id = "";
    private String name = "";
    private String image = "";

    /**
     * setId stores the value as given, while getId returns it through replaceDotZero.
     */
    public String getId() {
        return replaceDotZero(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * The ArrayAdapter shows this text.
     */
    @Override
    public String toString() {
        return name;
    }
}
