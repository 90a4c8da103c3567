/*
 * Checks ride rules end to end by driving the app through a RideJobsTest helper that shares this
 * test's phone and backend: counted and uncounted rejects, the request popup, a refused step on a
 * ride changed elsewhere, a scheduled ride marked arrived, a failed card payment, refused attempts
 * to go online, rental meter readings and the popup tone. Each test sets up an approved driver
 * with a wallet, puts the driver online where the rule needs it, books or places a ride, then taps
 * through the screens. It checks both what the screen shows and the ride and driver records read
 * back from the backend. Driver records are read and written while holding the lock on the rides
 * table object.
 */
package com.solrenia.driver;

import android.Manifest;

import com.google.gson.JsonObject;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.activity.RideMapActivity;

import org.junit.Before;
import org.junit.Test;

import java.io.IOException;

import static com.solrenia.driver.RideJobsTest.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the ride jobs rest on: going online, request expiry, the popup, stale status, scheduled arrival, payment, rental readings. */
public class RideRulesTest extends JobTest {
    /**
     * A fresh helper is made before each test and given this test's host and backend, so its
     * bookings, its taps and the records read here all refer to the same phone and data.
     */
    RideJobsTest p;

    @Before
    public void phone() {
        p = new RideJobsTest();
        p.host = host;
        p.backend = backend;
    }

    JsonObject driver() {
        // Holding the lock on the rides table object, which setDriver also holds, keeps a read
        // from overlapping a write; deepCopy returns a snapshot that later changes to the record
        // do not alter.
        synchronized (p.table("rides")) {
            return p.table("drivers").get(p.driverId).deepCopy();
        }
    }

    @Test
    public void aRejectIsCountedAndAnExpiredRequestIsRejectedUncounted() {
        // With polling_time=12, the second request below is waited for through the poll, which is
        // why that wait is 12 s.
        call("POST", "/admin/settings", "polling_time=12", null);
        p.approvedDriver("500");
        p.online();
        p.home();
        String first = p.book("");
        assertTrue(host.screen(), p.shows("relativeReject", 8000));
        host.tap("relativeReject", 0);
        // A tapped reject moves the ride to status 8 and raises rejected_count from 0 to 1.
        p.status(first, "8", 8000);
        assertEquals("1", s(driver(), "rejected_count"));
        assertTrue(p.shows("linearLayoutNoRide", 8000));

        String second = p.book("");
        // within 30 s PubNub's "1" is damped: the poll brings it
        assertTrue(host.screen(), p.shows("txtRequestDuration", 12000));
        // nobody answers: the countdown runs out and the app rejects it itself
        p.status(second, "8", 30000);
        // The request that ran out is also at status 8, but the count is still 1, so a reject made
        // by the app itself is not counted.
        assertEquals("1", s(driver(), "rejected_count"));
        assertTrue(p.shows("linearLayoutNoRide", 8000));
    }

    @Test
    public void aRequestOnAnotherScreenShowsThePopupAndIsAccepted() {
        String id = popupOnDashboard();
        // The countdown must show a positive number within 3 s, and a tone must already have been
        // recorded.
        assertTrue(p.until(() -> Integer.parseInt(p.text("txtPOPRequestDuration")) > 0, 3000));
        assertTrue(host.sounds.toString(), !host.sounds.isEmpty());
        assertEquals("Thandi Mokoena", p.text("txtPOPRiderName"));
        host.tap("relativePOPAccept", 0);
        p.status(id, "2", 8000);
        // Once accepted, the ride is at status 2 and the request panel is removed within 5 s.
        assertTrue(p.until(() -> host.find("viewNewRequestPanel", 0) == null, 5000));
    }

    @Test
    public void aStepOnARideChangedElsewhereIsRefusedWithTheServerMessage() {
        p.approvedDriver("500");
        p.online();
        String id = p.rideAt("3", "");
        p.home();
        assertTrue(host.screen(), p.shows("relativeStartRide", 8000));
        // the ride moves on behind the app's back (another device started it)
        p.drive(id, "start", "lat=" + RideJobsTest.LAT + "&lng=" + RideJobsTest.LNG + "&start_address=Elsewhere");
        // The app still shows the start button for status 3, so its start request carries a status
        // the ride has already left.
        host.tap("relativeStartRide", 0);
        host.tap("relativeSubmit", 0);
        assertTrue(host.screen(), p.until(() -> host.screen().contains("The ride has changed (status 4)"), 10000));
        // The source address set by the other start is still there, so the app's refused start did
        // not overwrite it.
        assertEquals("Elsewhere", s(p.ride(id).getAsJsonObject("actual_address").getAsJsonObject("source"), "address"));
    }

    @Test
    public void aScheduledRideIsMarkedArrivedFromItsMapWhenNoOtherRideRuns() {
        p.approvedDriver("500");
        p.online();
        String id = p.book("&ride_type=Later");
        // The Later ride is accepted through the driver endpoint with rejected_count 0, so it
        // turns up in the upcoming rides list.
        p.drive(id, "update-ride-request", "status=ACCEPT&rejected_count=0");
        p.home();
        host.tap("imgAppMenu", 0);
        host.tap("txtMenuRides", 0);
        assertTrue(p.until(() -> host.find("cardRide", 0) != null, 10000));
        // before the ride's details have come there is nothing to open
        answer(false, "fetch-details", "offline");
        // With fetch-details answered as offline, the tap leaves no open button half a second
        // later; after answersBack the button appears within 10 s.
        host.tap("cardRide", 0);
        host.run(500);
        assertNull(host.screen(), host.find("relativeOpenRide", 0));
        answersBack();
        assertTrue(p.until(() -> host.find("relativeOpenRide", 0) != null, 10000));
        host.tap("relativeOpenRide", 0);
        assertTrue(p.until(() -> host.activity() instanceof RideMapActivity, 5000));
        assertTrue(host.screen(), p.shows("relativeArrived", 8000));
        host.tap("relativeArrived", 0);
        // Arrival is recorded as status 3, and the app returns to Home showing the start button.
        p.status(id, "3", 10000);
        assertTrue(host.screen(), p.until(() -> host.activity() instanceof HomeActivity && host.find("relativeStartRide", 0) != null, 10000));
    }

    @Test
    public void aFailedCardPaymentShowsThePayableAndSwitchesToCash() {
        p.approvedDriver("500");
        p.online();
        // The ride is placed at status 5 with payment_mode 2 and card_ok=false, so the card charge
        // fails.
        String id = p.rideAt("5", "&payment_mode=2&card_ok=false");
        p.home();
        assertTrue(host.screen(), p.shows("txtChangeToCashPayment", 8000));
        JsonObject trip = p.ride(id).getAsJsonObject("trip_info");
        // The fare on screen must contain the trip's payable_amount as the backend stores it.
        assertTrue(p.text("txtFinalFare"), p.text("txtFinalFare").contains(s(trip, "payable_amount")));
        assertEquals(host.app.getString(R.string.payment_will_be_done_by_card), p.text("txtPayAmountMessage"));
        host.tap("txtChangeToCashPayment", 0);
        // Switching to cash must change the backend's payment_mode to "1" within 8 s; the message
        // then asks for cash.
        assertTrue(p.until(() -> s(p.ride(id), "payment_mode").equals("1"), 8000));
        assertTrue(host.screen(), p.shows("relativePaymentCompleted", 8000));
        assertEquals(host.app.getString(R.string.collect_amount_cash), p.text("txtPayAmountMessage"));
    }

    /** Changes the driver's record in the backend, as the operator would. */
    void setDriver(String key, String value) {
        synchronized (p.table("rides")) {
            JsonObject d = p.table("drivers").get(p.driverId);
            (key.equals("cab_number") ? d.getAsJsonObject("cab_info") : d).addProperty(key, value);
        }
    }

    /** The driver taps the online button and is refused: the backend keeps the driver offline. */
    void refused() {
        assertTrue(host.tap("cardStatusAction", 0));
        host.run(1500);
        // The driver is refused: after 1.5 s online_status is still "0".
        assertEquals("0", s(driver(), "online_status"));
    }

    @Test
    public void goingOnlineIsRefusedWithoutCabWithLowWalletAndWhenLocked() {
        // minimum_balance=50 puts the wallet of 10 set below under the minimum.
        call("POST", "/admin/settings", "minimum_balance=50&driver_fetch_request_delay=2", null);
        p.approvedDriver("500");
        setDriver("cab_number", "");
        p.home();
        String noCab = host.app.getString(R.string.label_no_vehicle_is_assigned_to_you);
        assertTrue(host.screen(), p.until(() -> host.screen().contains(noCab), 8000));
        // With no cab, the only action offered is the online button; relativeOnline must not
        // exist.
        assertTrue("an offline driver is offered only Go online", host.find("relativeOnline", 0) == null);
        refused();

        setDriver("cab_number", "CA 123-456");
        setDriver("wallet_amount", "10");
        // the cab comes with the profile: the driver opens the app again
        p.home();
        String recharge = host.app.getString(R.string.please_recharge_now);
        assertTrue(host.screen(), p.until(() -> recharge.equals(p.text("txtRechargeMessage")), 8000));
        assertTrue(p.shows("relativeRechargeNow", 1000));
        assertTrue(!host.screen().contains(noCab));
        refused();

        setDriver("wallet_amount", "500");
        // Three rejects with last_reject_on set to now (UTC, yyyy-MM-dd HH:mm:ss) lock the
        // account; the blocked panel must appear within 8 s without the app being opened again.
        setDriver("rejected_count", "3");
        setDriver("last_reject_on", java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC)
                .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        assertTrue(host.screen(), p.shows("linearDriverBlocked", 8000));
        assertTrue(host.screen(), host.screen().contains(host.app.getString(R.string.label_your_account_is_locked)));
        assertTrue(p.text("txtLockReleaseDate"), p.text("txtLockReleaseDate").startsWith("You will be unlocked on"));
        // The wallet is back at 500, so the recharge message is gone while the lock is shown.
        assertTrue(host.find("txtRechargeMessage", 0) == null);
        refused();
    }

    /** In the reading popup: the reading typed, a meter photo taken (camera, then the crop screen), submitted. */
    void reading(String value, boolean ask) throws IOException {
        assertTrue(host.screen(), p.shows("edtReading", 5000));
        host.type("edtReading", value);
        host.tap("imgReadingUpload", 0);
        host.run(100);
        // The caller passes ask true only for the first photo; the second photo runs on the
        // permissions granted then.
        if (ask) host.grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The picture is built from "meter" plus the reading, so the start and end photos differ,
        // which the rental test checks at its end.
        host.shoot(AccountJobsTest.image(host, "meter" + value));
        // The camera and crop screens must close and return to Home within 5 s before the popup is
        // submitted.
        assertTrue(host.screen(), p.until(() -> host.activity() instanceof HomeActivity, 5000));
        host.run(500);
        host.tap("relativePOPSubmit", 0);
        host.run(100);
    }

    @Test
    public void aRentalRideStartsAndEndsWithMeterReadingsAndTheirOwnPhotos() throws IOException {
        p.approvedDriver("500");
        p.online();
        // A ride of category 2 at status 3 is a rental, so starting it opens the start reading
        // popup.
        String id = p.rideAt("3", "&category_id=2");
        p.home();
        assertTrue(host.screen(), p.shows("relativeStartRide", 8000));
        host.tap("relativeStartRide", 0);
        host.tap("relativeSubmit", 0);
        assertTrue(host.screen(), p.shows("txtPOPTitle", 3000));
        assertEquals(host.app.getString(R.string.start_reading), p.text("txtPOPTitle"));
        reading("15180", true);
        p.status(id, "4", 10000);
        JsonObject rent = p.ride(id).getAsJsonObject("rental");
        assertEquals("15180", s(rent, "start_reading"));
        // The backend stores each uploaded photo under a path that begins with reading/.
        assertTrue(rent.toString(), s(rent, "start_reading_image").startsWith("reading/"));
        assertTrue(host.screen(), p.until(() -> "15180".equals(p.text("txtStartReading")), 8000));

        // The phone is moved to the drop point before the ride is ended.
        host.fix(-33.9036, 18.4205);
        host.tap("relativeEndRide", 0);
        assertTrue(host.screen(), p.shows("txtPOPTitle", 3000));
        assertEquals(host.app.getString(R.string.end_reading), p.text("txtPOPTitle"));
        // the start photo does not count for the end reading
        host.type("edtReading", "15230");
        host.tap("relativePOPSubmit", 0);
        String upload = host.app.getString(R.string.please_upload_meter_image);
        assertTrue(host.screen(), p.until(() -> host.screen().contains(upload), 3000));
        // button1 is the positive button of the platform's alert dialog; tapping it dismisses the
        // upload warning.
        host.tap("button1", 0);
        reading("15230", false);
        // no toll on this ride
        assertTrue(host.screen(), p.shows("relativeNo", 20000));
        host.tap("relativeNo", 0);
        p.status(id, "5", 10000);
        rent = p.ride(id).getAsJsonObject("rental");
        assertEquals("15230", s(rent, "end_reading"));
        assertTrue(rent.toString(), s(rent, "end_reading_image").startsWith("reading/"));
        // Distinct image paths show that the end reading's photo was uploaded on its own.
        assertNotEquals(s(rent, "start_reading_image"), s(rent, "end_reading_image"));
        assertTrue(host.screen(), p.shows("txtFinalFare", 10000));
    }

    @Test
    public void thePopupToneThatPlayedToItsEndPlaysAgainForTheNextRequest() {
        String first = popupOnDashboard();
        // The number of tones played so far; the later request must add to it.
        int played = host.sounds.size();
        assertTrue(host.sounds.toString(), played > 0);
        // the 3 s tone plays to its end before the driver answers
        host.run(4000);
        host.tap("relativePOPReject", 0);
        p.status(first, "8", 8000);
        assertTrue(p.until(() -> host.find("viewNewRequestPanel", 0) == null, 5000));
        // a later request (past the 30 s in which new-ride messages are damped)
        host.run(27000);
        p.book("");
        assertTrue(host.screen(), p.shows("viewNewRequestPanel", 8000));
        // A new entry in host.sounds shows that the tone started again for the second request.
        assertTrue(host.sounds.toString(), p.until(() -> host.sounds.size() > played, 3000));
        // answered, so no tone is left playing for the next test
        host.tap("relativePOPReject", 0);
        assertTrue(p.until(() -> host.find("viewNewRequestPanel", 0) == null, 8000));
    }

    /** An online driver on the Dashboard, offered a ride: the request popup shows. Returns the ride's id. */
    String popupOnDashboard() {
        p.approvedDriver("500");
        p.online();
        p.home();
        assertTrue(host.tap("imgAppMenu", 0));
        // The pauses give the drawer and the Dashboard time to open before the next tap or
        // booking.
        host.run(600);
        assertTrue(host.tap("txtMenuDashboard", 0));
        host.run(1100);
        String id = p.book("");
        assertTrue(host.screen(), p.shows("viewNewRequestPanel", 8000));
        return id;
    }
}
