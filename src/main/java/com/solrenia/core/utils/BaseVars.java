/*
 * Gathers app-wide constants (key names, language codes, date patterns, and ride, status, payment,
 * message, speech and wallet codes) plus mutable static fields for shared runtime state. Most
 * codes are strings, so compare them with equals, because a value parsed from text is not the same
 * object as the literal. Several groups reuse values, so a code only has meaning next to the field
 * it is compared with.
 */
package com.solrenia.core.utils;

import android.graphics.Bitmap;

import com.solrenia.core.api_response.Res_App_Setting;
import com.solrenia.core.api_response.Res_Currency;

public class BaseVars {
    // App Preference Variable
    public static final String Pref_User_Type = "Pref_User_Type";
    /**
     * Each key's value equals its own field name, which keeps the strings distinct within this
     * group.
     */
    public static final String Pref_User_Currency = "Pref_User_Currency";
    public static final String Pref_Currency_Info = "Pref_Currency_Info";
    public static final String Pref_App_Info = "Pref_App_Info";
    public static final String Pref_App_Key = "Pref_App_Key";
    public static final String Pref_App_Theme = "Pref_App_Theme";
    public static final String Pref_App_Language = "Pref_App_Language";
    public static final String Pref_GeoCode_Count = "Pref_GeoCode_Count";
    public static final String Pref_Call_Vehicle_Type = "Pref_Call_Vehicle_Type";
    public static final String Pref_DB_String = "Pref_DB_String";

    // App Language Variable
    public static final String Lang_English = "en";
    public static final String Lang_French = "fr";
    public static final String Lang_Italian = "it";
    public static final String Lang_German = "de";

    // Date Format Location
    public static final String DatePattern1 = "dd-MM-yyyy hh:mm a";// Normal Date -  09-07-2019 03:37 PM
    /**
     * In these date patterns, hh is a 12-hour clock that needs the a marker, while HH is a 24-hour
     * clock.
     */
    public static final String DatePattern2 = "EEE, MMM dd yyyy hh:mm a";// - Mon, Jul 09 2019 03:37 PM
    /**
     * Same pattern as DatePattern1 and DatePattern15, so all three give identical output.
     */
    public static final String DatePattern3 = "dd-MM-yyyy hh:mm a";
    public static final String DatePattern6 = "dd.MM.yyyy"; // Format 18.07.2019
    public static final String DatePattern7 = "dd/MM/yyyy";// Format 18/07/2019
    public static final String DatePattern8 = "dd-MM-yyyy";// Format 18-07-2019
    public static final String DatePattern9 = "yyyy-MM-dd";// Format 2019-07-18
    public static final String DatePattern10 = "yyyy-MM-dd HH:mm:ss";
    public static final String DatePattern11 = "EEE, MMM dd yyyy";// - Mon, Jul 09 2019
    public static final String DatePattern12 = "hh:mm a";// - 03:37 PM - Hour
    public static final String DatePattern13 = "yyyy-MM-dd hh:mm:ss a";
    /**
     * 'T' is quoted so it prints literally; SSS adds milliseconds and z adds a zone name.
     */
    public static final String DatePattern14 = "yyyy-MM-dd'T'HH:mm:ss.SSSz";
    public static final String DatePattern15 = "dd-MM-yyyy hh:mm a";
    /**
     * The leading space lets this follow a date part: DatePattern9 + DatePattern16 gives
     * "yyyy-MM-dd HH:mm:ss", the same as DatePattern10.
     */
    public static final String DatePattern16 = " HH:mm:ss";
    public static final String DatePattern17 = "HH:mm:ss";

    // Ride Types
    public static final String RIDE_NORMAL = "1";
    public static final String RIDE_PAST = "2";
    public static final String RIDE_STREET_PICKUP = "3";
    public static final String RIDE_SHARE = "4";
    public static final String RIDE_OUT_STATION = "5";
    /**
     * Shares "1" with RIDE_NORMAL, just as RIDE_RENTAL shares "2" with RIDE_PAST, so these are
     * told apart only by where they are used.
     */
    public static final String RIDE_UPCOMING = "1";
    public static final String RIDE_RENTAL = "2";

    // All Ride Status
    public static final String STATUS_NO_RIDE = "0";
    public static final String STATUS_NEW = "1";
    public static final String STATUS_RIDE = "2";
    /**
     * Status values overlap: "2" and "3" each have two names here, and "1" and "0" recur below as
     * online, searching and offline, so a status string alone cannot say which meaning applies.
     */
    public static final String STATUS_ACCEPTED = "2";
    public static final String STATUS_REQUEST = "3";
    public static final String STATUS_ARRIVED = "3";
    public static final String STATUS_RUNNING = "4";
    public static final String STATUS_END = "5";
    public static final String STATUS_CANCELLED_BY_RIDER = "6";
    public static final String STATUS_CANCELLED_BY_DRIVER = "7";
    public static final String STATUS_AUTO_CANCEL = "8";
    public static final String STATUS_COMPLETED = "9";
    public static final String STATUS_ADMIN_CANCEL = "10";
    public static final String STATUS_RIDE_WAITING = "11";
    public static final String STATUS_ONLINE = "1";
    public static final String STATUS_OFFLINE = "0";
    public static final String STATUS_SEARCHING = "1";
    public static final String STATUS_STREET_PICKUP = "-1";

    // Payment Types
    public static final String CONS_PAYMENT_CASH = "1";
    public static final String CONS_PAYMENT_CARD = "2";
    public static final String CONS_PAYMENT_WALLET = "3";

    // Message Status
    public static final String Message_Status_Mine = "0";
    public static final String Message_Status_Sent = "1";
    public static final String Message_Status_Received = "2";
    public static final String Message_Status_Read = "3";

    // Speech Code
    public static final int SPEECH_WELCOME = 0;
    /**
     * Speech codes are consecutive ints from 0 to 18, so each one can index an array of 19
     * entries.
     */
    public static final int SPEECH_RIDE_CREATED = 1;
    public static final int SPEECH_RIDE_ACCEPTED = 2;
    public static final int SPEECH_RIDE_ARRIVED = 3;
    public static final int SPEECH_RIDE_STARTED = 4;
    public static final int SPEECH_RIDE_END = 5;
    public static final int SPEECH_FEEDBACK_REQUEST = 6;
    public static final int SPEECH_FEEDBACK_THANKS = 7;
    public static final int SPEECH_RIDE_CANCELLED_RIDER = 8;
    public static final int SPEECH_RIDE_CANCELLED_DRIVER = 9;
    public static final int SPEECH_RIDE_NO_DRIVER = 10;
    public static final int SPEECH_MESSAGE = 11;
    public static final int SPEECH_LANGUAGE = 12;
    public static final int SPEECH_LANGUAGE_UPDATE = 13;
    public static final int SPEECH_RIDE_ADMIN_CANCEL = 14;
    public static final int SPEECH_CURRENCY_UPDATE = 15;
    public static final int SPEECH_RIDE_REQUEST = 16;
    public static final int SPEECH_RIDE_DESTINATION_CHANGED = 17;
    public static final int SPEECH_RIDE_WAITING = 18;

    // Wallet Variable
    public static final String WALLET_PAYMENT_ADD = "add";
    /**
     * Payment directions are lower case and types are upper case; equals is case-sensitive, so
     * "ADD" would not match.
     */
    public static final String WALLET_PAYMENT_LESS = "less";
    public static final String WALLET_TYPE_RECHARGE = "RECHARGE";
    public static final String WALLET_TYPE_WITHDRAW = "WITHDRAW";
    public static final String WALLET_TYPE_RIDE = "RIDE";
    public static final String WALLET_TYPE_REFERRAL = "REFERRAL";


    public static int updateFirebaseDistance = 2;
    /**
     * A boxed Boolean that starts as true; if it is ever set to null, using it in a condition
     * throws NullPointerException on unboxing.
     */
    public static Boolean APP_BACKGROUND = true;

    /**
     * Matched as an exact dotted string, so a result code that differs in any digit is not equal.
     */
    public static final String PEACH_SUCCESS = "000.200.100";

    public static String INDIVIDUAL_LOGIN = "individual";
    public static String COMPANY_LOGIN = "company";

    public static String strCurrency = "ZAR";
    public static String APP_COUNTRY_NAME = "South Africa";
    public static String APP_COUNTRY_CODE = "ZA";

    // Static Class
    public static Res_App_Setting staAppInfo = new Res_App_Setting();
    public static Res_Currency staUserCurrency = new Res_Currency();

    public static String ServerCurrentTime = "";

    /**
     * Null until some code assigns them, so readers must null-check; once set, the bitmaps live as
     * long as the class.
     */
    public static Bitmap bitmapSourceMarker = null;
    public static Bitmap bitmapDestinationMarker = null;
}
