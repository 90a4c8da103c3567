package com.solrenia.driver.utils;

import com.google.android.gms.maps.model.LatLng;
import com.pubnub.api.PubNub;
import com.solrenia.core.utils.BaseVars;
import com.solrenia.driver.api_response.driver_info.Res_Driver_Info;
import com.solrenia.driver.pojo.PojoSignUp;

/**
 * The driver app's shared state. Everything in BaseVars is inherited, not redeclared, so
 * Vars.ServerCurrentTime and BaseVars.ServerCurrentTime are one field.
 */
public class Vars extends BaseVars {

    // Replaced by SingleTonSupport.accessDriverInfo; empty until a profile is stored
    public static Res_Driver_Info staDriverInfo = new Res_Driver_Info();

    // Filled across the sign-in and sign-up screens
    public static PojoSignUp pojoSignUp = new PojoSignUp();

    // The OTP the server sent, checked against the one typed
    public static String CurrentOTP = "";

    // API failures in a row, counted by API_Calls
    public static int retryService = 0;

    public static PubNub mPubNub = null;

    public static LatLng sourceDriverLatlng = null;

    // Phone number used for a street-pickup passenger who gives none
    public static String StreetPickupPassenger = "0000000000";

    // Metres moved before LocationPickService sends the location again (update_live_distance)
    public static double updateDistance = 5;
}
