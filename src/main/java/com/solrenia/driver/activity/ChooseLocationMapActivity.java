package com.solrenia.driver.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.gson.Gson;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;
import com.solrenia.driver.pojo.PojoLocationPick;
import com.solrenia.driver.utils.API_Calls;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *Activity class to select the location using the google map.
 */
public class ChooseLocationMapActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Both stay empty until the first camera idle resolves a position, so confirming before that
     * returns empty coordinates.
     */
    String FinalLat = "", FinalLng = "";
    float defaultZoom = 14.0f;
    /**
     * MoveFlag starts true so that the idle after the first centering triggers an address lookup
     * without any user gesture.
     */
    boolean Init = true, MoveFlag = true;
    double currentLatitude = 0, currentLongitude = 0;
    String type="";

    private LatLng latLng;
    private CameraUpdate cameraUpdate;
    private GoogleMap mGoogleMap;

    ImageView imgAppBack;
    RelativeLayout relativeSelectLocation;
    TextView txtLocation;
    SupportMapFragment mCustomMapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_location_map);
        init();
        // The preference reads below pass activity, so this must be assigned before them.
        activity=this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("type")) {
                type = extras.getString("type");
            }
        }
        currentLatitude = support.convertToDouble(support.getPref(activity, "Pref_Current_Latitude"));
        currentLongitude = support.convertToDouble(support.getPref(activity, "Pref_Current_Longitude"));
        initializeMap();
    }

    public void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        relativeSelectLocation=findViewById(R.id.relativeSelectLocation);
        txtLocation=findViewById(R.id.txtLocation);
        imgAppBack.setOnClickListener(this);
        relativeSelectLocation.setOnClickListener(this);
    }

    /**
     * Method to update the camera to the current location.
     */
    private void CenterCurrentLocation() {
        latLng = new LatLng(currentLatitude, currentLongitude);
        cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, defaultZoom);
        mGoogleMap.moveCamera(cameraUpdate);
    }

    /**
     * Method to initialize google map.
     */
    private void initializeMap() {
        // This spinner is hidden once the camera moves or once the geocoder thread finishes.
        showProgress(this);
        mCustomMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mCustomMapFragment != null)
            mCustomMapFragment.getMapAsync(this);
    }

    /**
     * Method to set the view on map resume.
     */
    public void onResume() {
        super.onResume();
        // Forwards the resume to the map fragment. This relies on R.id.map existing, since it is
        // not null-checked here.
        mCustomMapFragment.onResume();
    }

    /**
     * Method to perform the click operation.
     *
     * @param v the current clicked view.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgAppBack:
                finish();
                break;
            case R.id.relativeSelectLocation:
                // Returns the label currently shown together with the last camera-idle
                // coordinates. The first and last fields are fixed as "" and "0".
                ReturnResult(new PojoLocationPick("", txtLocation.getText().toString(), FinalLat, FinalLng, "0"));
                break;
        }
    }

    /**
     * Method to update the latitude and longitude based on the selected location from google map.
     *
     * @param latLng current latitude-longitude details.
     */
    private void updateLocation(LatLng latLng) {
        FinalLat = "" + latLng.latitude;
        FinalLng = "" + latLng.longitude;
        getAddressFromLocation(latLng);
    }

    @Override
    public void onPermissionsGranted(int requestCode){
    }

    /**
     * Method to initialize the map with the location.
     *
     * @param googleMap the current loading google map.
     */
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        MapStyleOptions style = MapStyleOptions.loadRawResourceStyle(activity, R.raw.maps_style);
        mGoogleMap.setMapStyle(style);
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
        // The my-location layer needs a location permission; the camera and the address lookup
        // work without one.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);
        }
        mGoogleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            /**
             * Marks the camera as moved and hides the progress while the camera is moving.
             */
            public void onCameraMove() {
                MoveFlag = true;
                hideProgress(ChooseLocationMapActivity.this);
            }
        });

        // The idle event can fire many times. MoveFlag limits the work to one lookup per camera
        // movement.
        mGoogleMap.setOnCameraIdleListener(() -> {
            if (MoveFlag) {
                MoveFlag = false;
                LatLng latLng = mGoogleMap.getCameraPosition().target;
                updateLocation(latLng);
            }
        });

        // This runs after the listeners are attached, so the initial move is observed and produces
        // an address.
        CenterCurrentLocation();

    }

    /**
     * Method to return the selected location details to previous calling activity.
     *
     * @param objPlace result of the current selected location.
     */
    public void ReturnResult(PojoLocationPick objPlace) {
        Intent intReturn = new Intent();
        intReturn.putExtra("places", objPlace);
        intReturn.putExtra("type", type);
        // "from" = "map" lets the caller tell this result apart from other pickers that return
        // "places".
        intReturn.putExtra("from", "map");
        setResult(RESULT_OK, intReturn);
        finish();
    }

    /**
     * Method to update the selected the address from the current location.
     *
     * @param loc current selected latitude and longitude in map.
     */
    public void getAddressFromLocation(final LatLng loc) {
        showProgress(activity);
        // Geocoder.getFromLocation blocks on I/O, so it runs off the UI thread. Every view update
        // is posted back with runOnUiThread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
                String result = null;
                try {
                    List list = geocoder.getFromLocation(loc.latitude, loc.longitude, 1);

                    if (list != null && list.size() > 0) {
                        Address address = (Address) list.get(0);
                        result = address.getAddressLine(0);
                    }
                } catch (IOException e) {
                    // Any geocoder failure falls back to the web geocoding request.
                    hideProgress(activity);
                    activity.runOnUiThread(() -> doGetAddress(loc));
                    return;
                } catch (Throwable e) {
                    hideProgress(activity);
                    activity.runOnUiThread(() -> doGetAddress(loc));
                    throw e;
                }
                hideProgress(activity);
                String finalResult = result;
                if (finalResult != null) {
                    activity.runOnUiThread(() -> {
                        // Results starting with "Unnamed Road" are replaced by the web geocoding
                        // result.
                        if (finalResult.startsWith("Unnamed Road")) {
                            doGetAddress(loc);
                        } else {
                            txtLocation.setText(finalResult);
                        }
                    });
                } else {
                    activity.runOnUiThread(() -> doGetAddress(loc));
                }
            }
        };
        thread.start();
    }

    /**
     * Method to the selected the address from the current location using the google map API.
     *
     * @param loc current selected latitude and longitude in map.
     */
    private void doGetAddress(LatLng loc) {
        API_Calls.getRetro_Call(activity, API_Calls.service_map_development.getGeocode(loc.latitude + "," + loc.longitude, App_Setting.api_key), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object res) {
                // The Retrofit body is re-serialized with Gson so it can be navigated as org.json
                // objects.
                String result = new Gson().toJson(res);
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    JSONArray results = (JSONArray) jsonObject.get("results");
                    // If "results" is empty, this throws and the label falls through to the
                    // unable-to-fetch text.
                    JSONObject jsonresult = results.getJSONObject(0);
                    String formattedString = jsonresult.getString("formatted_address");

                    txtLocation.setText(formattedString);
                } catch (Exception e) {
                    txtLocation.setText(R.string.unable_to_fetch_address);
                }
            }

            // On failure the label keeps its previous text.
            @Override
            public void onFailure(String error) {
            }
        });
    }
}
