/*
 * Listens for location provider changes only while this screen is in front. onResume registers
 * gpsReceiver and checks at once, onPause unregisters it, and each check that finds the GPS
 * provider on leaves for Index.
 */
package com.solrenia.driver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.RelativeLayout;

import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.Index;
import com.solrenia.driver.R;

/**
 * Started by GPSCheckReceiver, with the task cleared, when GPS goes off while the driver is
 * online. It asks to turn location on and restarts Index as soon as the GPS provider is on.
 */
public class GPSCheckerActivity extends BaseActivity {

    RelativeLayout relativeEnableGPS;
    LocationManager locationManager;

    /**
     * The intent is not read; any provider change, including one that turns a provider off, just
     * triggers checkGPS.
     */
    BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkGPS();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_checker);
        activity = GPSCheckerActivity.this;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        relativeEnableGPS = findViewById(R.id.relativeEnableGPS);
        // Opens the system location settings; coming back resumes this screen, which checks again.
        relativeEnableGPS.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = GPSCheckerActivity.this;
        registerReceiver(gpsReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        // Needed because no broadcast arrives while unregistered, for example when GPS was turned
        // on in the settings screen opened from here.
        checkGPS();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Balances the registration in onResume, since every resume registers anew.
        unregisterReceiver(gpsReceiver);
    }

    public void checkGPS() {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            startActivity(new Intent(activity, Index.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }
    }
}
