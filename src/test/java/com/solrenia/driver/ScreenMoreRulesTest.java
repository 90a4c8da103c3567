/*
 * Robolectric tests for the rules and error paths behind the same menu screens, reusing
 * ScreenMoreJobsTest's static helpers and JobTest's host and backend. Several tests change backend
 * state under the store's lock, either before launch or after Home appears: cutting the currencies
 * to one, giving the driver a company, clearing session tokens, or removing an info page. Each
 * then checks the result through views, preferences or the screen dump.
 */
package com.solrenia.driver;


import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.activity.ProfileActivity;
import com.solrenia.driver.activity.ThemeActivity;
import com.solrenia.driver.register.LoginActivity;
import com.solrenia.driver.utils.SingleTonSupport;

import org.junit.Test;

import java.util.Map;

import static com.solrenia.driver.ScreenMoreJobsTest.driver;
import static com.solrenia.driver.ScreenMoreJobsTest.home;
import static com.solrenia.driver.ScreenMoreJobsTest.menu;
import static com.solrenia.driver.ScreenMoreJobsTest.pref;
import static com.solrenia.driver.ScreenMoreJobsTest.see;
import static com.solrenia.driver.ScreenMoreJobsTest.state;
import static com.solrenia.driver.ScreenMoreJobsTest.tap;
import static com.solrenia.driver.ScreenMoreJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules and error paths jobs S9-S15 rest on. */
public class ScreenMoreRulesTest extends JobTest {

    @Test
    public void choosingTheCurrentCurrencyChangesNothing() {
        HomeActivity first = home(host, driver(backend));
        menu(host, "txtMenuSettings");
        tap(host, "relativeCurrency");
        host.waitFor("listCurrency", 5000);
        assertTrue(host.tap("text1", 0));
        host.run(300);
        // Tapping row 0, the currency already in use, must leave the same Home instance on top,
        // the currency preference empty and the label still showing ZAR.
        assertSame(first, host.activity());
        assertEquals("", pref(host, "Pref_User_Currency"));
        see(host, "txtCurrencyName", "ZAR");

    }

    @Test
    public void aSingleCurrencyOffersNoChoice() {
        Object store = store(backend);
        synchronized (store) {
            JsonObject settings = state(store, "settings");
            JsonArray one = new JsonArray();
            // Before launch the currencies array is replaced by one holding only its first entry.
            // With one currency the settings screen shows no currency row.
            one.add(settings.getAsJsonArray("currencies").get(0));
            settings.add("currencies", one);
        }
        home(host, driver(backend));
        menu(host, "txtMenuSettings");
        // The name check only waits for the settings screen to fill before the row's absence is
        // asserted.
        see(host, "txtNavName", "Thabo Nkosi");
        assertNull(host.find("relativeCurrency", 0));
    }

    @Test
    public void updateWithoutChoosingKeepsTheSavedTheme() {
        home(host, driver(backend));
        // The theme preference is set directly after Home appears. Pressing update without picking
        // a theme must keep '2'.
        SingleTonSupport.getInstance().setPref(host.app, "Pref_App_Theme", "2");
        menu(host, "txtMenuSettings");
        tap(host, "relativeTheme");
        until(host, ThemeActivity.class);
        tap(host, "relativeUpdate");
        until(host, HomeActivity.class);
        assertEquals("2", pref(host, "Pref_App_Theme"));
    }

    @Test
    public void fleetDriverSeesTheCompanyInsteadOfBankAndCannotEdit() {
        JsonObject d = driver(backend);
        // company_info is replaced on the object already stored in the backend map before launch,
        // so both the backend and the profile that launch() saves carry the company.
        d.add("company_info", JsonParser.parseString("{company_id:'1', company_name:'Metro Corporate Travel', company_email:'bookings@metrocorp.example',"
                + " company_phone:'215550111', company_reg_no:'2015/123456/07', company_logo:'companies/metro.png', contact_person:'Nomsa Dlamini',"
                + " country_code:'+27', alt_email:'finance@metrocorp.example', alt_phone:'215550112'}"));
        home(host, d);
        menu(host, "txtMenuSettings");
        tap(host, "linearProfile");
        until(host, ProfileActivity.class);
        see(host, "txtCompanyName", "Metro Corporate Travel");
        // The company phone joins country code and number with a space, unlike the dash in the
        // driver's phone. The bank and edit views must be absent.
        see(host, "txtCompanyPhone", "+27 215550111");
        see(host, "txtContactPerson", "Nomsa Dlamini");
        assertNull(host.find("txtBankName", 0));
        assertNull(host.find("imgEdit", 0));
    }

    @Test
    public void aRefusedSessionOnTheProfileLeadsToSignIn() {
        home(host, driver(backend));
        Object store = store(backend);
        synchronized (store) {
            Map<String, String> tokens = state(store, "tokens");
            // All tokens are cleared after Home is shown, so opening the profile has to end on
            // LoginActivity.
            tokens.clear();
        }
        menu(host, "txtMenuSettings");
        tap(host, "linearProfile");
        until(host, LoginActivity.class);
    }

    @Test
    public void aMissingPageShowsTheBackendsMessage() {
        home(host, driver(backend));
        Object store = store(backend);
        synchronized (store) {
            JsonObject pages = state(store, "infoPages");
            // With page "1" removed, About opens an error dialog with the backend's message,
            // polled in the screen dump for up to 8 seconds.
            pages.remove("1");
        }
        menu(host, "txtMenuAbout");
        long end = System.currentTimeMillis() + 8000;
        while (!host.screen().contains("#message \"No page 1\"") && System.currentTimeMillis() < end) host.run(100);
        String screen = host.screen();
        assertTrue(screen, screen.contains("dialog on top") && screen.contains("#alertTitle \"Error\"") && screen.contains("#message \"No page 1\""));
    }
}
