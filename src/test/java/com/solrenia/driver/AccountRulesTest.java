/*
 * Exercises the refusals and error messages behind the account flows, reusing AccountJobsTest's
 * static helpers for setup and navigation. Each test triggers a check through the screens, asserts
 * the message on screen with shows, and then confirms that the app stayed put or that the backend
 * record kept its earlier value.
 */
package com.solrenia.driver;

import com.google.gson.JsonObject;
import com.solrenia.driver.activity.DriverStatusActivity;
import com.solrenia.driver.register.DocumentActivity;
import com.solrenia.driver.register.LoginActivity;
import com.solrenia.driver.register.LoginBaseActivity;
import com.solrenia.driver.register.OTPVerifyActivity;

import org.junit.Test;

import java.io.IOException;
import java.util.Map;

import static com.solrenia.driver.AccountJobsTest.date;
import static com.solrenia.driver.AccountJobsTest.driver;
import static com.solrenia.driver.AccountJobsTest.launch;
import static com.solrenia.driver.AccountJobsTest.loggedIn;
import static com.solrenia.driver.AccountJobsTest.pick;
import static com.solrenia.driver.AccountJobsTest.select;
import static com.solrenia.driver.AccountJobsTest.signIn;
import static com.solrenia.driver.AccountJobsTest.signedUp;
import static com.solrenia.driver.AccountJobsTest.startState;
import static com.solrenia.driver.AccountJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules and error paths the account jobs rest on. */
public class AccountRulesTest extends JobTest {

    private void dismiss() {
        // button1 is the platform's positive button id in alert dialogs; tapping it closes the
        // message so later input reaches the form.
        host.tap("button1", 0);
    }

    private void shows(String text) {
        // Uses the whole screen text as the failure message, so a missing string shows what was
        // there instead.
        String screen = host.screen();
        assertTrue(screen, screen.contains(text));
    }

    @Test
    public void emptyOrWrongOtpIsRefused() {
        startState(backend, host, "sms_enable", "true");
        signIn(host, "849990001");
        host.waitFor("pinEntry", 5000);
        host.run(1000);
        String sent = JobTest.<Map<String, String>>stored(backend, "otps").get("27 849990001");
        // First Continue with nothing typed. Then a wrong code: "4321" if the sent code is "1234",
        // otherwise "1234", so it can never match.
        host.tap("btnContinue", 0);
        shows("Please enter the OTP");
        dismiss();
        host.type("pinEntry", sent.equals("1234") ? "4321" : "1234");
        host.tap("btnContinue", 0);
        shows("The OTP is not valid.");
        assertEquals(OTPVerifyActivity.class, host.activity().getClass());
    }

    @Test
    public void serverRefusalIsShownAndNothingStored() {
        startState(backend, host);
        launch(host, LoginBaseActivity.class);
        host.tap("relativeRegister", 0);
        host.type("edtName", "Sipho");
        host.type("edtSurname", "Zulu");
        host.type("edtEmailAddress", "sipho@example.com");
        host.type("edtPhoneNumber", "837770000");
        // An unknown referral code makes the server refuse the signup after the code step; no
        // driver with that phone may then exist.
        host.type("edtReferral", "NOSUCHCODE");
        host.tap("btnContinue", 0);
        host.waitFor("pinEntry", 5000);
        host.run(1000);
        host.tap("btnContinue", 0);
        host.run(1500);
        shows("Invalid referral code");
        assertNull(driver(backend, "837770000"));
    }

    @Test
    public void anotherDevicesLoginAsksFirst() throws IOException {
        // The driver's device_id differs from DEVICE, so sign-in asks first, and the test waits
        // for relativeNo instead of pinEntry. No keeps the other device and returns to
        // LoginActivity; retrying and tapping Yes records DEVICE.
        startState(backend, host, "enable_login_verification", "false");
        JsonObject d = signedUp(backend, "821110002", "2");
        d.addProperty("device_id", "other-phone");
        signIn(host, "821110002");
        host.waitFor("relativeNo", 5000);
        shows("signed in on another device");
        host.tap("relativeNo", 0);
        host.run(500);
        assertEquals(LoginActivity.class, host.activity().getClass());
        assertEquals("other-phone", d.get("device_id").getAsString());
        host.type("edtPhoneNumber", "821110002");
        host.tap("btnContinue", 0);
        host.waitFor("relativeYes", 5000);
        host.tap("relativeYes", 0);
        until(host, DriverStatusActivity.class);
        assertEquals(AccountJobsTest.DEVICE, d.get("device_id").getAsString());
    }

    /**
     * Shared setup: a driver with status "1" signed in on this phone, the documents screen open
     * and the media and camera permissions granted; returns the live record.
     */
    private JsonObject documents() throws IOException {
        startState(backend, host);
        JsonObject d = loggedIn(backend, host, "825550002", "1");
        launch(host, DocumentActivity.class);
        host.grant(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA);
        return d;
    }

    @Test
    public void personalDetailsNeedAnAdultAndAProfilePicture() throws IOException {
        JsonObject d = documents();
        host.tap("relativePersonal", 0);
        host.run(1000);
        host.type("edtIDCardNumber", "1505175800085");
        host.type("edtAddress", "12 Long Street");
        host.type("edtCity", "Cape Town");
        host.type("edtState", "Western Cape");
        // The date of birth is ten years before the current year, so the age rule fails first. An
        // adult date then reaches the missing profile picture, and dob stays empty in the backend.
        date(host, "edtDOB", java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 10, 4, 17);
        pick(host, "imgAddressProof");
        host.tap("relativeSubmit", 0);
        shows("You must be at least 18 years old.");
        date(host, "edtDOB", 1990, 4, 17);
        host.tap("relativeSubmit", 0);
        shows("Please upload your profile picture.");
        assertEquals("", d.get("dob").getAsString());
    }

    @Test
    public void vehicleAndLicenceNeedTheirImages() throws IOException {
        JsonObject d = documents();
        host.tap("relativeCab", 0);
        host.run(1000);
        select(host, "spinnerCity", 1);
        select(host, "spinnerVehicleType", 1);
        select(host, "spinnerModel", 1);
        select(host, "spinnerYear", 1);
        host.type("edtVehicleNumber", "CA 123-456");
        // Colour is left unselected to trigger its message first; once it is chosen, the missing
        // vehicle images are reported.
        host.tap("relativeSubmit", 0);
        shows("Please select the colour");
        select(host, "spinnerColor", 1);
        host.tap("relativeSubmit", 0);
        shows("Please upload the vehicle registration.");
        dismiss();
        // Back returns to the documents screen so the licence form can be opened from it.
        host.back();
        host.run(1000);
        host.tap("relativeLicence", 0);
        host.run(1000);
        host.type("edtLicenceNumber", "DL-1");
        date(host, "edtIssuedOn", 2015, 0, 10);
        // An expiry already in the past fails first, and a later one moves on to the missing front
        // image. Neither form reaches the backend, so cab_number and dl_number stay empty.
        date(host, "edtExpiryOn", 2020, 0, 10);
        host.tap("relativeSubmit", 0);
        shows("The expiry date must be after today.");
        date(host, "edtExpiryOn", 2040, 0, 10);
        host.tap("relativeSubmit", 0);
        shows("Please upload the front image of your licence.");
        assertEquals("", d.getAsJsonObject("cab_info").get("cab_number").getAsString());
        assertEquals("", d.getAsJsonObject("licence_info").get("dl_number").getAsString());
    }
}
