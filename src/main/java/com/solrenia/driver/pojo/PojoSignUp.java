/*
 * Holds the sign-up values as strings that start as "", so a screen can test a field with
 * equals("") before anything is set; RegisterActivity reads the country code and phone back to
 * prefill its form and writes every field on continue.
 */
package com.solrenia.driver.pojo;

/**
 * Sign-up form values kept between the sign-up screens.
 */
public class PojoSignUp {

    private String strName = "";
    private String strSurname = "";
    private String strPassword = "";
    private String strReferral = "";
    private String strEmail = "";
    /**
     * The country dial code, kept apart from the phone number.
     */
    private String strCCP = "";
    private String strPhoneNumber = "";

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrSurname() {
        return strSurname;
    }

    public void setStrSurname(String strSurname) {
        this.strSurname = strSurname;
    }

    /**
     * Password has a setter but no getter here; RegisterActivity resets it to "" on each continue.
     */
    public void setStrPassword(String strPassword) {
        this.strPassword = strPassword;
    }

    public String getStrReferral() {
        return strReferral;
    }

    public void setStrReferral(String strReferral) {
        this.strReferral = strReferral;
    }

    public String getStrEmail() {
        return strEmail;
    }

    public void setStrEmail(String strEmail) {
        this.strEmail = strEmail;
    }

    public String getStrCCP() {
        return strCCP;
    }

    public void setStrCCP(String strCCP) {
        this.strCCP = strCCP;
    }

    public String getStrPhoneNumber() {
        return strPhoneNumber;
    }

    public void setStrPhoneNumber(String strPhoneNumber) {
        this.strPhoneNumber = strPhoneNumber;
    }
}
