package com.solrenia.driver.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrenia.core.api_response.ride_info.Res_Ride_Address;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.core.utils.BaseVars;
import com.solrenia.core.utils.PojoErrorMessage;
import com.solrenia.driver.MyApplication;
import com.solrenia.driver.api_response.Res_Cancel_Reason;
import com.solrenia.driver.api_response.Result_Cancel_Reason;
import com.solrenia.driver.api_response.driver_info.Res_Driver_Info;
import com.solrenia.driver.register.LoginBaseActivity;
import com.solrenia.driver.services.LocationPickService;
import com.solrenia.driver.services.OverlayService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The driver app's one shared BaseSupport. It adds the driver session: the access token, the
 * stored profile (Pref_Driver_Info, Pref_Driver_ID), the cancel reasons, logout, and the Firebase
 * location and error reports.
 */
public class SingleTonSupport extends BaseSupport {

    private static SingleTonSupport instance;

    // Last position written to Firebase, so small moves are not written again
    private double lastFireLatitude = 0, lastFireLongitude = 0;

    public static synchronized SingleTonSupport getInstance() {
        if (instance == null)
            instance = new SingleTonSupport();
        return instance;
    }

    //  The Authorization header value: the token stored at login, "" when logged out
    public String buildAccessToken(Context context) {
        return getPrefDefault(context, "Pref_Driver_Token", "");
    }

    public void updateToken(Context context, String accessToken) {
        setPref(context, "Pref_Driver_Token", accessToken != null ? accessToken : "");
    }

    /**
     * Stores the profile as JSON and the driver id that the PubNub channel, the chat services and
     * the ride poll read. accessDriverInfo loads it into Vars.staDriverInfo.
     */
    public void updateProfileInfo(Context context, Res_Driver_Info driverInfo) {
        if (driverInfo == null)
            return;
        setPref(context, "Pref_Driver_Info", new Gson().toJson(driverInfo));
        if (driverInfo.getId() != null && !driverInfo.getId().equals(""))
            setPref(context, "Pref_Driver_ID", driverInfo.getId());
    }

    //  Loads the stored profile into Vars.staDriverInfo, an empty one when none is stored
    public void accessDriverInfo(Context context) {
        Res_Driver_Info driverInfo = null;
        try {
            driverInfo = onStringToModel(getPref(context, "Pref_Driver_Info"), Res_Driver_Info.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Vars.staDriverInfo = driverInfo != null ? driverInfo : new Res_Driver_Info();
    }

    public void updateCancelReasonInfo(Context context, Result_Cancel_Reason cancelReason) {
        if (cancelReason != null && cancelReason.getData() != null)
            setPref(context, "Pref_Cancel_Reason_Info", new Gson().toJson(cancelReason.getData()));
    }

    public ArrayList<Res_Cancel_Reason> accessCancelReasonInfo(Context context) {
        ArrayList<Res_Cancel_Reason> listReasons = null;
        try {
            listReasons = onStringToModel(getPref(context, "Pref_Cancel_Reason_Info"), new TypeToken<ArrayList<Res_Cancel_Reason>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listReasons != null ? listReasons : new ArrayList<>();
    }

    //  Ends the session and opens sign-in in a new task; usable from a service
    public void logout(Context context) {
        clearSession(context);
        context.startActivity(new Intent(context, LoginBaseActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    //  Ends the session; isExit closes the app instead of opening sign-in
    public void logout(Activity activity, boolean isExit) {
        clearSession(activity);
        if (isExit)
            activity.finishAffinity();
        else
            activity.startActivity(new Intent(activity, LoginBaseActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    private void clearSession(Context context) {
        setPref(context, "Pref_Driver_Token", "");
        setPref(context, "Pref_Driver_ID", "");
        setPref(context, "Pref_Driver_Info", "");
        setPref(context, "Pref_Driver_Online_Status", "");
        setPref(context, "Pref_Current_Ride_Id", "");
        Vars.staDriverInfo = new Res_Driver_Info();
        if (Vars.mPubNub != null) {
            Vars.mPubNub.unsubscribeAll();
            Vars.mPubNub.destroy();
            Vars.mPubNub = null;
        }
        try {
            context.stopService(new Intent(context, LocationPickService.class));
            context.stopService(new Intent(context, OverlayService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //  Makers whose phones stop background services unless the app is allowed to auto-start
    private static final HashMap<String, ComponentName> autoStartManagers = new HashMap<>();

    static {
        autoStartManagers.put("xiaomi", new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        autoStartManagers.put("oppo", new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
        autoStartManagers.put("vivo", new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
        autoStartManagers.put("letv", new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
        autoStartManagers.put("honor", new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
    }

    public boolean isAutoStartNeeded() {
        return autoStartManagers.containsKey(("" + Build.MANUFACTURER).toLowerCase());
    }

    //  Opens the maker's auto-start screen, or the app's settings page when that is missing
    public void redirectToAutoStartManager(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setComponent(autoStartManagers.get(("" + Build.MANUFACTURER).toLowerCase()));
            activity.startActivity(intent);
        } catch (Exception e) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName())));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public void updateErrorToFireBase(Context context, PojoErrorMessage errorMessage) {
        try {
            MyApplication.getFirebaseRef().child("Taxi/Live/Errors/" + getCurrentTimeMillis()).setValue(errorMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the stored position under Taxi/Live/Drivers/D_<id> once it has moved more than
     * BaseVars.updateFirebaseDistance metres from the last one written.
     */
    public void updateLocationToFireBase(Context context) {
        String driverId = getPrefDefault(context, "Pref_Driver_ID", "");
        double latitude = convertToDouble(getPrefDefault(context, "Pref_Current_Latitude", "0.0"));
        double longitude = convertToDouble(getPrefDefault(context, "Pref_Current_Longitude", "0.0"));
        if (driverId.equals("") || latitude == 0 || longitude == 0)
            return;
        if (lastFireLatitude != 0 && calculateDirectDistance(lastFireLatitude, lastFireLongitude, latitude, longitude) < BaseVars.updateFirebaseDistance)
            return;
        try {
            HashMap<String, Object> location = new HashMap<>();
            location.put("lat", "" + latitude);
            location.put("lng", "" + longitude);
            location.put("updated_on", getCurrentTimeMillis());
            MyApplication.getFirebaseRef().child("Taxi/Live/Drivers/D_" + driverId).updateChildren(location);
            lastFireLatitude = latitude;
            lastFireLongitude = longitude;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A Google Static Maps URL with the pickup (green) and drop (red) markers and the route, root
     * being the encoded polyline the ride stores as map_root.
     */
    public String formatStaticMap(Activity activity, String root, Res_Ride_Address source, Res_Ride_Address destination, String distance) {
        String url = App_Setting.static_map_base_url.equals("") ? "https://maps.googleapis.com/maps/api/staticmap" : App_Setting.static_map_base_url;
        url = url + (url.contains("?") ? "&" : "?");
        int width = Math.max(100, Math.min(getScreenWidth(activity) / 2, 640));
        url = url + "size=" + width + "x" + (width / 2) + "&scale=2";
        if (source != null)
            url = url + "&markers=color:green%7C" + source.getLatitude() + "," + source.getLongitude();
        if (destination != null)
            url = url + "&markers=color:red%7C" + destination.getLatitude() + "," + destination.getLongitude();
        if (root != null && !root.equals(""))
            url = url + "&path=weight:4%7Ccolor:0x000000ff%7Cenc:" + Uri.encode(root);
        else if (convertToDouble(distance) == 0)
            url = url + "&zoom=15";
        return url + "&key=" + App_Setting.api_key;
    }

    public boolean isStreetPickupAvailable() {
        return App_Setting.street_ride_enable.equals("true");
    }

    //  The theme chosen in ThemeActivity, "1" when none is stored
    public String getTheme(Context context) {
        return getPrefDefault(context, "Pref_App_Theme", "1");
    }
}
