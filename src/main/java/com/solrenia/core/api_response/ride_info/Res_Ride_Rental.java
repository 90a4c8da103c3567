/*
 * Holds a rental ride's package and its start and end readings with their images, as strings that
 * default to empty. Of its getters, only getPackage_id runs its value through replaceDotZero,
 * inherited from CoreBaseResponse; the rest return fields as stored, and no setter changes its
 * argument.
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

public class Res_Ride_Rental extends CoreBaseResponse implements Serializable {

    /**
     * Start and end readings are stored separately and nothing here computes their difference; an
     * unset reading is "", which fails to parse as a number.
     */
    private String start_reading = "", start_reading_image = "", end_reading = "", end_reading_image = "";
    private String package_id = "", package_name = "";

    public String getPackage_id() {
        return replaceDotZero(package_id);
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getStart_reading() {
        return start_reading;
    }

    public void setStart_reading(String start_reading) {
        this.start_reading = start_reading;
    }

    public String getStart_reading_image() {
        return start_reading_image;
    }

    public void setStart_reading_image(String start_reading_image) {
        this.start_reading_image = start_reading_image;
    }

    public String getEnd_reading() {
        return end_reading;
    }

    public void setEnd_reading(String end_reading) {
        this.end_reading = end_reading;
    }

    public String getEnd_reading_image() {
        return end_reading_image;
    }

    public void setEnd_reading_image(String end_reading_image) {
        this.end_reading_image = end_reading_image;
    }
}
