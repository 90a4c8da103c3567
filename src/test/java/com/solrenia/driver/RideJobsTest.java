/*
 * Drives the driver app through its ride flow under Robolectric, against a backend that runs in
 * the same process. Each test signs up and approves a driver, may walk a booked ride forward over
 * HTTP, then launches the app to Home and taps through the screen for the next stage. Some helpers
 * read or edit the backend's tables in place while holding the rides table's lock. Others run the
 * app's looper until a view, a text or a ride status appears. approvedDriver must run before book,
 * drive or rideAt, because they use the driverId and token it sets, and any backend setup the app
 * should find at launch must come before home().
 */
package com.solrenia.driver;

import android.Manifest;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.utils.SingleTonSupport;


import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs R1-R8: Home, online/offline, ride request, arrived, start, waiting, end, payment and rating. */
public class RideJobsTest extends JobTest {
    /**
     * Pickup point: it is written as the driver's stored position and fed to the phone as its GPS
     * fix while Home loads.
     */
    static final double LAT = -33.9222, LNG = 18.4255;
    /**
     * Local number, sent with the +27 code (ccp=%2B27) at both signup and login, so that login
     * finds the account signup created.
     */
    static final String PHONE = "831234567";
    /**
     * Both are set by approvedDriver; drive sends token as the driver's access token.
     */
    String driverId, token;

    // ---- the backend stand-in, in process ----

    /** A table of the stand-in's store (package-private there), live. */
    @SuppressWarnings("unchecked")
    Map<String, JsonObject> table(String name) {
        // The map is edited in place by approvedDriver and online, so changes made through it are
        // meant to reach the backend directly.
        return stored(backend, name);
    }

    JsonObject ride(String id) {
        // Holds the rides map's lock while copying, so a concurrent write cannot change the ride
        // mid-copy. An unknown id throws NullPointerException, which until treats as "not yet".
        synchronized (table("rides")) {
            return table("rides").get(id).deepCopy();
        }
    }

    static String s(JsonObject o, String k) {
        // A missing key and a JSON null both read as "", so checks such as equals("2") are simply
        // false instead of throwing; {"status":true} reads as "true".
        return o.get(k) == null || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    /** Books a ride as the passenger app would; returns its id. */
    String book(String extra) {
        // Books for this driver and rider 1, with a drop point at the coordinates endTapped later
        // moves the phone to; extra is appended as further form fields and so must begin with "&".
        JsonObject r = call("POST", "/admin/book-ride", "driver_id=" + driverId + "&rider_id=1&d_lat=-33.9036&d_lng=18.4205" + extra, null);
        // The whole reply is the failure message, so a rejected booking shows the backend's
        // reason.
        assertEquals(r.toString(), "true", s(r, "status"));
        return s(r.getAsJsonObject("data"), "id");
    }

    // ---- the phone ----

    /** An approved driver with a cab and wallet, signed up and logged in on this phone. */
    void approvedDriver(String wallet) {
        // Signs up with the same number the login below uses; the reply's data.id becomes
        // driverId.
        JsonObject r = call("POST", "/driver/account/signup", "fullname=Sipho&surname=Dlamini&ccp=%2B27&tel_no=" + PHONE
                + "&email=sipho%40example.com&country_short_name=ZA", null);
        driverId = s(r.getAsJsonObject("data"), "id");
        call("POST", "/admin/driver-status", "id=" + driverId + "&status=approve", null);
        // Edits the driver record in place under the rides map's lock, the lock ride() also takes:
        // wallet, stored position at the pickup point and cab, vehicle type and city. It expects
        // signup to have stored a cab_info object already.
        synchronized (table("rides")) {
            JsonObject d = table("drivers").get(driverId);
            d.addProperty("wallet_amount", wallet);
            d.addProperty("_lat", LAT);
            d.addProperty("_lng", LNG);
            JsonObject cab = d.getAsJsonObject("cab_info");
            cab.addProperty("cab_id", "1");
            cab.addProperty("cab_number", "CA 123-456");
            cab.addProperty("vehicle_type_id", "1");
            cab.addProperty("vehicle_type_name", "Mini");
            cab.addProperty("city_id", "1");
            cab.addProperty("city_name", "Cape Town");
        }
        SingleTonSupport support = SingleTonSupport.getInstance();
        // a phone has an id of its own
        Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        // The access token from the login reply is saved through updateToken, so the launched app
        // starts logged in. The "en" language preference matches the English texts the tests
        // compare against.
        JsonObject login = call("POST", "/driver/account/login", "ccp=%2B27&tel_no=" + PHONE + "&device_id=" + support.getDeviceId(host.app), null);
        token = s(login.getAsJsonObject("data"), "accessToken");
        support.updateToken(host.app, token);
        support.setPref(host.app, "Pref_App_Language", "en");
    }

    /** From the launcher to Home, as the phone does it: permissions granted, a GPS fix. */
    HomeActivity home() {
        // Permissions and the overlay setting are granted before launch, so the app finds them at
        // start-up.
        host.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
        host.launch(Index.class);
        // Waits up to 20 s of wall time, feeding a fix at the pickup point every 200 ms of app
        // time until Index hands over to HomeActivity; the assert then prints the screen if it
        // never did.
        long end = System.currentTimeMillis() + 20000;
        while (!(host.activity() instanceof HomeActivity) && System.currentTimeMillis() < end) {
            host.fix(LAT, LNG);
            host.run(200);
        }
        assertTrue(host.screen(), host.activity() instanceof HomeActivity);
        // Lets Home settle a further 1.5 s before callers look for its views.
        host.run(1500);
        return (HomeActivity) host.activity();
    }

    /** Runs the app until the condition holds, or ms pass; true when it held. */
    boolean until(BooleanSupplier c, long ms) {
        // Exceptions from the condition, such as a missing view or a ride not yet in the store,
        // count as false while the app runs on in 100 ms steps. The final check after the deadline
        // is not guarded, so an exception there reaches the caller.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            try {
                if (c.getAsBoolean()) return true;
            } catch (RuntimeException ignored) {
                // not there yet
            }
            host.run(100);
        }
        return c.getAsBoolean();
    }

    /** The view with this id shows on top, within ms. */
    boolean shows(String id, long ms) {
        return until(() -> host.find(id, 0) != null, ms);
    }

    String text(String id) {
        View v = host.find(id, 0);
        // Null both when the view is absent and when it is not a TextView, which is why callers
        // put the literal first, as in "Online".equals(text(...)).
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /** The ride reaches this status in the backend within ms. */
    void status(String rideId, String st, long ms) {
        // Waits without failing, then asserts, so a timeout reports both the screen and the ride's
        // JSON.
        until(() -> s(ride(rideId), "booking_status").equals(st), ms);
        assertEquals(host.screen() + ride(rideId), st, s(ride(rideId), "booking_status"));
    }

    /** What the driver app sends to walk a ride forward (for jobs that start later in the ride). */
    void drive(String rideId, String path, String form) {
        // prev_status is read fresh from the store on every call, so several steps can run back to
        // back with the driver's token.
        JsonObject r = call("PUT", "/driver/ride/" + path + "/" + rideId, form + "&prev_status=" + s(ride(rideId), "booking_status"), token);
        assertEquals(r.toString(), "true", s(r, "status"));
    }

    /** A Now ride for this driver, walked to the status ("1" offered, "2" accepted, "3" arrived, "4" started, "5" ended). */
    String rideAt(String st, String extra) {
        // Statuses compare as strings, which orders these single digits: for "4", compareTo("2")
        // and compareTo("3") are positive and compareTo("4") is zero, so accept, arrive and start
        // are sent and end is skipped.
        String id = book(extra);
        if (st.compareTo("2") >= 0) drive(id, "update-ride-request", "status=ACCEPT&rejected_count=0");
        if (st.compareTo("3") >= 0) drive(id, "update-ride-request", "status=ARRIVED&rejected_count=0");
        if (st.compareTo("4") >= 0) drive(id, "start", "lat=" + LAT + "&lng=" + LNG + "&start_address=Adderley+Street");
        // End at the booked drop point with distance 2.5, duration 9 and no toll.
        if (st.compareTo("5") >= 0) drive(id, "end", "lat=-33.9036&lng=18.4205&end_address=Dock+Road&ride_distance=2.5&estimate_duration=9&toll_fare=0");
        return id;
    }

    /**
     * Sets online_status in the store directly; tests that expect offers call it before home(), so
     * the app starts online.
     */
    void online() {
        synchronized (table("rides")) {
            table("drivers").get(driverId).addProperty("online_status", "1");
        }
    }

    /**
     * Before each item the side menu is reopened, and the fragment that took over must be resumed
     * and shown. The list ends with Home, so the map fragment is back at the end.
     */
    @Test
    public void r1_home() {
        approvedDriver("500");
        home();
        assertTrue(shows("linearLayoutNoRide", 5000));
        assertEquals("Offline", text("txtOnlineStatus"));
        String[][] menu = {{"txtMenuDashboard", "DashboardFragment"}, {"txtMenuEarnings", "MyEarningsFragment"},
                {"txtMenuWallet", "MyWalletFragment"}, {"txtMenuRides", "RidesFragment"}, {"txtMenuNotification", "NotificationFragment"},
                {"txtMenuSettings", "SettingsFragment"}, {"txtMenuInviteFriends", "InviteFriendsFragment"},
                {"txtMenuFeedback", "FeedbackFragment"}, {"txtMenuAbout", "AboutFragment"}, {"txtMenuTerms", "TermsFragment"},
                {"txtMenuHome", "MapRideFragment"}};
        for (String[] m : menu) {
            assertTrue(host.tap("imgAppMenu", 0));
            host.run(600);
            assertTrue(m[0] + "\n" + host.screen(), host.tap(m[0], 0));
            host.run(1100);
            HomeActivity home = (HomeActivity) host.activity();
            assertEquals(m[1], home.fragment.getClass().getSimpleName());
            assertTrue(m[1], home.fragment.isResumed() && home.fragment.getView() != null && home.fragment.getView().isShown());
        }
    }

    /**
     * Each toggle is checked twice: by the status label on screen and by the online_status the
     * backend stored.
     */
    @Test
    public void r2_onlineOffline() {
        approvedDriver("500");
        home();
        assertTrue(shows("cardStatusAction", 5000));
        // "Go online": the tap on its text reaches the card around it
        host.tap("relativeOffline", 0);
        assertTrue(until(() -> "Online".equals(text("txtOnlineStatus")), 10000));
        assertEquals("1", s(table("drivers").get(driverId), "online_status"));
        host.tap("cardStatusAction", 0);
        assertTrue(until(() -> "Offline".equals(text("txtOnlineStatus")), 10000));
        assertEquals("0", s(table("drivers").get(driverId), "online_status"));
    }

    /**
     * The driver is online before Home launches, so a booking must raise the request panel with a
     * countdown from 1 to 30, at least one sound played and the rider's name from the backend.
     * Accepting moves the ride to status 2.
     */
    @Test
    public void r3_newRequest() {
        approvedDriver("500");
        online();
        home();
        String id = book("");
        // the PubNub message "1" brings the request panel with its countdown and tone
        assertTrue(host.screen(), shows("relativeAccept", 8000));
        int left = Integer.parseInt(text("txtRequestDuration"));
        assertTrue("countdown " + left, left > 0 && left <= 30);
        assertTrue(host.sounds.toString(), !host.sounds.isEmpty());
        assertEquals("Thandi Mokoena", text("txtRiderName"));
        host.tap("relativeAccept", 0);
        status(id, "2", 8000);
        assertTrue(host.screen(), shows("relativeArrived", 8000));
    }

    /**
     * The ride is already accepted in the backend before launch, so Home must bring back the
     * arrived stage on start; arriving then shows Start and the arrival timer.
     */
    @Test
    public void r4_arrived() {
        approvedDriver("500");
        online();
        String id = rideAt("2", "");
        home();
        assertTrue(host.screen(), shows("relativeArrived", 8000));
        host.tap("relativeArrived", 0);
        status(id, "3", 8000);
        assertTrue(host.screen(), shows("relativeStartRide", 8000));
        assertTrue(shows("cardArrivalTimer", 3000));
    }

    @Test
    public void r5_startWithOtp() {
        approvedDriver("500");
        online();
        String id = rideAt("3", "");
        home();
        assertTrue(host.screen(), shows("relativeStartRide", 8000));
        host.tap("relativeStartRide", 0);
        // the ride OTP is asked (filled in here, SMS being off)
        assertTrue(shows("pinEntry", 3000));
        // The PIN field must already hold the ride's stored otp, so submitting needs no typing.
        assertEquals(s(ride(id), "otp"), text("pinEntry"));
        host.tap("relativeSubmit", 0);
        status(id, "4", 10000);
        // The start address sent by rideAt's start step must be stored as the actual source.
        JsonObject src = ride(id).getAsJsonObject("actual_address").getAsJsonObject("source");
        assertTrue(src.toString(), s(src, "address").contains("Adderley"));
        assertTrue(host.screen(), shows("relativeEndRide", 8000));
    }

    /**
     * Starting a wait moves the ride to status 11 and ending it back to 4; the first entry of
     * ride_waiting must then have an end time.
     */
    @Test
    public void r6_waiting() {
        approvedDriver("500");
        online();
        String id = rideAt("4", "");
        home();
        assertTrue(host.screen(), shows("imgStartWaiting", 8000));
        host.tap("imgStartWaiting", 0);
        host.tap("relativeYes", 0);
        status(id, "11", 8000);
        assertTrue(host.screen(), shows("relativeEndWaiting", 8000));
        // The timer must read below ten seconds (00:00:00 to 00:00:09) soon after it starts.
        assertTrue(until(() -> text("txtRideWaiting").matches("00:00:0\\d"), 3000));
        host.tap("relativeEndWaiting", 0);
        status(id, "4", 8000);
        JsonObject w = ride(id).getAsJsonArray("ride_waiting").get(0).getAsJsonObject();
        assertTrue(w.toString(), !s(w, "end_time").isEmpty());
        assertTrue(shows("imgStartWaiting", 8000));
    }

    /**
     * Answering yes to the toll question and entering 12 must store toll_fare "12" and the Dock
     * Road destination, and end the ride with status 5.
     */
    @Test
    public void r7_endWithToll() {
        String id = endTapped();
        host.tap("relativeYes", 0);
        assertTrue(shows("edtField", 3000));
        host.type("edtField", "12");
        host.tap("relativePOPSubmit", 0);
        status(id, "5", 10000);
        JsonObject r = ride(id);
        assertEquals("12", s(r.getAsJsonObject("fare_breakup"), "toll_fare"));
        assertTrue(r.toString(), s(r.getAsJsonObject("actual_address").getAsJsonObject("destination"), "address").contains("Dock Road"));
        // the payable amount shows as the final fare
        assertTrue(host.screen(), shows("txtFinalFare", 10000));
        String payable = s(r.getAsJsonObject("trip_info"), "payable_amount");
        // Thousands commas are removed from the shown fare, and a payable amount with no decimal
        // point gets ".00": 85 is looked for as "85.00", while 85.5 is looked for as is.
        assertTrue(text("txtFinalFare") + " vs " + payable, text("txtFinalFare").replace(",", "").contains(payable.contains(".") ? payable : payable + ".00"));
        assertTrue(shows("relativePaymentCompleted", 1000));
    }

    /**
     * The ride has already ended (status 5) before launch. Confirming payment moves it to 9, the
     * cash message shows, and the rating 4 with its feedback text must be stored on the ride
     * before Home returns to its no-ride panel.
     */
    @Test
    public void r8_cashAndRating() {
        approvedDriver("500");
        online();
        String id = rideAt("5", "");
        home();
        assertTrue(host.screen(), shows("relativePaymentCompleted", 8000));
        host.tap("relativePaymentCompleted", 0);
        status(id, "9", 8000);
        assertTrue(host.screen(), shows("relativeSubmitFeedback", 8000));
        assertEquals(host.app.getString(R.string.cash_collected), text("txtPayAmountMessage"));
        assertTrue(host.rate("rattingFeedbackRating", 4));
        host.type("edtFeedback", "Friendly rider");
        host.tap("relativeSubmitFeedback", 0);
        assertTrue(until(() -> s(ride(id), "rider_rating").equals("4"), 8000));
        assertEquals("Friendly rider", s(ride(id), "rider_feedback"));
        assertTrue(host.screen(), shows("linearLayoutNoRide", 8000));
    }

    @Test
    public void r3_aSecondRequestPlaysTheToneAgainAfterTheFirstWasRejected() {
        approvedDriver("500");
        // a new process: no player is left from an earlier test
        org.robolectric.util.ReflectionHelpers.setStaticField(com.solrenia.driver.fragment.MapRideFragment.class, "mPlayer", null);
        online();
        home();
        book("");
        assertTrue(host.screen(), shows("relativeAccept", 8000));
        // Exactly one sound for the first offer. After waiting past the tone and rejecting, a
        // second offer must raise the count to 2.
        assertEquals(host.sounds.toString(), 1, host.sounds.size());
        // the tone (3 s) has ended when the driver rejects
        host.run(5000);
        host.tap("relativeReject", 0);
        assertTrue(host.screen(), shows("linearLayoutNoRide", 8000));
        book("");
        assertTrue(host.screen(), shows("relativeAccept", 8000));
        host.run(1500);
        assertEquals(host.sounds.toString(), 2, host.sounds.size());
    }

    @Test
    public void r3_aRequestCountsDownWhenThePhoneCannotPlayTheTone() {
        approvedDriver("500");
        // a new process: no player is left from an earlier test
        org.robolectric.util.ReflectionHelpers.setStaticField(com.solrenia.driver.fragment.MapRideFragment.class, "mPlayer", null);
        online();
        home();
        // this phone's media player cannot open the tone: create answers null
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        book("");
        assertTrue(host.screen(), shows("relativeAccept", 8000));
        int first = Integer.parseInt(text("txtRequestDuration"));
        host.run(3000);
        int left = Integer.parseInt(text("txtRequestDuration"));
        // Without a tone the countdown must still fall over 3 s without reaching zero, for example
        // 30 then 27.
        assertTrue(first + " then " + left, left < first && left > 0);
    }

    @Test
    public void r7_anEndWhoseAddressCannotBeLookedUpStillEnds() {
        String id = endTapped();
        // neither the phone's geocoder nor the geocoding web service can name the drop point now
        java.util.List<JsonObject> places = stored(backend, "places");
        // The places list is cleared under the store's lock, as other edits to the store are.
        synchronized (store(backend)) {
            places.clear();
        }
        answer(true, "geocode", "offline");
        host.tap("relativeNo", 0);
        // The longer 20 s wait leaves room for both address lookups to fail before the end goes
        // through.
        status(id, "5", 20000);
        // The ride must still end, with this fallback text stored as the destination address.
        assertEquals("Could not find this address",
                s(ride(id).getAsJsonObject("actual_address").getAsJsonObject("destination"), "address"));
    }

    /** A driver on a ride that has started, on Home at the drop point, who has tapped End: the toll question shows. */
    String endTapped() {
        approvedDriver("500");
        online();
        String id = rideAt("4", "");
        // Set before launch and again after home(), whose loop feeds the pickup fix; the second
        // call leaves the phone at the booked drop point.
        host.fix(-33.9036, 18.4205);
        home();
        host.fix(-33.9036, 18.4205);
        assertTrue(host.screen(), shows("relativeEndRide", 8000));
        host.tap("relativeEndRide", 0);
        // route from directions, then the toll question
        assertTrue(host.screen(), shows("relativeYes", 20000));
        return id;
    }
}
