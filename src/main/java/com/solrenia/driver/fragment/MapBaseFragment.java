/*
 * Keeps the state of one ride on the map and the helpers that act on it. formatRideDataAll fills
 * every ride section from a fetch and ends with formatRideData, which a poll can also call alone
 * to refresh rideInfo, strRideStatus and the estimated points; ClearRideExistingValues resets them
 * between rides. The marker, route, camera and timer methods read these fields, and routes flow
 * from a directions JSON through parse and decodePoly into drawRoute. Timers and the marker
 * animation run on main-looper handlers and write to views without null checks, so the views must
 * be bound before a timer starts.
 */
package com.solrenia.driver.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.solrenia.core.api_response.ride_info.Res_Ride_Address;
import com.solrenia.core.api_response.ride_info.Res_Ride_Company_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Fare_Breakup;
import com.solrenia.core.api_response.ride_info.Res_Ride_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Payment_Details;
import com.solrenia.core.api_response.ride_info.Res_Ride_Rental;
import com.solrenia.core.api_response.ride_info.Res_Ride_Trip_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_User_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Vehicle_Type_Info;
import com.solrenia.driver.BaseFragment;
import com.solrenia.driver.database.DBAdapter;
import com.solrenia.driver.pojo.PojoLocationPick;
import com.solrenia.driver.pojo.Pojo_Ride_Locations;
import com.solrenia.driver.services.MessageService;
import com.solrenia.driver.utils.Vars;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shared state and helpers of the ride map: the parsed ride, the map markers and route, the
 * arrival and waiting timers and the ride chat service. MapRideFragment binds the views and runs
 * the ride flow on top of it.
 */
public abstract class MapBaseFragment extends BaseFragment {

    /**
     * Can stay null; CalculateRideDistance and clearChatMessage skip database work then, so a
     * missing adapter gives a zero distance rather than an error.
     */
    DBAdapter db;
    /**
     * Null until set; the marker, camera and route helpers check it and draw nothing while it is
     * null, except focusCenterToMap, whose catch absorbs the failure.
     */
    GoogleMap mGoogleMap;

    /**
     * Of these points, formatRideData sets rideSourceLatLng and rideDestinationLatLng from the
     * estimated addresses, and ClearRideExistingValues nulls them again.
     */
    LatLng currentLocation = null, sourceLatLng = null, destinationLatLng = null, prevSourceLatLng = null,
            polySource = null, rideSourceLatLng = null, rideDestinationLatLng = null;
    /**
     * Each show method removes its old marker before adding a new one, so at most one marker of
     * each kind is on the map; removeAllMarkers clears all three.
     */
    Marker sourceMarker, destinationMarker, driverMarker;
    /**
     * focusCenterToMap frames the camera around every point included in this builder.
     */
    LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
    float defaultZoom = 14.0f;

    int apiCallDelay = 500;
    /**
     * These handlers use the main looper, so their runnables may update views.
     */
    Handler handlerStatus = new Handler(Looper.getMainLooper());
    Runnable runnableStatus;
    Handler handlerEndRide = new Handler(Looper.getMainLooper());
    Runnable runnableEndRide;

    boolean doubleBackToExitPressedOnce = false, distanceAlert = false, arrivedTimeFlag = false,
            isRunPolyDriverToSource = false, isRunPolyDriverToDestination = false;
    /**
     * Milliseconds since the driver arrived; refreshArrivedTimer displays it and adds 1000 on each
     * tick.
     */
    long arrivedTime = 0;

    /**
     * Holds the booking status from the latest formatRideData call, starting at "0"; the arrival
     * counter keeps running only while it equals "3".
     */
    String strRideStatus = "0", strPrevRideStatus = "", layoutValue = "";
    String strSDDistance = "0", strSDDuration = "0", strSDPolyLine = "", strSDTollFare = "0", strSDCity = "",
            strErrorCode = "", strErrorMessage = "";

    JSONObject rideDetails;

    /**
     * Null until formatRideData parses a ride and again after ClearRideExistingValues;
     * runWaitingTimer and startMessageService check for null before reading it.
     */
    Res_Ride_Info rideInfo = null;
    Res_Ride_User_Info rideUserInfo = null;
    Res_Ride_Company_Info rideCompanyInfo = null;
    /**
     * formatRideData fills the estimated pair on every poll; only formatRideDataAll fills the
     * actual pair.
     */
    Res_Ride_Address rideEstimatedSource = null, rideEstimatedDestination = null,
            rideActualSource = null, rideActualDestination = null;
    Res_Ride_Trip_Info rideTripInfo = null;
    Res_Ride_Payment_Details ridePaymentInfo = null;
    Res_Ride_Fare_Breakup rideFareBreakupInfo = null;
    Res_Ride_Rental rideRentalInfo = null;
    /**
     * Filled only by formatRideDataAll; showDriverMarker reads its cab_marker image path.
     */
    Res_Ride_Vehicle_Type_Info rideVehicleTypeInfo = null;
    /**
     * Never null, because both reset points assign a new list, so the size checks in
     * runWaitingTimer need no null guard.
     */
    List<RideWaiting> rideWaiting = new ArrayList<>();

    PojoLocationPick pojoSource, pojoDrop;

    RelativeLayout relativeStreetPickup, relativeCategoryProgress, relativeMyVehicleType, relativeConfirm,
            relativeCancel, relativeChooseLocation, relativeGPS, relativeSOS, relativeEndWaiting,
            relativeWaitingMessage, relativeWaitingMessageCount, relativeWaitingTime;
    LinearLayout linearStreetPickupConfirm, linearDays, linearHours, linearMinutes, linearSec;
    CardView cardArrivalTimer;
    TextView txtPickupLocation, txtDropLocation, txtVehicleTypeName, txtVehicleTypeEstimatedFare,
            txtDays, txtHours, txtMinutes, txtSec, txtRideWaiting, txtAppHeader, txtWaitingMessageCount;
    ImageView imgVehicleTypeCab, imgAppMenu, imgWaitingCall, imgWaitingChat, imgStartWaiting;

    /**
     * The single route on the map; drawRoute removes it before drawing the next.
     */
    private Polyline blackPolyLine = null;
    /**
     * Once set, it is used for every later driver marker; a load starts only while both this and
     * cabMarkerTarget are null.
     */
    private Bitmap bitmapCabMarker = null;
    private Target cabMarkerTarget;
    private final Handler handlerArrived = new Handler(Looper.getMainLooper());
    private Runnable runnableArrived;
    private final Handler handlerWaiting = new Handler(Looper.getMainLooper());
    private Runnable runnableWaiting;
    // The ride whose chat the MessageService listens to, "" while it is stopped.
    private String messageServiceRideId = "";

    /**
     * One waiting period of the ride, from the ride's "ride_waiting" list. minute is the length
     * of a closed period; end_time stays "" while the period is open.
     */
    public static class RideWaiting {
        /**
         * formatRideDataAll passes id through support.replaceDotZero after parsing; an end_time of
         * "" marks the open period that runWaitingTimer counts.
         */
        String id = "", start_time = "", end_time = "", minute = "0";

        public String getId() {
            return id;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getMinute() {
            return minute;
        }
    }

    /**
     * Declared for subclasses to implement; no method of this class calls it.
     */
    public abstract void showDestinationChangeAlert();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A replaced map fragment leaves no timer ticking on its old views.
        stopArrivedCountDown();
        stopWaiting();
    }

    //======================== Ride data ========================

    /**
     * Forgets the current ride: no ride info, no waiting periods, no ride points, and the timers
     * stopped.
     */
    public void ClearRideExistingValues() {
        rideInfo = null;
        rideUserInfo = null;
        rideCompanyInfo = null;
        rideEstimatedSource = null;
        rideEstimatedDestination = null;
        rideActualSource = null;
        rideActualDestination = null;
        rideTripInfo = null;
        ridePaymentInfo = null;
        rideFareBreakupInfo = null;
        rideRentalInfo = null;
        // A new empty list instead of null keeps rideWaiting.size() usable in runWaitingTimer.
        rideWaiting = new ArrayList<>();
        rideSourceLatLng = null;
        rideDestinationLatLng = null;
        // Stopping the arrival counter also hides cardArrivalTimer when it is bound.
        stopArrivedCountDown();
        stopWaiting();
        // A ride gone from the fetch has no chat left to listen to.
        if (!messageServiceRideId.equals("")) {
            stopMessageService();
        }
    }

    /**
     * Parses the fields a poll can change: the ride itself (status, countdown, times) and its
     * estimated addresses. Sets strRideStatus.
     */
    public void formatRideData(JSONObject jsonObject) {
        // A null object changes nothing, so every earlier value is kept.
        if (jsonObject == null) {
            return;
        }
        try {
            // rideInfo is rebuilt from the whole object on every call, and strRideStatus follows
            // its booking status, so the arrival counter sees a changed status on its next tick.
            rideInfo = support.onStringToModel(jsonObject.toString(), Res_Ride_Info.class);
            strRideStatus = rideInfo.getBooking_status();

            // A missing or "" estimated_address is skipped. Each address replaces the previous one
            // only when its key is present and not "", so a poll without a destination keeps the
            // last rideDestinationLatLng.
            if (jsonObject.has("estimated_address") && !jsonObject.getString("estimated_address").equals("")) {
                JSONObject addressObject = jsonObject.getJSONObject("estimated_address");
                if (!addressObject.optString("source").equals("")) {
                    rideEstimatedSource = support.onStringToModel(addressObject.getString("source"), Res_Ride_Address.class);
                    // The point is built by joining latitude and longitude with a comma and
                    // passing that string to support.formatLatLngFromString.
                    rideSourceLatLng = support.formatLatLngFromString(rideEstimatedSource.getLatitude() + "," + rideEstimatedSource.getLongitude());
                }
                if (!addressObject.optString("destination").equals("")) {
                    rideEstimatedDestination = support.onStringToModel(addressObject.getString("destination"), Res_Ride_Address.class);
                    rideDestinationLatLng = support.formatLatLngFromString(rideEstimatedDestination.getLatitude() + "," + rideEstimatedDestination.getLongitude());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the whole ride object of fetch-details: every nested section present and not "",
     * the actual addresses and the waiting periods, then the fields of formatRideData.
     */
    public void formatRideDataAll(JSONObject jsonObject) {
        // A null object parses nothing, not even the fields formatRideData would read.
        if (jsonObject == null) {
            return;
        }
        try {
            // optString gives "" for a missing key, so each section is parsed only when present
            // and not ""; an absent section keeps its previous value until ClearRideExistingValues
            // nulls it.
            if (!jsonObject.optString("user_info").equals("")) {
                rideUserInfo = support.onStringToModel(jsonObject.getString("user_info"), Res_Ride_User_Info.class);
            }
            if (!jsonObject.optString("company_info").equals("")) {
                rideCompanyInfo = support.onStringToModel(jsonObject.getString("company_info"), Res_Ride_Company_Info.class);
            }
            if (!jsonObject.optString("vehicle_type_info").equals("")) {
                rideVehicleTypeInfo = support.onStringToModel(jsonObject.getString("vehicle_type_info"), Res_Ride_Vehicle_Type_Info.class);
            }
            if (!jsonObject.optString("trip_info").equals("")) {
                rideTripInfo = support.onStringToModel(jsonObject.getString("trip_info"), Res_Ride_Trip_Info.class);
            }
            if (!jsonObject.optString("payment_details").equals("")) {
                ridePaymentInfo = support.onStringToModel(jsonObject.getString("payment_details"), Res_Ride_Payment_Details.class);
            }
            if (!jsonObject.optString("fare_breakup").equals("")) {
                rideFareBreakupInfo = support.onStringToModel(jsonObject.getString("fare_breakup"), Res_Ride_Fare_Breakup.class);
            }
            if (!jsonObject.optString("rental").equals("")) {
                rideRentalInfo = support.onStringToModel(jsonObject.getString("rental"), Res_Ride_Rental.class);
            }
            // If actual_address is present but not an object, getJSONObject throws, and this call
            // skips the waiting list below, which keeps its previous entries.
            if (!jsonObject.optString("actual_address").equals("")) {
                JSONObject addressObject = jsonObject.getJSONObject("actual_address");
                if (!addressObject.optString("source").equals("")) {
                    rideActualSource = support.onStringToModel(addressObject.getString("source"), Res_Ride_Address.class);
                }
                if (!addressObject.optString("destination").equals("")) {
                    rideActualDestination = support.onStringToModel(addressObject.getString("destination"), Res_Ride_Address.class);
                }
            }
            // The list is replaced before the loop, so a ride with no ride_waiting array ends with
            // an empty list, and a failing entry leaves only the entries before it.
            rideWaiting = new ArrayList<>();
            JSONArray waitingArray = jsonObject.optJSONArray("ride_waiting");
            if (waitingArray != null) {
                for (int i = 0; i < waitingArray.length(); i++) {
                    // Each entry is turned back into a string and parsed into a RideWaiting.
                    RideWaiting waiting = support.onStringToModel(waitingArray.getJSONObject(i).toString(), RideWaiting.class);
                    waiting.id = support.replaceDotZero(waiting.id);
                    rideWaiting.add(waiting);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called after the catch, so the status and estimated addresses are still parsed when a
        // section above failed.
        formatRideData(jsonObject);
    }

    /**
     * Distance driven in this ride in km, summed over the points LocationPickService stored in
     * ride_locations.
     */
    public String CalculateRideDistance(String strRideId) {
        // Worked example: three stored points with legs of 1200 m and 800 m sum to 2000, which
        // becomes 2.0 before formatting with "#.##"; fewer than two points leave the sum at 0.
        double distance = 0;
        if (db != null) {
            ArrayList<Pojo_Ride_Locations> listLocations = db.AccessRideLocation(strRideId);
            // Starting at 1 pairs each point with the one before it, so N points give N−1
            // straight-line legs, summed in stored order.
            for (int i = 1; i < listLocations.size(); i++) {
                distance += support.calculateDirectDistance(
                        support.convertToDouble(listLocations.get(i - 1).getLat()), support.convertToDouble(listLocations.get(i - 1).getLng()),
                        support.convertToDouble(listLocations.get(i).getLat()), support.convertToDouble(listLocations.get(i).getLng()));
            }
        }
        return support.formatDoubleValue((distance / 1000.0) + "", "#.##");
    }

    /**
     * Removes the chat messages of rides from the local database.
     */
    public void clearChatMessage() {
        if (db != null) {
            db.ClearRideTable();
        }
    }

    //======================== Map ========================

    void moveCameraToLatLong(LatLng latLng, float zoomLevel) {
        // Does nothing while the map or the point is null; otherwise it animates to the point at
        // the given zoom.
        if (mGoogleMap != null && latLng != null) {
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);
            mGoogleMap.animateCamera(cu);
        }
    }

    void focusCenterToMap() {
        try {
            // build() throws when no point was included, which the catch absorbs.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundBuilder.build(), 500, 900, 5);
            // The 50 pixel padding is set on the map itself, so it stays for later camera moves
            // too.
            mGoogleMap.setPadding(50, 50, 50, 50);
            mGoogleMap.animateCamera(cameraUpdate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void navigate(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        // Coordinates are written with Java's default double formatting into the saddr and daddr
        // parameters, with driving as the travel mode.
        final Intent navIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + fromLatitude + "," + fromLongitude + "&daddr=" + toLatitude + "," + toLongitude + "&travelmode=driving"));
        startActivity(navIntent);
    }

    void showSourceMarker(LatLng location) {
        // The old marker is removed even if the new location fails validation, so an invalid point
        // clears the source marker.
        if (sourceMarker != null) {
            sourceMarker.remove();
            sourceMarker = null;
        }
        if (mGoogleMap != null && support.isValidLocation(location)) {
            MarkerOptions markerOptions = new MarkerOptions().snippet("").position(location)
                    .icon(BitmapDescriptorFactory.fromBitmap(support.resizeSourceMarker(activity, Vars.bitmapSourceMarker))).title("Source");
            sourceMarker = mGoogleMap.addMarker(markerOptions);
        }
    }

    void showDestinationMarker(LatLng location) {
        // As with the source marker, an invalid point leaves no destination marker at all.
        if (destinationMarker != null) {
            destinationMarker.remove();
            destinationMarker = null;
        }
        if (mGoogleMap != null && support.isValidLocation(location)) {
            MarkerOptions markerOptions = new MarkerOptions().snippet("").position(location)
                    .icon(BitmapDescriptorFactory.fromBitmap(support.resizeDestinationMarker(activity, Vars.bitmapDestinationMarker))).title("Destination");
            destinationMarker = mGoogleMap.addMarker(markerOptions);
        }
    }

    /**
     * Shows the cab at location, with the ride's cab image once it has loaded and the default
     * marker until then.
     */
    void showDriverMarker(LatLng location) {
        if (driverMarker != null) {
            driverMarker.remove();
            driverMarker = null;
        }
        // The cab image is requested only when none is loaded, no request is pending and the
        // ride's vehicle type has a non-empty cab_marker.
        if (bitmapCabMarker == null && cabMarkerTarget == null && rideVehicleTypeInfo != null && !rideVehicleTypeInfo.getCab_marker().equals("")) {
            // Picasso keeps targets weakly, so the field holds it until the image arrives.
            cabMarkerTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    bitmapCabMarker = bitmap;
                    // Redrawing at the current position swaps in the loaded icon without waiting
                    // for the next location update.
                    if (driverMarker != null) {
                        showDriverMarker(driverMarker.getPosition());
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            Picasso.get().load(support.buildServerImage(rideVehicleTypeInfo.getCab_marker())).into(cabMarkerTarget);
        }
        if (mGoogleMap != null && support.isValidLocation(location)) {
            // Anchoring at the icon's centre makes the rotation set in updateMarkerLocation turn
            // the cab around its middle.
            MarkerOptions cabMarker = new MarkerOptions().snippet("").position(location).anchor(0.5f, 0.5f);
            // Before the image loads no icon is set, so the map's default marker is shown.
            if (bitmapCabMarker != null) {
                cabMarker.icon(BitmapDescriptorFactory.fromBitmap(support.resizeDriverMarker(activity, bitmapCabMarker)));
            }
            driverMarker = mGoogleMap.addMarker(cabMarker);
        }
    }

    void removeAllMarkers() {
        if (sourceMarker != null) {
            sourceMarker.remove();
            sourceMarker = null;
        }
        if (destinationMarker != null) {
            destinationMarker.remove();
            destinationMarker = null;
        }
        if (driverMarker != null) {
            driverMarker.remove();
            driverMarker = null;
        }
    }

    /**
     * Slides the marker from startPosition to finalPosition over 200 ms, turned toward the end
     * point.
     */
    void updateMarkerLocation(final LatLng startPosition, final LatLng finalPosition, final Marker marker) {
        // Each call gets its own handler and start time, so the frames of one call are independent
        // of another call's.
        final Handler handler = new Handler(Looper.getMainLooper());
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();

        Location startLocation = new Location("");
        startLocation.setLatitude(startPosition.latitude);
        startLocation.setLongitude(startPosition.longitude);
        Location finalLocation = new Location("");
        finalLocation.setLatitude(finalPosition.latitude);
        finalLocation.setLongitude(finalPosition.longitude);
        // The heading is computed once, in degrees from north, from the start to the end point;
        // setFlat keeps the rotated marker flat against the map.
        final float bearing = startLocation.bearingTo(finalLocation);

        handler.post(new Runnable() {
            @Override
            public void run() {
                // t is the elapsed fraction of 200 ms, eased and clamped to 1, then used to blend
                // the two points linearly. At 100 ms the input is 0.5, the interpolator returns
                // 0.5 and the marker sits halfway.
                float t = Math.min(1f, interpolator.getInterpolation((SystemClock.uptimeMillis() - start) / 200f));
                marker.setPosition(new LatLng(
                        startPosition.latitude * (1 - t) + finalPosition.latitude * t,
                        startPosition.longitude * (1 - t) + finalPosition.longitude * t));
                marker.setRotation(bearing);
                marker.setFlat(true);
                if (t < 1) {
                    // Frames repeat about every 16 ms until t reaches 1.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    void removeSourceDestinationPolyline() {
        if (blackPolyLine != null) {
            blackPolyLine.remove();
            blackPolyLine = null;
        }
    }

    /**
     * Turns a directions response into routes of {"lat","lng"} points, decoded from the
     * polyline of every step.
     */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) {
        // Never returns null. A missing key or malformed step stops parsing and returns the routes
        // completed so far, and a response with no routes gives an empty list.
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        try {
            JSONArray jRoutes = jObject.getJSONArray("routes");
            for (int i = 0; i < jRoutes.length(); i++) {
                JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
                // Builds one path per route, joining the points of all its legs and steps in
                // order.
                List<HashMap<String, String>> path = new ArrayList<>();
                for (int j = 0; j < jLegs.length(); j++) {
                    JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                    for (int k = 0; k < jSteps.length(); k++) {
                        String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                        for (LatLng point : decodePoly(polyline)) {
                            HashMap<String, String> hm = new HashMap<>();
                            hm.put("lat", Double.toString(point.latitude));
                            hm.put("lng", Double.toString(point.longitude));
                            path.add(hm);
                        }
                    }
                }
                routes.add(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return routes;
    }

    /**
     * Decodes a Google encoded polyline (values at 1E5 precision, stored as deltas).
     */
    private List<LatLng> decodePoly(String encoded) {
        // Each value is read as 5-bit chunks, each a character minus 63, continuing while the 0x20
        // bit is set, and the low bit of the result marks a negative value. Worked example: chunks
        // 0x25 then 0x01 give 5 plus 1 shifted left by 5, which is 37; 37 is odd, so the delta is
        // ~18 = −19, that is −0.00019 degrees.
        List<LatLng> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // A string that ends mid-value throws here; parse catches it and drops that route.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            // lat and lng are running sums of the deltas in 1E5 units, so dividing by 1E5 gives
            // the point in degrees.
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }

    /**
     * Draws the street pickup route from the pickup to the drop point.
     */
    void drawPolylineSourceToDestination(List<List<HashMap<String, String>>> result) {
        // Shares drawRoute with the driver route, so drawing either one replaces whichever was
        // shown.
        drawRoute(result);
    }

    /**
     * Draws the route from the driver to the pickup or the destination.
     */
    void drawPolylineDriverToNextLocation(List<List<HashMap<String, String>>> result) {
        drawRoute(result);
    }

    // Only one route is on the map at a time; the last route of the result is drawn.
    private void drawRoute(List<List<HashMap<String, String>>> result) {
        removeSourceDestinationPolyline();
        // The old route is removed before this check, so an empty result or a missing map still
        // clears the route.
        if (mGoogleMap == null || result.size() == 0) {
            return;
        }
        ArrayList<LatLng> points = new ArrayList<>();
        // Only the last route of the result is used, and its string coordinates are parsed back to
        // doubles.
        for (HashMap<String, String> point : result.get(result.size() - 1)) {
            points.add(new LatLng(Double.parseDouble(point.get("lat")), Double.parseDouble(point.get("lng"))));
        }
        PolylineOptions lineOptions = new PolylineOptions();
        lineOptions.addAll(points);
        lineOptions.width(7);
        lineOptions.color(Color.BLACK);
        lineOptions.startCap(new RoundCap());
        lineOptions.endCap(new RoundCap());
        lineOptions.jointType(JointType.ROUND);
        blackPolyLine = mGoogleMap.addPolyline(lineOptions);
    }

    //======================== Timers ========================

    /**
     * Shows the time since the driver arrived (arrivedTime, in ms) and counts it up every second
     * while the ride stays at status "3".
     */
    public void refreshArrivedTimer() {
        arrivedTimeFlag = true;
        // Removing the earlier runnable first keeps a single counter ticking when this is called
        // repeatedly; the new counter continues from the current arrivedTime.
        handlerArrived.removeCallbacks(runnableArrived);
        runnableArrived = new Runnable() {
            @Override
            public void run() {
                // The status is checked on every tick, so a poll that moves strRideStatus off "3"
                // stops the counter and hides the card within a second.
                if (!strRideStatus.equals("3")) {
                    stopArrivedCountDown();
                    return;
                }
                // Worked example: an arrivedTime of 90061000 ms is 90061 s, shown as 1 day, 1
                // hour, 1 minute and 1 second; negative times count as 0.
                long seconds = Math.max(0, arrivedTime / 1000);
                long days = seconds / 86400, hours = (seconds / 3600) % 24, minutes = (seconds / 60) % 60;
                cardArrivalTimer.setVisibility(View.VISIBLE);
                linearDays.setVisibility(days > 0 ? View.VISIBLE : View.GONE);
                // The hours row appears whenever there are days, even at 0 hours, and the days row
                // appears only from one day up.
                linearHours.setVisibility(days > 0 || hours > 0 ? View.VISIBLE : View.GONE);
                linearMinutes.setVisibility(View.VISIBLE);
                linearSec.setVisibility(View.VISIBLE);
                txtDays.setText(support.formatTimer("" + days));
                txtHours.setText(support.formatTimer("" + hours));
                txtMinutes.setText(support.formatTimer("" + minutes));
                txtSec.setText(support.formatTimer("" + (seconds % 60)));
                // Time advances by adding 1000 per tick rather than by reading a clock.
                arrivedTime += 1000;
                handlerArrived.postDelayed(this, 1000);
            }
        };
        handlerArrived.post(runnableArrived);
    }

    public void stopArrivedCountDown() {
        arrivedTimeFlag = false;
        // Guarded because this also runs from onDestroyView and ClearRideExistingValues when no
        // counter was started.
        if (runnableArrived != null) {
            handlerArrived.removeCallbacks(runnableArrived);
            runnableArrived = null;
        }
        if (cardArrivalTimer != null) {
            cardArrivalTimer.setVisibility(View.GONE);
        }
    }

    /**
     * Counts up the open waiting period (the last one, with no end time) in txtRideWaiting as
     * HH:mm:ss, starting from its start_time measured against the ride's server time.
     */
    public void runWaitingTimer() {
        // Stopping first leaves only one waiting runnable posted.
        stopWaiting();
        long elapsed = 0;
        // Only an open last period, one with an empty end time, gets an offset; otherwise, or if
        // subtractDate throws, counting starts at 0.
        if (rideInfo != null && rideWaiting.size() > 0 && TextUtils.isEmpty(rideWaiting.get(rideWaiting.size() - 1).getEnd_time())) {
            try {
                elapsed = support.subtractDate(rideInfo.getServer_time(), rideWaiting.get(rideWaiting.size() - 1).getStart_time());
            } catch (Exception e) {
                elapsed = 0;
            }
        }
        // elapsed is taken as milliseconds, and a negative value counts as 0. With 125000 ms the
        // start lies 125 s back, so the first tick shows 0 hours, 2 minutes and 5 seconds.
        final long startAt = SystemClock.elapsedRealtime() - Math.max(0, elapsed);
        runnableWaiting = new Runnable() {
            @Override
            public void run() {
                // Reading elapsedRealtime on each tick ties the count to the monotonic clock, so
                // delayed ticks or wall-clock changes do not skew it.
                long seconds = (SystemClock.elapsedRealtime() - startAt) / 1000;
                // Hours are not wrapped at 24, so 90000 seconds shows as 25 hours.
                txtRideWaiting.setText(support.formatTimer("" + seconds / 3600) + ":" + support.formatTimer("" + (seconds / 60) % 60) + ":" + support.formatTimer("" + seconds % 60));
                handlerWaiting.postDelayed(this, 1000);
            }
        };
        handlerWaiting.post(runnableWaiting);
    }

    public void stopWaiting() {
        if (runnableWaiting != null) {
            handlerWaiting.removeCallbacks(runnableWaiting);
            runnableWaiting = null;
        }
    }

    //======================== Ride chat ========================

    /**
     * Starts MessageService for the current ride's chat. It is called on every poll, so it only
     * (re)starts the service when the ride differs from the one it listens to. The service reads
     * the ride from the "ride_id" preference.
     */
    public void startMessageService() {
        // Returns without restarting when there is no ride, its id is "", or the service already
        // listens to this ride.
        if (rideInfo == null || rideInfo.getId().equals("") || rideInfo.getId().equals(messageServiceRideId)) {
            return;
        }
        // Stopping first removes the listener of an earlier start, since each start adds one.
        activity.stopService(new Intent(activity, MessageService.class));
        // The preference is written before the start so that the service picks up the new ride id.
        support.setPref(activity, "ride_id", rideInfo.getId());
        activity.startService(new Intent(activity, MessageService.class));
        // Recorded only after the start, so the next poll for this ride returns early.
        messageServiceRideId = rideInfo.getId();
    }

    public void stopMessageService() {
        // Clearing the id lets a later startMessageService start the service again, even for the
        // same ride.
        activity.stopService(new Intent(activity, MessageService.class));
        messageServiceRideId = "";
    }
}
