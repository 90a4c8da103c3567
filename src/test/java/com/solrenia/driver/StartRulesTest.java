/*
 * Covers the rules and error paths behind the start jobs, using StartJobsTest's helpers. It checks
 * how a launch routes each driver state, the stops for a disabled app, a mandatory update and a
 * session on another device, sessions the server ends or the status screen ends, the language
 * change, and that the HTTP client refuses cleartext. Before each test the language is set to
 * English and the retry count to 0. Most tests make a driver through the backend, launch Index,
 * wait for a screen and then assert on texts, preferences or the backend's record.
 */
package com.solrenia.driver;

import com.solrenia.driver.activity.ChangeLanguageActivity;
import com.solrenia.driver.activity.DriverStatusActivity;
import com.solrenia.driver.register.DocumentActivity;
import com.solrenia.driver.register.LoginActivity;
import com.solrenia.driver.register.LoginBaseActivity;
import com.solrenia.driver.utils.SingleTonSupport;

import org.junit.Before;
import org.junit.Test;

import static com.solrenia.driver.StartJobsTest.post;
import static com.solrenia.driver.StartJobsTest.driver;
import static com.solrenia.driver.StartJobsTest.launch;
import static com.solrenia.driver.StartJobsTest.pref;
import static com.solrenia.driver.StartJobsTest.prompts;
import static com.solrenia.driver.StartJobsTest.storedDriver;
import static com.solrenia.driver.StartJobsTest.text;
import static com.solrenia.driver.StartJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules and error paths the start jobs rest on: routing by state, the startup stops, sessions, language. */
public class StartRulesTest extends JobTest {
    final SingleTonSupport support = SingleTonSupport.getInstance();

    @Before
    public void english() {
        support.setPref(host.app, "Pref_App_Language", "en");
        // The retry count starts at 0 for every test.
        com.solrenia.driver.utils.Vars.retryService = 0;
    }

    @Test
    public void launchRoutesEachDriverStateToItsScreen() {
        // With no driver token stored, the launch stops at the sign-in and register screen.
        launch(host);
        until(host, LoginBaseActivity.class, "relativeRegister");

        // Each driver call makes a new driver and replaces the stored token, so the next launch
        // routes by that driver's status. Status "1" leads to the document screen.
        driver(host, "1", support.getDeviceId(host.app));
        launch(host);
        until(host, DocumentActivity.class, "txtPersonalStatus");

        driver(host, "block", support.getDeviceId(host.app));
        launch(host);
        until(host, DriverStatusActivity.class, "txtStatusTitle");
        assertEquals(host.app.getString(R.string.driver_status_blocked), text(host, "txtStatusTitle"));

        driver(host, "reject", support.getDeviceId(host.app));
        launch(host);
        until(host, DriverStatusActivity.class, "txtStatusTitle");
        assertEquals(host.app.getString(R.string.driver_status_rejected), text(host, "txtStatusTitle"));
    }

    @Test
    public void appDisabledStopsAtTheUnderDevelopmentMessage() {
        post("/admin/settings", "app_enable=false");
        launch(host);
        until(host, Index.class, "relativeYes");
        assertEquals(host.app.getString(R.string.alert_under_development), text(host, "txtMessage"));
        host.tap("relativeYes", 0);
        // Tapping Yes on the under-development message closes the app, and no activity is left.
        host.run(300);
        assertNull(host.screen(), host.activity());
    }

    @Test
    public void mandatoryUpdateOffersOnlyUpdate() {
        post("/admin/settings", "android_driver_app_version=9.0&android_driver_mandatory_update=true");
        launch(host);
        until(host, Index.class, "relativeYes");
        assertEquals(host.app.getString(R.string.alert_app_update_message), text(host, "txtMessage"));
        assertEquals("Update", text(host, "txtYes"));
        // The mandatory prompt has no "No" button, so the update cannot be put off.
        assertNull(host.find("relativeNo", 0));
        host.tap("relativeYes", 0);
        host.run(1000);
        assertTrue(host.external.toString(), host.external.toString().contains("market://details"));
        assertTrue(host.activity() instanceof Index);
    }

    @Test
    public void signedInOnAnotherDeviceOffersLogoutOnly() {
        // The login records "another-phone", which differs from the app's device id, so the launch
        // finds the session held elsewhere.
        String id = driver(host, "approve", "another-phone");
        launch(host);
        until(host, Index.class, "relativeYes");
        assertEquals(host.app.getString(R.string.alert_already_login_error), text(host, "txtMessage"));
        host.tap("relativeYes", 0);
        until(host, LoginBaseActivity.class, "relativeSignIn");
        assertEquals("", pref("Pref_Driver_Token"));
        // Logging out from that prompt clears only the app's token; the backend still holds the
        // other phone's device.
        assertEquals("another-phone", storedDriver(id).get("device_id").getAsString());
    }

    @Test
    public void sessionTheServerRefusesGoesToSignIn() {
        driver(host, "approve", support.getDeviceId(host.app));
        // The server ends the session, but the app keeps its token, so only the launch's call to
        // the server sends it to sign in.
        post("/driver/profile/logout", "", pref("Pref_Driver_Token"));
        launch(host);
        until(host, LoginActivity.class, "btnContinue");
    }

    @Test
    public void statusScreenLogsOut() {
        String id = driver(host, "pending", support.getDeviceId(host.app));
        launch(host);
        until(host, DriverStatusActivity.class, "relativeLogout");
        host.tap("relativeLogout", 0);
        host.tap("relativeYes", 0);
        until(host, LoginBaseActivity.class, "relativeSignIn");
        assertEquals("", pref("Pref_Driver_Token"));
        // Logging out from the status screen clears the token and the backend's device id, as the
        // menu logout does.
        assertEquals("", storedDriver(id).get("device_id").getAsString());
    }

    @Test
    public void settingsLanguageChangeIsStoredAndRestartsIndexInIt() {
        host.launch(ChangeLanguageActivity.class);
        assertTrue(host.tap("text1", 1));
        assertEquals("fr", pref("Pref_App_Language"));
        until(host, Index.class, "relativeYes");
        prompts(host);
        until(host, LoginBaseActivity.class, "relativeSignIn");
        // After the restart, the sign-in screen shows its French text.
        assertTrue(host.screen(), host.screen().contains("S'inscrire"));

        host.launch(ChangeLanguageActivity.class);
        // Picking the stored language again does not restart Index: after 300 ms the screen below,
        // LoginBaseActivity, is on top.
        assertTrue(host.tap("text1", 1));
        host.run(300);
        assertTrue(host.activity() instanceof LoginBaseActivity);
    }

    @Test
    public void theAppsHttpClientSpeaksOnlyTls() {
        assertTrue(com.solrenia.driver.utils.API_Calls.retrofit_development.baseUrl().isHttps());
        try {
            // A plain http URL must be refused by the client before any connection. Any other
            // IOException, such as a refused connection, fails the test, so no server needs to
            // listen on that port.
            com.solrenia.driver.utils.API_Calls.okHttpClient.newCall(new okhttp3.Request.Builder()
                    .url("http://127.0.0.1:6979/driver/app/settings").build()).execute().close();
            // Reaching this line means the cleartext request was sent and answered.
            throw new AssertionError("a cleartext call went out");
        } catch (java.net.UnknownServiceException refused) {
            // the client has no cleartext connection spec
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
