/*
 * Read-only holder for the company a driver belongs to, with contact, registration and logo
 * fields. Every field starts as "", and only getters expose them, so no method here changes a
 * value.
 */
package com.solrenia.driver.api_response.driver_info;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * Company of the driver. company_id "" (or "0") means an independent driver.
 */
public class Res_Driver_Company_Info extends CoreBaseResponse {

    private String company_id = "";
    private String company_name = "";
    private String company_email = "";
    private String company_phone = "";
    private String company_reg_no = "";
    private String company_logo = "";
    private String contact_person = "";
    private String country_code = "";
    private String alt_email = "";
    private String alt_phone = "";

    public String getCompany_id() {
        // Only the id passes through the inherited replaceDotZero, so a check of getCompany_id()
        // against "" or "0" sees that form while the raw field stays as received.
        return replaceDotZero(company_id);
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCompany_email() {
        return company_email;
    }

    public String getCompany_phone() {
        return company_phone;
    }

    public String getCompany_reg_no() {
        return company_reg_no;
    }

    public String getCompany_logo() {
        return company_logo;
    }

    public String getContact_person() {
        return contact_person;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getAlt_email() {
        return alt_email;
    }

    public String getAlt_phone() {
        return alt_phone;
    }
}
