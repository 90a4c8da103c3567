/*
 * Base screen for the driver app that its other activities build on. It links a PubNub channel,
 * shared preferences and REST calls to drive the incoming ride-request panel. PubNub messages only
 * write timestamp preferences. A preference listener reacts to those keys and calls
 * declareNewRideRequest, which fetches the driver status and the latest ride. The ride is parsed
 * into fields and shown with a countdown that auto-rejects when it expires. The handler, runnable,
 * timer flag and media player are static, so every BaseActivity instance shares one countdown and
 * one alert tone.
 */
package com.solrenia.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.mapzen.speakerbox.Speakerbox;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.squareup.picasso.Picasso;
import com.solrenia.core.api_response.Result_Server_Time;
import com.solrenia.core.api_response.ride_info.Res_Ride_Address;
import com.solrenia.core.api_response.ride_info.Res_Ride_Company_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_User_Info;
import com.solrenia.core.base.CoreBaseActivity;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.BaseVars;
import com.solrenia.driver.activity.DriverStatusActivity;
import com.solrenia.driver.api_response.Result_Common;
import com.solrenia.driver.database.DBAdapter;
import com.solrenia.driver.fragment.DashboardFragment;
import com.solrenia.driver.fragment.MapRideFragment;
import com.solrenia.driver.pojo.Pojo_Document_Image;
import com.solrenia.driver.register.DocumentActivity;
import com.solrenia.driver.register.SelectLanguageActivity;
import com.solrenia.driver.services.LocationPickService;
import com.solrenia.driver.services.MessageMainService;
import com.solrenia.driver.services.MyDriverBroadCastReceiver;
import com.solrenia.driver.utils.API_Calls;
import com.solrenia.driver.utils.CustomActionWindow;
import com.solrenia.driver.utils.SingleTonSupport;
import com.solrenia.driver.utils.Vars;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses get the database, the singleton helper, the PubNub hookup and the ride-request panel
 * logic by extending this class. They must call createNewRideListener and removeNewRideListener
 * themselves to receive ride requests.
 */
public class BaseActivity extends CoreBaseActivity {

    /**
     * Holds this same activity and is set in onCreate. Callbacks and API calls use it as their
     * context, so it must be set before any request starts.
     */
    public Activity activity;

    /**
     * Current content fragment, set by subclasses. The preference listener checks its type to
     * decide whether a new request is shown or the dashboard is refreshed.
     */
    public Fragment fragment = null;
    public DBAdapter db;
    public FragmentTransaction ft;

    public String selectedPic = "";
    public String currentOnlineStatus = "";
    public String currentDriverStatus = "";
    Speakerbox speakerbox;
    public SingleTonSupport support;
    public Dialog pick_Dialog;
    String CHANNEL_NAME = "";
    Dialog pickDialog;
    /**
     * Static and bound to the main looper, so countdown ticks always run on the UI thread. Any
     * instance can cancel them through stopCountDown.
     */
    static Handler handlerRideRequest = new Handler(Looper.getMainLooper());
    static PNConfiguration config;
    SharedPreferences sharedpreferences;
    SharedPreferences.OnSharedPreferenceChangeListener slistener;

    //Ride Request
    TextView txtRiderName, txtSourceAddress, txtDropAddress, txtEstimatedFare, txtRequestDuration;
    TextView txtRideType, txtBookingTime;
    ImageView imgRiderImage;
    SimpleRatingBar rattingRiderRatting;
    private static MediaPlayer mPlayer;
    RelativeLayout relativeAccept, relativeReject;
    ProgressBar circularProgressBar;
    View viewNewRequestPanel;
    int requestTimerCount = 0;
    /**
     * Shared tick runnable. startCountDownTimer replaces it on each new request, and stopCountDown
     * removes it by this reference.
     */
    static Runnable runnableRideRequest;
    /**
     * Stop flag checked at the start of each tick. It covers a tick that was already queued when
     * stopCountDown ran.
     */
    static boolean timerCompleted = false;
    Res_Ride_Info rideInfo = null;
    Res_Ride_User_Info rideUserInfo = null;
    Res_Ride_Company_Info rideCompanyInfo = null;
    Res_Ride_Address rideEstimatedSource = null;
    Res_Ride_Address rideEstimatedDestination = null;
    /**
     * Booking status of the ride shown in the panel. The starting value matches no case in
     * updatePOPRide or updateLayout, so nothing shows until a real status is parsed.
     */
    String strRideStatus = "NEW";
    /**
     * Last status that updateLayout rendered. Comparing against it stops the panel and timer from
     * restarting when the same status arrives twice.
     */
    String strPrevRideStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        speakerbox = new Speakerbox(this);
        support = SingleTonSupport.getInstance();
        // The helper is fetched before declareDB and the later calls, since they all use it.
        declareDB();
        // activity must be assigned before getRetro_GetServerTime, which passes it to the API call
        // as its context.
        activity = this;
        getRetro_GetServerTime();
        initPubNub();

        // Explicit broadcast, so only MyDriverBroadCastReceiver within this app receives it.
        Intent intent = new Intent(getApplicationContext(), MyDriverBroadCastReceiver.class);
        getApplicationContext().sendBroadcast(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        AccessAppInfo();
        // The message service is started only after login, which is when a driver ID has been
        // stored.
        if (!support.getPrefDefault(getApplicationContext(), "Pref_Driver_ID", "").equals("")) {
            startMainMessageService();
        }
        AccessAppInfo();
    }

    /**
     * Opens the database in the app's private files directory. Any failure is swallowed, which
     * leaves db as whatever it was before.
     */
    public void declareDB() {
        try {
            db = new DBAdapter(this, getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception e) {
        }
    }

    //region POPUP & DATABASE
    public void initPubNub() {

        // Without a stored driver ID there is no channel to listen on, so nothing is set up.
        if (!support.getPrefDefault(getApplicationContext(), "Pref_Driver_ID", "").equals("")) {
            CHANNEL_NAME = "D_" + support.getPref(getApplicationContext(), "Pref_Driver_ID");

            // Vars.mPubNub is a static client shared by all activities. Tearing it down first
            // keeps a single subscription and stops earlier listeners from handling the same
            // message again.
            if (Vars.mPubNub != null) {
                Vars.mPubNub.unsubscribeAll();
                Vars.mPubNub.destroy();
                Vars.mPubNub = null;
            }

            if (Vars.mPubNub == null) {
                config = new PNConfiguration();
                config.setPublishKey(App_Setting.PUBNUB_PUBLIC_KEY);
                config.setSubscribeKey(App_Setting.PUBNUB_SUBSCRIBE_KEY);
                config.setSecure(true);

                Vars.mPubNub = new PubNub(config);
                // The client subscribes to a single per-driver channel named "D_" plus the driver
                // ID, for example "D_42" for driver 42.
                Vars.mPubNub.subscribe().channels(Arrays.asList(CHANNEL_NAME)).execute();
            }

            // The listener is added after the subscribe call on the fresh client, so it is the
            // only listener on that client.
            Vars.mPubNub.addListener(new SubscribeCallback() {
                @Override
                public void status(PubNub pubnub, PNStatus status) {
                    Log.e("CHANNEL_NAME", CHANNEL_NAME);
                }

                @Override
                public void message(PubNub pubnub, PNMessageResult message) {
                    try {

                        // The payload arrives as JSON text, so a string message looks like "1"
                        // with its quotes. Removing the quotes lets it match the plain case
                        // labels.
                        String strGetMessage = message.getMessage().toString().replace("\"", "");
                        Log.e("Pubnub Driver", strGetMessage);

                        switch (strGetMessage) {
                            case "1": //New Ride
                                // While in the background, a new ride relaunches the app at Index
                                // in a fresh task instead of writing a preference.
                                if (BaseVars.APP_BACKGROUND) {
                                    Intent intent = new Intent(getApplicationContext(), Index.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } else {
                                    String strLastTimeStamp = support.getPrefDefault(getApplicationContext(), "Pref_Listener_New_Request", "");
                                    boolean isUpdate = false;
                                    if (!strLastTimeStamp.equals("")) {
                                        // A new timestamp is written only when subtractDate
                                        // reports a gap above 30000 from the stored one. Repeat
                                        // new-ride messages inside that window leave the key
                                        // unchanged.
                                        if (support.subtractDate(support.formatDateTimeFromMilliSec(support.getCurrentTimeMillis(), "yyyy-MM-dd HH:mm:ss"), support.formatDateTimeFromMilliSec(strLastTimeStamp, "yyyy-MM-dd HH:mm:ss")) > 30000) {
                                            isUpdate = true;
                                        }
                                    } else {
                                        isUpdate = true;
                                    }
                                    if (isUpdate) {
                                        support.setPref(getApplicationContext(), "Pref_Listener_New_Request", support.getCurrentTimeMillis());
                                    }
                                }
                                break;

                            case "2": // When Update Pickup Loc
                                // Each remaining code just stores the current time under its own
                                // key. The preference listener turns that write into UI work, and
                                // codes without a case are ignored.
                                support.setPref(getApplicationContext(), "Pref_Listener_Ride_Update", support.getCurrentTimeMillis());
                                break;

                            case "5":  //Withdraw
                                support.setPref(getApplicationContext(), "Pref_Listener_Withdraw", support.getCurrentTimeMillis());
                                break;

                            case "10": // When Update Destination
                                support.setPref(getApplicationContext(), "Pref_Listener_Ride_Update_Destination", support.getCurrentTimeMillis());
                                break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void presence(PubNub pubnub, PNPresenceEventResult presence) {
                    Log.v("presence", "true");
                }
            });
        }
    }

    /**
     * Shows one enlarged user image at a time. When called while a dialog exists, it first
     * dismisses the dialog if it is showing, then clears the reference and recurses to build a new
     * dialog with the new image. A call while showing therefore makes three passes: dismiss,
     * clear, then create.
     */
    public void ShowUserPop(String strImage) {
        if (pickDialog == null) {
            pickDialog = new Dialog(BaseActivity.this);
            pickDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pickDialog.setCancelable(true);
            pickDialog.getWindow().getAttributes().windowAnimations = R.style.Animation;
            pickDialog.getWindow()
                    .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            pickDialog.setContentView(R.layout.pop_image);
            ImageView imgUserImage = pickDialog.findViewById(R.id.img_User_Image);
            Picasso.get().load(strImage).fit().centerCrop().into(imgUserImage);
            pickDialog.show();
        } else if (pickDialog.isShowing()) {
            pickDialog.dismiss();
            ShowUserPop(strImage);
        } else {
            pickDialog = null;
            ShowUserPop(strImage);
        }
    }

    /**
     * Shows at most the first two documents of the list, each with its name and server image. A
     * slot with no matching entry is hidden, so an empty list shows an empty dialog.
     */
    public void showDocumentImage(ArrayList<Pojo_Document_Image> listUpload) {
        Dialog dialog = new Dialog(BaseActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_show_document);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txtDoc1 = dialog.findViewById(R.id.txtDoc1);
        TextView txtDoc2 = dialog.findViewById(R.id.txtDoc2);
        ImageView img1 = dialog.findViewById(R.id.img1);
        ImageView img2 = dialog.findViewById(R.id.img2);
        ProgressBar progress1 = dialog.findViewById(R.id.progress1);
        ProgressBar progress2 = dialog.findViewById(R.id.progress2);
        LinearLayout linearImage1 = dialog.findViewById(R.id.linearImage1);
        LinearLayout linearImage2 = dialog.findViewById(R.id.linearImage2);
        if (listUpload.size() > 0) {
            txtDoc1.setText(listUpload.get(0).getDocument());
            support.showImage(img1, support.buildServerImage(listUpload.get(0).getImage()), progress1);
        } else {
            linearImage1.setVisibility(View.GONE);
        }
        if (listUpload.size() > 1) {
            txtDoc2.setText(listUpload.get(1).getDocument());
            support.showImage(img2, support.buildServerImage(listUpload.get(1).getImage()), progress2);
        } else {
            linearImage2.setVisibility(View.GONE);
        }
        dialog.show();
    }

    //endregion
    public void AccessFCMToken() {
        // Only runs once driver info with an ID has been loaded. It subscribes to the "driver"
        // topic, then sends the current instance token to the server with this driver's access
        // token and device ID.
        if (Vars.staDriverInfo != null && Vars.staDriverInfo.getId() != null) {
            FirebaseMessaging.getInstance().subscribeToTopic("driver");
            // The success listener is scoped to the activity, so the token upload is skipped if
            // the activity stops before the token arrives.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(activity, instanceIdResult -> {
                String strNewToken = instanceIdResult.getToken();
                getRetro_UpdateToken(support.buildAccessToken(activity), support.getDeviceId(activity), strNewToken);
            });
        }
    }

    //region Location Service
    public void startLocationService() {
        // Starts the service when it is not running, or when the stored service flag is "false". A
        // missing flag counts as "false". Errors from startService are swallowed.
        if (!support.isServiceRunning(this, LocationPickService.class) ||
                support.getPrefDefault(this, "Pref_Driver_Location_Service", "false").equals("false")) {
            try {
                startService(new Intent(getApplicationContext(), LocationPickService.class));
            } catch (Exception e) {
            }
        }
    }

    public void stopLocationService() {
        try {
            stopService(new Intent(this, LocationPickService.class));
        } catch (Exception e) {
        }
    }
    // endregion

    public void declareBottomLanguageUpdate() {
        // All three footer views are hidden here. Their click handlers are still attached in case
        // a subclass shows them again.
        TextView txtChangeLanguage = findViewById(R.id.txtChangeLanguage);
        TextView viewDivider = findViewById(R.id.viewDivider);
        TextView txtExitDemo = findViewById(R.id.txtExitDemo);

        txtChangeLanguage.setVisibility(View.GONE);
        txtExitDemo.setVisibility(View.GONE);
        viewDivider.setVisibility(View.GONE);

        //region txtChangeLanguage
        txtChangeLanguage.setOnClickListener(v -> {
            Intent intLogin = new Intent(BaseActivity.this, SelectLanguageActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intLogin);
        });
        //endregion

        // region txtExitDemo
        txtExitDemo.setOnClickListener(v -> {
            // Clearing the app key and restarting at Index in a new task leaves demo mode.
            support.setPref(this, "Pref_App_Key", "");
            Intent intent = new Intent(this, Index.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
        //endregion

    }

    /**
     * Asks for confirmation and only logs out on Yes. isExit is false here, unlike onExitClicked.
     */
    public void onLogoutClicked() {
        String strMsg = getString(R.string.are_you_sure_want_to_logout);
        String strYes = getString(R.string.yes);
        String strNo = getString(R.string.no);

        CustomActionWindow.showDoubleButtonWindow(activity, strMsg, strYes, strNo, new CustomActionWindow.OnActionResult() {
            @Override
            public void onClickYes() {
                //If Calling Success Then Logout
                getRetro_Logout(support.buildAccessToken(activity), support.getDeviceId(activity), false);
            }

            @Override
            public void onClickNo() {
                //Do Nothing
            }
        });

    }

    public void onExitClicked() {
        String strMsg = getString(R.string.are_you_sure_want_to_exit);
        String strYes = getString(R.string.yes);
        String strNo = getString(R.string.no);

        CustomActionWindow.showDoubleButtonWindow(activity, strMsg, strYes, strNo, new CustomActionWindow.OnActionResult() {
            @Override
            public void onClickYes() {
                //If Calling Success Then Logout
                getRetro_Logout(support.buildAccessToken(activity), support.getDeviceId(activity), true);
            }

            @Override
            public void onClickNo() {
                //Do Nothing
            }
        });

    }

    /**
     * Formats a date as yyyy-MM-dd with zero padding. Day 5 gives "05" and day 17 gives "017",
     * which is cut to "17". Calendar months start at 0, so January's 0 becomes 1 and then "01".
     */
    public String formatSelectedDate(Calendar selectedDate) {
        int day = selectedDate.get(Calendar.DAY_OF_MONTH);
        String strDay = "0" + day;
        strDay = strDay.substring(strDay.length() - 2);

        int monthOfYear = selectedDate.get(Calendar.MONTH);
        monthOfYear = monthOfYear + 1;
        String strMonth = "0" + monthOfYear;
        strMonth = strMonth.substring(strMonth.length() - 2);

        int year = selectedDate.get(Calendar.YEAR);
        String strYear = "" + year;

        return strYear + "-" + strMonth + "-" + strDay;
    }

    //region Webservice
    public void getRetro_GetServerTime() {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessServerDateTime(support.buildDBString(activity)), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Server_Time result = support.onPojoBuilder(response, Result_Server_Time.class);
                if (result != null) {
                    Vars.ServerCurrentTime = result.getData().getDatetime();
                }
            }

            @Override
            public void onFailure(String message) {
                getRetro_GetServerTime();
            }
        });
    }

    /**
     * The success result is ignored. Only failures matter, and they resend the same token.
     */
    public void getRetro_UpdateToken(String strAccessToken, String strDeviceID, String strFCMToken) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateToken(support.buildDBString(activity), strAccessToken, strDeviceID, strFCMToken, "Android"), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onFailure(String message) {
                getRetro_UpdateToken(strAccessToken, strDeviceID, strFCMToken);
            }
        });
    }

    /**
     * Logs out on the server first. Only a parsed success stops the message service and runs the
     * local logout, and isExit is passed on to support.logout.
     */
    private void getRetro_Logout(String strAccessToken, String strDeviceID, boolean isExit) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessLogout(support.buildDBString(activity), strAccessToken, strDeviceID), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Common result = support.onPojoBuilder(response, Result_Common.class);
                if (result != null) {
                    stopMainMessageService();
                    support.logout(activity, isExit);
                }
            }

            @Override
            public void onFailure(String message) {
                getRetro_Logout(strAccessToken, strDeviceID, isExit);
            }
        });
    }

    /**
     * Fetches the driver's status and ride list for the panel. The response object is turned back
     * into JSON text with Gson so org.json can read it. The online and driver status fields are
     * saved before checkOnlineStatus runs. Then the id of the last ride in the list goes to
     * getRetro_AccessCurrentRide, and an empty list ends the flow here.
     */
    private void getRetro_AccessCurrentStatus(String strAccessToken) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessCurrentStatus(support.buildDBString(this), strAccessToken, support.getPrefDefault(activity, "Pref_Driver_ID", ""), "", ""), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                try {
                    Gson gson = new Gson();
                    String strData = gson.toJson(response);

                    JSONObject jsonObject = new JSONObject(strData);
                    String strStatus = jsonObject.getString("status");
                    JSONObject objData = jsonObject.getJSONObject("data");
                    JSONArray arrRides = objData.getJSONArray("rides");
                    currentOnlineStatus = objData.getString("online_status");
                    currentDriverStatus = objData.getString("driver_status");

                    checkOnlineStatus();

                    if (arrRides.length() != 0) {
                        int ListSize = arrRides.length();
                        // Only the last ride in the array is used. For example, with three rides
                        // the one at index 2 is fetched.
                        final JSONObject objRide = arrRides.getJSONObject(ListSize - 1);
                        String strRideID = support.replaceDotZero(objRide.getString("id"));
                        getRetro_AccessCurrentRide(strAccessToken, strRideID);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                getRetro_AccessCurrentStatus(strAccessToken);
            }
        });
    }

    /**
     * Loads the full record of one ride and passes its first entry to updatePOPRide. An empty
     * rides array throws a JSONException, which is only logged.
     */
    private void getRetro_AccessCurrentRide(String strAccessToken, String strRideID) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessRide(support.buildDBString(activity), strAccessToken, strRideID), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                try {
                    Gson gson = new Gson();
                    String strData = gson.toJson(response);

                    JSONObject jsonObject = new JSONObject(strData);
                    JSONObject dataobj = jsonObject.getJSONObject("data");
                    JSONArray rideobj = dataobj.getJSONArray("rides");

                    updatePOPRide(rideobj.getJSONObject(0));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                getRetro_AccessCurrentRide(strAccessToken, strRideID);
            }
        });
    }

    /**
     * Sends the accept or reject choice for the ride in rideInfo, including its current booking
     * status. The countdown is stopped first so a tick cannot send its own auto-reject while this
     * request is in flight. A retry after failure stops the countdown again before resending.
     */
    private void getRetro_UpdateRideRequestStatus(String strAccessToken, String strRideID, String strStatus, String strRejectCount, String strRiderID, String strCompanyID) {
        stopCountDown();

        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateRideRequestStatus(support.buildDBString(this), strAccessToken, strRideID, strStatus, strRejectCount, strRiderID, strCompanyID, rideInfo.getBooking_status()), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Common result = support.onPojoBuilder(response, Result_Common.class);
                if (result != null) {
                    if (strStatus.equals("ACCEPT")) {
                        Toast.makeText(activity, "Accepted", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, "Rejected", Toast.LENGTH_LONG).show();
                    }
                    // On success the panel is hidden. updateLayout will not show it again until
                    // the status changes or declareNewRideRequest resets strPrevRideStatus.
                    viewNewRequestPanel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String message) {
                getRetro_UpdateRideRequestStatus(strAccessToken, strRideID, strStatus, strRejectCount, strRiderID, strCompanyID);
            }
        });
    }
    // endregion

    //region Popup Detail
    public void createNewRideListener() {
        // Listens on a named private preferences file for the key names the PubNub handler writes.
        // Only new-request, withdraw and online-status keys trigger work here.
        sharedpreferences = getSharedPreferences("TaxiLiveAfrica", MODE_PRIVATE);
        slistener = (prefs, key) ->
        {
            switch (key) {
                case "Pref_Listener_New_Request":
                    // A new request is not shown when no fragment is set, or when the current
                    // fragment is the map ride screen.
                    if (fragment != null && !(fragment instanceof MapRideFragment)) {
                        declareNewRideRequest();
                    }
                    break;

                case "Pref_Listener_Withdraw":
                    if (fragment != null && fragment instanceof DashboardFragment) {
                        // The dashboard reloads its data by running its own onResume.
                        fragment.onResume();
                    }
                    break;

                case "Pref_Driver_Online_Status":
                    // A change to the online status restarts the location service. Stopping first
                    // makes startLocationService start it afresh even when it was running.
                    stopLocationService();
                    startLocationService();
                    break;

            }
        };
        sharedpreferences.registerOnSharedPreferenceChangeListener(slistener);
    }

    /**
     * Must follow createNewRideListener, since sharedpreferences and slistener are only set there.
     */
    public void removeNewRideListener() {
        sharedpreferences.unregisterOnSharedPreferenceChangeListener(slistener);
    }

    public void declareNewRideRequest() {
        // Clearing the previous status makes updateLayout render the panel even when the fetched
        // status equals the last one shown.
        strPrevRideStatus = "";
        viewNewRequestPanel = findViewById(R.id.viewNewRequestPanel);
        imgRiderImage = findViewById(R.id.imgPOPRiderImage);
        circularProgressBar = findViewById(R.id.circularPOPProgressBar);
        rattingRiderRatting = findViewById(R.id.rattingPOPRiderRatting);

        txtRiderName = findViewById(R.id.txtPOPRiderName);
        txtSourceAddress = findViewById(R.id.txtPOPSourceAddress);
        txtDropAddress = findViewById(R.id.txtPOPDropAddress);
        txtEstimatedFare = findViewById(R.id.txtPOPEstimatedFare);
        txtRequestDuration = findViewById(R.id.txtPOPRequestDuration);
        txtRideType = findViewById(R.id.txtRideType);
        txtBookingTime = findViewById(R.id.txtBookingTime);

        // The progress bar's maximum is the configured polling time, while the ticks count down
        // from the ride's own countdown.
        circularProgressBar.setMax(App_Setting.polling_time);
        //Buttons
        relativeAccept = findViewById(R.id.relativePOPAccept);
        relativeReject = findViewById(R.id.relativePOPReject);

        relativeAccept.setOnClickListener(v -> {
            //Call Update Ride Request Status API
            getRetro_UpdateRideRequestStatus(support.buildAccessToken(activity), rideInfo.getId(), "ACCEPT", "0", rideInfo.getRider_id(), rideInfo.getCompany_id());
        });
        relativeReject.setOnClickListener(v -> {
            //Call Update Ride Request Status API
            getRetro_UpdateRideRequestStatus(support.buildAccessToken(activity), rideInfo.getId(), "REJECT", "1", rideInfo.getRider_id(), rideInfo.getCompany_id());
        });
        // The views and button handlers are bound before the status request, since its chain ends
        // in updateLayout, which uses them.
        getRetro_AccessCurrentStatus(support.buildAccessToken(activity));
    }

    /**
     * Routes the driver away from the main screens based on account status. Status "1" goes to the
     * document upload screen, and so does driver info status "6". Statuses "2", "4" and "5" go to
     * the status screen with the code as an extra. Both routes clear the task. Status "3" and any
     * other value leave the current screen alone.
     */
    public void checkOnlineStatus() {

        if (currentDriverStatus.equals("1") || Vars.staDriverInfo.getDriver_status().equals("6")
        ) {
            //Incomplete Status
            Intent intDocument = new Intent(activity, DocumentActivity.class).putExtra("from", "create").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intDocument);
        } else if (currentDriverStatus.equals("2")  //PENDING
                || currentDriverStatus.equals("4")  //BLOCK
                || currentDriverStatus.equals("5")  //REJECT
        ) {
            Intent intStatus = new Intent(activity, DriverStatusActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .putExtra("driver_status", currentDriverStatus);
            startActivity(intStatus);
        } else if (currentDriverStatus.equals("3")  //RE-APPLY
        ) {

        }
    }

    /**
     * Stops the shared countdown and tone, whichever instance started them. The flag is set first
     * so a tick already running or queued stops itself. Releasing the player and setting it to
     * null lets the next request create a fresh one.
     */
    public void stopCountDown() {
        timerCompleted = true;
        if (handlerRideRequest != null) {
            handlerRideRequest.removeCallbacks(runnableRideRequest);
        }

        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Fills the ride fields from one ride object. The ride record is parsed from the whole object,
     * and its booking status becomes strRideStatus. User, company, source and destination are each
     * replaced only when present and non-empty, so otherwise they keep values from the previous
     * ride. A JSONException part-way keeps the fields parsed before it.
     */
    public void formatPopRideData(JSONObject jsonObject) {
        try {
            /*****RIDE INFO*******/
            if (!jsonObject.toString().equals("")) {
                rideInfo = support.onStringToModel(jsonObject.toString(), Res_Ride_Info.class);
                strRideStatus = rideInfo.getBooking_status();
            }
            /*****USER INFO*******/
            if (jsonObject.has("user_info") && !jsonObject.getString("user_info").equals("")) {
                rideUserInfo = support.onStringToModel(jsonObject.getString("user_info"), Res_Ride_User_Info.class);
            }
            /*****COMPANY INFO*******/
            if (jsonObject.has("company_info") && !jsonObject.getString("company_info").equals("")) {
                rideCompanyInfo = support.onStringToModel(jsonObject.getString("company_info"), Res_Ride_Company_Info.class);
            }
            /*****ADDRESS*******/
            if (jsonObject.has("estimated_address") && !jsonObject.getString("estimated_address").equals("")) {
                JSONObject objLocation = jsonObject.getJSONObject("estimated_address");
                // Both "source" and "destination" must exist inside estimated_address, since
                // getString throws when either key is absent.
                if (!objLocation.getString("source").equals("")) {
                    rideEstimatedSource = support.onStringToModel(objLocation.getString("source"), Res_Ride_Address.class);
                }
                if (!objLocation.getString("destination").equals("")) {
                    rideEstimatedDestination = support.onStringToModel(objLocation.getString("destination"), Res_Ride_Address.class);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the ride and maps its booking status to a display flag. Only flag 0, a new request,
     * is acted on here, and unknown statuses leave the flag at -1. updateLayout then runs in every
     * case.
     */
    public void updatePOPRide(JSONObject jsonObject) {
        formatPopRideData(jsonObject);
        int displayFlag = -1;

        switch (strRideStatus) {
            case "1": //NEW REQUEST
                displayFlag = 0;
                break;

            case "2": //DRIVER ACCEPTED
                displayFlag = 1;
                break;

            case "3":  //DRIVER ARRIVED
                displayFlag = 2;
                break;


            case "4":  //RIDE STARTED
                displayFlag = 3;
                break;


            case "5": //RIDE COMPLETED
                displayFlag = 4;
                break;

            case "9":
                displayFlag = 5;
                break;

            case "6"://RIDE CANCELLED BY DRIVER BUT CONTINUED
                displayFlag = 6;
                break;

            case "7": //RIDE STOPED
                displayFlag = 7;
                break;
        }

        if (displayFlag == 0) {
            //Check Request Countdown Expired
            if (support.convertToInteger(rideInfo.getRequest_countdown()) <= 0) {
                getRetro_UpdateRideRequestStatus(support.buildAccessToken(activity), rideInfo.getId(), "REJECT", "0", rideInfo.getRider_id(), rideInfo.getCompany_id());
            }
        }
        updateLayout();
    }

    /**
     * Both methods do nothing while the app is marked as in the background, and any exception from
     * the service call is swallowed.
     */
    public void startMainMessageService() {
        try {
            if (!support.isServiceRunning(this, MessageMainService.class) && !BaseVars.APP_BACKGROUND) {
                startService(new Intent(getApplicationContext(), MessageMainService.class));
            }
        } catch (Exception e) {
        }
    }

    public void stopMainMessageService() {
        try {
            if (support.isServiceRunning(this, MessageMainService.class) && !BaseVars.APP_BACKGROUND) {
                stopService(new Intent(this, MessageMainService.class));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Renders the panel only when the status differs from the last rendered one. Every listed
     * status except "1" hides the panel, and statuses not listed leave it as it is.
     */
    public void updateLayout() {
        //Check Status Change Only Show Layout Else Do Nothing
        if (!strRideStatus.equals(strPrevRideStatus)) {
            strPrevRideStatus = strRideStatus;
            switch (strRideStatus) {
                case "0": //NO REQUEST
                case "2": //REQUEST ACCEPTED
                case "3": //DRIVER ARRIVED
                case "4": //RIDE STARTED
                case "5": //RIDE COMPLETED
                case "6": //RIDE CANCELLED BY DRIVER BUT CONTINUED
                case "7": //RIDE STOPED
                case "9":
                    viewNewRequestPanel.setVisibility(View.GONE);
                    break;

                // NEW REQUEST
                case "1":
                    // The stop flag is cleared before the timer starts, since a previous
                    // stopCountDown left it set and the first tick would end at once.
                    timerCompleted = false;
                    //START COUNTDOWN
                    startCountDownTimer();
                    viewNewRequestPanel.setVisibility(View.VISIBLE);
                    txtSourceAddress.setText(rideEstimatedSource.getAddress());
                    txtDropAddress.setText(rideEstimatedDestination.getAddress());
                    txtEstimatedFare.setText(support.formatAmount(rideInfo.getEstimated_fare(), true));

                    // Ride types other than "Now" and "Later" leave the type and booking time text
                    // unchanged.
                    if (rideInfo.getRide_type().equals("Now")) {
                        txtRideType.setText(getString(R.string.normal_ride));
                        txtBookingTime.setText(support.convertUTCToLocal(rideInfo.getBooking_time(), "dd-MM-yyyy hh:mm a", ""));
                    } else if (rideInfo.getRide_type().equals("Later")) {
                        txtRideType.setText(getString(R.string.schedule_ride));
                        txtBookingTime.setText(support.convertUTCToLocal(rideInfo.getBooking_time(), "dd-MM-yyyy hh:mm a", ""));
                    }

                    txtRiderName.setText(rideUserInfo.getName());
                    rattingRiderRatting.setRating(support.convertToFloat(rideUserInfo.getRating()));
                    support.showImage(imgRiderImage, support.buildServerImage(rideUserInfo.getImage()), R.drawable.ic_dummy_user);

                    break;
            }


        }
    }

    /**
     * Counts down once per second from the ride's countdown value N. Each tick shows the count,
     * then decrements it and reposts while the count is 0 or more. For example, N=3 shows 3, 2, 1,
     * 0, then reaches -1, stops, and sends an automatic REJECT. That makes N+1 ticks about N
     * seconds apart. An N of 0 or below posts nothing.
     */
    public void startCountDownTimer() {
        requestTimerCount = support.convertToInteger(rideInfo.getRequest_countdown());
        runnableRideRequest = () -> {
            if (!timerCompleted) {
                txtRequestDuration.setText("" + requestTimerCount);
                circularProgressBar.setProgress(requestTimerCount);
                /*Play Bell*/
                if (mPlayer == null) {
                    AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                    // Sets the music stream volume to 20, then the player volume to full.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);

                    mPlayer = MediaPlayer.create(activity, R.raw.alert_tone);
                    if (mPlayer != null)
                        mPlayer.setVolume(1.0f, 1.0f);
                    if (mPlayer != null && !mPlayer.isPlaying()) {
                        mPlayer.start();
                    }
                }
                /*==========*/

                requestTimerCount = requestTimerCount - 1;
                if (requestTimerCount >= 0) {
                    handlerRideRequest.postDelayed(runnableRideRequest, 1000);
                } else {
                    stopCountDown();
                    getRetro_UpdateRideRequestStatus(support.buildAccessToken(activity), rideInfo.getId(), "REJECT", "0", rideInfo.getRider_id(), rideInfo.getCompany_id());
                }
            } else {
                stopCountDown();
            }
        };
        if (requestTimerCount > 0) {
            handlerRideRequest.post(runnableRideRequest);
        }
    }
    //endregion

    public void speechComment(int Msg_Id) {

        String sText = "";
        switch (Msg_Id) {
            case BaseVars.SPEECH_WELCOME:
                sText = "Welcome to " + getString(R.string.app_name);
                break;
            case BaseVars.SPEECH_FEEDBACK_REQUEST:
                sText = "Please give your feedback";
                break;
            case BaseVars.SPEECH_FEEDBACK_THANKS:
                sText = "Thanks for your valuable feedback";
                break;
            case BaseVars.SPEECH_RIDE_CANCELLED_RIDER:
                sText = "Sorry! your ride has cancelled by rider";
                break;
            case BaseVars.SPEECH_RIDE_CANCELLED_DRIVER:
                sText = "Your ride has been cancelled";
                break;
            case BaseVars.SPEECH_MESSAGE:
                sText = "You got a message from driver";
                break;
            case BaseVars.SPEECH_LANGUAGE:
                sText = "Please select your language";
                break;
            case BaseVars.SPEECH_LANGUAGE_UPDATE:
                sText = "Your language updated";
                break;
            case BaseVars.SPEECH_RIDE_ADMIN_CANCEL:
                sText = "Sorry! your ride has cancelled by Admin";
                break;
            case BaseVars.SPEECH_CURRENCY_UPDATE:
                sText = "Your currency updated";
                break;
            case BaseVars.SPEECH_RIDE_REQUEST:
                sText = "You got a new ride";
                break;
        }

        String speech = support.getPrefDefault(this, "Pref_Speech", "true");
        if (speech.equals("true")) {
            speakerbox.play(sText);
        }
    }

    /**
     * Permission results are ignored here, and subclasses override these to react.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }
}
