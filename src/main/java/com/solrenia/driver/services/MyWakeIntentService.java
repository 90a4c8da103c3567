package com.solrenia.driver.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

public class MyWakeIntentService extends IntentService {

    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;
    private NotificationManager notificationManager;

    public MyWakeIntentService() {
        super("MyWakeIntentService");
    }

    /**
     * Runs on a worker thread separate from the UI thread; releases the wake lock when done.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        MyWakefulReceiver.completeWakefulIntent(intent);
    }



}
