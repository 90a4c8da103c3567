/*
 * Reacts to location provider change broadcasts by opening GPSCheckerActivity when GPS is switched
 * off while a driver is logged in and online. Logged in means a non-empty stored driver token, and
 * online means a stored online status that is neither empty nor "0".
 */
package com.solrenia.driver.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.solrenia.driver.activity.GPSCheckerActivity;
import com.solrenia.driver.utils.SingleTonSupport;

public class GPSCheckReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SingleTonSupport support = SingleTonSupport.getInstance();
        final String action = intent.getAction();
        if (action.matches("android.location.PROVIDERS_CHANGED")) {
            // An online status of "0" or empty counts as offline, so offline or logged-out drivers
            // never get the prompt.
            if(!support.getPrefDefault(context, "Pref_Driver_Token", "").equals("") &&
                    !support.getPref(context, "Pref_Driver_Online_Status").equals("0") &&
                    !support.getPref(context, "Pref_Driver_Online_Status").equals("") ){

                LocationManager manager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
                if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
                    Intent popIntent = new Intent(context,GPSCheckerActivity.class);
                    // Starting an activity from a receiver context needs NEW_TASK, and CLEAR_TASK
                    // clears the task it is launched into, so the prompt starts fresh.
                    popIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(popIntent);
                }
            }

        }
    }
}
