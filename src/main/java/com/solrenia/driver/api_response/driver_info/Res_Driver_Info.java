/*
 * Carries the driver profile: flat personal, contact, status and wallet strings, plus nested cab,
 * licence, stats, account and company objects and lists of saved cards and withdraw requests.
 * Strings start as "", nested objects as fresh instances and lists as empty ArrayLists. Callers
 * can therefore chain into a section or loop over a list of an unfilled instance without a null
 * check. ccp is the only field with a setter; everything else is read-only here.
 */
package com.solrenia.driver.api_response.driver_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.util.ArrayList;

/**
 * The driver profile (driver/profile "data"). dob is yyyy-MM-dd; driver_status and online_status
 * are the codes the app compares, so they pass through replaceDotZero like the id.
 */
public class Res_Driver_Info extends CoreBaseResponse {

    private String id = "";
    private String name = "";
    private String surname = "";
    private String fullName = "";
    private String email = "";
    private String email_verified = "";
    private String ccp = "";
    private String phone = "";
    private String dob = "";
    private String gender = "";
    private String id_card = "";
    private String id_no = "";
    private String address = "";
    private String address_image = "";
    private String city = "";
    private String state = "";
    private String image = "";
    private String country_short_name = "";
    private String device_id = "";
    private String driver_status = "";
    private String online_status = "";
    private String referral_code = "";
    private String wallet_amount = "";
    /**
     * Each section is created up front, so the section getters return a usable object on a fresh
     * instance; they return the field itself, so changes made through it show up in this profile.
     */
    private Res_Driver_Cab_Info cab_info = new Res_Driver_Cab_Info();
    private Res_Driver_Licence_Info licence_info = new Res_Driver_Licence_Info();
    private Res_Driver_Stats_Info stats_info = new Res_Driver_Stats_Info();
    private Res_Driver_Account_Info account_info = new Res_Driver_Account_Info();
    private Res_Driver_Company_Info company_info = new Res_Driver_Company_Info();
    /**
     * Both lists are handed out as the ArrayList held here, so adding to or clearing the list a
     * getter returns changes this profile.
     */
    private ArrayList<Res_Driver_Card_Info> card_info = new ArrayList<>();
    private ArrayList<Res_Driver_Withdraw_Request> withdraw_req = new ArrayList<>();

    public String getId() {
        return replaceDotZero(id);
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public String getEmail_verified() {
        return email_verified;
    }

    public String getCcp() {
        return ccp;
    }

    /**
     * The only setter on the profile; later getCcp calls on this same instance return the new
     * value.
     */
    public void setCcp(String ccp) {
        this.ccp = ccp;
    }

    public String getPhone() {
        return phone;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public String getId_card() {
        return id_card;
    }

    public String getId_no() {
        return id_no;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress_image() {
        return address_image;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getImage() {
        return image;
    }

    public String getCountry_short_name() {
        return country_short_name;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDriver_status() {
        return replaceDotZero(driver_status);
    }

    public String getOnline_status() {
        return replaceDotZero(online_status);
    }

    public String getReferral_code() {
        return referral_code;
    }

    /**
     * The wallet amount is returned as the raw string, with no replaceDotZero or number parsing,
     * so callers convert it themselves.
     */
    public String getWallet_amount() {
        return wallet_amount;
    }

    public Res_Driver_Cab_Info getCab_info() {
        return cab_info;
    }

    public Res_Driver_Licence_Info getLicence_info() {
        return licence_info;
    }

    public Res_Driver_Stats_Info getStats_info() {
        return stats_info;
    }

    public Res_Driver_Account_Info getAccount_info() {
        return account_info;
    }

    public Res_Driver_Company_Info getCompany_info() {
        return company_info;
    }

    public ArrayList<Res_Driver_Card_Info> getCard_info() {
        return card_info;
    }

    public ArrayList<Res_Driver_Withdraw_Request> getWithdraw_req() {
        return withdraw_req;
    }
}
