/*
 * Robolectric UI tests that put a fixture driver into the in-process backend, start the app from
 * its launcher activity and drive the menu screens: currency, theme, profile and documents,
 * referral sharing, feedback, info pages, and the support screen for a blocked driver. driver()
 * writes the driver record and a session token into the backend's maps under the store's lock.
 * launch() then seeds the app's preferences to match, so for a signed-in start it must run after
 * driver(). The static helpers advance the host in short slices against wall-clock deadlines and
 * fail with the host's screen dump. The rules test class reuses them.
 */
package com.solrenia.driver;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrenia.core.api_response.Res_App_Setting;
import com.solrenia.driver.activity.DriverStatusActivity;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.activity.ManagementSupportActivity;
import com.solrenia.driver.activity.ProfileActivity;
import com.solrenia.driver.activity.TermsActivity;
import com.solrenia.driver.activity.ThemeActivity;
import com.solrenia.driver.api_response.driver_info.Res_Driver_Info;
import com.solrenia.driver.register.DocumentActivity;
import com.solrenia.driver.register.LoginActivity;
import com.solrenia.driver.register.LoginBaseActivity;
import com.solrenia.driver.register.RegisterActivity;
import com.solrenia.driver.utils.SingleTonSupport;
import com.solrenia.host.Host;
import com.solrenia.stub.Backend;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs S9-S15 from a signed-in approved driver's Home. */
public class ScreenMoreJobsTest extends JobTest {

    /**
     * Driver record in lenient JSON, with single quotes and unquoted keys, which JsonParser
     * accepts. driver() parses a fresh copy on each call, so changes never touch this text. The
     * steps rely on its values: driver_status '3' reaches Home while '4' stops on the status
     * screen, and id '7' matches the token 'token-7' used by driver() and launch().
     */
    static final String DRIVER = "{id:'7', name:'Thabo', surname:'Nkosi', fullName:'Thabo Nkosi', email:'thabo@example.com',"
            + " email_verified:'1', ccp:'+27', phone:'821234567', dob:'1990-04-12', gender:'Male', id_card:'9004125800087',"
            + " id_no:'9004125800087', address:'12 Long Street', address_image:'documents/7_address.png', city:'Cape Town',"
            + " state:'Western Cape', image:'', country_short_name:'ZA', device_id:'', driver_status:'3', online_status:'0',"
            + " referral_code:'DRV0007', wallet_amount:'100.00', rejected_count:'0', last_reject_on:'',"
            + " cab_info:{cab_id:'1', cab_number:'CA 123-456', model_id:'1', model_name:'Corolla', year:'2019', cab_color:'White',"
            + "  city_id:'1', city_name:'Cape Town', vehicle_type_id:'2', vehicle_type_name:'Sedan', category:'1', category_name:'Normal',"
            + "  vehicle_image:'', capacity:'4', cab_marker:'', vehicle_document:'documents/7_vehicle.png', vehicle_insurance:'documents/7_ins.png',"
            + "  vehicle_photo_front:'documents/7_front.png', vehicle_photo_rear:'documents/7_rear.png', passenger_liability:'documents/7_pl.png'},"
            + " licence_info:{reg_no:'R1', dl_number:'DL-7788', issued:'2015-01-10', expiry:'2030-01-10',"
            + "  front_image:'licences/7_f.png', rear_image:'licences/7_r.png'},"
            + " account_info:{bank_id:'3', bank_name:'FNB', account_holder_name:'Thabo Nkosi', account_number:'62001234567',"
            + "  ifsc_code:'250655', bank_document:'documents/7_bank.png'},"
            + " company_info:{company_id:'', company_name:'', company_email:'', company_phone:'', company_reg_no:'', company_logo:'',"
            + "  contact_person:'', country_code:'', alt_email:'', alt_phone:''}, card_info:[]}";

    /** A field of the backend stand-in's in-process state (its classes are package-private). */
    @SuppressWarnings("unchecked")
    static <T> T state(Object o, String name) {
        // Reads the field by reflection, so a renamed backend field fails only at run time. The
        // unchecked cast to T is resolved at the call site, so a wrong declared type surfaces as a
        // ClassCastException where the value is used.
        return ReflectionHelpers.getField(o, name);
    }

    /** Puts the driver (DRIVER with these changes) into the backend, signed in; returns it. */
    static JsonObject driver(Backend backend, String... changes) {
        JsonObject d = JsonParser.parseString(DRIVER).getAsJsonObject();
        // Changes are key/value pairs applied as string properties over the parsed record, so
        // ("driver_status", "4") replaces '3'. The i + 1 bound ignores an unpaired trailing key.
        // Nested objects can't be changed this way.
        for (int i = 0; i + 1 < changes.length; i += 2) d.addProperty(changes[i], changes[i + 1]);
        Object store = store(backend);
        // Both maps are edited under the store object's monitor, the same lock that launch() and
        // the rules tests take before touching backend state.
        synchronized (store) {
            Map<String, JsonObject> drivers = state(store, "drivers");
            Map<String, String> tokens = state(store, "tokens");
            // The stored object is the one returned, so later edits on the returned object also
            // reach the backend, as the fleet-driver rules test uses.
            drivers.put("7", d);
            // launch() saves this same token in the app. Clearing this map, as a rules test does,
            // sends the app back to sign-in.
            tokens.put("token-7", "7");
        }
        return d;
    }

    /** The phone as the driver left it (language chosen, settings kept from an earlier start, signed in when d is given), started from the launcher. */
    static void launch(Host host, JsonObject d) {
        SingleTonSupport support = SingleTonSupport.getInstance();
        support.setPref(host.app, "Pref_App_Language", "en");
        // the settings and their marker as a former start stored them, so this start needs no new download
        Object store = store(Backend.start());
        synchronized (store) {
            support.updateAppInfo(host.app, new Gson().fromJson((JsonObject) state(store, "settings"), Res_App_Setting.class));
            support.setPref(host.app, "Pref_Setting_Update", state(store, "settingUpdate"));
        }
        // With d null no token or profile is saved, so the launcher leads to the sign-in screens,
        // as s14_termsBeforeSigningUp relies on.
        if (d != null) {
            support.updateToken(host.app, "token-7");
            support.updateProfileInfo(host.app, new Gson().fromJson(d, Res_Driver_Info.class));
        }
        // Fine, coarse and background location plus overlay drawing are granted before launch
        // rather than requested during the run.
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        host.launch(Index.class);
    }

    static HomeActivity home(Host host, JsonObject d) {
        launch(host, d);
        // until() asserts that Home was reached before this cast runs, so a start that ends
        // elsewhere fails with the screen dump instead of a ClassCastException.
        return (HomeActivity) until(host, HomeActivity.class);
    }

    /** Runs (the device giving location fixes) until the top screen is of this class. */
    static Activity until(Host host, Class<? extends Activity> screen) {
        // Uses a 20-second wall-clock deadline. Each pass feeds the same location fix and advances
        // the host by 200 ms, so screens that need a position can move on. Afterwards the
        // assertion reports the screen dump if the class never appeared, and a further 300 ms lets
        // the reached screen settle before it is returned.
        long end = System.currentTimeMillis() + 20000;
        while (!screen.isInstance(host.activity()) && System.currentTimeMillis() < end) {
            host.fix(-33.9222, 18.4255);
            host.run(200);
        }
        assertTrue(host.screen(), screen.isInstance(host.activity()));
        host.run(300);
        return host.activity();
    }

    /** Opens the drawer from the screen's menu button and taps a menu item. */
    static void menu(Host host, String item) {
        // Each step asserts in turn: the menu-button tap, the item appearing within 3 seconds, and
        // the tap on the item. Index 0 picks the first view with that id.
        assertTrue(host.screen(), host.tap("imgAppMenu", 0));
        assertTrue(host.screen(), host.waitFor(item, 3000) != null);
        assertTrue(host.tap(item, 0));
        host.run(300);
    }

    static void tap(Host host, String id) {
        // Waits up to 5 seconds for the view. The && skips the tap when the view is missing, so
        // that case fails with the screen dump.
        assertTrue(host.screen(), host.waitFor(id, 5000) != null && host.tap(id, 0));
    }

    /** Runs until the view of this id shows text containing part; returns its text. */
    static String see(Host host, String id, String part) {
        // Polls every 100 ms for up to 8 seconds. A view that is absent or isn't a TextView counts
        // as null text. On timeout the error names the last text seen, e.g. "txtBalance shows
        // null, not $ 5.50", followed by the screen dump.
        long end = System.currentTimeMillis() + 8000;
        String t = null;
        while (System.currentTimeMillis() < end) {
            View v = host.find(id, 0);
            t = v instanceof TextView ? ((TextView) v).getText().toString() : null;
            if (t != null && t.contains(part)) return t;
            host.run(100);
        }
        throw new AssertionError(id + " shows " + t + ", not " + part + "\n" + host.screen());
    }

    /** The last intent that left the app (dialer, mail, share...). */
    static Intent last(Host host) {
        // host.external collects intents that left the app, so the newest is the last element.
        // Call this right after the tap that should send one.
        assertTrue(host.screen(), !host.external.isEmpty());
        return host.external.get(host.external.size() - 1);
    }

    static String pref(Host host, String key) {
        // Reads through the same SingleTonSupport preferences that launch() writes.
        return SingleTonSupport.getInstance().getPref(host.app, key);
    }

    @Test
    public void s9_currencyChoiceIsStoredAndAmountsShowInIt() {
        home(host, driver(backend));
        menu(host, "txtMenuSettings");
        see(host, "txtCurrencyName", "ZAR");
        tap(host, "relativeCurrency");
        ListView list = (ListView) host.waitFor("listCurrency", 5000);
        assertEquals(2, list.getCount());
        // Row 1 is the currency not in use. Row 0 is the current ZAR, which a rules test shows
        // changes nothing.
        assertTrue(host.tap("text1", 1));
        until(host, HomeActivity.class);
        assertEquals("USD", pref(host, "Pref_User_Currency"));
        menu(host, "txtMenuDashboard");
        see(host, "txtBalance", "$ 5.50");
    }

    @Test
    public void s10_themeIsStoredAndHomeRestarts() {
        // The first Home is kept so the test can show that updating the theme recreates Home: the
        // later instance must differ.
        HomeActivity before = home(host, driver(backend));
        menu(host, "txtMenuSettings");
        see(host, "txtThemeName", "Theme 1");
        tap(host, "relativeTheme");
        until(host, ThemeActivity.class);
        tap(host, "linearTheme2");
        tap(host, "relativeUpdate");
        // The toast is checked through the screen dump's "latest toast" line.
        assertTrue(host.screen(), host.screen().contains("latest toast: \"Theme Updated\""));
        Activity after = until(host, HomeActivity.class);
        assertTrue(after != before);
        assertEquals("2", pref(host, "Pref_App_Theme"));
        menu(host, "txtMenuSettings");
        see(host, "txtThemeName", "Theme 2");
    }

    @Test
    public void s11_profileShowsDataAndDocumentsAndOpensEdit() {
        home(host, driver(backend));
        menu(host, "txtMenuSettings");
        tap(host, "linearProfile");
        until(host, ProfileActivity.class);
        see(host, "txtName", "Thabo Nkosi");
        // The phone shows as country code, dash and number. Dates from the record are shown
        // reversed, as day-month-year.
        see(host, "txtPhoneNumber", "+27-821234567");
        see(host, "txtDOB", "12-04-1990");
        see(host, "txtVehicleNumber", "CA 123-456");
        see(host, "txtCabModel", "Corolla");
        see(host, "txtLicenceNumber", "DL-7788");
        see(host, "txtExpiryDate", "10-01-2030");
        see(host, "txtBankName", "FNB");
        see(host, "txtBankCode", "250655");
        tap(host, "txtVehicleDocument");
        see(host, "txtDoc1", "Vehicle registration");
        ImageView img = (ImageView) host.find("img1", 0);
        // The document image may arrive after the dialog shows, so the test polls up to 8 seconds
        // for a drawable before asserting.
        long end = System.currentTimeMillis() + 8000;
        while (img.getDrawable() == null && System.currentTimeMillis() < end) host.run(100);
        assertNotNull("document image loaded", img.getDrawable());
        host.back();
        tap(host, "imgEdit");
        // After back closes the document view, the edit button opens the document screen with the
        // extra from=edit.
        Activity docs = until(host, DocumentActivity.class);
        assertEquals("edit", docs.getIntent().getStringExtra("from"));
    }

    @Test
    public void s12_referralCodeIsCopiedAndShared() {
        home(host, driver(backend));
        menu(host, "txtMenuInviteFriends");
        see(host, "txtCode", "DRV0007");
        see(host, "txtInviteTitle", "Invite drivers, earn R50");
        tap(host, "imgCodeCopy");
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy is checked on the system clipboard's primary clip, then through the toast line.
        assertEquals("DRV0007", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(host.screen(), host.screen().contains("latest toast: \"Referral code copied.\""));
        tap(host, "relativeInviteFriend");
        // Sharing goes out as an ACTION_SEND intent whose text ends with the referral code
        // sentence.
        Intent send = last(host);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).endsWith("Use my referral code DRV0007"));
    }

    @Test
    public void s13_feedbackIsSent() {
        home(host, driver(backend));
        menu(host, "txtMenuFeedback");
        assertTrue(host.type("edtFeedback", "The new map is much clearer"));
        tap(host, "relativeSubmit");
        long end = System.currentTimeMillis() + 8000;
        while (!host.screen().contains("latest toast: \"Thanks for your feedback.\"") && System.currentTimeMillis() < end) host.run(100);
        assertTrue(host.screen(), host.screen().contains("latest toast: \"Thanks for your feedback.\""));
        assertEquals("", ((TextView) host.find("edtFeedback", 0)).getText().toString());
        List<JsonObject> feedbacks = state(store(backend), "feedbacks");
        assertEquals(1, feedbacks.size());
        JsonObject f = feedbacks.get(0);
        assertEquals("The new map is much clearer", f.get("feedback").getAsString());
        assertEquals("Thabo Nkosi", f.get("user").getAsString());
        assertEquals("821234567", f.get("mobile").getAsString());
        assertEquals("Android", f.get("mobile_os").getAsString());
        assertEquals("3.1", f.get("app_version").getAsString());
        assertEquals("7", f.get("_driver_id").getAsString());
    }

    @Test
    public void s14_aboutAndTermsPagesComeFromTheBackend() {
        home(host, driver(backend));
        menu(host, "txtMenuAbout");
        see(host, "txtContent", "RideService connects riders with independent drivers");
        menu(host, "txtMenuTerms");
        see(host, "txtContent", "Drivers must hold a valid licence");
    }

    @Test
    public void s14_termsBeforeSigningUp() {
        launch(host, null);
        until(host, LoginBaseActivity.class);
        tap(host, "relativeRegister");
        until(host, RegisterActivity.class);
        tap(host, "txtTerms");
        until(host, TermsActivity.class);
        see(host, "txtContent", "Commission on each ride is taken from the driver wallet");
        tap(host, "imgAppBack");
        until(host, RegisterActivity.class);
    }

    @Test
    public void s15_blockedDriverCallsOrMailsSupportAndSignsIn() {
        // With driver_status changed to '4', the start stops on the status screen instead of Home.
        launch(host, driver(backend, "driver_status", "4"));
        until(host, DriverStatusActivity.class);
        see(host, "txtStatusMessage", "contact support");
        tap(host, "relativeSupport");
        until(host, ManagementSupportActivity.class);
        tap(host, "relativeSupportCall");
        // Call and mail leave the app as external intents whose data are a tel: URI and a mailto:
        // URI.
        assertEquals("tel:+27215550100", last(host).getDataString());
        tap(host, "relativeSupportMail");
        assertEquals("mailto:feedback@rideservice.example", last(host).getDataString());
        tap(host, "relativeLogin");
        until(host, LoginActivity.class);
        // Back from sign-in returns to the status screen, not to Home.
        host.back();
        until(host, DriverStatusActivity.class);
    }
}
