/*
 * Runs the start-and-account journeys from the launcher icon onwards, as a driver would. The
 * static helpers here are also used by StartRulesTest. They make drivers through the backend's
 * signup, login and admin endpoints, store the token in the app's preferences so the launch starts
 * signed in, and answer the permission prompts. They then wait until a given screen shows a given
 * view. A test calls driver before launch, and launch before until, so that the app reads the
 * token and the backend state at its start. The assertions compare the shown texts and
 * preferences, and read the backend's view of the driver through storedDriver.
 */
package com.solrenia.driver;

import android.Manifest;
import android.app.Activity;
import android.provider.Settings;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solrenia.driver.activity.DriverStatusActivity;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.register.LoginBaseActivity;
import com.solrenia.driver.utils.SingleTonSupport;
import com.solrenia.driver.utils.Vars;
import com.solrenia.host.Host;

import org.junit.Before;
import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The "Start and account" jobs A1, A2, A3, A9, A10, each run from its start as a driver runs it. */
public class StartJobsTest extends JobTest {
    /**
     * The app's own preference singleton: tests write the language and token through it and read
     * values back with pref.
     */
    static final SingleTonSupport support = SingleTonSupport.getInstance();

    /** A call to the backend stand-in (the admin's side, or the app's endpoints for a fixture). */
    static JsonObject post(String path, String form) {
        // An empty token is used for calls that need no signed-in driver.
        return post(path, form, "");
    }

    static JsonObject post(String path, String form, String token) {
        return call("POST", path, form, token);
    }

    /** A registered driver with this status (1-6), signed in on a device (the token the app keeps). */
    static String driver(Host host, String status, String device) {
        // The phone number gets the current count of stored drivers as its suffix, so each call in
        // a test gets a new one: 821234560, then 821234561.
        String tel = "82123456" + storedDriver("").size();
        String id = post("/driver/account/signup", "fullname=Thabo&surname=Nkosi&ccp=%2B27&tel_no=" + tel)
                .getAsJsonObject("data").get("id").getAsString();
        // The device id given at login is the one the backend keeps for the session; passing the
        // app's own id makes the launch count as the same phone.
        String token = post("/driver/account/login", "tel_no=" + tel + "&password=&device_id=" + device + "&device_type=Android")
                .getAsJsonObject("data").get("accessToken").getAsString();
        // The status is set after signup and login, so any status can be given to a freshly made
        // driver.
        post("/admin/driver-status", "id=" + id + "&status=" + status);
        // The token is stored on the app's side, so the next launch starts signed in as this
        // driver and replaces any earlier one.
        support.updateToken(host.app, token);
        return id;
    }

    /** The driver as the backend stores it (by id; "" gives all drivers). */
    static JsonObject storedDriver(String id) {
        JsonObject all = new JsonObject();
        // Keys every driver the admin list returns by its id.
        for (JsonElement d : post("/admin/drivers", "").getAsJsonArray("data"))
            all.add(d.getAsJsonObject().get("id").getAsString(), d);
        // For an id the list lacks, Gson's getAsJsonObject gives null.
        return id.isEmpty() ? all : all.getAsJsonObject(id);
    }

    /** The launcher icon tapped: Index's chain, answering the phone's permission prompts as the user does. */
    static void launch(Host host) {
        host.launch(Index.class);
        prompts(host);
    }

    /** Index asks for location and overlay permission: the user allows both; then the phone gets a fix. */
    static void prompts(Host host) {
        // The location prompt is answered only if it shows within 3 s. Background location is
        // granted along with the foreground permissions.
        if (host.waitFor("relativeYes", 3000) != null) {
            host.tap("relativeYes", 0);
            host.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        host.run(300);
        // Overlay permission is granted only if the app sent the user to the overlay settings
        // screen and overlays are not yet allowed. The host then hands that screen's result back
        // to the app.
        if (host.external.toString().contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION) && !Settings.canDrawOverlays(host.app))
            host.grant(Manifest.permission.SYSTEM_ALERT_WINDOW);
        // The device gets a Cape Town location after the prompts, because later screens may wait
        // for one.
        host.fix(-33.9222, 18.4255);
    }

    /** Runs until the top screen is of this class (a dialog over Index counts as Index). */
    static Activity until(Host host, Class<?> screen, String id) {
        long end = System.currentTimeMillis() + 20000;
        // The location is given again every 200 ms, so a screen that starts listening late still
        // gets one. The loop gives up after 20 s.
        while (System.currentTimeMillis() < end && !(screen.isInstance(host.activity()) && host.find(id, 0) != null)) {
            host.fix(-33.9222, 18.4255);
            host.run(200);
        }
        // The screen dump is the failure message, so a timeout shows where the app stopped.
        assertTrue(host.screen(), screen.isInstance(host.activity()) && host.find(id, 0) != null);
        return host.activity();
    }

    /** Opens Home's drawer by its menu button and taps an item there. */
    static void menu(Host host, String item) {
        host.tap("imgAppMenu", 0);
        // Waits for the drawer item and lets it settle for 300 ms before the tap, since the drawer
        // slides open across frames.
        host.waitFor(item, 3000);
        host.run(300);
        assertTrue(host.screen(), host.tap(item, 0));
    }

    static String text(Host host, String id) {
        return ((TextView) host.waitFor(id, 3000)).getText().toString();
    }

    static String pref(String key) {
        // Reads the same preferences the app writes; a missing key reads as "".
        return support.getPrefDefault(org.robolectric.RuntimeEnvironment.getApplication(), key, "");
    }

    @Before
    public void freshProcess() {
        // Each test starts from a retry count of 0, whatever an earlier test left in the static
        // field.
        Vars.retryService = 0;
    }

    @Test
    public void a1_launchRunsTheChainAndRoutesAnApprovedDriverHome() {
        support.setPref(host.app, "Pref_App_Language", "en");
        // The driver logs in with the app's own device id, so the launch is not treated as signed
        // in on another phone.
        String id = driver(host, "approve", support.getDeviceId(host.app));
        launch(host);
        until(host, HomeActivity.class, "imgAppMenu");
        assertEquals(id, pref("Pref_Driver_ID"));
        // These preferences are only filled when the startup chain has loaded the cancel reasons
        // and the app settings from the backend.
        assertTrue(pref("Pref_Cancel_Reason_Info").contains("Rider did not show up"));
        assertTrue(pref("Pref_App_Info").contains("stub-maps-key"));
    }

    @Test
    public void a2_optionalUpdateOffersUpdateOrLater() {
        support.setPref(host.app, "Pref_App_Language", "en");
        // Version 9.0 without the mandatory flag gives the optional prompt, with a "Later" choice.
        post("/admin/settings", "android_driver_app_version=9.0&android_driver_mandatory_update=false");
        launch(host);
        until(host, Index.class, "relativeNo");
        assertEquals(host.app.getString(R.string.alert_app_update_message), text(host, "txtMessage"));
        assertEquals("Later", text(host, "txtNo"));
        host.tap("relativeNo", 0);
        until(host, LoginBaseActivity.class, "relativeSignIn");
    }

    @Test
    public void a3_firstStartChoosesFrenchAndIndexRestartsInIt() {
        // No language is stored before this launch, unlike in the other tests, so the start goes
        // to the language list.
        host.launch(Index.class);
        until(host, com.solrenia.driver.register.SelectLanguageActivity.class, "listLanguage");
        // Row 1 of the list is the one that stores "fr".
        assertTrue(host.tap("text1", 1));
        assertEquals("fr", pref("Pref_App_Language"));
        until(host, Index.class, "relativeYes");
        // Index starts again after the choice, and its location prompt is already in French.
        assertTrue(host.screen(), host.screen().contains("Autorisation de localisation"));
        prompts(host);
        until(host, LoginBaseActivity.class, "relativeSignIn");
        assertTrue(host.screen(), host.screen().contains("Se connecter"));
    }

    @Test
    public void a9_pendingDriverSeesStatusThenRefreshGoesHomeOnceApproved() {
        support.setPref(host.app, "Pref_App_Language", "en");
        String id = driver(host, "pending", support.getDeviceId(host.app));
        launch(host);
        until(host, DriverStatusActivity.class, "relativeRefresh");
        assertEquals(host.app.getString(R.string.driver_status_pending), text(host, "txtStatusTitle"));
        post("/admin/driver-status", "id=" + id + "&status=approve");
        host.tap("relativeRefresh", 0);
        until(host, HomeActivity.class, "imgAppMenu");
        // blocked while at Home: the ride poll routes to the status screen, which shows the block at once
        post("/admin/driver-status", "id=" + id + "&status=block&reason=Documents expired");
        until(host, DriverStatusActivity.class, "relativeRefresh");
        assertEquals(host.app.getString(R.string.driver_status_blocked), text(host, "txtStatusTitle"));
    }

    @Test
    public void a10_menuLogoutEndsTheSessionAndExitCloses() {
        support.setPref(host.app, "Pref_App_Language", "en");
        String id = driver(host, "approve", support.getDeviceId(host.app));
        // The token is kept, so that after logout the test can check that the backend refuses it.
        String token = pref("Pref_Driver_Token");
        launch(host);
        until(host, HomeActivity.class, "imgAppMenu");
        menu(host, "txtMenuLogout");
        assertEquals(host.app.getString(R.string.are_you_sure_want_to_logout), text(host, "txtMessage"));
        host.tap("relativeYes", 0);
        until(host, LoginBaseActivity.class, "relativeSignIn");
        assertEquals("", pref("Pref_Driver_Token"));
        assertEquals("", pref("Pref_Driver_ID"));
        // Logging out also clears the device the backend holds for the driver, not only the app's
        // preferences.
        assertEquals("", storedDriver(id).get("device_id").getAsString());
        // The old token no longer opens the profile: the backend answers with status "false".
        assertEquals("false", post("/driver/profile", "", token).get("status").getAsString());

        // A second signed-in driver, for the exit part of the test.
        driver(host, "approve", support.getDeviceId(host.app));
        launch(host);
        until(host, HomeActivity.class, "imgAppMenu");
        menu(host, "txtMenuExit");
        host.tap("relativeYes", 0);
        host.run(1500);
        // After exit the host's activity stack is empty, so no screen is left.
        assertNull(host.screen(), host.activity());
    }

    @Test
    public void locationAllowedWithoutBackgroundGoesOnToSignIn() {
        support.setPref(host.app, "Pref_App_Language", "en");
        host.launch(Index.class);
        assertTrue(host.screen(), host.waitFor("relativeYes", 3000) != null);
        host.tap("relativeYes", 0);
        // the phone's dialog (Android 11 on) offers only the foreground location
        host.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        host.run(300);
        // The overlay step and the location are done as in prompts, but the background location
        // stays ungranted.
        if (host.external.toString().contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION) && !Settings.canDrawOverlays(host.app))
            host.grant(Manifest.permission.SYSTEM_ALERT_WINDOW);
        host.fix(-33.9222, 18.4255);
        until(host, LoginBaseActivity.class, "relativeSignIn");
    }

    @Test
    public void aMandatoryUpdateToThreeTenIsAskedOfThreeOne() {
        support.setPref(host.app, "Pref_App_Language", "en");
        // As decimals 3.10 and 3.1 are equal, so the prompt asserted here shows only if versions
        // are compared part by part (10 above 1) against a 3.1 install.
        post("/admin/settings", "android_driver_app_version=3.10&android_driver_mandatory_update=true");
        launch(host);
        until(host, Index.class, "txtMessage");
        assertEquals(host.app.getString(R.string.alert_app_update_message), text(host, "txtMessage"));
    }
}
