package com.solrenia.driver;

import android.Manifest;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

public class AccountJobsTest extends JobTest {
    @Test
    public void explore() {
        host.app.getSharedPreferences("TaxiLiveAfrica", 0).edit().putString("Pref_App_Language", "en").apply();
        org.robolectric.Shadows.shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        host.launch(Index.class);
        host.fix(-26.2041, 28.0473);
        for (int i = 0; i < 6; i++) {
            host.run(2000);
            host.fix(-26.2041, 28.0473);
            System.out.println("EXPLORE " + i + "\n" + host.screen());
        }
    }
}
