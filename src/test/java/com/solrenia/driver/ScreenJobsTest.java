package com.solrenia.driver;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.utils.SingleTonSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs S1-S8 (account and money screens), each from a logged-in approved driver on Home. */
public class ScreenJobsTest extends JobTest {
    protected JsonObject driver;

    // ---- backend state (the stand-in keeps it package-private: read through reflection) ----

    protected Object store() throws Exception {
        Field f = backend.getClass().getDeclaredField("store");
        f.setAccessible(true);
        return f.get(backend);
    }

    @SuppressWarnings("unchecked")
    protected <T> T stored(String name) throws Exception {
        Field f = store().getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(store());
    }

    protected String newId(String kind) throws Exception {
        Method m = store().getClass().getDeclaredMethod("id", String.class);
        m.setAccessible(true);
        return (String) m.invoke(store(), kind);
    }

    protected static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:6979" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A registered, approved driver with a cab and this wallet balance; the app holds its token. */
    protected void driverWith(String wallet) throws Exception {
        post("/driver/account/signup", "fullname=Sam&surname=Dube&ccp=%2B27&tel_no=821234567&email=sam%40example.com&country_short_name=ZA");
        Map<String, JsonObject> drivers = stored("drivers");
        synchronized (store()) {
            driver = drivers.values().iterator().next();
            driver.addProperty("driver_status", "3");
            driver.addProperty("wallet_amount", wallet);
            driver.getAsJsonObject("cab_info").addProperty("cab_number", "CA 123-456");
            Map<String, String> tokens = stored("tokens");
            tokens.put("token-sam", driver.get("id").getAsString());
        }
        SingleTonSupport.getInstance().updateToken(host.app, "token-sam");
        SingleTonSupport.getInstance().setPref(host.app, "Pref_App_Language", "en");
    }

    /** A completed ride of the driver, dropped at dropTime (UTC), earning bill - commission. */
    protected JsonObject ride(String dropTime, double bill, double commission) throws Exception {
        Map<String, JsonObject> rides = stored("rides");
        synchronized (store()) {
            String id = newId("ride");
            JsonObject r = new JsonObject();
            r.addProperty("id", id);
            r.addProperty("booking_id", "BK" + id);
            r.addProperty("driver_id", driver.get("id").getAsString());
            r.addProperty("booking_status", "9");
            r.addProperty("booking_time", dropTime);
            r.addProperty("drop_time", dropTime);
            r.addProperty("riding_distance", "12");
            r.addProperty("riding_duration", "30");
            JsonObject fare = new JsonObject();
            fare.addProperty("total_bill", bill);
            fare.addProperty("commission", commission);
            r.add("fare_breakup", fare);
            rides.put(id, r);
            return r;
        }
    }

    /** From the launcher to Home, as the driver's phone does: permissions given, a location fix. */
    protected void home() {
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        host.launch(Index.class);
        long end = System.currentTimeMillis() + 30000;
        host.run(300);
        while (!(host.activity() instanceof HomeActivity) && System.currentTimeMillis() < end) {
            host.fix(-26.2041, 28.0473);
            host.run(3000);
        }
        assertTrue(host.screen(), host.activity() instanceof HomeActivity);
        host.run(500);
    }

    /** Opens a menu screen by its drawer item. */
    protected void menu(String item) {
        assertTrue(host.screen(), host.tap("imgAppMenu", 0));
        host.run(300);
        assertTrue(host.screen(), host.tap(item, 0));
        host.run(300);
    }

    protected String text(String id, long ms) {
        View v = host.waitFor(id, ms);
        assertNotNull(host.screen(), v);
        return ((TextView) v).getText().toString();
    }

    /** Runs until the view shows this text. */
    protected void see(String id, String expected, long ms) {
        long end = System.currentTimeMillis() + ms;
        String got = null;
        while (System.currentTimeMillis() < end) {
            View v = host.find(id, 0);
            got = v instanceof TextView ? ((TextView) v).getText().toString() : null;
            if (expected.equals(got)) return;
            host.run(100);
        }
        assertEquals(host.screen(), expected, got);
    }

    // ---- S1 dashboard ----

    @Test
    public void dashboardShowsTotalsAndSendsWithdrawRequest() throws Exception {
        driverWith("250");
        ride(backendNow(), 120, 20);
        ride(backendNow(), 60, 10);
        home();
        menu("txtMenuDashboard");
        see("txtTotalRide", "2", 8000);
        assertEquals("R 150.00", text("txtTotalEarnings", 1000));
        assertEquals("R 250.00", text("txtBalance", 1000));
        System.out.println(host.screen());
        host.tap("relativeWithdraw", 0);
        host.type("edtAmount", "100");
        host.tap("relativePOPSubmit", 0);
        host.run(1500);
        List<JsonObject> requests = stored("withdrawRequests");
        assertEquals(1, requests.size());
        assertEquals("100.00", requests.get(0).get("amount").getAsString());
        see("txtPendingRequest", text("txtPendingRequest", 3000), 10);
        assertTrue(text("txtPendingRequest", 10).contains("R 100.00"));
    }

    protected String backendNow() throws Exception {
        Method m = store().getClass().getDeclaredMethod("now");
        m.setAccessible(true);
        return (String) m.invoke(store());
    }
}
