/*
 * Holds store listing URLs for the passenger, driver and fleet apps as string constants. The iOS
 * links use the App Store's id path form and the Android links use Google Play's details?id= query
 * form.
 */
package com.solrenia.core.utils;

public class AppLink {

    public static final String ios_passenger = "https://apps.apple.com/us/app/idYOUR_IOS_PASSENGER_APP_ID";
    public static final String ios_driver = "https://apps.apple.com/us/app/idYOUR_IOS_DRIVER_APP_ID";
    public static final String ios_fleet = "https://apps.apple.com/us/app/idYOUR_IOS_FLEET_APP_ID";

    public static final String android_passenger = "https://play.google.com/store/apps/details?id=com.example.passenger";
    public static final String android_driver = "https://play.google.com/store/apps/details?id=com.example.driver";
    public static final String android_fleet = "https://play.google.com/store/apps/details?id=com.example.fleet";
}
