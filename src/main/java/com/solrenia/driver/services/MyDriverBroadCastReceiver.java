/*
 * Starts LocationPickService when a broadcast arrives and the service is either not running or its
 * Pref_Driver_Location_Service flag is "false" or missing.
 */
package com.solrenia.driver.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrenia.driver.utils.SingleTonSupport;

public class MyDriverBroadCastReceiver extends BroadcastReceiver {

    SingleTonSupport support;

    @Override
    public void onReceive(Context context, Intent intent) {

        support = SingleTonSupport.getInstance();

        // Any exception from the running check or the start is caught and dropped, and the
        // receiver then does nothing.
        try {
            if (!support.isServiceRunning(context,LocationPickService.class)||support.getPrefDefault(context,"Pref_Driver_Location_Service","false").equals("false")) {
                context.startService(new Intent(context, LocationPickService.class));
            }
        } catch (Exception e) {

        }
    }
}
