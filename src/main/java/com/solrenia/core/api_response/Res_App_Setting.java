/*
 * Carries app-wide configuration as a response object built on CoreBaseResponse, and almost every
 * setting is a String. Flags are kept as "true"/"false" text and numbers as digits, so callers do
 * any parsing. Each field starts with a default, and a getter returns that default until the
 * matching setter replaces it; each setter stores its argument unchanged. Only getAndroid_api_key
 * and getUpdate_live_distance derive their result: the first substitutes a fixed key for an empty
 * value, and the second passes the value through the inherited replaceDotZero. No rule ties fields
 * together, so related settings such as the country, dial codes and currency fields can be set out
 * of step.
 */
package com.solrenia.core.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable, so Java serialization of an instance also needs every object it
 * references, including each Res_Currency held in currencies, to be serializable.
 */
public class Res_App_Setting extends CoreBaseResponse implements Serializable {

    /**
     * Defaults to "true" and is a different field from ride_waiting_enable, which defaults to
     * "false"; each setter touches only its own field, so the two can disagree.
     */
    private String ride_waiting = "true";

    public String getRide_waiting() {
        return ride_waiting;
    }

    public void setRide_waiting(String ride_waiting) {
        this.ride_waiting = ride_waiting;
    }

    // Falls back to a built-in key when the server sends none
    public String getAndroid_api_key() {
        // Only an exact empty string triggers the fallback, so a value of spaces or any other text
        // is returned as stored. Because the field is declared with a "" default, a fresh object
        // returns the fixed key.
        if (android_api_key.equals("")) {
            return "YOUR_GOOGLE_API_KEY";
        } else {
            return android_api_key;
        }
    }

    /**
     * Stores the value as given, so setting "" again makes the getter fall back to the fixed key
     * rather than hand callers an empty string.
     */
    public void setAndroid_api_key(String android_api_key) {
        this.android_api_key = android_api_key;
    }

    /**
     * Returned raw with no fallback, unlike the Android key, so an unset iOS key reads as "".
     */
    public String getIos_api_key() {
        return ios_api_key;
    }

    public void setIos_api_key(String ios_api_key) {
        this.ios_api_key = ios_api_key;
    }

    /**
     * Declared after the getter that reads it, which Java allows for instance fields used inside
     * methods; this "" default is what sends getAndroid_api_key to its fixed key on a new object.
     */
    private String android_api_key = "";
    private String ios_api_key = "";

    /**
     * Both messaging keys default to "" and have no fallback, so an unset key reaches callers as
     * the empty string.
     */
    private String pubnub_publish_key = "";
    private String pubnub_subscribe_key = "";

    /**
     * currency_denote defaults to "symbol". Alongside it, the country, country_code,
     * default_country_code, dial_code, currency, currency_name and currency_symbol defaults all
     * describe South Africa and its rand, and nothing links them, so overriding one leaves the
     * others at their defaults.
     */
    private String currency_denote = "symbol";
    private String country = "South Africa";
    private String static_map_base_url = "";
    private String ride_rent_minute_duration = "";
    private String app_version = "";
    private String pad_len = "";
    private String developer_panel = "";
    private String driver_referral_title = "";
    private String passenger_referral_message = "";
    /**
     * Flags like show_error are text, not booleans, so a check has to compare strings; "false"
     * here is one of the few flags with a non-empty default.
     */
    private String show_error = "false";
    /**
     * Kept as a string rather than a number and returned unchanged by getSos.
     */
    private String sos = "10111";
    /**
     * The "." default here and the "," default of thousand_separator match the symbols in the
     * default currency_format pattern; changing a separator does not update the pattern, or the
     * reverse.
     */
    private String decimal_separator = ".";
    private String email_mandatory = "";
    private String invoice_prefix = "";
    private String app_enable = "";
    private String driver_referral_message = "";
    private String country_code = "ZA";
    /**
     * Three independent amounts held as text, all empty by default; nothing here orders, parses or
     * checks them.
     */
    private String quick_money_3 = "";
    private String quick_money_2 = "";
    private String quick_money_1 = "";
    private String wallet_enable = "";
    private String card_enable = "";
    private String driver_prefix = "";
    /**
     * This general flag and app_version start empty, while the per-app android_*_mandatory_update
     * fields default to "true" and the per-app versions to "1.0"; each is its own field and none
     * is derived from another.
     */
    private String mandatory_update = "";
    private String source_marker = "";
    private String destination_marker = "";
    private String default_country_code = "+27";
    private String street_ride = "";
    private String enable_login_verification = "";
    private String passenger_referral_title = "";
    private String ride_later_minute_duration = "";
    /**
     * The default pattern groups the integer part as #,##,##,##,### with up to two decimals; it is
     * only stored here, and nothing in this class formats a number with it.
     */
    private String currency_format = "#,##,##,##,###.##";
    private String normal_ride_maximum_distance = "";
    private String minimum_balance = "";
    private String dial_code = "+27";
    private String crn_prefix = "";
    /**
     * Held as plain text with no date parsing, so any format the setter receives is returned as
     * is.
     */
    private String updated_at = "";
    private String support_number = "";
    private String terms_url = "";
    private String currency = "ZAR";
    private String thousand_separator = ",";
    private String fixed_fare = "";
    private String currency_name = "South African Rand";
    private String sms_enable = "";
    private String currency_symbol = "R";
    private String ride_later_minimum_start_in_minute = "";
    private String time_zone = "";
    private String rental = "";
    private String polling_time = "";
    private String country_picker_need = "";
    private String support_email = "";
    private String api_key = "";
    private String ride_rent_minimum_start_in_days = "";
    private String suggestion_email = "";
    /**
     * Like the other flags with an empty default, these read as "" rather than "false" until set,
     * so a check for "false" does not match an unset value.
     */
    private String ride_otp_need = "";
    private String book_for_someone = "";

    /**
     * Returns the raw string, "60" by default; a caller that needs a number parses it, so
     * non-numeric text stored through the setter fails at that parse, not here.
     */
    public String getPassenger_fetch_request_delay() {
        return passenger_fetch_request_delay;
    }

    public void setPassenger_fetch_request_delay(String passenger_fetch_request_delay) {
        this.passenger_fetch_request_delay = passenger_fetch_request_delay;
    }

    /**
     * Passenger and driver delays are separate fields with the same "60" default; setting one
     * leaves the other unchanged.
     */
    private String passenger_fetch_request_delay = "60";

    public String getDriver_fetch_request_delay() {
        return driver_fetch_request_delay;
    }

    public void setDriver_fetch_request_delay(String driver_fetch_request_delay) {
        this.driver_fetch_request_delay = driver_fetch_request_delay;
    }

    private String driver_fetch_request_delay = "60";

    public String getPayment_mode() {
        return payment_mode;
    }

    public void setPayment_mode(String payment_mode) {
        this.payment_mode = payment_mode;
    }

    /**
     * Defaults to "Test" rather than empty, so a caller that reads it before any setter runs sees
     * a non-empty mode.
     */
    private String payment_mode = "Test";
    /**
     * The toll flag and the fleet-approval and car-model flags all start as "false";
     * manufacture_year_start holds the year "2008" as text.
     */
    private String toll_fare_enable = "false";
    private String manufacture_year_start = "2008";
    private String can_fleet_approve_driver = "false";
    private String can_fleet_approve_vehicle = "false";
    private String allow_driver_add_car_model = "false";

    public String getQuestionnaire_feedback() {
        return questionnaire_feedback;
    }

    public void setQuestionnaire_feedback(String questionnaire_feedback) {
        this.questionnaire_feedback = questionnaire_feedback;
    }

    /**
     * These three flags start as "false", not "", so a check for "false" matches them on a fresh
     * object.
     */
    private String questionnaire_feedback = "false";
    private String fleet = "false";
    private String company = "false";

    public String getReject_allowed() {
        return reject_allowed;
    }

    public void setReject_allowed(String reject_allowed) {
        this.reject_allowed = reject_allowed;
    }

    /**
     * Both counts are text, so compare them only after parsing: as strings "10" sorts before "3",
     * while as numbers 10 is greater.
     */
    private String reject_allowed = "3";
    private String driver_blocked_hours = "48";
    /**
     * Default "false", independent of ride_waiting, whose default is "true".
     */
    private String ride_waiting_enable = "false";
    public String getRide_waiting_enable() {
        return ride_waiting_enable;
    }

    public void setRide_waiting_enable(String ride_waiting_enable) {
        this.ride_waiting_enable = ride_waiting_enable;
    }
    public String getDriver_blocked_hours() {
        return driver_blocked_hours;
    }

    public void setDriver_blocked_hours(String driver_blocked_hours) {
        this.driver_blocked_hours = driver_blocked_hours;
    }

    public String getPubnub_publish_key() {
        return pubnub_publish_key;
    }

    public void setPubnub_publish_key(String pubnub_publish_key) {
        this.pubnub_publish_key = pubnub_publish_key;
    }

    public String getPubnub_subscribe_key() {
        return pubnub_subscribe_key;
    }

    public void setPubnub_subscribe_key(String pubnub_subscribe_key) {
        this.pubnub_subscribe_key = pubnub_subscribe_key;
    }

    public String getFleet() {
        return fleet;
    }

    public void setFleet(String fleet) {
        this.fleet = fleet;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * Starts as an empty list rather than null, so a caller can iterate it before any setter runs.
     */
    private ArrayList<Res_Currency> currencies = new ArrayList<>();

    /**
     * Returns the stored list itself, so adding to or clearing the result changes this object's
     * currencies.
     */
    public ArrayList<Res_Currency> getCurrencies() {
        return currencies;
    }

    /**
     * Keeps the reference passed in rather than a copy; a null argument replaces the empty default
     * with null.
     */
    public void setCurrencies(ArrayList<Res_Currency> currencies) {
        this.currencies = currencies;
    }

    public String getAllow_driver_add_car_model() {
        return allow_driver_add_car_model;
    }

    public void setAllow_driver_add_car_model(String allow_driver_add_car_model) {
        this.allow_driver_add_car_model = allow_driver_add_car_model;
    }

    public String getToll_fare_enable() {
        return toll_fare_enable;
    }

    public void setToll_fare_enable(String toll_fare_enable) {
        this.toll_fare_enable = toll_fare_enable;
    }

    public String getManufacture_year_start() {
        return manufacture_year_start;
    }

    public void setManufacture_year_start(String manufacture_year_start) {
        this.manufacture_year_start = manufacture_year_start;
    }

    public String getCan_fleet_approve_driver() {
        return can_fleet_approve_driver;
    }

    public void setCan_fleet_approve_driver(String can_fleet_approve_driver) {
        this.can_fleet_approve_driver = can_fleet_approve_driver;
    }

    public String getCan_fleet_approve_vehicle() {
        return can_fleet_approve_vehicle;
    }

    public void setCan_fleet_approve_vehicle(String can_fleet_approve_vehicle) {
        this.can_fleet_approve_vehicle = can_fleet_approve_vehicle;
    }

    public String getCurrency_denote() {
        return currency_denote;
    }

    public void setCurrency_denote(String currency_denote) {
        this.currency_denote = currency_denote;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getStatic_map_base_url() {
        return static_map_base_url;
    }

    public void setStatic_map_base_url(String static_map_base_url) {
        this.static_map_base_url = static_map_base_url;
    }

    public String getRide_rent_minute_duration() {
        return ride_rent_minute_duration;
    }

    public void setRide_rent_minute_duration(String ride_rent_minute_duration) {
        this.ride_rent_minute_duration = ride_rent_minute_duration;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getPad_len() {
        return pad_len;
    }

    public void setPad_len(String pad_len) {
        this.pad_len = pad_len;
    }

    public String getDeveloper_panel() {
        return developer_panel;
    }

    public void setDeveloper_panel(String developer_panel) {
        this.developer_panel = developer_panel;
    }

    public String getDriver_referral_title() {
        return driver_referral_title;
    }

    public void setDriver_referral_title(String driver_referral_title) {
        this.driver_referral_title = driver_referral_title;
    }

    public String getPassenger_referral_message() {
        return passenger_referral_message;
    }

    public void setPassenger_referral_message(String passenger_referral_message) {
        this.passenger_referral_message = passenger_referral_message;
    }

    public String getShow_error() {
        return show_error;
    }

    public void setShow_error(String show_error) {
        this.show_error = show_error;
    }

    public String getSos() {
        return sos;
    }

    public void setSos(String sos) {
        this.sos = sos;
    }


    public String getAndroid_driver_mandatory_update() {
        return android_driver_mandatory_update;
    }

    public void setAndroid_driver_mandatory_update(String android_driver_mandatory_update) {
        this.android_driver_mandatory_update = android_driver_mandatory_update;
    }

    public String getDecimal_separator() {
        return decimal_separator;
    }

    public void setDecimal_separator(String decimal_separator) {
        this.decimal_separator = decimal_separator;
    }

    public String getEmail_mandatory() {
        return email_mandatory;
    }

    public void setEmail_mandatory(String email_mandatory) {
        this.email_mandatory = email_mandatory;
    }

    public String getInvoice_prefix() {
        return invoice_prefix;
    }

    public void setInvoice_prefix(String invoice_prefix) {
        this.invoice_prefix = invoice_prefix;
    }

    public String getApp_enable() {
        return app_enable;
    }

    public void setApp_enable(String app_enable) {
        this.app_enable = app_enable;
    }

    public String getDriver_referral_message() {
        return driver_referral_message;
    }

    public void setDriver_referral_message(String driver_referral_message) {
        this.driver_referral_message = driver_referral_message;
    }

    public String getAndroid_passenger_app_version() {
        return android_passenger_app_version;
    }

    public void setAndroid_passenger_app_version(String android_passenger_app_version) {
        this.android_passenger_app_version = android_passenger_app_version;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getQuick_money_3() {
        return quick_money_3;
    }

    public void setQuick_money_3(String quick_money_3) {
        this.quick_money_3 = quick_money_3;
    }

    public String getQuick_money_2() {
        return quick_money_2;
    }

    public void setQuick_money_2(String quick_money_2) {
        this.quick_money_2 = quick_money_2;
    }

    public String getQuick_money_1() {
        return quick_money_1;
    }

    public void setQuick_money_1(String quick_money_1) {
        this.quick_money_1 = quick_money_1;
    }

    public String getCard_enable() {
        return card_enable;
    }

    public void setCard_enable(String card_enable) {
        this.card_enable = card_enable;
    }

    public String getWallet_enable() {
        return wallet_enable;
    }

    public void setWallet_enable(String wallet_enable) {
        this.wallet_enable = wallet_enable;
    }

    public String getDriver_prefix() {
        return driver_prefix;
    }

    public void setDriver_prefix(String driver_prefix) {
        this.driver_prefix = driver_prefix;
    }

    public String getMandatory_update() {
        return mandatory_update;
    }

    public void setMandatory_update(String mandatory_update) {
        this.mandatory_update = mandatory_update;
    }

    public String getSource_marker() {
        return source_marker;
    }

    public void setSource_marker(String source_marker) {
        this.source_marker = source_marker;
    }

    public String getDestination_marker() {
        return destination_marker;
    }

    public void setDestination_marker(String destination_marker) {
        this.destination_marker = destination_marker;
    }

    public String getDefault_country_code() {
        return default_country_code;
    }

    public void setDefault_country_code(String default_country_code) {
        this.default_country_code = default_country_code;
    }

    public String getStreet_ride() {
        return street_ride;
    }

    public void setStreet_ride(String street_ride) {
        this.street_ride = street_ride;
    }

    public String getEnable_login_verification() {
        return enable_login_verification;
    }

    public void setEnable_login_verification(String enable_login_verification) {
        this.enable_login_verification = enable_login_verification;
    }

    public String getPassenger_referral_title() {
        return passenger_referral_title;
    }

    public void setPassenger_referral_title(String passenger_referral_title) {
        this.passenger_referral_title = passenger_referral_title;
    }

    public String getRide_later_minute_duration() {
        return ride_later_minute_duration;
    }

    public void setRide_later_minute_duration(String ride_later_minute_duration) {
        this.ride_later_minute_duration = ride_later_minute_duration;
    }

    public String getCurrency_format() {
        return currency_format;
    }

    public void setCurrency_format(String currency_format) {
        this.currency_format = currency_format;
    }

    public String getNormal_ride_maximum_distance() {
        return normal_ride_maximum_distance;
    }

    public void setNormal_ride_maximum_distance(String normal_ride_maximum_distance) {
        this.normal_ride_maximum_distance = normal_ride_maximum_distance;
    }

    public String getMinimum_balance() {
        return minimum_balance;
    }

    public void setMinimum_balance(String minimum_balance) {
        this.minimum_balance = minimum_balance;
    }

    public String getDial_code() {
        return dial_code;
    }

    public void setDial_code(String dial_code) {
        this.dial_code = dial_code;
    }

    public String getCrn_prefix() {
        return crn_prefix;
    }

    public void setCrn_prefix(String crn_prefix) {
        this.crn_prefix = crn_prefix;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getSupport_number() {
        return support_number;
    }

    public void setSupport_number(String support_number) {
        this.support_number = support_number;
    }

    public String getTerms_url() {
        return terms_url;
    }

    public void setTerms_url(String terms_url) {
        this.terms_url = terms_url;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getThousand_separator() {
        return thousand_separator;
    }

    public void setThousand_separator(String thousand_separator) {
        this.thousand_separator = thousand_separator;
    }

    public String getFixed_fare() {
        return fixed_fare;
    }

    public void setFixed_fare(String fixed_fare) {
        this.fixed_fare = fixed_fare;
    }


    /**
     * Each Android app has its own version string, "1.0" by default; none is read from
     * app_version.
     */
    private String android_driver_app_version = "1.0";
    private String android_passenger_app_version = "1.0";
    private String android_fleet_app_version = "1.0";

    public String getAndroid_fleet_app_version() {
        return android_fleet_app_version;
    }

    public void setAndroid_fleet_app_version(String android_fleet_app_version) {

        this.android_fleet_app_version = android_fleet_app_version;
    }

    public String getAndroid_fleet_mandatory_update() {
        return android_fleet_mandatory_update;
    }

    public void setAndroid_fleet_mandatory_update(String android_fleet_mandatory_update) {
        this.android_fleet_mandatory_update = android_fleet_mandatory_update;
    }

    /**
     * All three per-app update flags default to "true", so a fresh object reports an update as
     * required for each app until the setters change it.
     */
    private String android_passenger_mandatory_update = "true";
    private String android_driver_mandatory_update = "true";
    private String android_fleet_mandatory_update = "true";


    /**
     * Unlike most getters here, passes the stored value through replaceDotZero from
     * CoreBaseResponse before returning it, so the result can differ from the text
     * setUpdate_live_distance stored.
     */
    public String getUpdate_live_distance() {
        return replaceDotZero(update_live_distance);
    }

    public void setUpdate_live_distance(String update_live_distance) {
        this.update_live_distance = update_live_distance;
    }

    /**
     * Default "5" as text; the unaltered value is reachable only through the field, because the
     * getter always applies replaceDotZero.
     */
    private String update_live_distance = "5";


    /**
     * The only plain int setting in the class, defaulting to 200, so it needs no parsing and
     * cannot be empty like the String settings.
     */
    public int getDraw_polyline_distance() {
        return draw_polyline_distance;
    }

    /**
     * Accepts any int, including zero or negative values; no range is enforced.
     */
    public void setDraw_polyline_distance(int draw_polyline_distance) {
        this.draw_polyline_distance = draw_polyline_distance;
    }

    private int draw_polyline_distance = 200;


    public String getAndroid_driver_app_version() {
        return android_driver_app_version;
    }

    public void setAndroid_driver_app_version(String android_driver_app_version) {
        this.android_driver_app_version = android_driver_app_version;
    }

    public String getAndroid_passenger_mandatory_update() {
        return android_passenger_mandatory_update;
    }

    public void setAndroid_passenger_mandatory_update(String android_passenger_mandatory_update) {
        this.android_passenger_mandatory_update = android_passenger_mandatory_update;
    }

    public String getCurrency_name() {
        return currency_name;
    }

    public void setCurrency_name(String currency_name) {
        this.currency_name = currency_name;
    }

    public String getSms_enable() {
        return sms_enable;
    }

    public void setSms_enable(String sms_enable) {
        this.sms_enable = sms_enable;
    }

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    public void setCurrency_symbol(String currency_symbol) {
        this.currency_symbol = currency_symbol;
    }

    public String getRide_later_minimum_start_in_minute() {
        return ride_later_minimum_start_in_minute;
    }

    public void setRide_later_minimum_start_in_minute(String ride_later_minimum_start_in_minute) {
        this.ride_later_minimum_start_in_minute = ride_later_minimum_start_in_minute;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public String getRental() {
        return rental;
    }

    public void setRental(String rental) {
        this.rental = rental;
    }

    public String getPolling_time() {
        return polling_time;
    }

    public void setPolling_time(String polling_time) {
        this.polling_time = polling_time;
    }

    public String getCountry_picker_need() {
        return country_picker_need;
    }

    public void setCountry_picker_need(String country_picker_need) {
        this.country_picker_need = country_picker_need;
    }

    public String getSupport_email() {
        return support_email;
    }

    public void setSupport_email(String support_email) {
        this.support_email = support_email;
    }

    /**
     * A separate key from android_api_key and ios_api_key, with no fallback, so it reads as ""
     * until set.
     */
    public String getApi_key() {
        return api_key;
    }

    public void setApi_key(String api_key) {
        this.api_key = api_key;
    }

    public String getRide_rent_minimum_start_in_days() {
        return ride_rent_minimum_start_in_days;
    }

    public void setRide_rent_minimum_start_in_days(String ride_rent_minimum_start_in_days) {
        this.ride_rent_minimum_start_in_days = ride_rent_minimum_start_in_days;
    }

    public String getSuggestion_email() {
        return suggestion_email;
    }

    public void setSuggestion_email(String suggestion_email) {
        this.suggestion_email = suggestion_email;
    }

    public String getRide_otp_need() {
        return ride_otp_need;
    }

    public void setRide_otp_need(String ride_otp_need) {
        this.ride_otp_need = ride_otp_need;
    }

    /**
     * Returned unchanged, so an unset value comes back as "" rather than "false".
     */
    public String getBook_for_someone() {
        return book_for_someone;
    }

    public void setBook_for_someone(String book_for_someone) {
        this.book_for_someone = book_for_someone;
    }
}
