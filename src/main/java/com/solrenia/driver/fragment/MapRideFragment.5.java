package com.solrenia.driver.fragment;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.driver.R;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.api_response.Result_Common;
import com.solrenia.driver.api_response.Result_Passenger_Info;
import com.solrenia.driver.api_response.ride_vehicle_type_list.Res_Ride_VehicleType;
import com.solrenia.driver.api_response.ride_vehicle_type_list.Result_Ride_VehicleType;
import com.solrenia.driver.pojo.PojoLocationPick;
import com.solrenia.driver.utils.API_Calls;
import com.solrenia.driver.utils.Vars;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapRideFragment extends MapBaseFragment implements OnMapReadyCallback, View.OnClickListener {

    /**
     * When true, the camera fits the ride points; when false, it follows the driver closely.
     */
    boolean GPSClick = true;

    private String currentOnlineStatus = "", currentDriverStatus = "";

    private ArrayList<Res_Ride_VehicleType> listVehicleType = new ArrayList<>();

    private String strSourceCity = "";

    private String strPaymentMethod = "1";
    private String strCoupon = "";
    private String strRideType = "";
    private String strRideVehicleType = "";
    private String strRideCategory = "";
    private String strRideFareType = "";
    private String strRideEstimatedFare = "";
    private String selectedRideDate = "";
    private String selectedRideTime = "";
    private String oldOnlineStatus = "";
    private String currentWalletBalance = "0";

    /**
     * Both are kept as server text. The count is stripped of ".0".
     */
    private String rejectedCount = "0", lastRejectOn = "";

    private void getRetro_AccessVehicleType(String token, String strPickupCity, String strDropCity, String strSourceLat, String strSourceLng, String strDestinationLat, String strDestinationLng, String strDistance, String strDuration) {
        // A ride over the normal maximum distance shows the alert instead of fetching. Once
        // distanceAlert is set, the fetch goes ahead whatever the distance.
        if (support.convertToDouble(strDistance) > support.convertToDouble(App_Setting.normal_ride_maximum_distance + "") && !distanceAlert) {
            showDistanceAlert();
        } else {
            API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessVehicleType(support.buildDBString(activity), token, Vars.staDriverInfo.getCab_info().getVehicle_type_id(),
                    strPickupCity, strDropCity, strSourceLat, strSourceLng, strDestinationLat, strDestinationLng, strDistance, strDuration, Vars.staDriverInfo.getCab_info().getVehicle_type_id()), false, new API_Calls.OnApiResult() {
                @Override
                public void onSuccess(Object o) {
                    Result_Ride_VehicleType staData = (Result_Ride_VehicleType) support.onPojoBuilder(o, Result_Ride_VehicleType.class);
                    if (staData != null) {
                        // The status arrives as text. Any value other than "true" empties the
                        // list.
                        if (staData.getStatus().equals("true")) {
                            listVehicleType = staData.getData();
                        } else {
                            listVehicleType = new ArrayList<>();
                        }
                        // With an empty list, updateVehicleType leaves the screen as it was.
                        updateVehicleType();
                    }
                }

                @Override
                public void onFailure(String message) {
                    // Failure retries at once with the same arguments, with no delay or limit.
                    getRetro_AccessVehicleType(token, strPickupCity, strDropCity, strSourceLat, strSourceLng, strDestinationLat, strDestinationLng, strDistance, strDuration);
                }
            });
        }
    }

    private void getRetro_AccessUpdatePaymentMethod(String token, String ride_id) {
        // The payment method is always sent as "1", whatever strPaymentMethod holds.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateRidePaymentMethod(support.buildDBString(activity), token, ride_id, rideInfo.getRider_id(), rideInfo.getCompany_id(), "1")
                , false, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object o) {
                        // Clearing the previous status makes updateRide treat the ride as changed
                        // and redraw its markers after the refresh.
                        strPrevRideStatus = "";
                        getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                        Toast.makeText(activity, R.string.payment_method_has_been_changed, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(String message) {
                        getRetro_AccessUpdatePaymentMethod(token, ride_id);
                    }
                });
    }


    /**
     * Registers or looks up the passenger by phone, then creates the ride for them.
     */
    public void getRetro_PassengerInformation(String strCCP, String strPhoneNumber) {
        API_Calls.getRetro_Call(
                activity, API_Calls.service_development.getAccessPassengerSignUp(support.buildDBString(activity), "", "", strCCP, strPhoneNumber, "", Vars.staAppInfo.getCountry_code(), Vars.staAppInfo.getCountry(), "", "", ""), true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object o) {
                        Result_Passenger_Info staData = (Result_Passenger_Info) support.onPojoBuilder(o, Result_Passenger_Info.class);
                        if (staData != null) {
                            if (staData.getStatus().equals("true")) {
                                // The ride uses the fragment's selections as they stand when this
                                // response arrives.
                                getRetro_CreateRide(support.buildAccessToken(activity), staData.getData().getId(), Vars.staDriverInfo.getId(), pojoSource, pojoDrop, strPaymentMethod, selectedRideDate, selectedRideTime, strCoupon, strRideVehicleType, strRideCategory, strRideFareType, strRideType, strRideEstimatedFare);
                            } else {
                                support.showAlertWithOutTitle(activity, staData.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        getRetro_PassengerInformation(strCCP, strPhoneNumber);
                    }
                });
    }

    /**
     * Creates the ride for the rider. The source and drop points must be set, since their fields
     * are read without checks.
     */
    private void getRetro_CreateRide(String token, String rider_id, String driver_id, PojoLocationPick pojoSource, PojoLocationPick pojoDrop, String strPaymentMethod, String strRideDate, String strRideTime, String strCoupon, String strRideVehicleType, String strRideCategory, String strFareType, String strRideType, String strEstimatedFare) {
        String strSourceAddress, strDropAddress, strSourceLat, strSourceLng, strDropLat, strDropLng;
        strSourceAddress = pojoSource.getStrAddress();
        strSourceLat = pojoSource.getStrLat();
        strSourceLng = pojoSource.getStrLng();
        strDropAddress = pojoDrop.getStrAddress();
        strDropLat = pojoDrop.getStrLat();
        strDropLng = pojoDrop.getStrLng();

        // The joined text must match "yyyy-MM-dd HH:mm:ss", so the time needs seconds.
        String rideDate = strRideDate + " " + strRideTime;
        rideDate = support.convertLocalToUTC(rideDate, "yyyy-MM-dd HH:mm:ss", "");

        API_Calls.getRetro_Call(activity, API_Calls.service_development.getCreateRide(support.buildDBString(activity), token, rider_id, driver_id, strSourceCity, "", strSourceAddress,
                strSourceLat, strSourceLng, "", strDropAddress, strDropLat, strDropLng, strPaymentMethod, strCoupon, rideDate, strRideVehicleType, strRideCategory, strFareType,
                strRideType, "", "", strSDDistance, strSDDuration, strEstimatedFare, Vars.staAppInfo.getCountry_code(), Vars.staAppInfo.getCountry(), strSDPolyLine, "", ""), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object o) {
                Result_Common staData = (Result_Common) support.onPojoBuilder(o, Result_Common.class);
                if (staData != null) {
                    if (staData.getStatus().equals("true")) {
                        // Only an immediate ride resets the street pickup and refreshes status.
                        // Any other ride type does nothing on success.
                        if (strRideType.equals("Now")) {
                            strRideStatus = "0";
                            clearStreetPickup();
                            getRetro_AccessCurrentStatus(token, true, true);
                        }
                    } else {
                        // The server message is shown as is, and the call is not retried.
                        support.showAlertWithOutTitle(activity, staData.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // Retries with the fragment's current fare type
                getRetro_CreateRide(token, rider_id, driver_id, pojoSource, pojoDrop, strPaymentMethod, strRideDate, strRideTime, strCoupon, strRideVehicleType, strRideCategory, MapRideFragment.this.strRideFareType, strRideType, strEstimatedFare);
            }
        });
    }


    /**
     * Polls the driver's status and rides. The ride distance is sent only when a ride is loaded;
     * otherwise "0" is sent with an empty ride id.
     */
    private void getRetro_AccessCurrentStatus(String token, boolean isProgress, boolean isForce) {
        String strRideId = "", distance = "0";

        if (rideInfo != null) {
            strRideId = rideInfo.getId();
            distance = CalculateRideDistance(strRideId);
        }
        // Only one request may be in flight. A busy check is retried after 500 ms only when
        // isProgress is true; background polls are dropped.
        if (!API_Calls.onCalling) {
            API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessCurrentStatus(support.buildDBString(activity), token, support.getPrefDefault(activity, "Pref_Driver_ID", ""), strRideId, distance), isProgress, new API_Calls.OnApiResult() {
                @Override
                public void onSuccess(Object o) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(new Gson().toJson(o));
                        if (jsonObject.getString("status").equals("true")) {
                            // The delay setting is in seconds and is stored in ms, so "5" gives
                            // 5000.
                            apiCallDelay = support.convertToInteger(Vars.staAppInfo.getDriver_fetch_request_delay()) * 1000;
                            JSONObject dataArray = jsonObject.getJSONObject("data");
                            JSONArray rideArray = dataArray.getJSONArray("rides");
                            if (dataArray.has("wallet_amount")) {
                                currentWalletBalance = dataArray.getString("wallet_amount");
                            }
                            if (dataArray.has("online_status")) {
                                currentOnlineStatus = dataArray.getString("online_status");
                            }
                            if (dataArray.has("driver_status")) {
                                currentDriverStatus = dataArray.getString("driver_status");
                            }

                            if (dataArray.has("rejected_count")) {
                                // A count sent as a number-like string loses its ".0", so "3.0"
                                // becomes "3".
                                rejectedCount = dataArray.getString("rejected_count").replace(".0", "");
                            }
                            if (dataArray.has("last_reject_on")) {
                                lastRejectOn = dataArray.getString("last_reject_on");
                                // An ISO form "dateTtime.000Z" becomes "date time". Other fraction
                                // digits are left as they are.
                                lastRejectOn = lastRejectOn.replace("T", " ").replace(".000Z", "");
                            }

                            // The location service restarts only when the online status changes,
                            // not on every poll.
                            if (!oldOnlineStatus.equals(currentOnlineStatus)) {
                                oldOnlineStatus = currentOnlineStatus;
                                ((HomeActivity) activity).stopLocationService();
                                ((HomeActivity) activity).startLocationService();
                            }
                            checkOnlineStatus();

                            if (rideArray.length() == 0) {
                                rideDetails = null;
                                polySource = null;
                                // setMyLocationEnabled throws a SecurityException without a
                                // location permission. Returning here also skips the reset below.
                                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                mGoogleMap.setMyLocationEnabled(true);
                                stopCountDown(false);
                                // A status of "-1" is kept; any other status returns to "0".
                                if (!strRideStatus.equals("-1")) {
                                    strRideStatus = "0";
                                }
                                updateLayout();
                                ClearRideExistingValues();
                                support.setPref(activity, "Pref_Destination_Date", "");

                                // With no ride, online statuses "2" and "3" are set back to "1".
                                if (currentOnlineStatus.equals("2") || currentOnlineStatus.equals("3")) {
                                    getRetro_UpdateDriverOnlineStatus(support.buildAccessToken(activity), "1");
                                }
                            } else {
                                // The last ride in the array is taken as the current one.
                                rideDetails = rideArray.getJSONObject(rideArray.length() - 1);
                                // These locals shadow the fields strRideId and strRideStatus. The
                                // field strRideStatus is not updated here; the comparison uses the
                                // status from this poll.
                                final String strRideId = support.replaceDotZero(rideDetails.getString("id"));
                                final String strRideStatus = support.replaceDotZero(rideDetails.getString("booking_status"));
                                // When the status matches the last one seen and the call is not
                                // forced, the poll data is used directly. A status change or a
                                // forced call fetches the full ride record instead.
                                if (strRideStatus.equals(strPrevRideStatus) && !isForce) {
                                    updateRide(rideDetails);
                                } else {
                                    getRetro_AccessCurrentRide(token, strRideId);
                                }
                            }
                        } else {
                            support.showAlertWithOutTitle(activity, jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String message) {
                    // Failure retries after 500 ms with the same flags, with no limit.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> getRetro_AccessCurrentStatus(token, isProgress, isForce), 500);
                }
            });
        } else {
            if (isProgress) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> getRetro_AccessCurrentStatus(token, isProgress, isForce), 500);
            }
        }
    }

    /**
     * Loads the full record of one ride and applies it to the map and layout.
     */
    private void getRetro_AccessCurrentRide(String token, String strRideId) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessRide(support.buildDBString(activity), token, strRideId), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(o));
                    JSONObject dataArray = jsonObject.getJSONObject("data");
                    JSONArray rideArray = dataArray.getJSONArray("rides");
                    // getAccessRide returns the single requested ride first. formatRideDataAll
                    // must run before updateRide reads the fields.
                    rideDetails = rideArray.getJSONObject(0);
                    formatRideDataAll(rideDetails);
                    updateRide(rideDetails);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                getRetro_AccessCurrentRide(token, strRideId);
            }
        });
    }

    /**
     * Shows the first vehicle type and its fare estimate. An empty list changes nothing.
     */
    private void updateVehicleType() {
        // Only the first vehicle type is shown.
        if (listVehicleType.size() > 0) {
            relativeCategoryProgress.setVisibility(View.GONE);
            relativeMyVehicleType.setVisibility(View.VISIBLE);
            txtVehicleTypeName.setText(listVehicleType.get(0).getDisplay_name());

            // A zero estimate hides the label. "0" gives an empty text; "12.5" gives the prefix
            // plus the formatted amount.
            String strEstimatedFare = listVehicleType.get(0).getRide_estimate().getEstimated_fare();
            if (support.convertToDouble(strEstimatedFare) != 0) {
                strEstimatedFare = activity.getResources().getString(R.string.estimated_fare_colon) + support.formatAmount("" + strEstimatedFare, true);
            } else {
                strEstimatedFare = "";
            }
            txtVehicleTypeEstimatedFare.setText(strEstimatedFare);
            support.showImage(imgVehicleTypeCab, support.buildServerImage(listVehicleType.get(0).getSelected_image()));
        }
    }

    /**
     * Draws the map state for the current ride status. Unknown statuses only refresh the layout.
     */
    private void updateRide(JSONObject rideData) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // While a ride is active, the driver marker replaces the location dot.
        mGoogleMap.setMyLocationEnabled(false);
        formatRideData(rideData);
        // A destination change whose time differs from the stored one shows the alert and returns
        // before updateLayout. The stored value is cleared when no ride is active.
        if (!support.getPref(activity, "Pref_Destination_Date").equals(rideInfo.destination_change_time)) {
            showDestinationChangeAlert();
            return;
        } else {
            switch (strRideStatus) {
                case "1":
                    // A request whose countdown has gone below zero is rejected automatically.
                    if (support.convertToInteger(rideInfo.getRequest_countdown()) < 0) {
                        getRetro_UpdateRideRequestStatus(support.buildAccessToken(activity), rideInfo.getId(), "REJECT", "0", rideInfo.getRider_id(), rideInfo.getCompany_id());
                    }
                    break;
                case "2":
                    stopCountDown(false);
                    startMessageService();
                    // The driver position comes from the stored preferences, not from the map.
                    currentLocation = support.formatLatLngFromString(support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));
                    // GPSClick fits both points in view; otherwise the camera follows the driver
                    // at zoom 19.
                    if (GPSClick) {
                        boundBuilder = new LatLngBounds.Builder();
                        // Invalid locations are left out of the bounds.
                        if (support.isValidLocation(rideSourceLatLng)) {
                            boundBuilder.include(rideSourceLatLng);
                        }
                        if (support.isValidLocation(currentLocation)) {
                            boundBuilder.include(currentLocation);
                        }
                        focusCenterToMap();
                    } else {
                        if (mGoogleMap != null) {
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentLocation, 19);
                            mGoogleMap.animateCamera(cameraUpdate);
                        }
                    }
                    boolean needsRedraw = false;
                    // A status change removes every marker and draws this stage's set again.
                    if (!strRideStatus.equals(strPrevRideStatus)) {
                        removeAllMarkers();
                        showSourceMarker(rideSourceLatLng);
                        showDriverMarker(currentLocation);
                        needsRedraw = true;
                    }

                    // With no driver marker yet, the markers are drawn but no route is prepared on
                    // this pass.
                    if (driverMarker != null) {
                        // This is the same as "needsRedraw or the driver moved". Here the route is
                        // prepared only in that case. The destination cases below prepare it on
                        // every poll.
                        if (!(!needsRedraw && driverMarker.getPosition().latitude == currentLocation.latitude && driverMarker.getPosition().longitude == currentLocation.longitude)) {
                            updateMarkerLocation(driverMarker.getPosition(), currentLocation, driverMarker);
                            prepareDriverToSourceMarkers(currentLocation, rideSourceLatLng);
                        }
                    } else {
                        removeAllMarkers();
                        showSourceMarker(rideSourceLatLng);
                        showDriverMarker(currentLocation);
                    }
                    break;
                case "3":
                    startMessageService();
                    // The arrival time is computed once. arrivedTimeFlag stops later polls from
                    // restarting the timer.
                    if (!arrivedTimeFlag) {
                        arrivedTime = support.subtractDate(rideInfo.getServer_time(), rideInfo.getArrival_time());
                        stopArrivedCountDown();
                        refreshArrivedTimer();
                    }
                    currentLocation = support.formatLatLngFromString(support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));
                    if (GPSClick) {
                        boundBuilder = new LatLngBounds.Builder();
                        if (support.isValidLocation(rideDestinationLatLng)) {
                            boundBuilder.include(rideDestinationLatLng);
                        }
                        if (support.isValidLocation(currentLocation)) {
                            boundBuilder.include(currentLocation);
                        }
                        focusCenterToMap();
                    } else {
                        if (mGoogleMap != null) {
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentLocation, 19);
                            mGoogleMap.animateCamera(cameraUpdate);
                        }
                    }
                    boolean needsRedraw1 = false;
                    if (!strRideStatus.equals(strPrevRideStatus)) {
                        removeAllMarkers();
                        showDestinationMarker(rideDestinationLatLng);
                        showDriverMarker(currentLocation);
                        needsRedraw1 = true;
                    }

                    if (driverMarker != null) {
                        if (needsRedraw1 || driverMarker.getPosition().latitude != currentLocation.latitude || driverMarker.getPosition().longitude != currentLocation.longitude) {
                            updateMarkerLocation(driverMarker.getPosition(), currentLocation, driverMarker);
                        }
                        prepareDriverToDestinationMarkers(currentLocation, rideDestinationLatLng);
                    } else {
                        removeAllMarkers();
                        showDestinationMarker(rideDestinationLatLng);
                        showDriverMarker(currentLocation);
                    }
                    break;
                case "4":
                // Status "11" is drawn the same way as "4".
                case "11":
                    stopArrivedCountDown();
                    startMessageService();
                    currentLocation = support.formatLatLngFromString(support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));
                    if (GPSClick) {
                        boundBuilder = new LatLngBounds.Builder();
                        if (support.isValidLocation(rideDestinationLatLng)) {
                            boundBuilder.include(rideDestinationLatLng);
                        }
                        if (support.isValidLocation(currentLocation)) {
                            boundBuilder.include(currentLocation);
                        }
                        focusCenterToMap();
                    } else {
                        if (mGoogleMap != null) {
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentLocation, 19);
                            mGoogleMap.animateCamera(cameraUpdate);
                        }
                    }
                    boolean needsRedraw2 = false;
                    if (!strRideStatus.equals(strPrevRideStatus)) {
                        removeAllMarkers();
                        showDestinationMarker(rideDestinationLatLng);
                        showDriverMarker(currentLocation);
                        needsRedraw2 = true;
                    }

                    if (driverMarker != null) {
                        if (needsRedraw2 || driverMarker.getPosition().latitude != currentLocation.latitude || driverMarker.getPosition().longitude != currentLocation.longitude) {
                            updateMarkerLocation(driverMarker.getPosition(), currentLocation, driverMarker);
                        }
                        prepareDriverToDestinationMarkers(currentLocation, rideDestinationLatLng);
                    } else {
                        removeAllMarkers();
                        showDestinationMarker(rideDestinationLatLng);
                        showDriverMarker(currentLocation);
                    }
                    break;
                // These statuses stop the countdown and messaging but keep the markers.
                case "6":
                case "7":
                case "9":
                    stopCountDown(false);
                    stopMessageService();
                    break;
                // Status "5" only keeps messaging running.
                case "5":
                    startMessageService();
                    break;
            }
        }
        // Runs for every status except when an early return above is taken.
        updateLayout();
    }

}
