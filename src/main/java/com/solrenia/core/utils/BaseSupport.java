/*
 * Collects the helpers an Android ride app uses across screens: validating and formatting user
 * input, money, distances, durations, dates and coordinates; storing settings in one private
 * SharedPreferences file; and showing dialogs, toasts, images and map markers. Most numeric
 * helpers pass text through convertToDouble, convertToLong or convertToInteger, and most date
 * helpers parse with a fixed Locale.US pattern through formatDateFromString, then read fields
 * through getCalendar. Shared values such as the user's currency, the server time and feature
 * flags are read from static fields of BaseVars and App_Setting, and two marker helpers also write
 * bitmaps back into BaseVars. The instance fields hold the last alert dialog and the preferences
 * handle, so the dialog rules below apply per BaseSupport instance.
 */
package com.solrenia.core.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.solrenia.core.R;
import com.solrenia.core.api_response.Res_App_Setting;
import com.solrenia.core.pojo.Pojo_App_Information;
import com.solrenia.core.pojo.Pojo_Date;
import com.solrenia.core.pojo.Pojo_Language;
import com.solrenia.core.pojo.Pojo_Status;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Response;

/**
 * Static members (card formatting, map zoom, Logger) need no instance, while the rest are instance
 * methods, because several of them share the dialog and preference fields.
 */
public class BaseSupport {

    /**
     * Holds the dialog most recently shown by a showAlert method, so that the next call can
     * dismiss it first and at most one tracked dialog is on screen.
     */
    private AlertDialog alertDialog;
    /**
     * Reassigned on every showAlert call, so it never carries settings from one dialog into the
     * next.
     */
    private AlertDialog.Builder alertDialogBuilder;
    /**
     * Reopened on every preference call, so it always refers to the same named private file no
     * matter which method ran last.
     */
    private SharedPreferences sharedpreferences;

    //  This method is used For Format Card Number
    public static String formatCardNumber(String input) {
        // Keeps only the last four characters of the input. For example, "4111111111111111"
        // becomes "XXXX-XXXX-XXXX-1111". An input of four or fewer characters gets a fully masked
        // string, and a null input throws.
        String masked = "";
        if (input.length() > 4)
            masked = "XXXX-XXXX-XXXX-" + input.substring(input.length() - 4);
        else
            masked = "XXXX-XXXX-XXXX-XXXX";
        return masked;
    }

    /**
     * Finds a Google Maps zoom level at which the screen width spans about desiredMeters at
     * latitude aLat. At zoom z the world is 256·2^z pixels wide, so z is solved with log base 2.
     */
    public static double getZoomForMetersWide(Activity activity, double desiredMeters, double aLat) {
        // The Earth's equatorial circumference in metres, which the world-pixel formula needs.
        double EQUATOR_LENGTH = 40075004;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidthInPixels = metrics.widthPixels;
        // Ground distance per pixel shrinks by cos(latitude), so the same metres need a higher
        // zoom away from the equator.
        double latitudinalAdjustment = Math.cos(Math.PI * aLat / 180.0);
        // Worked example: a 1080 px wide screen, 1000 m and latitude 0 give
        // 40075004·1080/(1000·256) ≈ 169066, and log2 of that is about 17.37. A desiredMeters of
        // zero divides by zero and gives an infinite zoom.
        double arg = EQUATOR_LENGTH * screenWidthInPixels * latitudinalAdjustment/ (desiredMeters * 256);
        return Math.log(arg) / Math.log(2);
    }
    //  This method is used For Format Card Expire  date
    public static String formatCardExpiry(String input) {
        // MMYYYY
        String MM = "", YYYY = "", expiry = "";

        // Expects MMYYYY with at least six characters; shorter input throws
        // StringIndexOutOfBoundsException. For example, "082027" becomes "08/2027".
        MM = "" + input.charAt(0) + input.charAt(1);
        YYYY = "" + input.charAt(2) + input.charAt(3) + input.charAt(4) + input.charAt(5);
        expiry = MM + "/" + YYYY;
        return expiry;
    }
    //  This method is used For Vibrate
    public void vibrate(Context context) {
        if (context != null) {
            // The vibration lasts a fixed 500 ms.
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(500);
        }
    }
    //  This method is used For isMobile
    public boolean isMobile(String pinNumber) {
        // Returns true only when every character parses as a single digit. An empty string is
        // rejected at once, and any sign, space or letter sets the flag to false, while the loop
        // still runs to the end.
        boolean flag = true;
        if (pinNumber.length() == 0)
            return false;
        for (int i = 0; i < pinNumber.length(); i++) {
            String digit = "" + pinNumber.charAt(i);
            try {
                // The parsed value is thrown away, because the parse is done only to see whether
                // it throws.
                int c = Integer.parseInt(digit);
            } catch (Exception e) {
                flag = false;
            }
        }
        return flag;
    }
    //  This method is used For validateMailId
    public boolean validateMailId(String email) {
        // Uses Android's built-in email pattern, which must match the whole string; a null email
        // throws.
        Pattern EMAIL_ADDRESS_PATTERN = Patterns.EMAIL_ADDRESS;
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }
    //  This method is used For hideKeyboard
    public void hideKeyboard(Context context) {
        // The context must be an Activity. Any other Context makes the cast throw, and the catch
        // block only prints the error.
        try {
            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // The method needs a focused view with a window token, because hideSoftInputFromWindow
            // needs that token; when no view has focus, only the input-mode change above applies.
            if ((((Activity) context).getCurrentFocus() != null) && (((Activity) context).getCurrentFocus().getWindowToken() != null))
                imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //  This method is used For getDeviceId
    public String getDeviceId(Context context) {
        String android_id;
        // Reads Settings.Secure.ANDROID_ID, a per-device string that Android provides.
        android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return android_id;
    }
    // This method is used to check whether the service is running or not
    public boolean isServiceRunning(Activity context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Works the same as the Activity overload; callers holding an Activity get that overload, and
     * any other Context comes here.
     */
    public boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public boolean isBeforeDate(String ServerTime, String endTime) {

        // endTime is parsed as a date only, so it stands for midnight at the start of that day,
        // while ServerTime keeps its time of day. Both strings must parse, because the result is
        // dereferenced.
        Date sTime = formatDateFromString(endTime, "yyyy-MM-dd");
        Date cTime = formatDateFromString(ServerTime, "yyyy-MM-dd HH:mm:ss");
        // True when endTime's midnight falls earlier than the server moment, so an end date equal
        // to the server's own day counts as before once the server time is past 00:00:00.
        return sTime.before(cTime);
    }

    public boolean isAfterDate(String ServerTime, String endTime) {

        Date sTime = formatDateFromString(endTime, "yyyy-MM-dd");
        Date cTime = formatDateFromString(ServerTime, "yyyy-MM-dd HH:mm:ss");
        // True only when endTime's midnight falls strictly after the server moment, which means
        // any later calendar day.
        return sTime.after(cTime);
    }

    /**
     * Writes an OkHttp request body into an okio Buffer and reads it back as UTF-8 text. A null
     * body gives an empty string, and a write failure gives a fixed message in place of the body.
     */
    private String bodyToString(final RequestBody request) {
        try {
            final RequestBody copy = request;
            final Buffer buffer = new Buffer();
            if (copy != null)
                copy.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }
    // convert Generic Object  to Pojo
    public  <T> T onPojoBuilder(Object object,Type type) {
        Gson gson = new Gson();
        String json= gson.toJson(object);
        return new Gson().fromJson(json, type);
    }

    /**
     * Does the same conversion on the body of a Retrofit response; the status code and headers are
     * ignored.
     */
    public  <T> T onPojoBuilder(Response<Object> object,Type type) {
        Gson gson = new Gson();
        String json= gson.toJson(object.body());
        return new Gson().fromJson(json, type);
    }

    public <T> T onStringToModel(String strResponse, Type type) {
        // Parses a JSON string straight into the given Type; malformed JSON makes Gson throw.
        return new Gson().fromJson(strResponse, type);
    }

    public void setPref(Context context, String key, String value) {
        sharedpreferences = context.getSharedPreferences("TaxiLiveAfrica", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getPref straight after this sees the new value.
        editor.putString(key, value);
        editor.apply();
    }
    public String getPref(Context context, String key) {
        String value = "";
        sharedpreferences = context.getSharedPreferences("TaxiLiveAfrica", Context.MODE_PRIVATE);
        // Returns "" when the key was never stored, so callers cannot tell a missing key from a
        // stored empty string.
        if (sharedpreferences.contains(key)) {
            value = sharedpreferences.getString(key, "");
        }
        return value;
    }
    public String getPrefDefault(Context context, String key, String defaultValue) {
        String value = defaultValue;
        sharedpreferences = context.getSharedPreferences("TaxiLiveAfrica", Context.MODE_PRIVATE);
        if (sharedpreferences.contains(key)) {
            // The contains check means defaultValue applies only to missing keys; a key stored
            // with "" returns "".
            value = sharedpreferences.getString(key, defaultValue);
        }
        return value;
    }
    public void updateLanguage(Activity context) {
        // The language code comes from Pref_App_Language, which defaults to "en".
        String tempLanguage = getPrefDefault(context,"Pref_App_Language","en");
        Locale locale = new Locale(tempLanguage);
        // Changes the JVM default locale as well, so formatters created without an explicit locale
        // after this call follow the chosen language.
        Locale.setDefault(locale);
        Resources systemResources;
        systemResources = context.getResources();
        Configuration config = new Configuration(systemResources.getConfiguration());
        // setLocale is used from API 17; older devices take the direct locale field.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        // Strings looked up through these Resources after the call come from the chosen language.
        systemResources.updateConfiguration(config, systemResources.getDisplayMetrics());
    }
    public void updateAppInfo(Context context, Res_App_Setting appInfo) {
        // Stores the settings object as JSON under Pref_App_Info, so onStringToModel can rebuild
        // it from getPref.
        setPref(context, "Pref_App_Info", new Gson().toJson(appInfo));
    }
    public void updateDBString(Context context, String db_string) {
        setPref(context, "Pref_DB_String", db_string);
    }
    public String buildDBString(Context context){
        // Returns the value saved by updateDBString, or "" if none was saved.
        return getPrefDefault(context,"Pref_DB_String","");
    }
    public String getGeoCodeCount(Context context){
        // Reads Pref_GeoCode_Count with "" as the default.
        return getPrefDefault(context,"Pref_GeoCode_Count","");
    }
    public String formatPhoneCCP(String CCP,String Number) {
        // For example, "91" and "9876543210" give "91-9876543210".
        return CCP + "-" + Number;
    }
    public String formatDoubleValue(String doubleValue,String format) {
        // Locale.US symbols keep "." as the decimal mark on every device. For example, "1234.567"
        // with pattern "0.00" gives "1234.57".
        double Amount 	= convertToDouble(doubleValue);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat formatter = new DecimalFormat(format, symbols);
        return formatter.format(Amount);
    }
    public String formatAmount(String Amount,boolean isShowCode) {
        String currency       = "";
        String m_code       = "";
        // The currency code is the default label. When App_Setting.currency_denote is exactly
        // "symbol", the symbol is shown in its place.
        if (BaseVars.staUserCurrency != null) {
            currency = BaseVars.staUserCurrency.getCurrency_symbol() != null ? BaseVars.staUserCurrency.getCurrency_symbol() : "";
            m_code = BaseVars.staUserCurrency.getCurrency_code() != null ? BaseVars.staUserCurrency.getCurrency_code() : "";
        }
        if (App_Setting.currency_denote.equals("symbol")) {
            m_code      = currency;
        }
        if(isShowCode)
            return m_code + " " + new DecimalFormat(BaseVars.staAppInfo.getCurrency_format(), new DecimalFormatSymbols(Locale.US)).format(convertToDouble(Amount) * BaseVars.staUserCurrency.getRate());
        else
            return new DecimalFormat(BaseVars.staAppInfo.getCurrency_format(), new DecimalFormatSymbols(Locale.US)).format(convertToDouble(Amount) * BaseVars.staUserCurrency.getRate());
    }
    public String userPaymentRoundAmount(String Amount) {
        // Converts back to the base amount by dividing by the rate, then truncates toward zero
        // with the int cast. For example, "25" at rate 2 gives 12.5, which becomes "12".
        return (int) ((convertToDouble(Amount) / BaseVars.staUserCurrency.getRate())) + "";
    }
    public String buildServerImage(String url){
        String ServerImage="";
        if(url != null && !url.equals("")) {
            // A value that already starts with "http" is kept as a full URL. Any other value is
            // treated as a path and appended to the fixed image host, and null or empty input
            // gives "".
            if (url.startsWith("http"))
                ServerImage = url;
            else
                ServerImage = "https://images.example/" + url;
        }else{
            ServerImage = "";
        }
        return ServerImage;
    }
    public String formatDecimalFormat(String Distance) {
        // The pattern "0.#" keeps at most one decimal and drops a zero fraction, so "3.0" gives
        // "3" and "3.46" gives "3.5".
        return new DecimalFormat("0.#", new DecimalFormatSymbols(Locale.US)).format(convertToDouble(Distance));
    }
    public String formatTravelDistance(String Distance) {
        String Display = "";
        // Uses the same one-decimal rule, then adds the " Km" unit, so "12.34" gives "12.3 Km".
        Display = new DecimalFormat("0.#", new DecimalFormatSymbols(Locale.US)).format(convertToDouble(Distance));
        return Display + " Km";
    }
    public  String replaceDotZero(String str) {
        // Only a trailing ".0" (or ".00") is dropped, so "12.0" gives "12" while "10.05" stays as it
        // is. A null input becomes "0", so callers parse it as zero.
        return str != null ? str.trim().replaceAll("\\.0+$", "") : "0";
    }
    //  This method is used For formatTripDuration time (minutes to years, months, days, hours and minutes)
    public String formatTravelDuration(Context context, String tTripTime) {
        // The input is a count of minutes, and the cast drops any fraction, so "90.9" counts as
        // 90.
        long time 		= (long) convertToDouble(tTripTime);
        // Uses fixed unit sizes: a year is 365 days (525600 min), a month is 30 days (43200 min),
        // a day is 1440 min and an hour is 60 min.
        long year 		= 525600;
        long month 		= 43200;
        long day 		= 1440;
        long hour 		= 60;
        String time1 = "";
        // Each unit takes its whole count and passes the remainder on to the next smaller unit. A
        // count of 1 uses the singular string and anything larger uses the plural.
        if (time >= year) {
            long y = time / year;
            if (y > 1)
                time1 = time1 + " " + y + " " + context.getResources().getString(R.string.years);
            else
                time1 = time1 + " " + y + " " + context.getResources().getString(R.string.year);
            time %= year;
        }
        if (time >= month) {
            long m = time / month;
            if (m > 1)
                time1 = time1 + " " + m + " " + context.getResources().getString(R.string.months);
            else
                time1 = time1 + " " + m + " " + context.getResources().getString(R.string.month);
            time %= month;
        }
        if (time >= day) {
            long d = time / day;
            if (d > 1)
                time1 = time1 + " " + d + " " + context.getResources().getString(R.string.days);
            else
                time1 = time1 + " " + d + " " + context.getResources().getString(R.string.day);
            time %= day;
        }
        if (time >= hour) {
            long h = time / hour;
            if (h > 1)
                time1 = time1 + " " + h + " " + context.getResources().getString(R.string.hours);
            else
                time1 = time1 + " " + h + " " + context.getResources().getString(R.string.hour);
            time %= hour;
        }
        // Worked example: 1505 minutes is under a month, gives 1 day with 65 left, then 1 hour
        // with 5 left, so the result is " 1 day 1 hour 5 min" with a leading space.
        long mint = time;
        if(mint >0)
            time1 = time1 +" "+mint+" " +context.getResources().getString(R.string.min)  ;

        // With zero minutes no unit was added, so the method returns "0" and the minute string in
        // place of an empty result.
        if(time1.equals("")) {
            time1 = mint + " " + context.getResources().getString(R.string.min);
        }
        return time1;
    }
    //  This method is used For formatTripDuration time
    public String formatTravelDurationInHours(String tTripTime) {
        String duration = "";
        // Below 60 minutes the raw count is shown; otherwise integer division keeps only whole
        // hours, so 150 gives "2 Hrs". Input with a fraction other than .0 fails to parse in
        // convertToLong and is read as 0.
        if (convertToLong(tTripTime) < 60)
            duration = convertToLong(tTripTime) + " Mins";
        else {
            duration = convertToLong(tTripTime) / 60 + " Hrs";
        }
        return duration;
    }
    //  This method is used For formatCustomStatus
    public Pojo_Status formatCustomStatus(Context context, String statusCode) {
        Pojo_Status pojo_status = new Pojo_Status();
        // Maps the server's trip status codes "1" to "10" to a localized label and a colour. Codes
        // 6 and 7 share the cancelled colour, and codes 8 and 10 share one colour. Any other code
        // returns a Pojo_Status with nothing set, and a null code throws.
        switch (statusCode) {
            case "1":
                pojo_status.setStatus_name(context.getString(R.string.status_searching));
                pojo_status.setColor(R.color.colorStatusSearching);
                break;
            case "2":
                pojo_status.setStatus_name(context.getString(R.string.status_accepted));
                pojo_status.setColor(R.color.colorStatusAccepted);
                break;
            case "3":
                pojo_status.setStatus_name(context.getString(R.string.status_arrived));
                pojo_status.setColor(R.color.colorStatusArrived);
                break;
            case "4":
                pojo_status.setStatus_name(context.getString(R.string.status_on_ride));
                pojo_status.setColor(R.color.colorStatusRunning);
                break;
            case "5":
                pojo_status.setStatus_name(context.getString(R.string.status_ride_end));
                pojo_status.setColor(R.color.colorStatusEnd);
                break;
            case "6":
                pojo_status.setStatus_name(context.getString(R.string.status_canceled_by_rider));
                pojo_status.setColor(R.color.colorStatusCancelled);
                break;
            case "7":
                pojo_status.setStatus_name(context.getString(R.string.status_cancelled_by_driver));
                pojo_status.setColor(R.color.colorStatusCancelled);
                break;
            case "8":
                pojo_status.setStatus_name(context.getString(R.string.status_no_driver_cancelled));
                pojo_status.setColor(R.color.colorStatusNoDriver);
                break;
            case "9":
                pojo_status.setStatus_name(context.getString(R.string.status_completed));
                pojo_status.setColor(R.color.colorStatusCompleted);
                break;
            case "10":
                pojo_status.setStatus_name(context.getString(R.string.status_admin_cancelled));
                pojo_status.setColor(R.color.colorStatusNoDriver);
                break;
        }
        return pojo_status;
    }
    //  This method is used For getLatLngFromString
    public LatLng formatLatLngFromString(String loc) {
        LatLng latLng = null;
        // The exact text "0.0,0.0" stands for "no location" and gives null. Any text that does not
        // split into exactly two comma-separated parts also gives null.
        if (loc.equals("0.0,0.0")) return null;
        String[] latlong = loc.split(",");
        if (latlong.length == 2) {
            // A part that is not a number throws NumberFormatException, which this method does not
            // catch.
            double latitude = Double.parseDouble(latlong[0]);
            double longitude = Double.parseDouble(latlong[1]);
            latLng = new LatLng(latitude, longitude);
        }
        return latLng;
    }
    public  String formatStringFromLatlng(LatLng latLng, String def) {
        // The inverse of formatLatLngFromString: produces "lat,lng", or returns def when no point
        // is given.
        String location = def;
        if (latLng != null) {
            location = latLng.latitude + "," + latLng.longitude;
        }
        return location;
    }
    public float calculateDirectDistance(double lat1, double long1, double lat2, double long2) {
        Location loc1 = new Location("point A");
        loc1.setLatitude(lat1);
        loc1.setLongitude(long1);

        Location loc2 = new Location("point B");
        loc2.setLatitude(lat2);
        loc2.setLongitude(long2);
        // Location.distanceTo gives the straight-line distance over the Earth's surface, not a
        // road distance.
        return loc1.distanceTo(loc2); //in meter
    }
    public void showAlertWithTitle(Context context, String title, String message) {
        if (context != null) {
            // A dialog still showing from an earlier call on this instance is dismissed before the
            // new one is built, so dialogs do not stack.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setTitle(title);
            // The only button closes the dialog, and nothing else runs when it is pressed.
            alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }
    /**
     * Works like showAlertWithTitle but sets no title. Callers holding an Activity get the
     * Activity overload below.
     */
    public void showAlertWithOutTitle(Context context, String message) {
        if (context != null) {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }
    public void showAlertWithOutTitle(Activity activity, String message) {
        try{
            // A finishing Activity cannot host a new window, so the method returns without
            // building a dialog.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setPositiveButton(R.string.ok, (dialogInterface, i) -> dialogInterface.dismiss());
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }catch (Exception e){
        }
    }
    public void showToast(Context context, String message) {
        if (context != null) {
            // Skipped when the context is null, so callers on a detached screen get no toast and
            // no crash.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
    public void showUserImage(ImageView image,String url) {
        // With no URL the call does nothing, so the view keeps whatever image it had. The user
        // placeholder shows only while Picasso loads the image.
        if (url != null && !url.equals("")) {
            Picasso.get()
                    .load(url)
                    .placeholder(R.drawable.ic_dummy_user)
                    .into(image);
        }
    }
    public void showUserImage(ImageView image,File image_path) {
        // Loads only an existing regular file; a directory, a missing path or null leaves the view
        // unchanged.
        if (image_path != null  && image_path.isFile()){
            Picasso.get()
                    .load(image_path)
                    .placeholder(R.drawable.ic_dummy_user)
                    .into(image);
        }
    }
    public void showImage(ImageView image,String url) {
        if (url != null && !url.equals("")) {
            // fit() waits until the view is measured and then scales the image to the view's size.
            Picasso.get()
                    .load(url)
                    .fit()
                    .into(image);
        }
    }
    public void showImageNonFit(ImageView image,String url) {
        if (url != null && !url.equals("")) {
           // Loads at the image's own size, without the fit() resize that showImage applies.
           Picasso.get()
                    .load(url)
                    .into(image);
        }
    }
    public void showImage(ImageView image,String url,int noImage) {
        // Like showImage with fit(), but shows the caller's drawable while the image loads.
        if (url != null && !url.equals("")) {
            Picasso.get()
                    .load(url)
                    .fit()
                    .placeholder(noImage)
                    .into(image);
        }
    }
    public void showImage(ImageView image,File image_path,int noImage) {
        // The file form of the placeholder loader; it runs only when the path is an existing file.
        if (image_path != null  && image_path.isFile()){
            Picasso.get()
                    .load(image_path)
                    .fit()
                    .placeholder(noImage)
                    .into(image);
        }
    }
    public void showImage(ImageView image,File image_path) {
        // Loads a local file scaled to the view, with no placeholder.
        if (image_path != null  && image_path.isFile()){
            Picasso.get()
                    .load(image_path)
                    .fit()
                    .into(image);
        }
    }
    public void showImage(ImageView img, String url, ProgressBar progressBar) {
        // The progress bar is shown before the request and hidden in both callbacks, so it never
        // stays visible after the load finishes.
        if (url != null && !url.equals("")) {
            progressBar.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(url)
                    .fit()
                    .into(img, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            progressBar.setVisibility(View.GONE);
                            // On a failed load the view shows the fallback image in place of a
                            // broken one.
                            img.setImageResource(R.drawable.no_image);
                        }
                    });
        } else {
            // An empty URL shows the fallback image at once, without touching the progress bar.
            img.setImageResource(R.drawable.no_image);
        }
    }
    public void getScreenResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outPoint = new Point();
        // include navigation bar
        display.getRealSize(outPoint);
        int mRealSizeWidth = outPoint.x;
        int mRealSizeHeight = outPoint.y;
    }
    /**
     * getRealSize measures the whole display in its current rotation, so width and height swap
     * when the device turns.
     */
    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outPoint = new Point();
        // include navigation bar
        display.getRealSize(outPoint);
        return outPoint.x;
    }
    public int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outPoint = new Point();
        // include navigation bar
        display.getRealSize(outPoint);
        return outPoint.y;
    }

    public Bitmap resizeSourceMarker(Context context, Bitmap source) {
        if (source == null) {
            // When no bitmap is given, the default source marker is decoded and cached in
            // BaseVars, so later callers can pass the cached copy and skip decoding again.
            source = BitmapFactory.decodeResource(context.getResources(), R.drawable.marker_source);
            BaseVars.bitmapSourceMarker =source;
        }
        // getDimension returns pixels for the current density; the int cast drops the fraction
        // before scaling.
        return Bitmap.createScaledBitmap(source, (int) context.getResources().getDimension(R.dimen.source_marker_width), (int) context.getResources().getDimension(R.dimen.source_marker_height), true);
    }
    public Bitmap resizeDestinationMarker(Context context, Bitmap destination) {
        if (destination == null) {
            // Uses the same caching as the source marker, with the destination drawable and its
            // own BaseVars field.
            destination = BitmapFactory.decodeResource(context.getResources(), R.drawable.marker_destination);
            BaseVars.bitmapDestinationMarker =destination;
        }
        return Bitmap.createScaledBitmap(destination, (int) context.getResources().getDimension(R.dimen.destination_marker_width), (int) context.getResources().getDimension(R.dimen.destination_marker_height), true);
    }
    public Bitmap resizeDriverMarker(Context context, Bitmap bitmap) {
        // The driver marker has no default image: a null bitmap returns null, and callers must
        // handle that.
        if(bitmap != null) {
            return Bitmap.createScaledBitmap(bitmap, (int) context.getResources().getDimension(R.dimen.cab_marker_width), (int) context.getResources().getDimension(R.dimen.cab_marker_height), true);
        }
        return null;
    }
    public Pojo_App_Information getApplicationInfo(Context context){
        Pojo_App_Information appInfo=new Pojo_App_Information();
        PackageInfo pInfo = null;
        try {
            // Reads this app's own package entry. If the lookup fails, the fields stay unset and
            // an empty Pojo_App_Information is returned.
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appInfo.setVersion_name(pInfo.versionName);
            appInfo.setVersion_code(pInfo.versionCode);
            appInfo.setPackage_name(pInfo.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo;
    }
    public boolean checkFareValid(String tot_amt) {
        // Any non-zero amount passes, negative ones included. Empty text reads as 0 and fails,
        // while text that is not a number throws.
        return convertToDouble(tot_amt) != 0;
    }

    public long subtractDate(String fDate,String sDate){

        long valid=0;
        Date ServerDate = formatDateFromString(fDate,"yyyy-MM-dd HH:mm:ss");
        Date CurrentDate = formatDateFromString(sDate, "yyyy-MM-dd HH:mm:ss");
        // Returns fDate minus sDate in milliseconds, so the result is positive when fDate is
        // later. For example, one hour later gives 3600000.
        valid = ServerDate.getTime()-CurrentDate.getTime();
        return valid;
    }

    public boolean validateRideLaterTime(String tripAcceptTime, String tripRequestTime) {
        boolean isValid;
        Date AcceptTime = formatDateFromString(tripAcceptTime, "yyyy-MM-dd HH:mm:ss");
        Date RequestTime = formatDateFromString(tripRequestTime, "yyyy-MM-dd HH:mm:ss");

        // Positive when the requested start lies after the accept time.
        long diff = RequestTime.getTime() - AcceptTime.getTime();
        long seconds = diff / 1000;
        // Integer division truncates toward zero, so a 30 min 59 s gap counts as 30 minutes.
        long minutes = seconds / 60;

        // The gap must be strictly greater than the configured minimum: with a minimum of 30, a
        // 30-minute gap is rejected and 31 minutes is accepted.
        isValid = minutes > App_Setting.ride_later_minimum_start_in_minute;
        return isValid;
    }

    public boolean validateRentTime(String tripAcceptTime, String tripRequestTime) {
        boolean isValid;
        Date AcceptTime = formatDateFromString(tripAcceptTime, "yyyy-MM-dd HH:mm:ss");
        Date RequestTime = formatDateFromString(tripRequestTime, "yyyy-MM-dd HH:mm:ss");
        long diff = RequestTime.getTime() - AcceptTime.getTime();
        long seconds = diff / 1000;
        long minutes = seconds / 60;
        // Uses the same truncated-minute rule as validateRideLaterTime, with the rental minimum
        // from App_Setting.
        isValid = minutes > App_Setting.ride_rent_minimum_start_in_minute;
        return isValid;
    }

    public boolean isValidLocation(LatLng place) {
        if (place == null) return false;
        // A latitude or longitude of exactly 0 marks an unset location, so such points are
        // rejected along with null.
        return !(place.latitude == 0 || place.longitude == 0);
    }
    public boolean validateMobileNumber(String mobile) {
        // Checks length only; isMobile is the check that rejects non-digit characters.
        return (mobile.length() == 10);
    }
    public boolean validatePassword(String password) {
        // A password needs at least six characters of any kind.
        return (password.length() > 5);
    }
    public String getAppLanguageName(Context context){
        String cur_lan=getPrefDefault(context, "Pref_App_Language","en");
        String cur_lanName="English";
        String[] language_code=getLanguageCode(context);
        String[] language_name=getLanguageName(context);
        // The code and name arrays are paired by index, so the name array must be at least as long
        // as the code array. If no code matches, "English" is returned, and if codes repeat, the
        // last match wins.
        for (int i = 0; i < language_code.length; i++) {
            if(language_code[i].equals(cur_lan)) {
                cur_lanName = language_name[i];
            }
        }
        return cur_lanName;
    }
    private String[] getLanguageCode(Context context){
        return context.getResources().getStringArray(R.array.language_code);
    }
    private String[] getLanguageName(Context context){
        return context.getResources().getStringArray(R.array.language_name);
    }
    public ArrayList<Pojo_Language> getLanguages(Context context){
        ArrayList<Pojo_Language> arrayList = new ArrayList<>();
        String[] language_code=getLanguageCode(context);
        String[] language_name=getLanguageName(context);
        // Builds the language list from the same index-paired arrays, keeping the resource order.
        for (int i = 0; i < language_code.length; i++) {
             Pojo_Language pojo_language=new Pojo_Language();
             pojo_language.setLanguage(language_code[i],language_name[i]);
             arrayList.add(pojo_language);
        }
        return arrayList;
    }
    public List<String> getPaymentMethod() {
        List<String> methods = new ArrayList<>();
        // Cash is always offered first. Wallet and card follow only when their App_Setting flags
        // equal "true" exactly, case included.
        methods.add("CASH");
        if (App_Setting.wallet_enable.equals("true")) methods.add("WALLET");
        if (App_Setting.card_enable.equals("true")) methods.add("CARD");
        return methods;
    }
    public List<String> getTheme() {
        // The list always holds the same two theme labels in fixed order.
        List<String> themes = new ArrayList<>();
        themes.add("Theme 1");
        themes.add("Theme 2");
        return themes;
    }
    public ArrayList<String> getMakeYear() {
        ArrayList<String> years = new ArrayList<>();
        // Index 0 is a prompt entry, so the first real year is at index 1.
        years.add("Select Year");
        // Runs from the configured start year up to the year of BaseVars.ServerCurrentTime, both
        // ends included. For example, a start of N and a server year of N+2 give the prompt plus
        // three years. An empty server time falls back to the device's current year through
        // getCalendar.
        for (int i = convertToInteger(App_Setting.manufacture_year_start); i <= getYearFromDate(BaseVars.ServerCurrentTime, "yyyy-MM-dd HH:mm:ss"); i++)
            years.add(i + "");

        return years;
    }
    public int getYearDifferent(String ServerTime, String BirhDateTime) {

        Calendar BirthToDate = getCalendar(formatDateFromString(ServerTime, "yyyy-MM-dd HH:mm:ss"));
        Calendar BirthDate = getCalendar(formatDateFromString(BirhDateTime, "yyyy-MM-dd"));

        // Counts whole years between the birth date and the server time. One is subtracted when
        // the birthday has not yet come this year: a later month, or the same month and a later
        // day.
        int diff = BirthToDate.get(Calendar.YEAR) - BirthDate.get(Calendar.YEAR);
        if (BirthDate.get(Calendar.MONTH) > BirthToDate.get(Calendar.MONTH) || (BirthDate.get(Calendar.MONTH) == BirthToDate.get(Calendar.MONTH) && BirthDate.get(Calendar.DATE) > BirthToDate.get(Calendar.DATE)))
            diff--;
        return diff;
    }
    public ArrayList<String> getGender(Context context) {
        ArrayList<String> gender = new ArrayList<>();
        // Male comes before female, so index 0 and index 1 map to those labels in that order.
        gender.add(context.getString(R.string.male));
        gender.add(context.getString(R.string.female));
        return gender;
    }
    public ArrayList<String> getColorList(Context context)
    {
        ArrayList<String> colorList=new ArrayList<>();
        // Index 0 is the "choose" prompt, so the first real colour is at index 1.
        colorList.add(context.getString(R.string.choose_color));
        colorList.add(context.getString(R.string.red));
        colorList.add(context.getString(R.string.orange));
        colorList.add(context.getString(R.string.yellow));
        colorList.add(context.getString(R.string.green));
        colorList.add(context.getString(R.string.blue));
        colorList.add(context.getString(R.string.purple));
        colorList.add(context.getString(R.string.pink));
        colorList.add(context.getString(R.string.brown));
        colorList.add(context.getString(R.string.gray));
        colorList.add(context.getString(R.string.black));
        colorList.add(context.getString(R.string.white));
        return colorList;
    }

    public  int convertToInteger(String str) {
        // The ".0" is stripped before parsing so that server values like "12.0" parse as 12.
        // replaceDotZero removes only a trailing ".0". After that step, any remaining fraction
        // such as "12.5" makes Integer.parseInt throw NumberFormatException.
        // That exception is not caught here.
        str=replaceDotZero(str);
        return str != null && !str.trim().equals("") ? Integer.parseInt(str.trim().replace(",","")) : 0;
    }
    public double convertToDouble(String str) {
        // Null or blank text reads as 0. Commas are removed as thousands separators, so "1,234.5"
        // gives 1234.5. Any other text that is not a number throws NumberFormatException.
        return str != null && !str.trim().equals("") ? Double.parseDouble(str.trim().replace(",","")) : 0;
    }

    public long convertToLong(String str) {
        long val = 0;
        // Strips a trailing ".0" first, so "12.0" parses as 12.
        str=replaceDotZero(str);
        if (str != null && !str.trim().equals("")) {
            try {
                // A value with a real fraction, such as "12.5", fails here; the error is printed
                // and 0 is returned.
                val = Long.parseLong(str.trim().replace(",", ""));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return val;
    }
    public float convertToFloat(String str) {
        float val = 0;
        if (str != null && !str.trim().equals("")) {
            try {
                // Fractions are kept, and failures are caught and read as 0, unlike
                // convertToDouble.
                val = Float.parseFloat(str.trim().replace(",", ""));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return val;
    }

    private Calendar getCalendar(Date date) {
        Calendar cal = Calendar.getInstance(Locale.US);
        // A null date, such as the result of a failed parse, leaves the calendar at the current
        // time, so the date-part getters then report today's values.
        if (date != null)
            cal.setTime(date);
        return cal;
    }
    public  String getCurrentTimeMillis() {
        // Milliseconds since the epoch, as text.
        return System.currentTimeMillis() + "";
    }

    public  String getUTCCurrentTimeMillis() {

        // Epoch milliseconds do not depend on time zone, so this gives the same count as
        // getCurrentTimeMillis.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        return c.getTimeInMillis() + "";
    }

    public  String getCurrentUTCTimeFormat() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar c = Calendar.getInstance();
        // Formats the current moment as UTC wall-clock time in the server's "yyyy-MM-dd HH:mm:ss"
        // layout.
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(c.getTime());
    }
    public  String getCurrentDateInFormat(String format) {
        // Uses the device's default time zone, unlike getCurrentUTCTimeFormat.
        SimpleDateFormat df = new SimpleDateFormat(format, Locale.US);
        return df.format(Calendar.getInstance().getTime());
    }
    public  String minToTime12HourFormat(int interval, int m) {
        String Time = "12:00 AM";
        try {
            // The slot number m times the interval length gives minutes after midnight. For
            // example, interval 15 and m 54 give 810 minutes.
            int Mins = interval * m;
            String h, mis;
            h = "0";
            mis = "0";
            // A "0" is prefixed and the last two characters are kept, which pads to two digits:
            // 810 gives "13" and "30", shown as "01:30 PM".
            h = h + ((Mins / 60));
            mis = mis + ((Mins % 60));

            h = h.substring(h.length() - 2);
            mis = mis.substring(mis.length() - 2);

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
            Date dt = sdf.parse(h + ":" + mis);
            sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
            Time = sdf.format(dt);
        } catch (ParseException e) {
            // If parsing fails, the initial "12:00 AM" is returned.
            e.printStackTrace();
        }
        return Time;
    }
    public  String minToTime24HourFormat(int interval, int m) {
        // Uses the same slot arithmetic as the 12-hour version but builds the text directly: 810
        // minutes gives "13:30:00".
        int Mins    = interval * m;
        String h    = "0",mis   = "0",Time="";
        h   = h + ((Mins / 60));
        mis = mis + ((Mins % 60));
        h   = h.substring(h.length() - 2);
        mis = mis.substring(mis.length() - 2);
        Time = h + ":" + mis + ":" + "00";
        return Time;
    }
    public  Date formatDateFromString(String dateInString, String format) {
        // Empty text returns null at once, and text that fails to parse also returns null after
        // printing the error. Callers must handle a null Date, and a null string throws.
        if (dateInString.equalsIgnoreCase(""))
            return null;
        // Parsed in the device's default time zone with Locale.US, so month and day names in the
        // pattern are read in English.
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        Date date = null;
        try {
            date = formatter.parse(dateInString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    public  String formatDateFromDate(Date Date1, String format) {
        String result = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
            // Any failure, including a null date, gives "".
            result = formatter.format(Date1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    public  String formatDateTimeFromString(String dirtyFormat, String OutFormat, String defaultDate) {

        // The all-zero value the server sends for "no date" and empty text both return
        // defaultDate.
        if (dirtyFormat.equalsIgnoreCase("0000-00-00 00:00:00") || dirtyFormat.equalsIgnoreCase(""))
            return defaultDate;
        else {

            try {
                SimpleDateFormat gmtDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                // Parsing and formatting both use the device zone, so only the layout changes,
                // with no shift in time. For example, a time of 14:05:00 with "hh:mm a" gives
                // "02:05 PM".
                Date gmtDate = gmtDateFormat.parse(dirtyFormat);
                SimpleDateFormat formatter = new SimpleDateFormat(OutFormat, Locale.US);
                formatter.setTimeZone(TimeZone.getDefault());
                return formatter.format(gmtDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return defaultDate;
    }
    public  String formatDateFromString(String dirtyFormat, String OutFormat, String defaultDate) {
        String convert = defaultDate;
        // The date-only form takes "yyyy-MM-dd" input. Its all-zero sentinel and empty text return
        // defaultDate, and so does a failed parse.
        if (dirtyFormat.equalsIgnoreCase("0000-00-00") || dirtyFormat.equalsIgnoreCase(""))
            return defaultDate;
        else {
            try {
                SimpleDateFormat gmtDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Date gmtDate = gmtDateFormat.parse(dirtyFormat);
                SimpleDateFormat formatter = new SimpleDateFormat(OutFormat, Locale.US);
                formatter.setTimeZone(TimeZone.getDefault());
                convert = formatter.format(gmtDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convert;
    }
    public  String formatTimeFromString(String dirtyFormat, String OutFormat, String defaultDate) {

        String convert = defaultDate;
        // Takes "HH:mm:ss" input; "00-00-00" and empty text return defaultDate. For example,
        // "14:05:00" with "hh:mm a" gives "02:05 PM".
        if (dirtyFormat.equalsIgnoreCase("00-00-00") || dirtyFormat.equalsIgnoreCase("")) {
            return defaultDate;
        } else {

            try {
                SimpleDateFormat gmtDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

                Date gmtDate = gmtDateFormat.parse(dirtyFormat);

                SimpleDateFormat formatter = new SimpleDateFormat(OutFormat, Locale.US);
                formatter.setTimeZone(TimeZone.getDefault());
                convert = formatter.format(gmtDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return convert;
    }
    public  String convertUTCToLocal(String dirtyFormat, String OutFormat, String defaultDate) {

        // Turns the ISO form with "T" and ".000Z" into the plain "yyyy-MM-dd HH:mm:ss" layout
        // before parsing.
        dirtyFormat = dirtyFormat.replace("T", " ");
        dirtyFormat = dirtyFormat.replace(".000Z", "");

        String convert = defaultDate;
        if (dirtyFormat.equalsIgnoreCase("0000-00-00 00:00:00") || dirtyFormat.equalsIgnoreCase("")) {
            return defaultDate;
        } else {
            try {
                SimpleDateFormat gmtDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                // The input is read as UTC and then formatted in the device zone, so on a UTC+2
                // device 14:05 UTC is shown as 16:05.
                gmtDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date gmtDate = gmtDateFormat.parse(dirtyFormat);

                SimpleDateFormat formatter = new SimpleDateFormat(OutFormat, Locale.US);
                formatter.setTimeZone(TimeZone.getDefault());
                convert = formatter.format(gmtDate);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convert;
    }
    //    yyyy-MM-dd HH:mm:ss to UTC Format
    public  String convertLocalToUTC(String localTime, String OutFormat, String defaultDate) {
        if (localTime.equalsIgnoreCase("0000-00-00 00:00:00") || localTime.equalsIgnoreCase(""))
            return defaultDate;
        else {
            try {
                SimpleDateFormat gmtDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                // Works the other way from convertUTCToLocal: the text is read as device-local
                // time and written as UTC, so on a UTC+2 device 16:05 becomes 14:05.
                Date gmtDate = gmtDateFormat.parse(localTime);

                SimpleDateFormat formatter = new SimpleDateFormat(OutFormat, Locale.US);
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                return formatter.format(gmtDate);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultDate;
    }
    public  String formatDateTimeFromMilliSec(String dateInString, String format) {
        String Date = "";
        try {
            SimpleDateFormat gmtDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Calendar calendar = Calendar.getInstance();
            // The input is epoch milliseconds as text; empty or unparseable text becomes 0, which
            // is the epoch start.
            long milisUTC = convertToLong(dateInString);
            calendar.setTimeInMillis(milisUTC);
            // Both round trips use the device zone, so the net result is the local time in the
            // requested format, with milliseconds dropped.
            Date strUTC = gmtDateFormat.parse(gmtDateFormat.format(calendar.getTime()));
            gmtDateFormat.setTimeZone(TimeZone.getDefault());
            Date strDefault = gmtDateFormat.parse(gmtDateFormat.format(strUTC));

            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
            Date = formatter.format(strDefault);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Date;
    }
    public  Pojo_Date formatCustomDate(String dirtyFormat) {

        Pojo_Date objDate = new Pojo_Date();
        // Returns an empty Pojo_Date for the zero sentinel or empty text. A parse failure also
        // leaves every part unset, because the parse runs before any setter.
        if (dirtyFormat.equalsIgnoreCase("0000-00-00 00:00:00") || dirtyFormat.equalsIgnoreCase("")) {
            return objDate;
        } else {
            try {
                SimpleDateFormat gmtDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Date gmtDate = gmtDateFormat.parse(dirtyFormat);

                // Each part gets its own pattern: "dd" gives a two-digit day, "MMM" gives an
                // English month abbreviation, "yyyy" gives the year, "E" gives a short weekday and
                // "hh:mm a" gives a 12-hour time.
                SimpleDateFormat formatter = new SimpleDateFormat("dd", Locale.US);
                formatter.setTimeZone(TimeZone.getDefault());
                objDate.setDate(formatter.format(gmtDate));

                formatter = new SimpleDateFormat("MMM", Locale.US);
                formatter.setTimeZone(TimeZone.getDefault());
                objDate.setMonth(formatter.format(gmtDate));

                formatter = new SimpleDateFormat("yyyy", Locale.US);
                formatter.setTimeZone(TimeZone.getDefault());
                objDate.setYear(formatter.format(gmtDate));

                formatter = new SimpleDateFormat("E", Locale.US);
                formatter.setTimeZone(TimeZone.getDefault());
                objDate.setDay(formatter.format(gmtDate));

                formatter = new SimpleDateFormat("hh:mm a", Locale.US);
                formatter.setTimeZone(TimeZone.getDefault());
                objDate.setTime(formatter.format(gmtDate));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return objDate;
    }

    public  String getDayNameFromDate(String dirtyFormat) {
        String day = "";

        if (dirtyFormat.equalsIgnoreCase("0000-00-00 00:00:00") || dirtyFormat.equalsIgnoreCase(""))
            return day;
        else {
            try {
                SimpleDateFormat gmtDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Date gmtDate = gmtDateFormat.parse(dirtyFormat);
                // "E" with Locale.US gives a short English weekday such as "Mon"; the sentinel,
                // empty text or a failed parse gives "".
                SimpleDateFormat formatter = new SimpleDateFormat("E", Locale.US);
                formatter.setTimeZone(TimeZone.getDefault());
                day = formatter.format(gmtDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return day;
    }

    public  int getYearFromDate(String dateInString, String format) {
        // Unparseable or empty input falls back to the current year through getCalendar.
        return getCalendar(formatDateFromString(dateInString, format)).get(Calendar.YEAR);
    }
    public  int getDateFromDate(String dateInString, String format) {
        return getCalendar(formatDateFromString(dateInString, format)).get(Calendar.DATE);
    }
    public  int getMonthFromDate(String dateInString, String format) {
        // Calendar.MONTH starts at zero (January is 0), so add one before passing the result to
        // getMonthName.
        return getCalendar(formatDateFromString(dateInString, format)).get(Calendar.MONTH);
    }
    public  String getDayFromDate(String dateInString, String format) {
        Calendar calendar = getCalendar(formatDateFromString(dateInString, format));
        // Returns uppercase three-letter codes, which canRequestWithdraw compares against its
        // configured day list. Unparseable input gives today's code.
        if (Calendar.MONDAY == calendar.get(Calendar.DAY_OF_WEEK))
            return "MON";
        else if (Calendar.TUESDAY == calendar.get(Calendar.DAY_OF_WEEK))
            return "TUE";
        else if (Calendar.WEDNESDAY == calendar.get(Calendar.DAY_OF_WEEK))
            return "WED";
        else if (Calendar.THURSDAY == calendar.get(Calendar.DAY_OF_WEEK))
            return "THU";
        else if (Calendar.FRIDAY == calendar.get(Calendar.DAY_OF_WEEK))
            return "FRI";
        else if (Calendar.SATURDAY == calendar.get(Calendar.DAY_OF_WEEK))
            return "SAT";
        else if (Calendar.SUNDAY == calendar.get(Calendar.DAY_OF_WEEK))
            return "SUN";
        else return "";
    }
    
    public  String MinToTime24HourFormat(int interval, int m) {
        // Gives the same result as minToTime24HourFormat: slot m times the interval in minutes,
        // shown as zero-padded "HH:mm:00".
        int Mins = interval * m;
        String h, mis, Time;
        h = "0";
        mis = "0";
        h = h + ((Mins / 60));
        mis = mis + ((Mins % 60));
        h = h.substring(h.length() - 2);
        mis = mis.substring(mis.length() - 2);
        Time = h + ":" + mis + ":" + "00";
        return Time;
    }

    public void downloadFile(Activity activity, String receipt_id, String name) {

        try {
            // The receipt id is appended as a query parameter to a fixed receipt endpoint.
            String url = "http://app.receipts.example/web/package/receipt.php?id="+receipt_id;
            Toast.makeText(activity, R.string.download_started, Toast.LENGTH_LONG).show();
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(name);
            request.setDescription("Downloading File...");
            request.setVisibleInDownloadsUi(true);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Saves the file as name plus ".pdf" in a folder named after the app inside the public
            // Downloads directory, and a notification appears when the download completes.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, activity.getResources().getString(R.string.base_app_name) + "/" + name + ".pdf");
            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // enqueue hands the download to the system DownloadManager and returns at once; the
            // transfer itself runs outside this method.
            manager.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            // Any error while building or queuing the request shows a short failure toast in place
            // of the download.
            Toast.makeText(activity, "failed!", Toast.LENGTH_SHORT).show();
        }

    }

    public boolean canRequestWithdraw(Context context) {
        String day = "";
        String[] dayList = context.getResources().getStringArray(R.array.withdraw_day);
        // Converts the server's UTC time to local time, then takes its three-letter weekday code.
        // An empty or unparseable server time makes getCalendar fall back to today.
        day = getDayFromDate(convertUTCToLocal(BaseVars.ServerCurrentTime,"yyyy-MM-dd HH:mm:ss",""), "yyyy-MM-dd HH:mm:ss");
        // Withdrawal is allowed only when today's code matches an entry in the withdraw_day
        // resource array, ignoring case.
        for (int i = 0; i < dayList.length; i++)
            if (dayList[i].equalsIgnoreCase(day))
                return true;
        return false;
    }

    public  String formatTimer(String time) {
        // Pads with zeros and keeps the last two characters: "5" gives "05", while "123" gives
        // "23".
        time = "000" + time;
        return time.substring(time.length() - 2);
    }

    public static void Logger(String tag, String msg) {
    }

    public String formatCurrentRiding(String d_id, String trip_id) {
        return "test";
    }
    public String getMonthName(int no) {
        String name="";
        // Expects a month number from 1 to 12; any other value gives "".
        switch (no) {
            case 1:
                name = "JAN";
                break;
            case 2:
                name = "FEB";
                break;
            case 3:
                name = "MAR";
                break;
            case 4:
                name = "APR";
                break;
            case 5:
                name = "MAY";
                break;
            case 6:
                name = "JUN";
                break;
            case 7:
                name = "JUL";
                break;
            case 8:
                name = "AUG";
                break;
            case 9:
                name = "SEP";
                break;
            case 10:
                name = "OCT";
                break;
            case 11:
                name = "NOV";
                break;
            case 12:
                name = "DEC";
                break;
        }
        return name;
    }

    public void updateGeoCodeCount(Context context, String count) {
    }
}
