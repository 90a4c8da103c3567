/*
 * Keeps app-wide settings as public static fields with defaults. Because they are not final, any
 * code can overwrite them, and every reader in the process sees the latest value until a restart
 * brings the defaults back. Most flags are strings rather than booleans, and a few numbers are
 * strings too.
 */
package com.solrenia.core.utils;

import com.solrenia.core.api_response.Res_Currency;

import java.util.ArrayList;

public class App_Setting {
    public static String api_key = "";
    public static String PUBNUB_PUBLIC_KEY = "YOUR_PUBNUB_PUBLISH_KEY";
    public static String PUBNUB_SUBSCRIBE_KEY = "YOUR_PUBNUB_SUBSCRIBE_KEY";
    public static int normal_ride_maximum_distance = 100;
    public static String static_map_base_url = "";

    /**
     * Flags hold text, so checks must compare strings, as in "true".equals(email_mandatory);
     * "True" or "1" would not match.
     */
    public static String email_mandatory = "false";
    public static String questionnaire_feedback = "false";
    public static String default_country_code = "+27";
    public static int ride_later_minimum_start_in_minute = 180; //3 hours
    public static int ride_later_minute_duration = 5;
    public static int ride_rent_minimum_start_in_minute = 2;
    public static int ride_rent_minute_duration = 5;
    public static int polling_time = 20;
    public static String app_enable = "false";
    public static String ride_otp_need = "false";
    public static String quick_money_1 = "";
    public static String quick_money_2 = "";
    public static String quick_money_3 = "";
    public static String sos = "911";
    public static String ride_waiting = "false";
    public static String app_version = "1.0";
    public static String card_enable = "true";
    public static String wallet_enable = "true";
    public static String sms_enable = "false";
    public static String terms_url = "";
    public static String fleet_enable = "false";
    public static String toll_fare_enable = "false";
    public static String company_enable = "false";
    public static String can_fleet_approve_vehicle = "false";
    public static String can_fleet_approve_driver = "false";
    public static String allow_driver_add_car_model = "false";
    public static String book_for_someone = "true";
    public static String street_ride_enable = "false";
    public static String rental_enable = "false";
    public static String currency_denote = "symbol";
    public static String decimal_separator = "";
    public static String thousand_separator = "";
    public static String support_number = "";
    public static String support_email = "";
    public static String suggestion_email = "";
    public static String payment_mode = "Test";
    public static String currency_name = "South African Rand";
    public static String currency_symbol = "";
    public static String currency = "ZA";

    public static String mandatory_update = "false";
    /**
     * A double, unlike the int settings, so fractional amounts such as 49.5 can be compared
     * against it.
     */
    public static double wallet_minimum_balance = 50d;
    public static String destination_marker = "";
    public static String source_marker = "";
    public static String country_picker_need = "false";
    public static String login_verification = "false";
    public static String referral_title = "false";
    public static String referral_message = "false";
    /**
     * Kept as text, so it needs Integer.parseInt before any numeric use; "2008" gives 2008.
     */
    public static String manufacture_year_start = "2008";

    public static String show_error = "false";
    public static int driver_blocked_hours = 48;
    /**
     * A count stored as text: Integer.parseInt("3") gives 3, while non-numeric text would throw
     * NumberFormatException.
     */
    public static String reject_allowed = "3";

    /**
     * Starts empty and is a single list shared by all code. Changes made in place are seen
     * everywhere, and callers must check its size before indexing.
     */
    public static ArrayList<Res_Currency> listCurrency = new ArrayList<>();
}
