/*
 * Holds the int request codes that tag activity results and permission requests, so a result can
 * be matched to the call that made it.
 */
package com.solrenia.core.utils;

public class Constant {
    // Request Code
    public static final int REQUEST_CHECK_SETTINGS = 1104;
    public static final int REQUEST_PHONE_CALL = 1106;
    public static final int CAMERA_REQUEST = 1101;
    public static final int GALLERY_PICTURE = 1102;
    public static final int PERMISSION_LOCATION = 1103;
    public static final int REQUEST_COUNTRY_CODE = 1105;
    public static final int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 1107;
    public static final int Pick_Place_API = 1109;
    public static final int Pick_Map_Place_API = 1110;
    public static final int WALLET_RECHARGE = 1108;
    public static final int Pick_Coupon = 1111;
    public static final int Pick_Read_Contact = 1112;
    public static final int OTP_READ = 1113;
    public static final int Pick_New_Destination_API = 1114;
    public static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 1115;

}
