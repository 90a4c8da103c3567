/*
 * Starts MyWakeIntentService while holding a wake lock for any broadcast it receives; the service
 * releases the lock with completeWakefulIntent.
 */
package com.solrenia.driver.services;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class MyWakefulReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, MyWakeIntentService.class);
        startWakefulService(context, i);  //Here Intent Service is called.
    }
}
