/*
 * Runs a service that receives high-accuracy location fixes every five seconds and turns them into
 * driver position updates. Each fix is saved to shared preferences and passed to
 * support.updateLocationToFireBase. For a logged-in driver it is then uploaded to the server when
 * the time window has passed or the driver moved farther than Vars.updateDistance, and during a
 * ride it is also stored as a ride point in the local database. A failed upload, or a fix that is
 * not uploaded, leads to a login check that can log the driver out or log in again to refresh the
 * token.
 */
package com.solrenia.driver.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.solrenia.driver.Index;
import com.solrenia.driver.MyApplication;
import com.solrenia.driver.R;
import com.solrenia.driver.database.DBAdapter;
import com.solrenia.driver.pojo.Pojo_Ride_Locations;
import com.solrenia.driver.utils.SingleTonSupport;
import com.solrenia.driver.utils.Vars;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationPickService extends Service {

    /**
     * Used by both startForeground and the direct notify call, so both refer to the same
     * notification.
     */
    private static final int NOTIFY_ID = 2711;
    Context con;
    SingleTonSupport support;
    DBAdapter db;
    /**
     * Five seconds between requested fixes, and each fix runs the upload logic in LocationChanged.
     */
    private static final long INTERVAL = 1000 * 5;
    private static final long FASTEST_INTERVAL = 1000 * 5;
    /**
     * Created lazily by getFusedLocationProviderClient and kept so unregisterForLocationUpdates
     * removes the callback from the same client; null means updates were never requested.
     */
    private FusedLocationProviderClient fusedLocationProviderClient = null;

    /**
     * Only the newest location of each delivered batch is forwarded to LocationChanged.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            Location mLastLocation = locationResult.getLastLocation();
            LocationChanged(mLastLocation);
        }
    };

    String CHANNEL_ID ="Taxi Live Africa Driver";

    @Override
    public void onCreate() {
        super.onCreate();

        support = SingleTonSupport.getInstance();

        // Foreground mode and the overlay start only when the stored online status is neither
        // empty nor "0"; for an offline driver this stays a plain started service.
        if(!support.getPref(getApplicationContext(),"Pref_Driver_Online_Status").equals("0")&&!support.getPref(getApplicationContext(),"Pref_Driver_Online_Status").equals("")){
            startService(new Intent(getApplicationContext(),OverlayService.class));
            startForeground(NOTIFY_ID, updateNotification());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Context, support and database are set up on every start command rather than once in
        // onCreate; exceptions while opening or preparing the database are caught and dropped.
        con = this;
        support = SingleTonSupport.getInstance();
        try {
            db = new DBAdapter(con, con.getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception e) {
        }

        registerForLocationUpdates();

        // Marks the service as running. onDestroy writes "false", and MyDriverBroadCastReceiver
        // starts the service again when it reads "false".
        support.setPref(getApplicationContext(),"Pref_Driver_Location_Service","true");

        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and re-registers for updates.
        return START_STICKY;
    }

    /**
     * Called for every fix, including the last known location fetched at registration; a null
     * location is ignored.
     */
    protected void LocationChanged(Location location) {
        if (location != null) {

            support.setPref(getApplicationContext(),"Pref_Current_Latitude", ""+location.getLatitude());
            support.setPref(getApplicationContext(),"Pref_Current_Longitude", ""+location.getLongitude());

            double lat = location.getLatitude();
            double lon = location.getLongitude();

            // Pref_Last_* hold the position saved at the last upload attempt, and a missing value
            // reads as 0.0.
            double old_lat = support.convertToDouble(support.getPrefDefault(getApplicationContext(),"Pref_Last_Latitude","0.0"));
            double old_lon = support.convertToDouble(support.getPrefDefault(getApplicationContext(),"Pref_Last_Longitude","0.0"));

            // On the first fix the current position is stored as last, and old_lat is read back
            // from Pref_Current_Latitude, which was just set to this fix. For example, old 0.0 and
            // fix 6.5 give old 6.5, so the distance is 0 and only the timer can trigger an upload.
            if(old_lat == 0.0){
                support.setPref(getApplicationContext(),"Pref_Last_Latitude", ""+location.getLatitude());
                old_lat =  support.convertToDouble(support.getPrefDefault(getApplicationContext(),"Pref_Current_Latitude","0.0"));
            }

            if(old_lon == 0.0){
                support.setPref(getApplicationContext(),"Pref_Last_Longitude", ""+location.getLongitude());
                old_lon =  support.convertToDouble(support.getPrefDefault(getApplicationContext(),"Pref_Current_Longitude","0.0"));
            }

            // Runs on every fix, before and apart from the token check and the throttle below.
            support.updateLocationToFireBase(getApplicationContext());

            // Everything below needs a stored driver token; without one, only the preference and
            // support updates above happen.
            if(!support.getPrefDefault(con,"Pref_Driver_Token","").equals("")) {
                // Throttle window: 60000 ms normally and 30000 ms while Pref_Current_Ride_Id is
                // set.
                int updateTime = 60000; //1 min
                if (!support.getPrefDefault(con, "Pref_Current_Ride_Id", "").equals(""))
                    updateTime = 30000; //30 sec during a ride

                boolean flg_update_location = false;

                // Distance is compared only when both positions are non-zero, so a 0.0 coordinate
                // never forces an upload by movement.
                if(old_lat != 0.0 && old_lon != 0.0 && lat != 0.0 && lon != 0.0){
                    double distance = support.calculateDirectDistance(old_lat, old_lon, lat, lon);
                    if(distance>Vars.updateDistance)
                        flg_update_location = true;
                }

                // Example: last upload at 1000000 and now 1045000 during a ride gives 45000 >
                // 30000, so the upload runs. Off a ride it waits for more than 60000 unless the
                // driver moved past Vars.updateDistance. A missing timestamp reads as 0, so the
                // elapsed time is the whole current time value.
                long now = support.convertToLong(support.getCurrentTimeMillis());
                long lastFireUpdate = support.convertToLong(support.getPrefDefault(getApplicationContext(),"Pref_Location_LastUpdate","0"));

                if((now-lastFireUpdate)>updateTime || flg_update_location) {

                    // Last position and timestamp are saved before the network call, so the next
                    // window counts from this attempt whether or not the upload succeeds.
                    support.setPref(getApplicationContext(),"Pref_Last_Latitude", ""+location.getLatitude());
                    support.setPref(getApplicationContext(),"Pref_Last_Longitude", ""+location.getLongitude());
                    support.setPref(getApplicationContext(),"Pref_Location_LastUpdate", support.getCurrentTimeMillis());

                    // The server upload also needs an online status that is neither empty nor "0";
                    // for an offline driver the throttle state still advances and ride points are
                    // still stored.
                    if(!support.getPref(getApplicationContext(),"Pref_Driver_Token").equals("")&&!support.getPref(getApplicationContext(),"Pref_Driver_Online_Status").equals("0")&&!support.getPref(getApplicationContext(),"Pref_Driver_Online_Status").equals("")) {
                        getRetro_UpdateDriverLocations(support.buildAccessToken(getApplicationContext()), support.buildDBString(getApplicationContext()), "" + location.getLatitude(), "" + location.getLongitude(), support.getDeviceId(getApplicationContext()));
                    }

                    // During a ride, each fix that passes the throttle is also saved as a ride
                    // point with the ride id and UTC time.
                    if (!support.getPrefDefault(con, "Pref_Current_Ride_Id", "").equals("")) {
                        Pojo_Ride_Locations info = new Pojo_Ride_Locations();
                        info.setRide_ID(support.getPrefDefault(con, "Pref_Current_Ride_Id", ""));
                        info.setLng("" + location.getLongitude());
                        info.setLat("" + location.getLatitude());
                        info.setReach_Date_Time(support.getUTCCurrentTimeMillis());
                        db.InsertRideLocation(info);
                    }
                } else {
                    // When neither the window nor the distance triggers, the login check is sent
                    // instead, so with five-second fixes it runs repeatedly between uploads.
                    getRetro_LoginCheck(Vars.staDriverInfo.getPhone(), support.buildDBString(getApplicationContext()), support.getDeviceId(getApplicationContext()));
                }
            }
        }
    }

    /**
     * Requests high-accuracy updates delivered on the calling thread's looper, then forwards the
     * last known location so a position can be handled before the first new fix arrives.
     */
    void registerForLocationUpdates() {
        FusedLocationProviderClient client = getFusedLocationProviderClient();
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        Looper looper = Looper.myLooper();
        client.requestLocationUpdates(mLocationRequest, locationCallback, looper);

        client.getLastLocation().addOnSuccessListener(location -> LocationChanged(location));
    }

    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if(fusedLocationProviderClient == null){
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        }
        return fusedLocationProviderClient;
    }

    /**
     * Does nothing when the client was never created, since no updates were requested in that
     * case.
     */
    void unregisterForLocationUpdates() {
        if (fusedLocationProviderClient != null)
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Writes "false" to the running flag, which lets MyDriverBroadCastReceiver start the service
     * again, then stops location updates and removes the foreground notification.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SingleTonSupport.getInstance().setPref(getApplicationContext(),"Pref_Driver_Location_Service","false");
        unregisterForLocationUpdates();
        stopForeground(true);
        stopSelf();
    }

    /**
     * Sends a PUT with the position and device id, plus the built access token in Authorization
     * and the database string in a dbstring header. A response whose status is not "true" leads to
     * a login check; request errors and unreadable responses are ignored.
     */
    private void getRetro_UpdateDriverLocations(String request_token, String dbString, String lat, String lng, String device_id) {

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("lat",lat);
            jsonBody.put("lng",lng);
            jsonBody.put("device_id",device_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String url = "https://api.driver-backend.example/driver/profile/update-location";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, url, jsonBody, response -> {
            try{
                if(!response.getString("status").equals("true")){
                    getRetro_LoginCheck(Vars.staDriverInfo.getPhone(),dbString,device_id);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", request_token);
                params.put("dbstring", dbString);
                return params;
            }
        };

        MyApplication.getInstance().addToReqQueue(request);
    }

    /**
     * Asks the server which device the account is bound to, using the phone number and an empty
     * Authorization header. A different non-empty device_id stops the service and logs out, an
     * empty one leads to a fresh login, and a matching one changes nothing. Errors are ignored.
     */
    private void getRetro_LoginCheck(String tel_no,String dbString,String device_id) {

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("email","");
            jsonBody.put("tel_no",tel_no);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String url = "https://api.driver-backend.example/driver/account/check-login";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            try{
                JSONObject userObj = response.getJSONObject("data");
                String d_id = userObj.getString("device_id");
                if(d_id!=null && !d_id.equals("")){
                    if(!d_id.equals(device_id)){
                        stopSelf();
                        support.logout(getApplicationContext());
                    }

                }else{
                    getRetro_Login(tel_no,dbString,device_id);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "");
                params.put("dbstring", dbString);
                return params;
            }
        };

        MyApplication.getInstance().addToReqQueue(request);
    }

    /**
     * Logs in with the phone number and this device id, with empty email and password fields, and
     * stores the returned accessToken through support.updateToken; failures are ignored.
     */
    private void getRetro_Login(String tel_no,String dbString,String device_id) {

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("dbstring","");
            jsonBody.put("email","");
            jsonBody.put("tel_no",tel_no);
            jsonBody.put("password","");
            jsonBody.put("device_id",device_id);
            jsonBody.put("device_type","Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String url = "https://api.driver-backend.example/driver/account/login";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            try{
                JSONObject userObj = response.getJSONObject("data");
                support.updateToken(LocationPickService.this,userObj.getString("accessToken"));
            }catch (Exception e){
                e.printStackTrace();
            }
        }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "");
                params.put("dbstring", dbString);
                return params;
            }
        };

        MyApplication.getInstance().addToReqQueue(request);
    }

    /**
     * Builds the ongoing notification that keeps the service in the foreground. On Android O and
     * later the builder needs a channel id, so the high-importance channel is created before the
     * builder.
     */
    private Notification updateNotification() {
        Context context = getApplicationContext();
        // Tapping the notification opens Index.
        PendingIntent pi = PendingIntent.getActivity(context,
                0, new Intent(context, Index.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNotifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notif;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance= NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel=new NotificationChannel(CHANNEL_ID,getString(R.string.app_name),
                    importance);
            mChannel.setDescription("Tap to open app");
            mNotifManager.createNotificationChannel(mChannel);
            notif=new NotificationCompat.Builder(LocationPickService.this,CHANNEL_ID);
        } else {
            notif =new NotificationCompat.Builder(context);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notif.setSmallIcon(R.mipmap.ic_launcher_round);
        } else {
            notif.setSmallIcon(R.mipmap.ic_launcher);
        }
        // The notification is ongoing and not auto-cancelled, so the user cannot swipe it away
        // while the service runs.
        Notification notification = notif.setContentIntent(pi)
                .setContentTitle(getString(R.string.app_name))
                .setTicker(getString(R.string.app_name))
                .setContentText("Tap to open app")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.img_notification)
                .setColor(getResources().getColor(R.color.colorAccent))
                .setAutoCancel(false)
                .setPriority(Notification.PRIORITY_MAX)
                .setShowWhen(true)
                .setOngoing(true)
                .setSound(null)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();

       // Posts the notification directly as well as returning it for startForeground, both under
       // NOTIFY_ID, so only one entry shows.
       NotificationManagerCompat.from(this).notify(NOTIFY_ID, notification);
       return notification;
    }

    /**
     * Starts the service again when the app's task is removed from recents, so tracking continues
     * after the user swipes the app away.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartService = new Intent(getApplicationContext(),
                this.getClass());
        restartService.setPackage(getPackageName());
        startService(restartService);
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only ever started.
        return null;
    }
}
