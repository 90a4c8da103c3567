package com.solrenia.driver;

import android.Manifest;
import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.api_response.driver_info.Res_Driver_Info;
import com.solrenia.driver.utils.SingleTonSupport;
import com.solrenia.host.Host;
import com.solrenia.stub.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs S9-S15 from a signed-in approved driver's Home. */
public class ScreenMoreJobsTest extends JobTest {

    static final String DRIVER = "{id:'7', name:'Thabo', surname:'Nkosi', fullName:'Thabo Nkosi', email:'thabo@example.com',"
            + " email_verified:'1', ccp:'+27', phone:'821234567', dob:'1990-04-12', gender:'Male', id_card:'9004125800087',"
            + " id_no:'9004125800087', address:'12 Long Street', address_image:'documents/7_address.png', city:'Cape Town',"
            + " state:'Western Cape', image:'', country_short_name:'ZA', device_id:'', driver_status:'3', online_status:'0',"
            + " referral_code:'DRV0007', wallet_amount:'100.00', rejected_count:'0', last_reject_on:'',"
            + " cab_info:{cab_id:'1', cab_number:'CA 123-456', model_id:'1', model_name:'Corolla', year:'2019', cab_color:'White',"
            + "  city_id:'1', city_name:'Cape Town', vehicle_type_id:'2', vehicle_type_name:'Sedan', category:'1', category_name:'Normal',"
            + "  vehicle_image:'', capacity:'4', cab_marker:'', vehicle_document:'documents/7_vehicle.png', vehicle_insurance:'documents/7_ins.png',"
            + "  vehicle_photo_front:'documents/7_front.png', vehicle_photo_rear:'documents/7_rear.png', passenger_liability:'documents/7_pl.png'},"
            + " licence_info:{reg_no:'R1', dl_number:'DL-7788', issued:'2015-01-10', expiry:'2030-01-10',"
            + "  front_image:'licences/7_f.png', rear_image:'licences/7_r.png'},"
            + " account_info:{bank_id:'3', bank_name:'FNB', account_holder_name:'Thabo Nkosi', account_number:'62001234567',"
            + "  ifsc_code:'250655', bank_document:'documents/7_bank.png'},"
            + " company_info:{company_id:'', company_name:'', company_email:'', company_phone:'', company_reg_no:'', company_logo:'',"
            + "  contact_person:'', country_code:'', alt_email:'', alt_phone:''}, card_info:[]}";

    /** A field of the backend stand-in's in-process state (its classes are package-private). */
    @SuppressWarnings("unchecked")
    static <T> T state(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object store(Backend backend) {
        return state(backend, "store");
    }

    /** Puts the driver (DRIVER with these changes) into the backend, signed in; returns it. */
    static JsonObject driver(Backend backend, String... changes) {
        JsonObject d = JsonParser.parseString(DRIVER).getAsJsonObject();
        for (int i = 0; i + 1 < changes.length; i += 2) d.addProperty(changes[i], changes[i + 1]);
        Object store = store(backend);
        synchronized (store) {
            Map<String, JsonObject> drivers = state(store, "drivers");
            Map<String, String> tokens = state(store, "tokens");
            drivers.put("7", d);
            tokens.put("token-7", "7");
        }
        return d;
    }

    /** The phone as the driver left it signed in (prefs as after login), started from the launcher up to Home. */
    static HomeActivity home(Host host, JsonObject d) {
        SingleTonSupport support = SingleTonSupport.getInstance();
        support.updateToken(host.app, "token-7");
        support.updateProfileInfo(host.app, new Gson().fromJson(d, Res_Driver_Info.class));
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        Address a = new Address(Locale.US);
        a.setCountryCode("ZA");
        a.setLatitude(-33.9222);
        a.setLongitude(18.4255);
        shadowOf(new Geocoder(host.app)).setFromLocation(Collections.singletonList(a));
        host.launch(Index.class);
        return untilHome(host);
    }

    static HomeActivity untilHome(Host host) {
        long end = System.currentTimeMillis() + 20000;
        while (!(host.activity() instanceof HomeActivity) && System.currentTimeMillis() < end) {
            host.fix(-33.9222, 18.4255);
            host.run(200);
        }
        assertTrue(host.screen(), host.activity() instanceof HomeActivity);
        host.run(500);
        return (HomeActivity) host.activity();
    }

    /** Opens the drawer from the screen's menu button and taps a menu item. */
    static void menu(Host host, String item) {
        assertTrue(host.tap("imgAppMenu", 0));
        assertTrue(host.screen(), host.waitFor(item, 3000) != null);
        host.run(400);
        assertTrue(host.tap(item, 0));
        host.run(500);
    }

    static String text(Host host, String id) {
        View v = host.waitFor(id, 5000);
        assertTrue(host.screen(), v instanceof TextView);
        return ((TextView) v).getText().toString();
    }

    static String textUntil(Host host, String id, String expected) {
        long end = System.currentTimeMillis() + 8000;
        String t = "";
        while (System.currentTimeMillis() < end) {
            View v = host.find(id, 0);
            t = v instanceof TextView ? ((TextView) v).getText().toString() : "";
            if (t.contains(expected)) return t;
            host.run(100);
        }
        return t + "\n" + host.screen();
    }

    @Test
    public void explore() {
        JsonObject d = driver(backend);
        home(host, d);
        System.out.println(host.screen());
        menu(host, "txtMenuSettings");
        host.run(1000);
        System.out.println(host.screen());
    }
}
