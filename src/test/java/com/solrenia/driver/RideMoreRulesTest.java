/*
 * Drives the driver app through its ride screens while the backend is changed and queried over
 * HTTP calls, and checks the rules both sides keep. A cancel popup confirmed with no reason leaves
 * an accepted ride as it is. The backend refuses a cancel with a stale prev_status or an empty
 * reason, and any cancel once the ride has started. An operator's cancel is shown to the driver
 * until it is acknowledged. A drop point beyond the maximum distance raises an alert and books
 * nothing. A login from another device ends this phone's session.
 */
package com.solrenia.driver;

import com.solrenia.driver.register.LoginBaseActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the ride jobs R9-R16 rest on: cancel and acknowledge transitions, prev_status, distance alert, session check. */
public class RideMoreRulesTest extends RideMoreBase {

    @Test
    public void cancelPopupAsksForAReasonEachTime() {
        home();
        // The returned id is used at the end to read the ride's status straight from the backend.
        String id = acceptedRide("");
        host.tap("relativeCancelRide", 0);
        host.tap("relativeReason", 0);
        host.tap("relativePOPDoNotCancel", 0);
        host.tap("relativeCancelRide", 0);
        // The second popup is confirmed without a reason being picked, so the reason chosen in the
        // first popup must not carry over.
        host.tap("relativePOPCancel", 0);
        assertFalse(host.screen(), shows(str(R.string.alert_cancel_ride)));
        host.run(1500);
        // Status 2 is still the accepted state after 1.5 s, so no cancel was sent.
        assertEquals("2", status(id));
    }

    @Test
    public void cancelTransitionsAndPrevStatus() {
        home();
        String id = book("");
        step(id, "ACCEPT");
        // a stale prev_status and a missing reason are refused; a ride once started can't be cancelled
        assertEquals("false", call("PUT", "/driver/ride/cancel/" + id, "cancel_reason=1&prev_status=1").get("status").getAsString());
        assertEquals("false", call("PUT", "/driver/ride/cancel/" + id, "cancel_reason=&prev_status=2").get("status").getAsString());
        // With an empty body, update-cancel is refused as well while the ride is only accepted.
        assertEquals("false", call("PUT", "/driver/ride/update-cancel/" + id, "").get("status").getAsString());
        step(id, "ARRIVED");
        step(id, "start");
        // Here prev_status 4 matches the started ride, yet the cancel is still refused and the
        // ride stays at 4.
        assertEquals("false", call("PUT", "/driver/ride/cancel/" + id, "cancel_reason=1&prev_status=4").get("status").getAsString());
        assertEquals("4", status(id));
    }

    @Test
    public void adminCancelAcknowledged() {
        home();
        String id = acceptedRide("");
        call("GET", "/admin/cancel-ride?by=admin&ride_id=" + id, null);
        until(() -> shows(str(R.string.admin_driver_message)), 15000);
        host.tap("relativeYes", 0);
        // The app's yes must reach the backend as cancellation_driver_read "1" within 10 s; the
        // ride is then at status 10.
        until(() -> "1".equals(ride(id).get("cancellation_driver_read").getAsString()), 10000);
        assertEquals("10", status(id));
        // once read, the poll no longer brings it back
        host.run(2500);
        assertFalse(host.screen(), shows(str(R.string.admin_driver_message)));
    }

    @Test
    public void streetPickupBeyondMaximumDistanceAlerts() {
        // The extra query sets normal_ride_maximum_distance to 1, so the drop point dragged on the
        // map below lies beyond it.
        home("&normal_ride_maximum_distance=1");
        host.tap("relativeStreetPickup", 0);
        host.tap("txtDropLocation", 0);
        host.tap("relativeChooseOnMap", 0);
        until(() -> host.find("relativeSelectLocation", 0) != null, 5000);
        assertTrue(host.drag(-33.9036, 18.4205));
        until(() -> String.valueOf(text("txtLocation")).contains("V&A Waterfront"), 5000);
        host.tap("relativeSelectLocation", 0);
        until(() -> shows(str(R.string.maximum_distance_alert)), 10000);
        host.tap("relativeYes", 0);
        host.tap("relativeConfirm", 0);
        host.run(1000);
        // Even after yes and confirm on the alert, no ride is stored under id "1".
        assertTrue(get("rides", "1") == null);
    }

    @Test
    public void loggedInElsewhereEndsTheSession() {
        home();
        // Only the backend's device_id is changed; the two location fixes give the running app new
        // positions to act on, and the test waits up to 15 s for the login screen.
        put("drivers", driverId, "another-phone", "device_id");
        host.fix(LAT + 0.0001, LNG);
        host.fix(LAT + 0.0002, LNG);
        until(() -> host.activity() instanceof LoginBaseActivity, 15000);
        // After the forced logout the stored access token is empty.
        assertEquals("", support.buildAccessToken(host.app));
    }
}
