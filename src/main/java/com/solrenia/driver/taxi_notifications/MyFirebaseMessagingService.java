/*
 * Turns incoming push data messages into a high-priority notification that opens Index, then
 * records the arrival time of certain message types in preferences. onMessageReceived ignores
 * messages with an empty data map and passes the rest to handleDataMessage. handleDataMessage
 * first shows the notification, then picks a preference key from the notification_type value. Any
 * exception on that path is logged rather than thrown.
 */
package com.solrenia.driver.taxi_notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.driver.Index;
import com.solrenia.driver.R;
import com.solrenia.driver.utils.SingleTonSupport;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCM Service";
    public static final String NOTIFICATION_CHANNEL_ID = "TLA_DRIVER";
    private static final String CHANNEL_NAME = "TLA";
    SingleTonSupport support;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // The support singleton is fetched again on every message before handleDataMessage uses
        // it.
        support = SingleTonSupport.getInstance();
        if (remoteMessage == null)
            return;
        // Messages that carry only a notification block and no data are not handled here.
        if (remoteMessage.getData().size() > 0) {
            try {
                handleDataMessage(remoteMessage);
            } catch (Exception e) {
                BaseSupport.Logger(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    private void handleDataMessage(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // A data-only message has no notification block; its title and body then come from the data
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        showNotification(data, notification != null ? notification.getTitle() : data.get("title"), notification != null ? notification.getBody() : data.get("body"));
        // A missing notification_type makes this switch throw a NullPointerException, which
        // onMessageReceived catches and logs after the notification has already been shown; types
        // other than 1, 2, 5 and 10 change no preference.
        switch (data.get("notification_type")) {
            case "1":
                String listenerRequestTime = support.getPrefDefault(getApplicationContext(), "Pref_Listener_New_Request", "");
                // Only record a new request if none was recorded within the last 30 seconds
                if (listenerRequestTime.equals("") || support.subtractDate(support.formatDateTimeFromMilliSec(support.getCurrentTimeMillis(), "yyyy-MM-dd HH:mm:ss"), support.formatDateTimeFromMilliSec(listenerRequestTime, "yyyy-MM-dd HH:mm:ss")) > 30000) {
                    // Stores the current time under the listener key; inside the window, the
                    // earlier timestamp is kept.
                    support.setPref(getApplicationContext(), "Pref_Listener_New_Request", support.getCurrentTimeMillis());
                }
                break;
            case "2":
                // Types 2, 5 and 10 each overwrite their own key with the current time on every
                // message, with no debounce.
                support.setPref(getApplicationContext(), "Pref_Listener_Ride_Update", support.getCurrentTimeMillis());
                break;
            case "5":
                support.setPref(getApplicationContext(), "Pref_Listener_Withdraw", support.getCurrentTimeMillis());
                break;
            case "10":
                support.setPref(getApplicationContext(), "Pref_Listener_Ride_Update_Destination", support.getCurrentTimeMillis());
                break;
        }
    }

    //display notification after getting a new message
    public void showNotification(Map<String, String> data, String title, String body) {
        // Intent for notification
        Intent intent = new Intent(this, Index.class);
        // Passes the message type to Index so it can react when the notification is tapped;
        // CLEAR_TOP reuses an existing Index in the back stack and closes the activities above it.
        intent.putExtra("notification_type", data.get("notification_type"));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With FLAG_ONE_SHOT, the pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        // Auto-cancel is off, so the notification stays after it is tapped.
        mBuilder.setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(false)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(pendingIntent);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26 and later, a notification is shown only on a registered channel; creating a
        // channel whose ID already exists does not reset the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        // The fixed ID 0 means each new notification replaces the previous one instead of
        // stacking.
        mNotificationManager.notify(0, mBuilder.build());
    }
}
