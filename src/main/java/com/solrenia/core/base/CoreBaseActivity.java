/*
 * Gives every screen a shared start-up step and common helpers. onCreate runs AccessAppInfo, which
 * parses the settings JSON kept in preferences through BaseSupport, copies each value into the
 * static App_Setting fields, and then picks the user's currency into BaseVars.staUserCurrency.
 * showProgress and hideProgress share one static Dialog across all activities: a show for a new
 * activity first dismisses the old dialog, and every hide clears the field. The cache, geocoder
 * and image helpers stand on their own and share no state with the rest.
 */
package com.solrenia.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import com.solrenia.core.api_response.Res_App_Setting;
import com.solrenia.core.api_response.Res_Currency;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.core.utils.BaseVars;
import com.solrenia.core.utils.RuntimePermissionsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

/**
 * Base of every screen: the shared progress dialog, the stored app settings, and helpers for the
 * cache, the country of a position and image compression.
 */
public abstract class CoreBaseActivity extends RuntimePermissionsActivity {

    // One progress dialog for the whole app; a new show replaces the one showing
    private static Dialog progressDialog;

    /**
     * One helper per activity, used here for preference reads and JSON parsing.
     */
    private final BaseSupport baseSupport = new BaseSupport();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings stored by an earlier launch are in place before subclasses read them
        AccessAppInfo();
    }

    /**
     * Returns at once for a null or finishing activity, because a dialog cannot be shown reliably
     * on a window that is being torn down.
     */
    public static void showProgress(Activity activity) {
        if (activity == null || activity.isFinishing())
            return;
        // A dialog already showing for this same activity is kept, so repeated calls during one
        // load neither stack dialogs nor make the spinner flicker.
        if (progressDialog != null && progressDialog.isShowing() && progressDialog.getOwnerActivity() == activity)
            return;
        // Dismisses any dialog still held for another activity before the static field is
        // overwritten.
        hideProgress(activity);
        progressDialog = new Dialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so Back cannot close it; each showProgress needs a matching
        // hideProgress.
        progressDialog.setCancelable(false);
        // The owner is recorded so the same-activity check above can recognise this dialog later.
        progressDialog.setOwnerActivity(activity);
        progressDialog.setContentView(new ProgressBar(activity));
        // A transparent window background leaves only the spinner visible over the screen.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();
    }

    /**
     * The activity argument is not needed to find the dialog, because the static field already
     * holds it.
     */
    public static void hideProgress(Activity activity) {
        // dismiss can throw when the owning activity's window is already gone, so the exception is
        // only logged.
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when dismissing failed, so the next showProgress always builds a fresh
        // dialog.
        progressDialog = null;
    }

    /**
     * Loads the app settings stored under Pref_App_Info (written by updateAppInfo) into
     * BaseVars.staAppInfo and App_Setting, and picks the user's currency (Pref_User_Currency, a
     * currency code) from its list. Nothing changes when no settings are stored.
     */
    public void AccessAppInfo() {
        Res_App_Setting info = null;
        try {
            // A missing or malformed stored string makes the parse fail or give null; both leave
            // info null.
            info = baseSupport.onStringToModel(baseSupport.getPref(this, BaseVars.Pref_App_Info), Res_App_Setting.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With nothing stored, every App_Setting field keeps its compiled default and
        // staUserCurrency is untouched.
        if (info == null)
            return;
        // The whole parsed object stays available for values not copied into App_Setting.
        BaseVars.staAppInfo = info;

        // text keeps the current value only for null; an empty string from the settings does
        // replace it.
        App_Setting.api_key = text(info.getApi_key(), App_Setting.api_key);
        // The two push-channel keys also reject "", so an empty key never overwrites a working
        // one.
        if (info.getPubnub_publish_key() != null && !info.getPubnub_publish_key().equals(""))
            App_Setting.PUBNUB_PUBLIC_KEY = info.getPubnub_publish_key();
        if (info.getPubnub_subscribe_key() != null && !info.getPubnub_subscribe_key().equals(""))
            App_Setting.PUBNUB_SUBSCRIBE_KEY = info.getPubnub_subscribe_key();
        // Numbers go through number(): "5.0" gives 5, while null or non-numeric text keeps the old
        // value.
        App_Setting.normal_ride_maximum_distance = number(info.getNormal_ride_maximum_distance(), App_Setting.normal_ride_maximum_distance);
        App_Setting.static_map_base_url = text(info.getStatic_map_base_url(), App_Setting.static_map_base_url);
        App_Setting.email_mandatory = text(info.getEmail_mandatory(), App_Setting.email_mandatory);
        App_Setting.questionnaire_feedback = text(info.getQuestionnaire_feedback(), App_Setting.questionnaire_feedback);
        App_Setting.default_country_code = text(info.getDefault_country_code(), App_Setting.default_country_code);
        App_Setting.ride_later_minimum_start_in_minute = number(info.getRide_later_minimum_start_in_minute(), App_Setting.ride_later_minimum_start_in_minute);
        App_Setting.ride_later_minute_duration = number(info.getRide_later_minute_duration(), App_Setting.ride_later_minute_duration);
        App_Setting.ride_rent_minute_duration = number(info.getRide_rent_minute_duration(), App_Setting.ride_rent_minute_duration);
        App_Setting.polling_time = number(info.getPolling_time(), App_Setting.polling_time);
        App_Setting.app_enable = text(info.getApp_enable(), App_Setting.app_enable);
        App_Setting.ride_otp_need = text(info.getRide_otp_need(), App_Setting.ride_otp_need);
        App_Setting.sos = text(info.getSos(), App_Setting.sos);
        App_Setting.ride_waiting = text(info.getRide_waiting(), App_Setting.ride_waiting);
        App_Setting.app_version = text(info.getApp_version(), App_Setting.app_version);
        App_Setting.card_enable = text(info.getCard_enable(), App_Setting.card_enable);
        App_Setting.wallet_enable = text(info.getWallet_enable(), App_Setting.wallet_enable);
        App_Setting.sms_enable = text(info.getSms_enable(), App_Setting.sms_enable);
        App_Setting.terms_url = text(info.getTerms_url(), App_Setting.terms_url);
        App_Setting.fleet_enable = text(info.getFleet(), App_Setting.fleet_enable);
        App_Setting.toll_fare_enable = text(info.getToll_fare_enable(), App_Setting.toll_fare_enable);
        App_Setting.company_enable = text(info.getCompany(), App_Setting.company_enable);
        App_Setting.can_fleet_approve_vehicle = text(info.getCan_fleet_approve_vehicle(), App_Setting.can_fleet_approve_vehicle);
        App_Setting.can_fleet_approve_driver = text(info.getCan_fleet_approve_driver(), App_Setting.can_fleet_approve_driver);
        App_Setting.allow_driver_add_car_model = text(info.getAllow_driver_add_car_model(), App_Setting.allow_driver_add_car_model);
        App_Setting.book_for_someone = text(info.getBook_for_someone(), App_Setting.book_for_someone);
        App_Setting.street_ride_enable = text(info.getStreet_ride(), App_Setting.street_ride_enable);
        App_Setting.rental_enable = text(info.getRental(), App_Setting.rental_enable);
        App_Setting.currency_denote = text(info.getCurrency_denote(), App_Setting.currency_denote);
        App_Setting.decimal_separator = text(info.getDecimal_separator(), App_Setting.decimal_separator);
        App_Setting.thousand_separator = text(info.getThousand_separator(), App_Setting.thousand_separator);
        App_Setting.support_number = text(info.getSupport_number(), App_Setting.support_number);
        App_Setting.support_email = text(info.getSupport_email(), App_Setting.support_email);
        App_Setting.suggestion_email = text(info.getSuggestion_email(), App_Setting.suggestion_email);
        App_Setting.payment_mode = text(info.getPayment_mode(), App_Setting.payment_mode);
        App_Setting.currency_name = text(info.getCurrency_name(), App_Setting.currency_name);
        App_Setting.currency_symbol = text(info.getCurrency_symbol(), App_Setting.currency_symbol);
        // currency must be set before the selection below, which uses it as both the default and
        // the fallback.
        App_Setting.currency = text(info.getCurrency(), App_Setting.currency);
        App_Setting.mandatory_update = text(info.getAndroid_driver_mandatory_update(), App_Setting.mandatory_update);
        // The only fractional setting, so it goes through decimal() and is not truncated.
        App_Setting.wallet_minimum_balance = decimal(info.getMinimum_balance(), App_Setting.wallet_minimum_balance);
        App_Setting.destination_marker = text(info.getDestination_marker(), App_Setting.destination_marker);
        App_Setting.source_marker = text(info.getSource_marker(), App_Setting.source_marker);
        App_Setting.country_picker_need = text(info.getCountry_picker_need(), App_Setting.country_picker_need);
        App_Setting.login_verification = text(info.getEnable_login_verification(), App_Setting.login_verification);
        App_Setting.referral_title = text(info.getDriver_referral_title(), App_Setting.referral_title);
        App_Setting.referral_message = text(info.getDriver_referral_message(), App_Setting.referral_message);
        App_Setting.manufacture_year_start = text(info.getManufacture_year_start(), App_Setting.manufacture_year_start);
        App_Setting.show_error = text(info.getShow_error(), App_Setting.show_error);
        App_Setting.driver_blocked_hours = number(info.getDriver_blocked_hours(), App_Setting.driver_blocked_hours);
        App_Setting.reject_allowed = text(info.getReject_allowed(), App_Setting.reject_allowed);
        // A null list keeps the earlier list; an empty list replaces it and leaves nothing to
        // choose from.
        if (info.getCurrencies() != null)
            App_Setting.listCurrency = info.getCurrencies();

        // The user's currency, else the app's, else the first one offered
        String userCurrency = baseSupport.getPrefDefault(this, BaseVars.Pref_User_Currency, App_Setting.currency);
        // Example: offered [USD, ZAR, EUR], app currency ZAR, user preference EUR: ZAR is taken at
        // first, then EUR overrides it; with preference GBP the result is ZAR; if neither matches,
        // USD is taken as the first entry.
        Res_Currency chosen = null;
        for (Res_Currency currency : App_Setting.listCurrency) {
            // A user match always overrides an app-currency match; when a code appears twice, the
            // last match wins.
            if (userCurrency.equals(currency.getCurrency_code()))
                chosen = currency;
            else if (chosen == null && App_Setting.currency.equals(currency.getCurrency_code()))
                chosen = currency;
        }
        // With an empty list nothing is chosen and the earlier staUserCurrency stays.
        if (chosen == null && App_Setting.listCurrency.size() > 0)
            chosen = App_Setting.listCurrency.get(0);
        if (chosen != null)
            BaseVars.staUserCurrency = chosen;
    }

    /**
     * Falls back only on null; any non-null text, including "", replaces the current value.
     */
    private String text(String value, String current) {
        return value != null ? value : current;
    }

    private int number(String value, int current) {
        try {
            // Parsing as double accepts "12" and "12.0"; the cast then truncates toward zero, so
            // "12.7" gives 12 and "-3.5" gives -3, values beyond the int range clamp to its
            // bounds, and "NaN" gives 0.
            return (int) Double.parseDouble(value);
        } catch (Exception e) {
            // A null value (NullPointerException) or non-numeric text (NumberFormatException)
            // keeps the previous setting.
            return current;
        }
    }

    private double decimal(String value, double current) {
        try {
            // Any text Double.parseDouble accepts is used as is, including "NaN" and "Infinity".
            return Double.parseDouble(value);
        } catch (Exception e) {
            return current;
        }
    }

    //  Empties the app's cache folder
    public void deleteCache(Context context) {
        try {
            // deleteDir also removes the cache folder itself once it is empty.
            deleteDir(context.getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first, because File.delete only removes an empty directory; a plain file skips
     * the loop and is deleted at once.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            // list returns null on an I/O error, and then only the delete of dir itself is
            // attempted.
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    // Child results are ignored, so one failure does not stop its siblings; the
                    // parent's delete then returns false.
                    deleteDir(new File(dir, child));
                }
            }
        }
        // Null gives false; otherwise the result tells whether dir itself was removed.
        return dir != null && dir.delete();
    }

    //  The ISO country code ("ZA") of a position, "" when the geocoder gives none
    public String getCountryFromLocation(double latitude, double longitude) {
        try {
            // Asks for one result only; the call blocks the calling thread, and it throws
            // IOException when the geocoder service cannot be reached and IllegalArgumentException
            // for out-of-range coordinates, both of which end in "".
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            // The country code is ISO and does not depend on the default locale, which affects
            // only the address text.
            if (addresses != null && addresses.size() > 0 && addresses.get(0).getCountryCode() != null)
                return addresses.get(0).getCountryCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Writes the image scaled down to at most 1280 px on its longer side as a JPEG in the cache
     * folder and returns that file's path; the original path when the image cannot be read.
     */
    public String compressImage(String filePath) {
        int maxSide = 1280;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the width and height without loading any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // A file that is unreadable or not an image leaves the sizes at -1 or 0, so the input path
        // is returned untouched.
        if (options.outWidth <= 0 || options.outHeight <= 0)
            return filePath;
        int sample = 1;
        // Picks the largest power of two that keeps the longer side at least 1280: for 4000x3000,
        // 4000/2 = 2000 passes and 4000/4 = 1000 fails, so the sample is 2 and about 2000x1500 is
        // decoded; a 1000 px image keeps sample 1.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide)
            sample *= 2;
        // Must be reset, or the second decodeFile would again return only bounds and no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null)
            return filePath;
        // For the 2000x1500 decode the scale is 1280/2000 = 0.64, giving 1280x960; images already
        // within 1280 px give a scale of 1 or more and are not enlarged.
        float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1f)
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        try {
            // createTempFile makes a new unique name on every call, so results accumulate in the
            // cache until deleteCache runs.
            File file = File.createTempFile("IMG_", ".jpg", getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            // Output is always JPEG at quality 80, whatever the input format, so any transparency
            // is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // On any write failure the caller still receives a usable path, the original file.
            return filePath;
        }
    }
}
