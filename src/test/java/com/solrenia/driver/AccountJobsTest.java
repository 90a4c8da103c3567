/*
 * Drives the driver app's account flows end to end on a simulated phone: sign-in with a one-time
 * code, registration, country-code search, the four document forms and their submission for
 * approval, and several failure paths. Each test first sets backend settings and the phone's
 * device id with startState. It then creates the driver directly over HTTP with signedUp, or also
 * plants a login token with loggedIn, and launches the app from Index until the wanted screen is
 * in front. Views are driven by id through Host, and results are checked both in screen text and
 * in the backend's tables read through stored. AccountRulesTest reuses these static helpers.
 */
package com.solrenia.driver;

import android.Manifest;
import android.app.Activity;
import android.provider.Settings;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.solrenia.driver.activity.DriverStatusActivity;
import com.solrenia.driver.register.BankDocumentActivity;
import com.solrenia.driver.register.CabDocumentActivity;
import com.solrenia.driver.register.DocumentActivity;
import com.solrenia.driver.register.LicenceDocumentActivity;
import com.solrenia.driver.register.LoginActivity;
import com.solrenia.driver.register.LoginBaseActivity;
import com.solrenia.driver.register.RegisterActivity;
import com.solrenia.driver.utils.SingleTonSupport;
import com.solrenia.host.Host;
import com.solrenia.stub.Backend;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The account jobs A4-A8, each driven through the app's own screens against the backend stand-in. */
public class AccountJobsTest extends JobTest {
    /**
     * Written as the phone's ANDROID_ID by startState; tests compare it with a driver's device_id
     * to see which device the backend recorded at login.
     */
    static final String DEVICE = "phone-under-test";


    /**
     * Scans every stored driver for an exact phone match and returns the JsonObject held in the
     * backend's own map, so later addProperty calls on it change the backend's state. Returns null
     * when no driver has that phone, which serverRefusalIsShownAndNothingStored relies on.
     */
    static JsonObject driver(Backend backend, String phone) {
        for (JsonObject d : JobTest.<Map<String, JsonObject>>stored(backend, "drivers").values())
            if (d.get("phone").getAsString().equals(phone)) return d;
        return null;
    }

    /** A phone where the app's language was chosen; the backend's settings changed by these key/value pairs. */
    static void startState(Backend backend, Host host, String... settings) {
        // Settings are read as key, value pairs, so an odd count makes settings[i + 1] throw; for
        // example ("sms_enable", "true") sets one property.
        JsonObject s = stored(backend, "settings");
        for (int i = 0; i < settings.length; i += 2) s.addProperty(settings[i], settings[i + 1]);
        SingleTonSupport.getInstance().setPref(host.app, "Pref_App_Language", "en");
        // Fixes the device id the app reads, so logins made in these tests record DEVICE on the
        // driver.
        Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    /** The launcher icon tapped: Index's chain runs (the user allows location and overlay) until this screen. */
    static void launch(Host host, Class<? extends Activity> screen) {
        host.launch(Index.class);
        // The location prompt may not appear; waitFor then returns null after 3 seconds and the
        // location grants are skipped.
        if (host.waitFor("relativeYes", 3000) != null) {
            host.tap("relativeYes", 0);
            host.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        host.run(300);
        // The overlay permission is granted after a 300 ms run, whether or not the prompt
        // appeared.
        host.grant(Manifest.permission.SYSTEM_ALERT_WINDOW);
        // Up to 100 rounds of a GPS fix plus 150 ms, about 15 seconds, keep supplying a location
        // until screen is in front; until() then asserts it, so a chain that never arrives fails
        // there.
        for (int i = 0; i < 100 && host.activity().getClass() != screen; i++) {
            host.fix(-33.9222, 18.4255);
            host.run(150);
        }
        until(host, screen);
    }

    /** A driver account made through the stand-in's sign-up call, with the given driver_status. */
    static JsonObject signedUp(Backend backend, String phone, String status) throws IOException {
        // Creates the account over HTTP rather than through the screens and requires the reply's
        // status to be the string "true"; the phone is appended unencoded, so it must be plain
        // digits.
        assertEquals("true", call("POST", "/driver/account/signup",
                "fullname=Thabo&surname=Nkosi&email=thabo%40example.com&ccp=%2B27&tel_no=" + phone, null).get("status").getAsString());
        JsonObject d = driver(backend, phone);
        // Overwrites driver_status on the live record: tests pass "1" for a driver still filling
        // documents and "2" for one who goes on to DriverStatusActivity.
        d.addProperty("driver_status", status);
        return d;
    }

    static String pref(Host host, String key) {
        // An unset key reads as "", so a missing token fails the equality checks instead of
        // throwing.
        return SingleTonSupport.getInstance().getPrefDefault(host.app, key, "");
    }

    /**
     * Leaves the app on the code step that follows Continue; callers wait for pinEntry themselves.
     */
    static void signIn(Host host, String phone) {
        launch(host, LoginBaseActivity.class);
        host.tap("relativeSignIn", 0);
        host.type("edtPhoneNumber", phone);
        host.tap("btnContinue", 0);
    }

    @Test
    public void signInByPhoneWithOtpRoutesByStatus() throws IOException {
        startState(backend, host);
        JsonObject d = signedUp(backend, "821110001", "2");
        signIn(host, "821110001");
        // No code is typed. Without sms_enable this Continue still succeeds, unlike
        // emptyOrWrongOtpIsRefused, where sms_enable is true.
        host.waitFor("pinEntry", 5000);
        host.run(1000);
        host.tap("btnContinue", 0);
        host.run(3000);
        assertEquals(DriverStatusActivity.class, host.activity().getClass());
        // The token the app saved must map to this driver's id in the backend's tokens table, the
        // app must hold the same id, and login must have recorded DEVICE.
        Map<String, String> tokens = stored(backend, "tokens");
        assertEquals(d.get("id").getAsString(), tokens.get(pref(host, "Pref_Driver_Token")));
        assertEquals(d.get("id").getAsString(), pref(host, "Pref_Driver_ID"));
        assertEquals(DEVICE, d.get("device_id").getAsString());
    }

    @Test
    public void registerLeadsToDocuments() {
        startState(backend, host);
        launch(host, LoginBaseActivity.class);
        // The typed details reach the backend only after the code step; the stored fullName joins
        // name and surname with a space.
        host.tap("relativeRegister", 0);
        host.type("edtName", "Lindiwe");
        host.type("edtSurname", "Dlamini");
        host.type("edtEmailAddress", "lindiwe@example.com");
        host.type("edtPhoneNumber", "831234567");
        host.tap("btnContinue", 0);
        host.waitFor("pinEntry", 5000);
        host.run(1000);
        host.tap("btnContinue", 0);
        host.waitFor("relativeYes", 5000);
        // The dialog asking to finish documents must show before Yes is tapped; Yes opens
        // DocumentActivity, whose sections still read Pending.
        assertTrue(host.screen(), host.screen().contains("Please finish your documents"));
        host.tap("relativeYes", 0);
        host.run(2000);
        JsonObject d = driver(backend, "831234567");
        assertEquals("Lindiwe Dlamini", d.get("fullName").getAsString());
        assertEquals("lindiwe@example.com", d.get("email").getAsString());
        assertEquals(DocumentActivity.class, host.activity().getClass());
        assertTrue(host.screen(), host.screen().contains("Pending"));
    }

    @Test
    public void otpSentResentAndChecked() {
        // With sms_enable true, the backend records each code it sends in its otps table, keyed as
        // shown below.
        startState(backend, host, "sms_enable", "true");
        signIn(host, "849990000");
        host.waitFor("pinEntry", 5000);
        host.run(1000);
        Map<String, String> otps = stored(backend, "otps");
        String first = otps.get("27 849990000");
        assertTrue(first != null);
        // Clearing the table before Resend proves the entry read next comes from the resend and
        // not from the first request.
        otps.clear();
        host.tap("txtResend", 0);
        host.run(1500);
        String sent = otps.get("27 849990000");
        assertTrue(sent != null);
        host.type("pinEntry", sent);
        host.tap("btnContinue", 0);
        host.run(1000);
        // This number has no account, so the correct code leads on to RegisterActivity with the
        // number already filled in.
        assertEquals(RegisterActivity.class, host.activity().getClass());
        assertTrue(host.screen(), host.screen().contains("849990000"));
    }

    @Test
    public void countryCodePickedFromSearch() {
        startState(backend, host);
        launch(host, LoginBaseActivity.class);
        host.tap("relativeSignIn", 0);
        host.tap("edtCCP", 0);
        // Typing "keny" filters the country list; tapping the matching row returns to
        // LoginActivity with that country's dialling code shown.
        host.type("edtSearch", "keny");
        host.run(500);
        assertTrue(host.screen(), host.screen().contains("Kenya (KE)"));
        host.tap("relativeCountry", 0);
        host.run(500);
        assertEquals(LoginActivity.class, host.activity().getClass());
        assertTrue(host.screen(), host.screen().contains("+254"));
    }

    /** A driver signed in on this phone (its token stored as login stores it). */
    static JsonObject loggedIn(Backend backend, Host host, String phone, String status) throws IOException {
        // Skips the login screens: the driver is created, a token "token-" plus the phone (e.g.
        // token-825550001) is mapped to its id in the backend, and the app stores the same token
        // through updateToken.
        JsonObject d = signedUp(backend, phone, status);
        JobTest.<Map<String, String>>stored(backend, "tokens").put("token-" + phone, d.get("id").getAsString());
        // as a login records it: else the location service's session check logs in again and the token changes
        d.addProperty("device_id", DEVICE);
        SingleTonSupport.getInstance().updateToken(host.app, "token-" + phone);
        return d;
    }

    static void until(Host host, Class<? extends Activity> screen) {
        // Polls up to 100 times at 100 ms, about 10 seconds, for screen to be in front. It asserts
        // with the screen text as the failure message, then runs 500 ms more before returning.
        for (int i = 0; i < 100 && host.activity().getClass() != screen; i++) host.run(100);
        assertEquals(host.screen(), screen, host.activity().getClass());
        host.run(500);
    }

    /** The user taps an image, and picks a photo in the picker the crop screen opens. */
    static void pick(Host host, String id) throws IOException {
        // The tap opens the crop screen, whose picker then receives the file; 300 ms runs separate
        // the steps.
        host.tap(id, 0);
        host.run(300);
        host.pick(image(host, id));
        host.run(300);
    }

    /** A photo on the phone. */
    static File image(Host host, String name) throws IOException {
        // An 8x8 PNG in the app's cache, named after the view id so each image field gets its own
        // file.
        File f = new File(host.app.getCacheDir(), "photo_" + name + ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** The user opens a date field's picker, sets the date (month from 0) and taps OK. */
    static void date(Host host, String id, int year, int month, int day) {
        host.tap(id, 0);
        // LocalDate months start at 1, so month + 1 converts the zero-based month: 4 becomes May.
        // host.date reports whether the picker accepted the date.
        assertTrue(host.screen(), host.date(LocalDate.of(year, month + 1, day)));
    }

    static void select(Host host, String id, int position) {
        Spinner s = (Spinner) host.find(id, 0);
        // Waits up to 5 seconds until the spinner holds more than position items, then retries the
        // choice up to 5 times, 700 ms apart, until the selection holds.
        for (int i = 0; i < 50 && s.getCount() <= position; i++) host.run(100);
        for (int i = 0; i < 5 && s.getSelectedItemPosition() != position; i++) {
            host.choose(id, position);
            host.run(700);
        }
    }

    @Test
    public void documentsFilledAndSentForApproval() throws IOException {
        startState(backend, host);
        JsonObject d = loggedIn(backend, host, "825550001", "1");
        launch(host, DocumentActivity.class);
        host.tap("relativePersonal", 0);
        // The profile picture is picked inline rather than with pick(): the media and camera
        // grants come after the tap, before the file is handed over.
        host.tap("imgUserImage", 0);
        host.grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        host.pick(image(host, "imgUserImage"));
        host.run(1000);
        date(host, "edtDOB", 1990, 4, 17);
        host.type("edtIDCardNumber", "9005175800085");
        host.type("edtAddress", "12 Long Street");
        host.type("edtCity", "Cape Town");
        host.type("edtState", "Western Cape");
        pick(host, "imgAddressProof");
        // Each submit moves to the next form in turn, personal, cab, licence and bank, and the
        // last returns to DocumentActivity.
        host.tap("relativeSubmit", 0);
        until(host, CabDocumentActivity.class);
        cabFields(host);
        host.tap("relativeSubmit", 0);
        until(host, LicenceDocumentActivity.class);
        licenceFields(host);
        host.tap("relativeSubmit", 0);
        until(host, BankDocumentActivity.class);
        host.type("autoBankName", "Capitec");
        host.type("edtAccountHolderName", "Thabo Nkosi");
        host.type("edtAccountNumber", "1234567890");
        host.type("edtBankCode", "470010");
        host.tap("relativeSubmit", 0);
        until(host, DocumentActivity.class);
        host.run(1000);
        // Splitting on "Completed" with limit -1 gives occurrences plus one parts, so 5 means four
        // sections read Completed.
        assertEquals(host.screen(), 5, host.screen().split("Completed", -1).length);
        assertEquals("Toyota Aygo", d.getAsJsonObject("cab_info").get("model_name").getAsString());
        assertEquals("DL-778899", d.getAsJsonObject("licence_info").get("dl_number").getAsString());
        assertEquals("Capitec", d.getAsJsonObject("account_info").get("bank_name").getAsString());
        // Eight uploads: the profile picture, the address proof, four vehicle images and the two
        // licence sides.
        assertEquals(8, JobTest.<Map<String, byte[]>>stored(backend, "uploads").size());
        assertTrue(d.get("image").getAsString().endsWith(".png") || d.get("image").getAsString().endsWith(".jpg"));
        // A final submit on the documents screen sends the account for approval, which must set
        // driver_status to "2" and open DriverStatusActivity.
        host.tap("relativeSubmit", 0);
        until(host, DriverStatusActivity.class);
        assertEquals("2", d.get("driver_status").getAsString());
    }

    /** The cab form's fields filled: city, type, model, year, colour, number and the four vehicle images. */
    static void cabFields(Host host) throws IOException {
        select(host, "spinnerCity", 1);
        select(host, "spinnerVehicleType", 1);
        select(host, "spinnerModel", 1);
        select(host, "spinnerYear", 1);
        select(host, "spinnerColor", 1);
        host.type("edtVehicleNumber", "CA 123-456");
        for (String id : new String[]{"imgVehicleDocument", "imgVehicleInsurance", "imgVehiclePhotoFront", "imgVehiclePhotoRear"})
            pick(host, id);
    }

    /** The licence form's fields filled: numbers, dates and both sides of the licence. */
    static void licenceFields(Host host) throws IOException {
        host.type("edtLicenceNumber", "DL-778899");
        host.type("edtRegNumber", "REG-1");
        date(host, "edtIssuedOn", 2015, 0, 10);
        date(host, "edtExpiryOn", 2040, 0, 10);
        pick(host, "imgLicenceFront");
        pick(host, "imgLicenceBack");
    }

    /** The cab form filled on the documents route (the four vehicle images picked), not yet sent. */
    static void cabForm(Host host) throws IOException {
        // Opens the cab form from DocumentActivity and grants the media and camera permissions
        // before any image field is tapped.
        launch(host, DocumentActivity.class);
        host.tap("relativeCab", 0);
        until(host, CabDocumentActivity.class);
        host.grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        cabFields(host);
    }

    @Test
    public void cabFormSentWithoutANewLiabilityImageKeepsTheStoredOne() throws IOException {
        startState(backend, host);
        JsonObject d = loggedIn(backend, host, "825550002", "1");
        // A liability image is already on record and none is picked, so the stored name must
        // survive the cab update.
        d.getAsJsonObject("cab_info").addProperty("passenger_liability", "1_liability.png");
        cabForm(host);
        host.tap("relativeSubmit", 0);
        until(host, LicenceDocumentActivity.class);
        assertEquals("CA 123-456", d.getAsJsonObject("cab_info").get("cab_number").getAsString());
        assertEquals("1_liability.png", d.getAsJsonObject("cab_info").get("passenger_liability").getAsString());
    }

    @Test
    public void aPickedLiabilityImageIsUploadedWithTheCab() throws IOException {
        startState(backend, host);
        JsonObject d = loggedIn(backend, host, "825550003", "1");
        cabForm(host);
        pick(host, "imgPassengerLiability");
        host.tap("relativeSubmit", 0);
        until(host, LicenceDocumentActivity.class);
        // Five uploads: the four vehicle images plus the liability image.
        assertEquals(5, JobTest.<Map<String, byte[]>>stored(backend, "uploads").size());
        String liability = d.getAsJsonObject("cab_info").get("passenger_liability").getAsString();
        // The name saved in cab_info must be one of the uploaded keys, tying the record to the
        // file actually sent.
        assertTrue(liability, JobTest.<Map<String, byte[]>>stored(backend, "uploads").containsKey(liability));
    }

    @Test
    public void bankFormWithoutABankCodeIsNotSent() throws IOException {
        startState(backend, host);
        JsonObject d = loggedIn(backend, host, "825550004", "1");
        launch(host, DocumentActivity.class);
        host.tap("relativeBank", 0);
        until(host, BankDocumentActivity.class);
        host.type("autoBankName", "Capitec");
        host.type("edtAccountHolderName", "Thabo Nkosi");
        host.type("edtAccountNumber", "1234567890");
        // No bank code was typed, so the form must stay open, show its bank code error and leave
        // account_number empty in the backend.
        host.tap("relativeSubmit", 0);
        host.run(2000);
        assertEquals(BankDocumentActivity.class, host.activity().getClass());
        assertTrue(host.screen(), host.find("txtBankCodeError", 0).isShown());
        assertEquals("", d.getAsJsonObject("account_info").get("account_number").getAsString());
    }

    @Test
    public void signInWhoseAccountIsGoneMeanwhileSaysSo() throws IOException {
        startState(backend, host);
        JsonObject d = signedUp(backend, "821110002", "2");
        signIn(host, "821110002");
        host.waitFor("pinEntry", 5000);
        host.run(1000);
        // The account is removed after the code was requested and before Continue, so the login
        // step finds no driver and must say so.
        JobTest.<Map<String, JsonObject>>stored(backend, "drivers").remove(d.get("id").getAsString());
        host.tap("btnContinue", 0);
        host.run(2000);
        assertTrue(host.screen(), host.screen().contains("No driver account with this mobile number"));
    }

    @Test
    public void anUnreadableUploadReplyEndsTheProgress() throws IOException {
        startState(backend, host);
        loggedIn(backend, host, "825550005", "1");
        launch(host, DocumentActivity.class);
        host.tap("relativeLicence", 0);
        until(host, LicenceDocumentActivity.class);
        host.grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        licenceFields(host);
        // The original client is kept so the finally block can restore it even if the tap throws.
        okhttp3.OkHttpClient client = com.solrenia.driver.utils.API_Calls.okHttpClient;
        // a proxy in the way answers the upload with its own page
        com.solrenia.driver.utils.API_Calls.okHttpClient = client.newBuilder().addInterceptor(chain -> chain.request().url().encodedPath().endsWith("s3.php")
                ? new okhttp3.Response.Builder().request(chain.request()).protocol(okhttp3.Protocol.HTTP_1_1).code(200).message("OK")
                .body(okhttp3.ResponseBody.create(okhttp3.MediaType.get("text/html"), "<html><body>Bad gateway</body></html>")).build()
                : chain.proceed(chain.request())).build();
        try {
            host.tap("relativeSubmit", 0);
            host.run(3000);
        } finally {
            com.solrenia.driver.utils.API_Calls.okHttpClient = client;
        }
        assertEquals(LicenceDocumentActivity.class, host.activity().getClass());
        // Reads CoreBaseActivity's static progressDialog reflectively; the test passes if it was
        // never created or is no longer showing.
        android.app.Dialog progress = org.robolectric.util.ReflectionHelpers.getStaticField(com.solrenia.core.base.CoreBaseActivity.class, "progressDialog");
        assertTrue("the progress still shows", progress == null || !progress.isShowing());
    }

    @Test
    public void aFailedCodeRequestIsNotSentAgainOnceTheScreenIsLeft() throws IOException {
        startState(backend, host);
        signedUp(backend, "821110003", "2");
        // the code request does not get through (the network drops it)
        java.util.concurrent.atomic.AtomicInteger sent = answer(false, "otp-verify", "offline");
        signIn(host, "821110003");
        for (int i = 0; i < 50 && sent.get() == 0; i++) host.run(100);
        assertEquals(1, sent.get());
        // After the first failure the user leaves the screen; 6.5 seconds later the count must
        // still be 1, so no retry fires from the screen that was left.
        host.back();
        host.run(6500);
        assertEquals(LoginActivity.class, host.activity().getClass());
        assertEquals(1, sent.get());
    }
}
