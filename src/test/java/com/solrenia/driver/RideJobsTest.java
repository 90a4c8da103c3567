package com.solrenia.driver;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.utils.SingleTonSupport;
import com.solrenia.stub.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs R1-R8: Home, online/offline, ride request, arrived, start, waiting, end, payment and rating. */
public class RideJobsTest extends JobTest {
    static final double LAT = -33.9222, LNG = 18.4255;
    static final String PHONE = "831234567";
    String driverId;

    // ---- the backend stand-in, in process ----

    /** An HTTP call to the stand-in, as the passenger app or the operator makes it. */
    static JsonObject call(String method, String path, String form, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:6979" + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty("Authorization", token);
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                in.transferTo(b);
                return JsonParser.parseString(b.toString("UTF-8")).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A table of the stand-in's store (package-private there), live. */
    @SuppressWarnings("unchecked")
    Map<String, JsonObject> table(String name) {
        try {
            Field f = Backend.class.getDeclaredField("store");
            f.setAccessible(true);
            Object store = f.get(backend);
            Field t = store.getClass().getDeclaredField(name);
            t.setAccessible(true);
            return (Map<String, JsonObject>) t.get(store);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    JsonObject ride(String id) {
        synchronized (table("rides")) {
            return table("rides").get(id).deepCopy();
        }
    }

    static String s(JsonObject o, String k) {
        return o.get(k) == null || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    /** Books a ride as the passenger app would; returns its id. */
    String book(String extra) {
        JsonObject r = call("POST", "/admin/book-ride", "driver_id=" + driverId + "&rider_id=1&d_lat=-33.9036&d_lng=18.4205" + extra, null);
        assertEquals(r.toString(), "true", s(r, "status"));
        return s(r.getAsJsonObject("data"), "id");
    }

    // ---- the phone ----

    /** An approved driver with a cab and wallet, signed up and logged in on this phone. */
    void approvedDriver(String wallet) {
        JsonObject r = call("POST", "/driver/account/signup", "fullname=Sipho&surname=Dlamini&ccp=%2B27&tel_no=" + PHONE
                + "&email=sipho%40example.com&country_short_name=ZA", null);
        driverId = s(r.getAsJsonObject("data"), "id");
        call("POST", "/admin/driver-status", "id=" + driverId + "&status=approve", null);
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
        JsonObject login = call("POST", "/driver/account/login", "ccp=%2B27&tel_no=" + PHONE + "&device_id=" + support.getDeviceId(host.app), null);
        support.updateToken(host.app, s(login.getAsJsonObject("data"), "accessToken"));
        support.setPref(host.app, "Pref_App_Language", "en");
    }

    /** From the launcher to Home, as the phone does it: permissions granted, a GPS fix. */
    HomeActivity home() {
        host.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
        host.launch(Index.class);
        long end = System.currentTimeMillis() + 20000;
        while (!(host.activity() instanceof HomeActivity) && System.currentTimeMillis() < end) {
            host.fix(LAT, LNG);
            host.run(200);
        }
        System.out.println("HOME? " + host.screen());
        assertTrue(host.screen(), host.activity() instanceof HomeActivity);
        host.run(1500);
        return (HomeActivity) host.activity();
    }

    String text(String id) {
        View v = host.waitFor(id, 100);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /** Runs until the view shows this text, or 15 s pass. */
    void waitText(String id, String text) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            View v = host.find(id, 0);
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return;
            host.run(100);
        }
        assertEquals(host.screen(), text, text(id));
    }

    @Test
    public void r1_home() {
        approvedDriver("500");
        home();
        System.out.println("R1 " + host.screen());
        host.tap("imgAppMenu", 0);
        host.run(500);
        System.out.println("R1m " + host.screen());
    }
}
