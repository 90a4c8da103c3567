/*
 * Runs the app's startup as a chain of callbacks, each step calling the next only when it
 * succeeds. After the language choice it gets location permission, suitable location settings and
 * the overlay permission, then starts the location service and polls the saved coordinates to find
 * the country. Next it loads the server's last-update stamps into mPojoLastUpdate and refetches
 * app settings, cancel reasons and the driver profile only where a stamp differs from the one
 * saved in prefs. Finally it checks the app version and clears the task into the login, status,
 * document or home screen.
 */
package com.solrenia.driver;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.solrenia.core.api_response.Result_App_Setting;
import com.solrenia.core.pojo.Pojo_App_Information;
import com.solrenia.core.pojo.Pojo_Language;
import com.solrenia.core.utils.AnimatorUtils;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.core.utils.BaseVars;
import com.solrenia.core.utils.Constant;
import com.solrenia.core.utils.NetworkUtil;
import com.solrenia.driver.activity.DriverStatusActivity;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.api_response.Res_Last_Update;
import com.solrenia.driver.api_response.Result_Cancel_Reason;
import com.solrenia.driver.api_response.Result_Driver_Info;
import com.solrenia.driver.api_response.Result_Last_Update;
import com.solrenia.driver.register.DocumentActivity;
import com.solrenia.driver.register.LoginActivity;
import com.solrenia.driver.register.LoginBaseActivity;
import com.solrenia.driver.register.SelectLanguageActivity;
import com.solrenia.driver.utils.API_Calls;
import com.solrenia.driver.utils.CustomActionWindow;
import com.solrenia.driver.utils.Vars;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class Index extends BaseActivity {

    ImageView imgLogo, imgCompanyLogo;
    TextView txtVersion;
    LocationManager locationManager;
    /**
     * Filled in onResume; checkVersionCheck reads the installed version name and the package name
     * used for the store link from it.
     */
    Pojo_App_Information appInformation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        support.updateLanguage(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The inherited activity field is what the dialogs in settingSuccess and OldDeviceAlert
        // are shown on.
        activity = this;

        declareBottomLanguageUpdate();

        imgLogo = findViewById(R.id.imgLogo);
        imgCompanyLogo = findViewById(R.id.imgCompanyLogo);
        txtVersion = findViewById(R.id.txtVersion);

        Bundle extras = getIntent().getExtras();
        // The "voice" extra picks an update announcement, and without it the welcome is spoken.
        // Only a launch with no extras at all also clears the cache.
        if (extras != null) {
            if (extras.containsKey("voice")) {
                if (extras.getString("voice").equals("updated_language")) {
                    speechComment(BaseVars.SPEECH_LANGUAGE_UPDATE);
                } else if (extras.getString("voice").equals("updated_currency")) {
                    speechComment(BaseVars.SPEECH_CURRENCY_UPDATE);
                }
            } else {
                speechComment(BaseVars.SPEECH_WELCOME);
            }
            // Stored here and passed to HomeActivity only when the driver status is "3"; otherwise
            // they keep their default "0".
            if (extras.containsKey("notification_type"))
                notification = extras.getString("notification_type");
            if (extras.containsKey("ride_id"))
                ride_id = extras.getString("ride_id");
        } else {
            speechComment(BaseVars.SPEECH_WELCOME);
            deleteCache(this);
        }

        ArrayList<Pojo_Language> mPojoLanguages = new ArrayList<>();
        mPojoLanguages = support.getLanguages(this);

        // The language picker opens only when nothing is saved yet and more than one language is
        // available. With a single language the picker is skipped. When it opens, the rest of
        // startup does not run here.
        if (support.getPrefDefault(this, "Pref_App_Language", "").equals("") && mPojoLanguages.size() > 1) {
            startActivity(new Intent(this, SelectLanguageActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {

            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            if (!IsLocationPermissionGranted())
                showLocationPermissionAlert();
            else
                displayLocationSettingsRequest();

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the activity restarts the coordinate poll's retry count.
        Repeat = 0;
        appInformation = support.getApplicationInfo(this);
        txtVersion.setText("(Version " + appInformation.getVersion_name() + ")");
        activity = this;
    }

    /**
     * Any one granted location permission is enough. On Q and later, background location alone
     * also counts.
     */
    private boolean IsLocationPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    || (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    || (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                return true;
            } else {
                return false;
            }
        } else {
            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    || (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                return true;
            } else {
                return false;
            }

        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // PERMISSION_LOCATION is the code used in showLocationPermissionAlert. A denial shows the
        // explanation again, and only its "No" button leaves, by closing the activity.
        if (requestCode == Constant.PERMISSION_LOCATION) {
            displayLocationSettingsRequest();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode) {
        if (requestCode == Constant.PERMISSION_LOCATION) {
            showLocationPermissionAlert();
        }
    }

    public void showLocationPermissionAlert() {
        CustomActionWindow.showLocationPermission(this, new CustomActionWindow.OnActionResult() {
            @Override
            public void onClickYes() {
                // From R on, the system refuses background location asked together with the
                // foreground ones, so only Q asks for all three.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    Index.super.requestAppPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, Constant.PERMISSION_LOCATION);
                } else {
                    Index.super.requestAppPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, Constant.PERMISSION_LOCATION);
                }

            }

            @Override
            public void onClickNo() {
                finish();
            }
        });
    }

    /**
     * OK runs the settings check again, so a driver who keeps declining the system dialog keeps
     * returning here.
     */
    public void showGPSPermissionAlert() {
        CustomActionWindow.showSingleButtonWindow(this, getString(R.string.alert_please_enable_gps), getString(R.string.ok), new CustomActionWindow.OnActionResult() {
            @Override
            public void onClickYes() {

                displayLocationSettingsRequest();

            }

            @Override
            public void onClickNo() {

            }
        });
    }

    /**
     * Asks Play services whether device settings allow high-accuracy updates at 10 s, or 5 s at
     * the fastest. If they do, startup moves on to the overlay check. If the user can fix them,
     * the system dialog opens and replies under REQUEST_CHECK_SETTINGS.
     */
    private void displayLocationSettingsRequest() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnCompleteListener(task1 -> {
            try {

                // Throws ApiException when the current settings don't satisfy the request.
                LocationSettingsResponse response = task1.getResult(ApiException.class);

                overlayWidget();

            } catch (ApiException exception) {
                // For any other status code nothing more happens, and startup stays on this
                // screen.
                if (exception.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) exception;
                        resolvable.startResolutionForResult(this, Constant.REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException ex) {
                        //ignore the error.
                    } catch (ClassCastException er) {

                    }
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.REQUEST_CHECK_SETTINGS) {
            try {
                // OK moves on to the overlay step, while a cancel shows the enable-GPS message,
                // whose button checks the settings again.
                if (resultCode == RESULT_OK) {

                    overlayWidget();

                } else if (resultCode == RESULT_CANCELED) {
                    showGPSPermissionAlert();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // CODE_DRAW_OVER_OTHER_APP_PERMISSION returns from the overlay settings screen. overlayWidget
        // checks again and reopens that screen if the permission is still missing.
        if (requestCode == Constant.CODE_DRAW_OVER_OTHER_APP_PERMISSION) {

            overlayWidget();
        }
    }

    public void overlayWidget() {
        // Below M there is no overlay permission to ask for, so startup goes straight to the
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, Constant.CODE_DRAW_OVER_OTHER_APP_PERMISSION);
        } else {
            startBackgroundService();
        }
    }

    public void startBackgroundService() {

        // locationPollStarted makes the polling start only once per activity instance, even when
        // overlayWidget runs again after a result.
        if (!NetworkUtil.isConnected(this)) {
            // Without a connection the chain stops at this alert; the polling starts only on a
            // later overlayWidget call.
            support.showAlertWithOutTitle(this, getString(R.string.internet_alert));
        } else if (!locationPollStarted) {
            Repeat = 0;
            locationPollStarted = true;
            support.setPref(this, "Pref_Driver_Location_Service", "false");
            startLocationService();

            // Checks the saved coordinates once a second. Repeat goes from 0 to 11 while either
            // value is 0, so there are at most 12 checks, about 12 seconds. If both are nonzero
            // the country is looked up and the last-update call starts. If they are still missing
            // after that, Index is restarted from a cleared task.
            runnableLatLng = () -> {
                double currentLatitude = support.convertToDouble(support.getPrefDefault(this, "Pref_Current_Latitude", "0.0"));
                double currentLongitude = support.convertToDouble(support.getPrefDefault(this, "Pref_Current_Longitude", "0.0"));

                if ((currentLatitude == 0 || currentLongitude == 0) && Repeat <= 10) {
                    Repeat++;
                    handlerLatLng.postDelayed(runnableLatLng, 1000);
                } else if (currentLatitude != 0 && currentLongitude != 0) {
                    userCurrentCountry = getCountryFromLocation(currentLatitude, currentLongitude);
                    getRetroAccessLastUpdate();
                } else {
                    startActivity(new Intent(this, Index.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
            };
            handlerLatLng.postDelayed(runnableLatLng, 1000);

        }
    }

    //gets the current location start

    public String userCurrentCountry = "";

    /**
     * Bound to the main looper, so each poll runs on the UI thread.
     */
    Handler handlerLatLng = new Handler(Looper.getMainLooper());
    Runnable runnableLatLng;
    boolean locationPollStarted = false;
    int Repeat = 0;

    String notification = "0";
    String ride_id = "0";


    //gets the current location end

    Res_Last_Update mPojoLastUpdate;

    private void getRetroAccessLastUpdate() {

        // The token stays empty until a driver token has been saved.
        String Access_Token = "";
        if (!support.getPrefDefault(this, "Pref_Driver_Token", "").equals(""))
            Access_Token = support.buildAccessToken(this);

        Observable<Object> call = API_Calls.service_development.getAccessLastUpdate(support.buildDBString(this), Access_Token, "Driver");
        API_Calls.getRetro_Call(this, call, false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object obj) {

                Result_Last_Update mPojo = support.onPojoBuilder(obj, Result_Last_Update.class);

                // A null result leaves startup where it is, and a status other than "true" only
                // shows the server message.
                if (mPojo != null) {
                    if (mPojo.getStatus().equals("true")) {

                        mPojoLastUpdate = mPojo.getData();

                        getRetro_AccessAppSetting();

                    } else {
                        support.showAlertWithOutTitle(Index.this, mPojo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // The same request is sent again at once.
                getRetroAccessLastUpdate();
            }
        });
    }

    private void getRetro_AccessAppSetting() {

        // On a first run the pref is empty, so the settings are always fetched.
        if (!support.getPrefDefault(this, "Pref_Setting_Update", "").equals(mPojoLastUpdate.getSetting_update())) {
            // The country comes from the coordinate poll; the settings request needs it.
            if (!userCurrentCountry.equals("")) {

                Observable<Object> call = API_Calls.service_development.getAccessAppSetting(support.buildDBString(this), userCurrentCountry);
                API_Calls.getRetro_Call(this, call, false, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object obj) {

                        Result_App_Setting mPojo = support.onPojoBuilder(obj, Result_App_Setting.class);

                        if (mPojo != null) {
                            if (mPojo.getStatus().equals("true")) {

                                support.updateAppInfo(Index.this, mPojo.getData());
                                // The stamp is saved only after the settings are stored, so a
                                // failed update is fetched again on the next launch.
                                support.setPref(Index.this, "Pref_Setting_Update", mPojoLastUpdate.getSetting_update());

                                settingSuccess();

                            } else {
                                support.showAlertWithOutTitle(Index.this, mPojo.getMessage() + "\n\n Country Code :" + userCurrentCountry);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // The same request is sent again at once.
                        getRetro_AccessAppSetting();
                    }
                });
            } else {
                support.showAlertWithOutTitle(Index.this, "Could not get country code");
            }
        } else {
            // The stamp is unchanged, so the settings saved earlier are used without a request.
            settingSuccess();
        }
    }

    private void settingSuccess() {

        AccessAppInfo();

        // When app_enable is not "true", the only button closes the activity and startup ends.
        if (App_Setting.app_enable.equals("true")) {

            checkVersionCheck(BaseVars.staAppInfo.getAndroid_driver_app_version(), BaseVars.staAppInfo.getAndroid_driver_mandatory_update());

        } else {

            String message = getString(R.string.alert_under_development);
            CustomActionWindow.showSingleButtonWindow(activity, message, getString(R.string.ok), new CustomActionWindow.OnActionResult() {
                @Override
                public void onClickYes() {
                    finish();
                }

                @Override
                public void onClickNo() {
                }
            });
        }
    }

    /**
     * Compares the installed version with the server's. A mandatory update shows only an Update
     * button, so startup can't go on. An optional one adds Later, which continues with the cancel
     * reasons. An installed version that is equal or newer continues directly.
     */
    public void checkVersionCheck(String current_version, String mandatory_update) {
        // Versions are compared part by part as numbers, so "3.10" is newer than "3.9".
        if (compareVersion(appInformation.getVersion_name(), current_version) < 0) {
            if (mandatory_update.equals("true")) {

                CustomActionWindow.showSingleButtonWindow(Index.this, getString(R.string.alert_app_update_message), getString(R.string.update), new CustomActionWindow.OnActionResult() {
                    @Override
                    public void onClickYes() {

                        try {
                            // The Play Store app is tried first, and the web page is the fallback
                            // when no app handles market links.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appInformation.getPackage_name())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appInformation.getPackage_name())));
                        }
                    }

                    @Override
                    public void onClickNo() {

                    }
                });

            } else {

                CustomActionWindow.showDoubleButtonWindow(Index.this, getString(R.string.alert_app_update_message), getString(R.string.update), getString(R.string.later), new CustomActionWindow.OnActionResult() {
                    @Override
                    public void onClickYes() {

                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appInformation.getPackage_name())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appInformation.getPackage_name())));
                        }

                    }

                    @Override
                    public void onClickNo() {
                        getAccessCancelReason();
                    }
                });

            }
        } else {
            getAccessCancelReason();
        }
    }

    /** Compares dotted versions part by part; a missing part counts as 0. */
    private int compareVersion(String a, String b) {
        // For example, "3.1" against "3.1.2" compares 3=3, 1=1, then 0<2, giving -1.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? support.convertToInteger(x[i]) : 0, i < y.length ? support.convertToInteger(y[i]) : 0);
            if (c != 0)
                return c;
        }
        return 0;
    }

    //    calling Cancel Reason Api
    private void getAccessCancelReason() {

        // The stamp is saved even when the status is not "true", so a failed reason list is not
        // asked for again until the server stamp changes. Redirection follows in both cases.
        if (!support.getPrefDefault(this, "Pref_Cancel_Reason_Update", "").equals(mPojoLastUpdate.getCancel_reason_update())) {

            Observable<Object> call = API_Calls.service_development.getAccessCancelReason(support.buildDBString(this), "Driver");
            API_Calls.getRetro_Call(this, call, false, new API_Calls.OnApiResult() {
                @Override
                public void onSuccess(Object obj) {

                    Result_Cancel_Reason mPojo = support.onPojoBuilder(obj, Result_Cancel_Reason.class);

                    if (mPojo != null) {
                        if (mPojo.getStatus().equals("true")) {

                            support.updateCancelReasonInfo(Index.this, mPojo);

                        }
                        support.setPref(Index.this, "Pref_Cancel_Reason_Update", mPojoLastUpdate.getCancel_reason_update());
                        PageRedirection();
                    }
                }

                @Override
                public void onFailure(String error) {
                    BaseSupport.Logger("Error", error);
                    getAccessCancelReason();
                }
            });
        } else {
            PageRedirection();
        }
    }

    public void PageRedirection() {

        // Decoded once here into Vars statics.
        Vars.bitmapSourceMarker = BitmapFactory.decodeResource(getResources(), R.drawable.marker_source);
        Vars.bitmapDestinationMarker = BitmapFactory.decodeResource(getResources(), R.drawable.marker_destination);
        // A saved driver token means a logged-in driver. Without one, Pref_Auto_Start is cleared
        // so BaseFragment's auto-start prompt can appear again, and the login entry screen opens.
        if (!support.getPrefDefault(this, "Pref_Driver_Token", "").equals("")) {

            // The profile is fetched only when its stamp differs from the saved one; otherwise the
            // stored profile is used.
            if (!support.getPrefDefault(this, "Pref_Profile_Update", "").equals(mPojoLastUpdate.getProfile_update())) {
                String Access_Token = "";
                Access_Token = support.buildAccessToken(this);
                getRetro_AccessDriverInfo(Access_Token);
            } else {
                profileSuccess();
            }

        } else {
            support.setPref(activity, "Pref_Auto_Start", "");
            startActivity(new Intent(this, LoginBaseActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }

    private void getRetro_AccessDriverInfo(String access_token) {
        Observable<Object> call = API_Calls.service_development.getAccessDriverInfo(support.buildDBString(this), access_token);
        API_Calls.getRetro_Call(this, call, false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object obj) {

                Result_Driver_Info mPojo = support.onPojoBuilder(obj, Result_Driver_Info.class);

                if (mPojo != null) {
                    if (mPojo.getStatus().equals("true")) {

                        support.updateProfileInfo(Index.this, mPojo.getData());
                        profileSuccess();

                    } else {
                        startActivity(new Intent(Index.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // With Vars.retryService below 1 a failure goes straight to login; otherwise the
                // request is repeated.
                if (Vars.retryService < 1) {
                    startActivity(new Intent(Index.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                } else {
                    getRetro_AccessDriverInfo(access_token);
                }
            }
        });
    }


    public void profileSuccess() {

        // Loads the stored profile into Vars.staDriverInfo, which the device and status checks
        // below read.
        support.accessDriverInfo(this);

        // A non-empty device id on the profile that differs from this device's id blocks startup.
        // An empty or missing id lets the driver through.
        if (Vars.staDriverInfo.getDevice_id() != null && !Vars.staDriverInfo.getDevice_id().equals("") && !Vars.staDriverInfo.getDevice_id().equals(support.getDeviceId(this)))
            OldDeviceAlert();
        else
            validateDriverStatus();
    }

    public void validateDriverStatus() {
        // "2", "4" and "5" open the status screen, "3" opens home with the notification extras,
        // and any other value opens the document screen in create mode.
        switch (Vars.staDriverInfo.getDriver_status()) {
            case "2":
            case "4":
            case "5":
                startActivity(new Intent(this, DriverStatusActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                break;
            case "3":
                stopLocationService();
                startActivity(new Intent(this, HomeActivity.class).putExtra("notification", notification).putExtra("ride_id", ride_id).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                break;
            default:
                startActivity(new Intent(this, DocumentActivity.class).putExtra("from", "create").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                break;
        }
    }


    public void OldDeviceAlert() {
        String message = getString(R.string.alert_already_login_error);
        CustomActionWindow.showSingleButtonWindow(activity, message, getString(R.string.ok), new CustomActionWindow.OnActionResult() {
            @Override
            public void onClickYes() {
                // OK is the only way out, and it logs the driver out.
                support.logout(Index.this);
            }

            @Override
            public void onClickNo() {
            }
        });
    }

    /**
     * The logo bounces down from 600 px above its place over 1.5 s, and the company logo appears
     * when the animation ends.
     */
    private void showPinDrop() {
        List<Animator> allAnimators = new ArrayList<>();
        allAnimators.add(createPinShowItemAnimator(imgLogo));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1500);
        animatorSet.setInterpolator(new BounceInterpolator());
        animatorSet.playTogether(allAnimators);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                imgCompanyLogo.setVisibility(View.VISIBLE);

            }
        });
        animatorSet.start();
    }

    private Animator createPinShowItemAnimator(View view) {
        // The start offset is set before the animator is built, so the animation runs from -600 to
        // 0.
        view.setTranslationX(0f);
        view.setTranslationY(-600f);
        Animator animatorGroup = ObjectAnimator.ofPropertyValuesHolder(view, AnimatorUtils.translationX(0f),
                AnimatorUtils.translationY(0f));
        return animatorGroup;
    }

}
