/*
 * Runs further ride scenarios of the driver app under Robolectric, each starting from
 * RideMoreBase.home(). home() creates an approved driver directly in the in-process backend store,
 * logs in and waits until HomeActivity shows its status card. Tests then push events through admin
 * routes (bookings, cancellations, chat messages, company assignment) and move rides forward with
 * step, as the driver's buttons would. They poll the screen or the store with until, which fails
 * with a screen dump on timeout. Store reads take the store's lock and return deep copies.
 * driverId is set only by home(), so book and the company routes need it to have run first.
 */
package com.solrenia.driver;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solrenia.driver.activity.ChatRoomActivity;
import com.solrenia.driver.activity.CompanyUsersActivity;
import com.solrenia.driver.activity.GPSCheckerActivity;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.activity.MainChatRoomActivity;
import com.solrenia.driver.activity.RideDetailsActivity;
import com.solrenia.driver.activity.ViewReceiptActivity;
import com.solrenia.driver.fragment.MapRideFragment;
import com.solrenia.driver.utils.SingleTonSupport;

import org.junit.Test;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ride jobs R9-R16, each from Home of a logged-in, approved driver with a cab. */
public class RideMoreJobsTest extends RideMoreBase {

    // ---- R9 ----

    @Test
    public void r9_cancelWithReason() {
        home();
        String id = acceptedRide("");
        host.tap("relativeCancelRide", 0);
        // The reason tapped here is the one the test expects as the stored cancellation_reason.
        host.tap("relativeReason", 1);
        host.tap("relativePOPCancel", 0);
        assertTrue(host.screen(), shows(str(R.string.alert_cancel_ride)));
        host.tap("relativeYes", 0);
        // A driver cancel must move the ride to status 7, after which Home shows its status card
        // again.
        until(() -> status(id).equals("7"), 10000);
        assertEquals("Rider asked me to cancel", ride(id).get("cancellation_reason").getAsString());
        host.waitFor("cardStatusAction", 10000);
        assertNotNull(host.screen(), host.find("cardStatusAction", 0));
    }

    @Test
    public void r9_riderCancelAcknowledged() {
        home();
        String id = acceptedRide("");
        // A cancel from the admin route must raise the rider-cancelled alert. Acknowledging it
        // sets cancellation_driver_read to "1", and the ride's status is 6.
        call("GET", "/admin/cancel-ride?ride_id=" + id, null);
        until(() -> shows(str(R.string.your_ride_has_been_cancelled_by_rider)), 15000);
        host.tap("relativeYes", 0);
        until(() -> "1".equals(ride(id).get("cancellation_driver_read").getAsString()), 10000);
        assertEquals("6", status(id));
    }

    // ---- R10 ----

    @Test
    public void r10_streetPickup() {
        home();
        assertNull("no street pickup panel at rest", host.find("linearStreetPickupConfirm", 0));
        host.tap("relativeStreetPickup", 0);
        until(() -> host.find("txtDropLocation", 0) != null, 5000);
        host.tap("txtDropLocation", 0);
        until(() -> host.find("edtSearch", 0) != null, 5000);
        // the drop searched by name: a text that matches nothing, then one that does
        host.type("edtSearch", "Nowhere Lane");
        until(() -> host.find("txtNoResult", 0) != null, 5000);
        host.type("edtSearch", "Water");
        until(() -> "V&A Waterfront".equals(text("txtMainName")), 5000);
        host.tap("relativePlace", 0);
        until(() -> host.activity() instanceof HomeActivity, 5000);
        assertTrue(text("txtDropLocation").contains("V&A Waterfront"));
        until(() -> !String.valueOf(text("txtVehicleTypeEstimatedFare")).isEmpty(), 5000);
        host.tap("relativeConfirm", 0);
        host.tap("relativePOPSkip", 0);
        // The street pickup is looked up as ride "1", the first ride created in this test's store.
        until(() -> get("rides", "1") != null, 10000);
        JsonObject ride = get("rides", "1");
        assertEquals(driverId, ride.get("driver_id").getAsString());
        // The street pickup is created for this driver already at status 3.
        assertEquals("3", ride.get("booking_status").getAsString());
    }

    // ---- R11 ----

    @Test
    public void r11_heatMap() {
        home();
        host.tap("relativeHeatMap", 0);
        // the driver, online here, is the demand the map shows
        until(() -> shows("overlay HeatmapTileProvider -33.92220,18.42550"), 10000);
    }

    // ---- R12 ----

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone tall enough for the company card and its rider list
    public void r12_sosCallsCompanyRiders() {
        home();
        // "company_id=1&" makes this a company ride; its trailing "&" joins it to book's driver_id
        // field.
        String id = acceptedRide("company_id=1&");
        step(id, "ARRIVED");
        step(id, "start");
        // Waits for the fragment's rideInfo field as well as the button, so the SOS tap has a ride
        // to act on.
        until(() -> host.find("relativeSOS", 0) != null && ReflectionHelpers.getField(map(), "rideInfo") != null, 10000);
        host.tap("relativeSOS", 0);
        // SOS is checked twice: the ride gains an _sos key in the store, and a dial intent leaves
        // the app.
        until(() -> ride(id).has("_sos"), 10000);
        assertTrue(host.external.toString(), host.external.toString().contains("android.intent.action.DIAL"));
        host.tap("imgCompanyInfo", 0);
        until(() -> host.activity() instanceof CompanyUsersActivity, 5000);
        until(() -> shows("Metro Corporate Travel"), 10000);
        // The company name and both of its riders must appear; the taller screen set by @Config
        // keeps them all in the dump.
        until(() -> shows("Metro Corporate Travel") && shows("Sipho Ndlovu") && shows("Lerato Khumalo"), 10000);
    }

    // ---- R13 ----

    @Test
    public void r13_rideChat() {
        home();
        String id = acceptedRide("");
        // the passenger writes; the map's badge counts it
        call("GET", "/admin/chat?ride_id=" + id + "&message=I+am+at+the+gate", null);
        // The badge must read "1" for the one message sent through the admin route.
        until(() -> "1".equals(text("txtMessageCount")), 10000);
        host.tap("imgChat", 0);
        until(() -> host.activity() instanceof ChatRoomActivity && shows("I am at the gate"), 5000);
        host.type("edtMessage", "On my way");
        host.tap("imgSend", 0);
        until(() -> shows("On my way"), 5000);
        // The sent text must also reach the store's messages table, searched in its text form.
        until(() -> table("messages").contains("On my way"), 10000);
    }

    @Test
    public void r13_fleetChat() {
        home();
        // The driver joins company 1 after login, then the app restarts from Index so that it
        // loads the profile again. The loop keeps feeding a fix, as home() does.
        call("GET", "/admin/driver-company?id=" + driverId + "&company_id=1", null);
        host.launch(Index.class); // the app's next start loads the fleet driver's profile
        until(() -> {
            host.fix(LAT, LNG);
            return host.activity() instanceof HomeActivity && host.find("cardStatusAction", 0) != null;
        }, 20000);
        host.tap("imgAppMenu", 0);
        host.tap("txtMenuFleetChat", 0);
        until(() -> host.activity() instanceof MainChatRoomActivity, 5000);
        // A message sent through the admin route by driver id must show in the open fleet chat.
        call("GET", "/admin/chat?driver_id=" + driverId + "&message=Tyre+bay+is+free", null);
        until(() -> shows("Tyre bay is free"), 5000);
        host.type("edtMessage", "Need a spare tyre");
        host.tap("imgSend", 0);
        until(() -> shows("Need a spare tyre"), 5000);
        until(() -> table("messages").contains("Need a spare tyre"), 10000);
    }

    // ---- R14 ----

    @Test
    public void r14_locationService() {
        // ride_otp_need=false goes into the backend settings, so the Start tap below begins the
        // ride without the OTP prompt.
        home("&ride_otp_need=false");
        // the bubble floats over other apps while online
        org.robolectric.shadows.ShadowWindowManagerImpl wm = org.robolectric.shadow.api.Shadow.extract(host.app.getSystemService(Context.WINDOW_SERVICE));
        // The overlay is found among the window manager's views by its chat head profile image.
        until(() -> wm.getViews().stream().anyMatch(v -> v.findViewById(R.id.chat_head_profile_iv) != null), 5000);
        // a move is sent to the backend
        host.fix(-33.9036, 18.4205);
        // The stored _lat must come within 0.0001 of the new fix; |lat + 33.9036| < 1e-4 checks
        // this for -33.9036.
        until(() -> Math.abs(get("drivers", driverId).get("_lat").getAsDouble() + 33.9036) < 1e-4, 10000);
        // during a ride the track is stored
        String id = book("");
        step(id, "ACCEPT");
        step(id, "ARRIVED");
        // Waits for the fragment's strRideStatus to be "3" as well as the button, so the tap lands
        // after the app has taken in the arrived state.
        until(() -> host.find("relativeStartRide", 0) != null && "3".equals(ReflectionHelpers.getField(map(), "strRideStatus")), 15000);
        host.tap("relativeStartRide", 0);
        until(() -> status(id).equals("4"), 10000);
        host.fix(-33.9275, 18.4175);
        // Opens the app's own database under its files directory. prepareDatabase runs on each
        // poll, and its checked exception is rethrown unchecked, which this class's until lets
        // through to fail the test.
        com.solrenia.driver.database.DBAdapter db = new com.solrenia.driver.database.DBAdapter(host.app, host.app.getFilesDir().getAbsolutePath());
        until(() -> {
            try {
                db.prepareDatabase();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The track point is matched by the latitude prefix of the last fix.
            return db.AccessRideLocation(id).stream().anyMatch(l -> l.getLat().startsWith("-33.9275"));
        }, 10000);
        // the driver turns the device's location off while online → GPSCheckerActivity
        host.location(false);
        until(() -> host.activity() instanceof GPSCheckerActivity, 5000);
    }

    // ---- R15 ----

    @Test
    public void r15_push() throws Exception {
        home();
        Map<String, String> data = new HashMap<>();
        data.put("notification_type", "2");
        data.put("title", "Ride update");
        data.put("body", "Your ride changed");
        host.push(data);
        // The notification is found by its "title: body" text, and its index is then used to open
        // it from the shade.
        int i = host.notifications().indexOf("Ride update: Your ride changed");
        assertTrue(host.notifications().toString(), i >= 0);
        // A type 2 push must leave a non-empty ride-update preference behind.
        assertTrue(!support.getPref(host.app, "Pref_Listener_Ride_Update").isEmpty());
        // the driver taps it in the shade
        host.openNotification(i);
        assertTrue(host.screen(), host.activity() instanceof Index);
    }

    // ---- R16 ----

    @Test
    public void r16_rideDetailsAndReceipt() {
        home();
        String id = book("");
        // Walks the ride through its whole cycle via the backend, so the rides list has one
        // finished ride to open.
        for (String s : new String[]{"ACCEPT", "ARRIVED", "start", "end", "payment-received"}) step(id, s);
        host.tap("imgAppMenu", 0);
        host.tap("txtMenuRides", 0);
        until(() -> host.find("cardRide", 0) != null, 10000);
        host.tap("cardRide", 0);
        until(() -> host.activity() instanceof RideDetailsActivity && host.find("txtReceipt", 0) != null
                && text("txtStatus") != null && !text("txtStatus").isEmpty(), 10000);
        host.tap("txtReceipt", 0);
        until(() -> host.activity() instanceof ViewReceiptActivity, 5000);
        assertNull("no waiting, no waiting time", host.find("txtWaitingTime", 0));
        host.tap("relativeDownload", 0);
        // Permissions are granted after the download tap, and exactly one DownloadManager request
        // must have been queued.
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        DownloadManager dm = (DownloadManager) host.app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
    }

    @Test
    public void r13_fleetChatLeftListensNoLonger() {
        home();
        call("GET", "/admin/driver-company?id=" + driverId + "&company_id=1", null);
        host.launch(Index.class);
        until(() -> {
            host.fix(LAT, LNG);
            return host.activity() instanceof HomeActivity && host.find("cardStatusAction", 0) != null;
        }, 20000);
        // Opening fleet chat must add exactly one typing listener, and leaving it must remove that
        // listener, giving before + 1 and then before.
        long before = typingListeners();
        host.tap("imgAppMenu", 0);
        host.tap("txtMenuFleetChat", 0);
        until(() -> host.activity() instanceof MainChatRoomActivity, 5000);
        assertEquals(before + 1, typingListeners());
        host.back();
        until(() -> host.activity() instanceof HomeActivity, 5000);
        // An extra 500 ms lets the closed screen finish tearing down before the count.
        host.run(500);
        // the chat screen is gone, and so is its listener on the fleet's typing
        assertEquals(before, typingListeners());
    }

    @Test
    public void r16_companyRideWithoutDestinationOrUserDetails() {
        home();
        String id = book("company_id=1&");
        for (String s : new String[]{"ACCEPT", "ARRIVED", "start", "end", "payment-received"}) step(id, s);
        // user_info becomes an empty string instead of an object, so the details screen must cope
        // without rider details.
        put("rides", id, "", "user_info");
        host.tap("imgAppMenu", 0);
        host.tap("txtMenuRides", 0);
        until(() -> host.find("cardRide", 0) != null, 10000);
        // The destination is emptied after the list has loaded but before the card opens, so only
        // the details screen meets the empty value.
        put("rides", id, "", "estimated_address", "destination");
        host.tap("cardRide", 0);
        until(() -> host.activity() instanceof RideDetailsActivity && host.find("txtReceipt", 0) != null
                && text("txtStatus") != null && !text("txtStatus").isEmpty(), 10000);
        // With no rider details, the company's name stands as the passenger name.
        assertEquals("Metro Corporate Travel", text("txtPassengerName"));
        // the company's picture is the one shown large
        host.tap("imgRiderImage", 0);
        // A window other than the activity's decor view marks the enlarged picture, while the
        // activity stays RideDetailsActivity.
        until(() -> host.window() != host.activity().getWindow().getDecorView(), 5000);
        assertTrue(host.activity() instanceof RideDetailsActivity);
    }

    @Test
    public void r10_chooseOnMapWithoutLocationPermission() {
        home();
        host.tap("relativeStreetPickup", 0);
        until(() -> host.find("txtDropLocation", 0) != null, 5000);
        host.tap("txtDropLocation", 0);
        until(() -> host.find("edtSearch", 0) != null, 5000);
        // Location is denied only after the search screen is reached, so only the map chooser
        // meets the missing permission.
        shadowOf(host.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        host.tap("relativeChooseOnMap", 0);
        until(() -> host.activity() instanceof com.solrenia.driver.activity.ChooseLocationMapActivity, 5000);
        // the map still finds the place at its centre, and the screen is free to take the choice
        until(() -> host.window() == host.activity().getWindow().getDecorView()
                && !String.valueOf(text("txtLocation")).isEmpty(), 10000);
        host.tap("relativeSelectLocation", 0);
        until(() -> host.activity() instanceof HomeActivity, 5000);
    }

    /** Listeners held on fleet chat typing nodes (the Firebase stand-in's registrations). */
    private long typingListeners() {
        // Reads the static registrations list and lock of the FirebaseDatabase class in use, and
        // counts entries whose keys array contains "Typing". The lock is held while counting, so
        // the list cannot change mid-count.
        java.util.List<?> registrations = ReflectionHelpers.getStaticField(com.google.firebase.database.FirebaseDatabase.class, "registrations");
        synchronized (ReflectionHelpers.<Object>getStaticField(com.google.firebase.database.FirebaseDatabase.class, "lock")) {
            return registrations.stream().filter(r -> java.util.Arrays.asList((String[]) ReflectionHelpers.getField(r, "keys")).contains("Typing")).count();
        }
    }
}

/** Ride jobs R9-R16 and their rules: from Home of a logged-in, approved driver with a cab, against the backend stand-in. */
abstract class RideMoreBase extends JobTest {
    /**
     * Same pickup point as RideJobsTest; home() feeds it as the GPS fix.
     */
    static final double LAT = -33.9222, LNG = 18.4255;
    protected String driverId;
    protected final SingleTonSupport support = SingleTonSupport.getInstance();

    // ---- start: an approved driver with a cab, logged in, on Home ----

    /** Signs a driver up, approves it with a cab and wallet in the store, logs in as the app does and follows Index to Home. */
    protected void home() {
        home("");
    }

    /** home() with these backend settings too (e.g. "&name=value"). */
    protected void home(String settings) {
        // driver_fetch_request_delay=1 comes first, so further settings are appended as
        // "&name=value".
        call("GET", "/admin/settings?driver_fetch_request_delay=1" + settings, null);
        driverId = call("POST", "/driver/account/signup", "fullname=Sam&surname=Dube&ccp=%2B27&tel_no=820000001&email=sam@example.com")
                .getAsJsonObject("data").get("id").getAsString();
        // Approval, online status, wallet and cab are written straight into the store instead of
        // going through admin routes.
        put("drivers", driverId, "3", "driver_status");
        put("drivers", driverId, "1", "online_status");
        put("drivers", driverId, "500", "wallet_amount");
        put("drivers", driverId, "CA 123-456", "cab_info", "cab_number");
        put("drivers", driverId, "1", "cab_info", "vehicle_type_id");
        put("drivers", driverId, "1", "cab_info", "city_id");
        put("drivers", driverId, "Cape Town", "cab_info", "city_name");
        // Logs in with the signup number and this phone's device id, and stores the returned token
        // so the launched app is logged in.
        String token = call("POST", "/driver/account/login", "tel_no=820000001&device_type=Android&device_id=" + support.getDeviceId(host.app))
                .getAsJsonObject("data").get("accessToken").getAsString();
        support.updateToken(host.app, token);
        support.setPref(host.app, "Pref_App_Language", "en");
        // The app's online preference is set to "1", matching the online_status stored above.
        support.setPref(host.app, "Pref_Driver_Online_Status", "1");
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        host.launch(Index.class);
        host.run(300);
        until(() -> {
            host.fix(LAT, LNG);
            return host.activity() instanceof HomeActivity && host.find("cardStatusAction", 0) != null;
        }, 20000);
    }

    // ---- backend: HTTP as the passenger app / operator / driver would, and the store in-process ----

    protected JsonObject call(String method, String path, String form) {
        // Sends the token the app currently holds, as returned by buildAccessToken.
        return call(method, path, form, support.buildAccessToken(host.app));
    }

    /** A copy of one object of a store table (drivers, rides, ...). */
    protected JsonObject get(String table, String id) {
        // Returns a deep copy taken under the store's lock, or null for an unknown id.
        synchronized (store(backend)) {
            JsonObject o = JobTest.<Map<String, JsonObject>>stored(backend, table).get(id);
            return o == null ? null : o.deepCopy();
        }
    }

    /** A whole store table as text. */
    protected String table(String table) {
        synchronized (store(backend)) {
            // The cast to Object makes String.valueOf(Object) apply, so the generic result is not
            // taken as a char[].
            return String.valueOf((Object) stored(backend, table));
        }
    }

    /** Sets a property of a stored object (path: keys of nested objects, then the property). */
    protected void put(String table, String id, String value, String... path) {
        synchronized (store(backend)) {
            JsonObject o = JobTest.<Map<String, JsonObject>>stored(backend, table).get(id);
            // Walks every key but the last through nested objects, then sets the last. ("rides",
            // id, "", "estimated_address", "destination") sets
            // rides[id].estimated_address.destination to "". A missing id or nested key throws
            // NullPointerException.
            for (int i = 0; i < path.length - 1; i++) o = o.getAsJsonObject(path[i]);
            o.addProperty(path[path.length - 1], value);
        }
    }

    protected JsonObject ride(String id) {
        return get("rides", id);
    }

    protected String status(String id) {
        return ride(id).get("booking_status").getAsString();
    }

    /** The passenger app books a ride (company: "company_id=1&") offered to this driver. */
    protected String book(String extra) {
        // extra sits right after "?", so it must end in "&", as "company_id=1&" does.
        JsonObject r = call("GET", "/admin/book-ride?" + extra + "driver_id=" + driverId, null);
        assertEquals(r.toString(), "true", r.get("status").getAsString());
        return r.getAsJsonObject("data").get("id").getAsString();
    }

    /** The driver moves the ride on as the app's buttons do (ACCEPT, ARRIVED, start, end, payment). */
    protected void step(String rideId, String how) {
        // The current status is read first and sent as prev_status. start, end and
        // payment-received have routes of their own, and any other word is sent as the status for
        // update-ride-request.
        String prev = status(rideId);
        JsonObject r;
        if (how.equals("start") || how.equals("end") || how.equals("payment-received"))
            r = call("PUT", "/driver/ride/" + how + "/" + rideId, "prev_status=" + prev);
        else
            r = call("PUT", "/driver/ride/update-ride-request/" + rideId, "status=" + how + "&rejected_count=0&prev_status=" + prev);
        assertEquals(r.toString(), "true", r.get("status").getAsString());
    }

    /**
     * The condition is checked before any time runs and after each 100 ms step. On timeout this
     * fails with the screen, and exceptions from the condition propagate, so conditions must not
     * throw before their state exists.
     */
    protected void until(BooleanSupplier c, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!c.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; screen:\n" + host.screen());
            host.run(100);
        }
    }

    protected boolean shows(String text) {
        // True when the text appears anywhere in the screen dump, not only in one view.
        return host.screen().contains(text);
    }

    protected String text(String id) {
        View v = host.find(id, 0);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    protected String str(int res) {
        return host.app.getString(res);
    }

    protected MapRideFragment map() {
        // The fragment in frameContainer; the cast fails when another activity is on top.
        return (MapRideFragment) ((HomeActivity) host.activity()).getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    /** An accepted ride on the map, waiting at its arrived panel. */
    protected String acceptedRide(String extra) {
        String id = book(extra);
        step(id, "ACCEPT");
        // The test fails here with the screen if the cancel button has not appeared within 15 s.
        host.waitFor("relativeCancelRide", 15000);
        assertNotNull(host.screen(), host.find("relativeCancelRide", 0));
        return id;
    }
}
