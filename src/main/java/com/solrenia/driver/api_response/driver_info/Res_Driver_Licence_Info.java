/*
 * Holds a driver's licence details as plain strings that start empty. Unlike the dashboard and cab
 * classes, every getter returns its field exactly as stored, with no replaceDotZero step. Each
 * setter stores its argument unchanged.
 */
package com.solrenia.driver.api_response.driver_info;

import com.solrenia.core.base.CoreBaseResponse;

public class Res_Driver_Licence_Info extends CoreBaseResponse
{

    private String reg_no = "";
    private String dl_number = "";
    private String rear_image = "";
    /**
     * expiry and issued are kept as strings, so this class does no date parsing or checking.
     */
    private String expiry = "";
    private String issued = "";
    private String front_image = "";

    public String getReg_no() {
        return reg_no;
    }

    public void setReg_no(String reg_no) {
        this.reg_no = reg_no;
    }

    public String getDl_number() {
        return dl_number;
    }

    public void setDl_number(String dl_number) {
        this.dl_number = dl_number;
    }

    public String getRear_image() {
        return rear_image;
    }

    public void setRear_image(String rear_image) {
        this.rear_image = rear_image;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getIssued() {
        return issued;
    }

    public void setIssued(String issued) {
        this.issued = issued;
    }

    public String getFront_image() {
        return front_image;
    }

    public void setFront_image(String front_image) {
        this.front_image = front_image;
    }
}
