package com.solrenia.driver;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.activity.RideMapActivity;
import com.solrenia.host.PhoneGeocoder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import static com.solrenia.driver.RideJobsTest.call;
import static com.solrenia.driver.RideJobsTest.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the ride jobs rest on: request expiry, the popup, stale status, scheduled arrival, payment. */
@Config(shadows = PhoneGeocoder.class)
public class RideRulesTest extends JobTest {
    RideJobsTest p;

    @Before
    public void phone() {
        p = new RideJobsTest();
        p.host = host;
        p.backend = backend;
        p.phoneMedia();
    }

    JsonObject driver() {
        synchronized (p.table("rides")) {
            return p.table("drivers").get(p.driverId).deepCopy();
        }
    }

    @Test
    public void aRejectIsCountedAndAnExpiredRequestIsRejectedUncounted() {
        call("POST", "/admin/settings", "polling_time=12", null);
        p.approvedDriver("500");
        p.online();
        p.home();
        String first = p.book("");
        assertTrue(host.screen(), p.shows("relativeReject", 8000));
        host.tap("relativeReject", 0);
        p.status(first, "8", 8000);
        assertEquals("1", s(driver(), "rejected_count"));
        assertTrue(p.shows("linearLayoutNoRide", 8000));

        String second = p.book("");
        // within 30 s PubNub's "1" is damped: the poll brings it
        assertTrue(host.screen(), p.shows("txtRequestDuration", 12000));
        // nobody answers: the countdown runs out and the app rejects it itself
        p.status(second, "8", 30000);
        assertEquals("1", s(driver(), "rejected_count"));
        assertTrue(p.shows("linearLayoutNoRide", 8000));
    }

    @Test
    public void aRequestOnAnotherScreenShowsThePopupAndIsAccepted() {
        p.approvedDriver("500");
        p.online();
        HomeActivity home = p.home();
        home.onClickMenu();
        p.frames();
        assertTrue(host.tap("txtMenuDashboard", 0));
        p.frames();
        host.run(500);
        String id = p.book("");
        assertTrue(host.screen(), p.shows("viewNewRequestPanel", 8000));
        assertTrue(p.until(() -> Integer.parseInt(p.text("txtPOPRequestDuration")) > 0, 3000));
        assertTrue(p.tone);
        assertEquals("Thandi Mokoena", p.text("txtPOPRiderName"));
        host.tap("relativePOPAccept", 0);
        p.status(id, "2", 8000);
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
        host.tap("relativeStartRide", 0);
        host.tap("relativeSubmit", 0);
        assertTrue(host.screen(), p.until(() -> host.screen().contains("The ride has changed (status 4)"), 10000));
        assertEquals("Elsewhere", s(p.ride(id).getAsJsonObject("actual_address").getAsJsonObject("source"), "address"));
    }

    @Test
    public void aScheduledRideIsMarkedArrivedFromItsMapWhenNoOtherRideRuns() {
        p.approvedDriver("500");
        p.online();
        String id = p.book("&ride_type=Later");
        p.drive(id, "update-ride-request", "status=ACCEPT&rejected_count=0");
        p.home();
        JsonObject details = call("GET", "/driver/ride/fetch-details/" + id, null, p.token).getAsJsonObject("data")
                .getAsJsonArray("rides").get(0).getAsJsonObject();
        host.activity().startActivity(new Intent(host.app, RideMapActivity.class).putExtra("rideDetails", details.toString()));
        assertTrue(p.until(() -> host.activity() instanceof RideMapActivity, 5000));
        assertTrue(host.screen(), p.shows("relativeArrived", 8000));
        host.tap("relativeArrived", 0);
        p.status(id, "3", 10000);
        assertTrue(host.screen(), p.until(() -> host.activity() instanceof HomeActivity && host.find("relativeStartRide", 0) != null, 10000));
    }

    @Test
    public void aFailedCardPaymentShowsThePayableAndSwitchesToCash() {
        p.approvedDriver("500");
        p.online();
        String id = p.rideAt("5", "&payment_mode=2&card_ok=false");
        p.home();
        assertTrue(host.screen(), p.shows("txtChangeToCashPayment", 8000));
        JsonObject trip = p.ride(id).getAsJsonObject("trip_info");
        assertTrue(p.text("txtFinalFare"), p.text("txtFinalFare").contains(s(trip, "payable_amount")));
        assertEquals(host.app.getString(R.string.payment_will_be_done_by_card), p.text("txtPayAmountMessage"));
        host.tap("txtChangeToCashPayment", 0);
        assertTrue(p.until(() -> s(p.ride(id), "payment_mode").equals("1"), 8000));
        assertTrue(host.screen(), p.shows("relativePaymentCompleted", 8000));
        assertEquals(host.app.getString(R.string.collect_amount_cash), p.text("txtPayAmountMessage"));
    }
}
