/*
 * Shows a driver the pickup point of a ride passed in as JSON and lets them report arrival. Once
 * the map is ready, the ride JSON is parsed into models, the pickup marker is placed and the cab
 * marker image is downloaded. Later location changes arrive through a preferences listener; each
 * one reframes the camera, slides the cab marker and fetches a new driving route to the pickup. A
 * handler loop polls the driver's status on a fixed delay to choose between the Arrived button and
 * the no-vehicle or low-balance panels. Pressing Arrived rechecks for active rides, sets the
 * driver online and sends an ARRIVED status before returning home.
 */
package com.solrenia.driver.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solrenia.core.api_response.ride_info.Res_Ride_Address;
import com.solrenia.core.api_response.ride_info.Res_Ride_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_User_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Vehicle_Type_Info;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.Constant;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;
import com.solrenia.driver.api_response.Result_Common;
import com.solrenia.driver.utils.API_Calls;
import com.solrenia.driver.utils.CustomActionWindow;
import com.solrenia.driver.utils.Vars;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own map-ready callback and as the click listener for every button wired in init.
 */
public class RideMapActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener {

    ImageView imgAppBack;
    CardView cardDirection;
    LinearLayout linearLayoutNoService, linearNoVehicle, linearLowBalance;
    RelativeLayout relativeGPS, relativeArrived, relativeRechargeNow;
    TextView txtRechargeMessage, txtCabWaiting;

    GoogleMap mGoogleMap;
    /**
     * Each show method removes the old marker before adding a new one, so the map holds at most
     * one pickup marker and one cab marker.
     */
    Marker sourceMarker, destinationMarker, driverMarker;

    /**
     * Last position read from the Pref_Current_Latitude and Pref_Current_Longitude preferences;
     * onMapReady and every updatePage call refresh it.
     */
    LatLng currentLocation = null;
    float defaultZoom = 14.0f;

    private SharedPreferences sharedpreferences;
    private SharedPreferences.OnSharedPreferenceChangeListener slistener;

    /**
     * Ride models filled by formatRideData. rideInfo supplies the ids and booking status sent with
     * ARRIVED, so the arrival chain needs it to be parsed.
     */
    Res_Ride_Info rideInfo = null;
    Res_Ride_User_Info rideUserInfo = null;
    Res_Ride_Vehicle_Type_Info rideVehicleTypeInfo = null;
    Res_Ride_Address rideEstimatedSource = null;

    /**
     * Holds the pickup and current location for camera framing. updatePage replaces it on each
     * call, and the GPS button reframes to whatever it last held.
     */
    LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();

    /**
     * Null until the cab image downloads; it gates both the one-time download and the adding of
     * the driver marker.
     */
    private Bitmap bitmapCabMarker = null;
    private Target cabMarkerTarget;

    LatLng rideDriverLatLng = null, rideSourceLatLng = null, rideDestinationLatLng = null;
    /**
     * Raw ride JSON from the rideDetails extra; it keeps its initial value when the extra is
     * absent.
     */
    String currentRide = "";
    /**
     * True while a route request is in flight. setUpPolyLine skips new requests until the result
     * or failure clears it, so location changes in the meantime are dropped rather than queued.
     */
    boolean accessingLocation = false;
    /**
     * The drawn route line, replaced on each successful route fetch.
     */
    private Polyline blackPolyLine = null;
    Runnable runnableStatus;
    Handler handlerStatus = new Handler(Looper.getMainLooper());
    /**
     * Poll interval in milliseconds; onCreate overwrites the 500 before the loop first runs.
     */
    int apiCallDelay = 500;
    /**
     * Kept as the server sent it and converted to a number only when compared against the minimum
     * balance.
     */
    private String currentWalletBalance = "0";
    JSONObject rideDetails;
    Res_Ride_Address rideEstimatedDestination = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_map);
        activity = this;
        // The app-info value is taken as seconds: a fetch delay of 5 gives 5000 ms between polls.
        apiCallDelay = (support.convertToInteger(Vars.staAppInfo.getDriver_fetch_request_delay()) * 1000);

        // The change listener below is registered on this preferences file, so only writes to it
        // trigger page updates and polls.
        sharedpreferences = activity.getSharedPreferences("TaxiLiveAfrica", Context.MODE_PRIVATE);

        init();
        // Map setup is asynchronous, so ride parsing waits for onMapReady.
        initMap();

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("rideDetails")) {
            currentRide = extras.getString("rideDetails");
        }

        // Location keys only redraw once the map exists. The three listener keys trigger an
        // immediate status poll without a loader, outside the regular loop.
        slistener = (sharedPreferences, key) -> {

            if (key.equals("Pref_Current_Latitude") || key.equals("Pref_Current_Longitude")) {
                if (mGoogleMap != null) {
                    updatePage();
                }
            }

            if (key.equals("Pref_Listener_Ride_Update") || key.equals("Pref_Listener_New_Request") || key.equals("Pref_Listener_Withdraw")) {
                getRetro_AccessCurrentStatus(support.buildAccessToken(activity), false);
            }
        };

        // Each run reposts itself, so the single post in onResume starts a loop that repeats every
        // apiCallDelay ms until onPause removes the pending run.
        runnableStatus = () -> {
            getRetro_AccessCurrentStatus(support.buildAccessToken(activity), false);
            handlerStatus.postDelayed(runnableStatus, apiCallDelay);
        };

    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause, so preference changes while the screen is hidden
        // do nothing here.
        sharedpreferences.registerOnSharedPreferenceChangeListener(slistener);
        // A plain post runs on the next main-loop pass, so status is fetched at once on every
        // resume.
        handlerStatus.post(runnableStatus);
    }

    @Override
    public void onPause() {
        super.onPause();
        sharedpreferences.unregisterOnSharedPreferenceChangeListener(slistener);
        // Only the pending poll is removed; a request already sent, or an arrival check retry
        // already scheduled, still runs after pause.
        handlerStatus.removeCallbacks(runnableStatus);
    }

    public void init() {

        imgAppBack = findViewById(R.id.imgAppBack);
        cardDirection = findViewById(R.id.cardDirection);
        relativeGPS = findViewById(R.id.relativeGPS);
        relativeArrived = findViewById(R.id.relativeArrived);
        linearLayoutNoService = findViewById(R.id.linearLayoutNoService);
        linearNoVehicle = findViewById(R.id.linearNoVehicle);
        linearLowBalance = findViewById(R.id.linearLowBalance);
        relativeRechargeNow = findViewById(R.id.relativeRechargeNow);
        txtRechargeMessage = findViewById(R.id.txtRechargeMessage);

        imgAppBack.setOnClickListener(this);
        cardDirection.setOnClickListener(this);
        relativeGPS.setOnClickListener(this);
        relativeArrived.setOnClickListener(this);
        relativeRechargeNow.setOnClickListener(this);

    }

    /**
     * The fragment calls onMapReady once the map is usable; the null check avoids requesting it
     * again when a map already exists.
     */
    private void initMap() {
        if (mGoogleMap == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mGoogleMap = googleMap;
        MapStyleOptions style = MapStyleOptions.loadRawResourceStyle(activity, R.raw.maps_style);
        mGoogleMap.setMapStyle(style);
        // Disabling rotation keeps the map north-up.
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);

        currentLocation = support.formatLatLngFromString(support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));

        if (mGoogleMap != null) {
            // If neither location permission is granted, the method returns here, so the camera
            // move and formatRideData below are skipped and no ride markers are drawn.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mGoogleMap.setMyLocationEnabled(true);
            // The built-in button is hidden; relativeGPS reframes the camera instead.
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        }

        if (mGoogleMap != null && currentLocation != null) {
            currentLocation = support.formatLatLngFromString(support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));
            moveCameraToLatLong(currentLocation, defaultZoom);
        }

        // Parsing happens here rather than in onCreate because it adds markers to the map.
        formatRideData(currentRide);

    }

    void moveCameraToLatLong(LatLng latLng, float zoomLevel) {
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);
        mGoogleMap.animateCamera(cu);
    }

    /**
     * Parses the ride JSON into the model fields, then places the pickup marker, starts the cab
     * image download and runs updatePage. Nested objects are read with getString, which yields
     * their JSON text for onStringToModel. Pickup and destination coordinates are built as
     * "lat,lng" strings, so 6.5 and 3.4 become "6.5,3.4". A JSONException stops parsing at that
     * step, leaving later fields unchanged and skipping the markers.
     */
    public void formatRideData(String strRideDetails) {
        try {

            rideDetails = new JSONObject(strRideDetails);
            if (!rideDetails.toString().equals("")) {
                rideInfo = support.onStringToModel(rideDetails.toString(), Res_Ride_Info.class);
            }

            if (rideDetails.has("user_info") && !rideDetails.getString("user_info").equals("")) {
                rideUserInfo = support.onStringToModel(rideDetails.getString("user_info"), Res_Ride_User_Info.class);
            }
            if (rideDetails.has("estimated_address") && !rideDetails.getString("estimated_address").equals("")) {
                JSONObject objAddressInfo = rideDetails.getJSONObject("estimated_address");

                if (!objAddressInfo.getString("source").equals("")) {
                    rideEstimatedSource = support.onStringToModel(objAddressInfo.getString("source"), Res_Ride_Address.class);
                }

                if (!objAddressInfo.getString("destination").equals("")) {
                    rideEstimatedDestination = support.onStringToModel(objAddressInfo.getString("destination"), Res_Ride_Address.class);
                }

                rideSourceLatLng = support.formatLatLngFromString(rideEstimatedSource.getLatitude() + "," + rideEstimatedSource.getLongitude());
                rideDestinationLatLng = support.formatLatLngFromString(rideEstimatedDestination.getLatitude() + "," + rideEstimatedDestination.getLongitude());
            }
            if (rideDetails.has("vehicle_type_info") && !rideDetails.getString("vehicle_type_info").equals("")) {
                rideVehicleTypeInfo = support.onStringToModel(rideDetails.getString("vehicle_type_info"), Res_Ride_Vehicle_Type_Info.class);
            }

            // The pickup bitmap is decoded once and kept in Vars, so later calls reuse it.
            if (Vars.bitmapSourceMarker == null) {
                Vars.bitmapSourceMarker = BitmapFactory.decodeResource(getResources(), R.drawable.marker_source);
            }

            // Runs once per activity. The marker appears at the location read here, not at the one
            // current when the image arrives.
            if (bitmapCabMarker == null) {
                downloadDriverMarker(rideVehicleTypeInfo.getCab_marker(), currentLocation);
            }

            showSourceMarker(rideSourceLatLng);

            updatePage();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the download fails, bitmapCabMarker stays null. No cab marker is then shown, and
     * updatePage never animates or fetches a route, since both wait on driverMarker.
     */
    private void downloadDriverMarker(String cab_marker, LatLng driverLatLng) {
        if (bitmapCabMarker == null) {

            String markerImage = support.buildServerImage(cab_marker);

            // NO_CACHE skips reading the cached copy, so the marker image is fetched from the
            // network each time.
            // Picasso keeps targets weakly, so the field holds it until the image arrives.
            Picasso.get().load(markerImage).networkPolicy(NetworkPolicy.NO_CACHE).into(cabMarkerTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Stored before showDriverMarker runs, because that method needs the bitmap.
                    bitmapCabMarker = bitmap;
                    showDriverMarker(driverLatLng);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    e.printStackTrace();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
        }
    }

    /**
     * Rebuilds the framing from the pickup and current locations and reframes the camera. Only
     * when a cab marker exists and its position differs from the current location (exact double
     * comparison) is the marker slid there and a new route to the pickup requested. Identical
     * coordinates do nothing more, and no route is drawn before the first such move.
     */
    public void updatePage() {
        currentLocation = support.formatLatLngFromString(support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));
        // A fresh builder drops stale points. With neither location valid, build() throws
        // IllegalStateException, which focusCenterToMap catches.
        boundBuilder = new LatLngBounds.Builder();
        if (support.isValidLocation(rideSourceLatLng)) {
            boundBuilder.include(rideSourceLatLng);
        }

        if (support.isValidLocation(currentLocation)) {
            boundBuilder.include(currentLocation);
        }

        focusCenterToMap();

        if (driverMarker != null && !(driverMarker.getPosition().latitude == currentLocation.latitude && driverMarker.getPosition().longitude == currentLocation.longitude)) {
            if (driverMarker != null) {
                updateMarkerLocation(driverMarker.getPosition(), currentLocation, driverMarker);
            }
            prepareDriverToSourceMarkers(currentLocation, rideSourceLatLng);
        }

    }

    /**
     * Replaces any earlier pickup marker; an invalid location only removes it.
     */
    void showSourceMarker(LatLng location) {
        if (sourceMarker != null) {
            sourceMarker.remove();
            sourceMarker = null;
        }
        if (support.isValidLocation(location)) {
            MarkerOptions markerOptions = new MarkerOptions().snippet("").position(location).
                    icon(BitmapDescriptorFactory.fromBitmap(support.resizeSourceMarker(activity, Vars.bitmapSourceMarker))).title(getString(R.string.source));
            sourceMarker = mGoogleMap.addMarker(markerOptions);
        }
    }

    /**
     * Needs both a valid location and the downloaded bitmap; otherwise the old marker is removed
     * and none is added.
     */
    void showDriverMarker(LatLng location) {
        if (driverMarker != null) {
            driverMarker.remove();
            driverMarker = null;
        }
        if (support.isValidLocation(location) && bitmapCabMarker != null) {
            MarkerOptions cabMarker = new MarkerOptions().snippet("").position(location)
                    .icon(BitmapDescriptorFactory.fromBitmap(support.resizeDriverMarker(activity, bitmapCabMarker)));
            driverMarker = mGoogleMap.addMarker(cabMarker);
        }
    }


    void focusCenterToMap() {
        try {
            // Fits the bounds into a 500 by 900 pixel area with 5 px padding, on top of the 50 px
            // map padding set next.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundBuilder.build(), 500, 900, 5);
            mGoogleMap.setPadding(50, 50, 50, 50);
            mGoogleMap.animateCamera(cameraUpdate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Route runs from the driver to the pickup.
     */
    private void prepareDriverToSourceMarkers(LatLng driverLocation, LatLng rideSource) {
        setUpPolyLine(driverLocation, rideSource, "2");
    }

    private void setUpPolyLine(LatLng origin, LatLng destination, String type) {
        // Invalid endpoints and an in-flight request both skip the fetch.
        if (support.isValidLocation(origin) && support.isValidLocation(destination)) {
            if (!accessingLocation) {
                doGetPolyline(origin, destination, type);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppBack:
                onBackPressed();
                break;

            case R.id.relativeGPS:
                focusCenterToMap();
                break;

            case R.id.relativeArrived:
                // The true flag makes the status check act as the arrival step, with a loader and
                // a retry on failure.
                getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true);
                break;

            case R.id.cardDirection:
                // Directions start at the stored current location and end at the estimated pickup.
                navigate(support.convertToDouble(support.getPref(activity, "Pref_Current_Latitude")),
                        support.convertToDouble(support.getPref(activity, "Pref_Current_Longitude")),
                        support.convertToDouble(rideEstimatedSource.getLatitude()),
                        support.convertToDouble(rideEstimatedSource.getLongitude())
                );
                break;

            case R.id.relativeRechargeNow:
                // Request code WALLET_RECHARGE must match the check in onActivityResult so a completed
                // top-up refreshes the balance.
                startActivityForResult(new Intent(activity, AddMoneyActivity.class), Constant.WALLET_RECHARGE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful top-up, an immediate poll refreshes the balance so showNoRideLayout
        // can hide the low-balance panel.
        if (requestCode == Constant.WALLET_RECHARGE && resultCode == RESULT_OK) {
            getRetro_AccessCurrentStatus(support.buildAccessToken(activity), false);
        }

    }

    void navigate(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        // The URL carries start, end and driving mode, for example saddr=6.5,3.4&daddr=6.6,3.5.
        // ACTION_VIEW lets the system pick a maps app or browser to open it.
        final Intent navIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + fromLatitude + "," + fromLongitude + "&daddr=" + toLatitude + "," + toLongitude + "&travelmode=driving"));
        startActivity(navIntent);
    }

    private void doGetPolyline(LatLng origin, LatLng destination, String type) {
        // Set before the request so setUpPolyLine blocks overlapping requests; both callbacks
        // clear it.
        accessingLocation = true;

        final String origins = (origin.latitude + "," + origin.longitude);
        final String destinations = (destination.latitude + "," + destination.longitude);

        API_Calls.getRetro_Call(activity, API_Calls.service_map_development.getPolyline(origins, destinations, App_Setting.api_key), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                // The typed response is turned back into JSON text and reparsed as an org.json
                // object for parse.
                String strData = new Gson().toJson(response);
                accessingLocation = false;
                JsonObject jsonObject = new JsonParser().parse(strData).getAsJsonObject();
                JSONObject jMainObject = null;
                try {
                    jMainObject = new JSONObject(jsonObject.toString());
                    // Single.just evaluates parse right here on the callback's thread. The
                    // schedulers move only the delivery, which lands on the main thread for
                    // drawing.
                    Single.just(parse(jMainObject)).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(driverNextDestinationList -> drawPolylineDriverToNextLocation(driverNextDestinationList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String errorMessage) {
                accessingLocation = false;
            }
        });

    }

    /**
     * Flattens routes, legs and steps into lat/lng string maps by decoding each step's polyline
     * points in order. A missing key ends parsing with a logged JSONException; any other
     * exception, such as one from a malformed polyline, is swallowed. Either way the routes
     * gathered so far are returned, so an empty "routes" array gives an empty list.
     */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) {

        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = null;
        JSONArray jLegs = null;
        JSONArray jSteps = null;

        try {

            jRoutes = jObject.getJSONArray("routes");

            /** Traversing all routes */
            for (int i = 0; i < jRoutes.length(); i++) {
                jLegs = ((JSONObject) jRoutes.get(i)).getJSONArray("legs");
                List<HashMap<String, String>> path = new ArrayList<>();

                /** Traversing all legs */
                for (int j = 0; j < jLegs.length(); j++) {
                    jSteps = ((JSONObject) jLegs.get(j)).getJSONArray("steps");

                    /** Traversing all steps */
                    for (int k = 0; k < jSteps.length(); k++) {
                        String polyline = "";
                        polyline = (String) ((JSONObject) ((JSONObject) jSteps.get(k)).get("polyline")).get("points");
                        List<LatLng> list = decodePoly(polyline);

                        /** Traversing all points */
                        for (int l = 0; l < list.size(); l++) {
                            HashMap<String, String> hm = new HashMap<>();
                            hm.put("lat", Double.toString(list.get(l).latitude));
                            hm.put("lng", Double.toString(list.get(l).longitude));
                            path.add(hm);
                        }
                    }
                    routes.add(path);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return routes;
    }

    /**
     * Decodes the encoded polyline format. Each value is a run of characters minus 63, read as
     * 5-bit groups with the low bits first, and bit 0x20 marks that another group follows. The
     * lowest bit gives the sign, and values are deltas from the previous point scaled by 1e5. For
     * "A@A@": 'A' is 2, giving +1, and '@' is 1, giving -1, so the points are (0.00001, -0.00001)
     * and (0.00002, -0.00002).
     */
    private List<LatLng> decodePoly(String encoded) {

        List<LatLng> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // A string cut off mid-value runs charAt past the end and throws
                // StringIndexOutOfBoundsException, which the catch-all in parse absorbs.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Odd results are negative: result 3 gives ~(1) = -2, while result 4 gives 2.
            int dlat = (((result & 1) != 0 ? ~(result >> 1) : (result >> 1)));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = (((result & 1) != 0 ? ~(result >> 1) : (result >> 1)));
            lng += dlng;

            // Dividing the running totals by 1e5 restores degrees to five decimal places.
            LatLng p = new LatLng((((double) lat / 1E5)),
                    (((double) lng / 1E5)));
            poly.add(p);
        }
        return poly;
    }


    /**
     * Removes the previous line first, then rebuilds the options for each route, so only the last
     * route's points are drawn. An empty result still adds a styled line with no points.
     */
    void drawPolylineDriverToNextLocation(List<List<HashMap<String, String>>> result) {
        removeSourceDestinationPolyline();
        ArrayList<LatLng> points = null;
        PolylineOptions lineOptions = new PolylineOptions();

        // Traversing through all the routes
        for (int i = 0; i < result.size(); i++) {
            points = new ArrayList<>();
            lineOptions = new PolylineOptions();

            List<HashMap<String, String>> path = result.get(i);

            // Fetching all the points in i-th route
            for (int j = 0; j < path.size(); j++) {
                HashMap<String, String> point = path.get(j);

                double lat = Double.parseDouble(point.get("lat"));
                double lng = Double.parseDouble(point.get("lng"));
                LatLng position = new LatLng(lat, lng);
                points.add(position);
            }
            // Adding all the points in the route to LineOptions

            lineOptions.addAll(points);

        }
        // A 7 px black line with rounded ends and joints.
        lineOptions.width(7);
        lineOptions.color(Color.BLACK);
        lineOptions.startCap(new RoundCap());
        lineOptions.endCap(new RoundCap());
        lineOptions.jointType(JointType.ROUND);

        // Drawing polyline in the Google Map for the last route
        blackPolyLine = mGoogleMap.addPolyline(lineOptions);
    }


    /**
     * Removes the line only from the map; the field is overwritten by the next drawn line.
     */
    void removeSourceDestinationPolyline() {
        if (blackPolyLine != null) {
            blackPolyLine.remove();
        }
    }

    /**
     * Slides the marker from start to final over 200 ms, in frames posted every 16 ms. Position is
     * a linear blend by t, so 100 ms in gives t = 0.5, halfway. The heading is the bearing from
     * start to final, fixed for the whole move, and the flat, centre-anchored marker turns with
     * it. Each call starts its own runnable.
     */
    void updateMarkerLocation(final LatLng startPosition, final LatLng finalPosition, final Marker marker) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();

        handler.post(new Runnable() {
            float t;
            float v;
            long elapsed;

            @Override
            public void run() {
                // Calculate progress
                elapsed = SystemClock.uptimeMillis() - start;
                // Clamped to 1 so the last frame lands exactly on the final position and stops
                // reposting.
                t = Math.min(elapsed / 200f, 1f);
                v = interpolator.getInterpolation(t);

                LatLng currentPosition = new LatLng(
                        startPosition.latitude * (1 - t) + (finalPosition.latitude) * t,
                        startPosition.longitude * (1 - t) + (finalPosition.longitude) * t);

                Location currentLocation = new Location("");
                Location finalLocation = new Location("");

                currentLocation.setLatitude(startPosition.latitude);
                currentLocation.setLongitude(startPosition.longitude);
                finalLocation.setLatitude(finalPosition.latitude);
                finalLocation.setLongitude(finalPosition.longitude);
                marker.setPosition(currentPosition);
                marker.setRotation(currentLocation.bearingTo(finalLocation));
                marker.setAnchor(0.5f, 0.5f);
                marker.setFlat(true);

                // Repeat till progress is complete.
                if (t < 1) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }


    /**
     * Fetches the driver's current status, with isShowLoader selecting the mode. When true
     * (Arrived), an empty rides array moves on to setting the driver online, while any active ride
     * shows a prompt that returns home and clears the task. When false (poll), the wallet, online
     * and driver status fields are updated and the panels refreshed. A non-"true" status shows the
     * server message; a missing data or rides entry is caught and only logged, so the fields keep
     * their old values.
     */
    private void getRetro_AccessCurrentStatus(String strAccessToken, boolean isShowLoader) {
        API_Calls.getRetro_Call(activity,
                API_Calls.service_development.getAccessCurrentStatus(
                        support.buildDBString(this),
                        strAccessToken,
                        support.getPrefDefault(activity, "Pref_Driver_ID", ""),
                        "",
                        "0"),
                isShowLoader, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {

                        try {
                            String strData = new Gson().toJson(response);
                            JSONObject objData = new JSONObject(strData);

                            if (objData.getString("status").equals("true")) {

                                JSONObject objRes = objData.getJSONObject("data");

                                JSONArray arrRideRequests = objRes.getJSONArray("rides");

                                if (isShowLoader) {
                                    if (arrRideRequests.length() == 0) {
                                        getRetro_UpdateDriverOnlineStatus(strAccessToken);
                                    } else {
                                        CustomActionWindow.showSingleButtonWindow(activity, "Please complete your current ride to start this ride", "Ok", new CustomActionWindow.OnActionResult() {
                                            @Override
                                            public void onClickYes() {
                                                startActivity(new Intent(RideMapActivity.this, HomeActivity.class)
                                                        .putExtra("notification", "0")
                                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                            }

                                            @Override
                                            public void onClickNo() {

                                            }
                                        });
                                    }

                                } else {

                                    // Each field is updated only when present, so a missing key
                                    // keeps the last value.
                                    if (objRes.has("wallet_amount")) {
                                        currentWalletBalance = objRes.getString("wallet_amount");
                                    }

                                    if (objRes.has("online_status")) {
                                        currentOnlineStatus = objRes.getString("online_status");
                                    }

                                    if (objRes.has("driver_status")) {
                                        currentDriverStatus = objRes.getString("driver_status");
                                    }

                                    showNoRideLayout();
                                }

                            } else {
                                support.showAlertWithOutTitle(activity, objData.getString("message"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed arrival check retries after 500 ms; a failed poll waits for the
                        // regular polling loop.
                        if (isShowLoader)
                            new Handler(Looper.getMainLooper()).postDelayed(() -> getRetro_AccessCurrentStatus(strAccessToken, isShowLoader), 500);
                    }
                });
    }


    /**
     * Sends online status "1", and only on a "true" result sends ARRIVED using ids from rideInfo,
     * which must already be parsed. A non-"true" result ends the chain with no message.
     */
    private void getRetro_UpdateDriverOnlineStatus(String strAccessToken) {
        API_Calls.getRetro_Call(activity,
                API_Calls.service_development.getUpdateOnlineStatus(
                        support.buildDBString(this),
                        strAccessToken,
                        "1"),
                true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        Result_Common result_common = support.onPojoBuilder(response, Result_Common.class);
                        if (result_common != null && result_common.getStatus().equals("true")) {
                            getRetro_UpdateRideRequestStatus(support.buildAccessToken(activity), rideInfo.getId(), "ARRIVED", "0", rideInfo.getRider_id(), rideInfo.getCompany_id());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failure retries while the screen is open.
                        getRetro_UpdateDriverOnlineStatus(strAccessToken);
                    }
                });
    }

    /**
     * Sends the given ride status together with the ride's booking status, calling stopCountDown
     * first on every attempt, retries included. Success returns home with a cleared task; a
     * non-"true" result shows the server message and stays on this screen.
     */
    private void getRetro_UpdateRideRequestStatus(String strAccessToken, String ride_id, String strStatus, String strRejectCount, String strRiderId, String strCompanyId) {
        stopCountDown();
        API_Calls.getRetro_Call(activity,
                API_Calls.service_development.getUpdateRideRequestStatus(
                        support.buildDBString(this),
                        strAccessToken,
                        ride_id,
                        strStatus,
                        strRejectCount,
                        strRiderId,
                        strCompanyId,
                        rideInfo.getBooking_status()),
                true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        Result_Common result_common = support.onPojoBuilder(response, Result_Common.class);
                        if (result_common != null) {
                            if (result_common.getStatus().equals("true")) {
                                startActivity(new Intent(RideMapActivity.this, HomeActivity.class)
                                        .putExtra("notification", "0")
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            } else {
                                support.showAlertWithOutTitle(activity, result_common.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Retries with the same arguments on every failure while the screen is
                        // open.
                        getRetro_UpdateRideRequestStatus(strAccessToken, ride_id, strStatus, strRejectCount, strRiderId, strCompanyId);
                    }
                });
    }

    /**
     * Chooses what the driver sees: with no cab number ("" or "0"), the no-vehicle panel; with a
     * cab and enough balance, the Arrived button; otherwise, the low-balance panel. Drivers with
     * no company id get a recharge button, and others are told to contact their company. For
     * example, if the minimum were 50, a balance of "40" converts to 40.0, falls below it and
     * shows the low-balance panel.
     */
    private void showNoRideLayout() {

        if (Vars.staDriverInfo.getCab_info().getCab_number().equals("") || Vars.staDriverInfo.getCab_info().getCab_number().equals("0")) {

            linearLayoutNoService.setVisibility(View.VISIBLE);
            linearNoVehicle.setVisibility(View.VISIBLE);
            linearLowBalance.setVisibility(View.GONE);
            relativeArrived.setVisibility(View.GONE);

        } else {

            // The comparison is inclusive, so a balance equal to the minimum shows Arrived.
            if (support.convertToDouble(currentWalletBalance) >= App_Setting.wallet_minimum_balance) {
                linearLayoutNoService.setVisibility(View.GONE);
                relativeArrived.setVisibility(View.VISIBLE);

            } else {
                linearLayoutNoService.setVisibility(View.VISIBLE);
                linearNoVehicle.setVisibility(View.GONE);
                linearLowBalance.setVisibility(View.VISIBLE);
                relativeArrived.setVisibility(View.GONE);

                if (Vars.staDriverInfo.getCompany_info().getCompany_id().equals("")) {
                    relativeRechargeNow.setVisibility(View.VISIBLE);
                    txtRechargeMessage.setText(activity.getResources().getString(R.string.please_recharge_now));

                } else {
                    relativeRechargeNow.setVisibility(View.GONE);
                    txtRechargeMessage.setText(R.string.please_contact_your_company);
                }

            }
        }
    }
}
