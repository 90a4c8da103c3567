package com.solrenia.driver.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.driver.R;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.api_response.Result_Common;
import com.solrenia.driver.api_response.Result_Heat_Map_List;
import com.solrenia.driver.utils.API_Calls;
import com.solrenia.driver.utils.CustomActionWindow;

public class MapRideFragment extends MapBaseFragment implements OnMapReadyCallback, View.OnClickListener {

    private LinearLayout linearLayoutCalculatingFare;
    /**
     * The meter reading and its image are sent with both the start and the end request; they stay
     * empty unless set elsewhere.
     */
    private String strReadingImage = "", strReadingValue = "";
    /**
     * rejectedCount is held as text and parsed when the rejection warning is checked.
     */
    private String currentOnlineStatus = "", rejectedCount = "0";


    private void endRideWithAddress() {
        linearLayoutCalculatingFare.setVisibility(View.VISIBLE);
        // These fields are filled by the route request; clearing them first keeps the poll below
        // from acting on the previous route's result.
        strSDPolyLine = "";
        strSDDistance = "";
        strSDDuration = "";
        strSDTollFare = "0";
        strErrorCode = "";
        strErrorMessage = "";
        strSDCity = "";
        // The start point is the ride's recorded actual source, so the route spans where the ride
        // really began.
        final LatLng sourcePoint = support.formatLatLngFromString(rideActualSource.getLatitude() + "," + rideActualSource.getLongitude());
        // The end point is the last stored current position, not a fresh fix.
        final LatLng destinationPoint = support.formatLatLngFromString(support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));
        strSDCity = rideInfo.getCity_name();
        // The stored ride id is cleared as soon as ending begins, before the route or the server
        // confirms the end.
        support.setPref(activity, "Pref_Current_Ride_Id", "");
        setUpPolyLine(sourcePoint, destinationPoint, "1");
        // Polls until the route request has produced a polyline or an error
        runnableEndRide = new Runnable() {
            @Override
            public void run() {
                // Quota and denial errors from the route request end the polling and hide the
                // progress view, so no fare is calculated; the driver only sees the message.
                if (strErrorCode.equals("OVER_QUERY_LIMIT") || strErrorCode.equals("REQUEST_DENIED")) {
                    linearLayoutCalculatingFare.setVisibility(View.GONE);
                    support.showAlertWithOutTitle(activity, strErrorMessage);
                } else if (strErrorCode.equals("NO_DATA")) {
                    linearLayoutCalculatingFare.setVisibility(View.GONE);
                    support.showAlertWithOutTitle(activity, strErrorMessage);
                } else {
                    // An empty polyline means the route has not arrived yet, so the check runs
                    // again in 2000 ms; this repeats with no limit until a polyline, "ERROR" or an
                    // error code appears.
                    if (strSDPolyLine.equals("")) {
                        handlerEndRide.postDelayed(runnableEndRide, 2000);
                    } else if (strSDPolyLine.equals("ERROR")) {
                        linearLayoutCalculatingFare.setVisibility(View.GONE);
                        support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.we_could_not_get_the_destination_Please_try_again));
                    } else {
                        if (rideInfo != null) {
                            // The fare uses the larger of the route distance and the distance
                            // recorded during the ride; for example, a route of 4.2 and a recorded
                            // 5.7 sends 5.7.
                            String rideDistance = CalculateRideDistance(rideInfo.getId());
                            if (support.convertToDouble(rideDistance) > support.convertToDouble(strSDDistance))
                                strSDDistance = rideDistance;
                        }
                        // Distance and duration are raised to at least 1, so a very short or
                        // unparsable value such as 0.4 or "" is sent as "1".
                        if (support.convertToDouble(strSDDistance) < 1)
                            strSDDistance = "1";
                        if (support.convertToDouble(strSDDuration) < 1)
                            strSDDuration = "1";
                        linearLayoutCalculatingFare.setVisibility(View.GONE);
                        // With toll fares enabled, the end address lookup is left to the toll
                        // confirmation; otherwise it starts here from the current position.
                        if (App_Setting.toll_fare_enable.equals("true"))
                            showTollFareConfirm();
                        else {
                            LatLng endPoint = support.formatLatLngFromString(support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));
                            getAddressFromLocation(endPoint, "end");
                        }
                    }
                }
            }
        };
        handlerEndRide.postDelayed(runnableEndRide, 2000);
    }

    private void startRideWithAddress() {
        // The ride id is stored before the address lookup, and ending a ride clears it again.
        support.setPref(activity, "Pref_Current_Ride_Id", rideInfo.getId());
        LatLng startPoint = support.formatLatLngFromString(support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));
        getAddressFromLocation(startPoint, "start");
    }

    private void getRetro_UpdateDriverOnlineStatus(final String strAccessToken, final String strOnlineStatus) {
        // The status update and its retries use the access token captured when the first call was
        // made.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateOnlineStatus(support.buildDBString(activity), strAccessToken, strOnlineStatus), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object mResult) {
                Result_Common result_common = (Result_Common) support.onPojoBuilder(mResult, Result_Common.class);
                // A response that cannot be parsed is dropped with no message and no retry.
                if (result_common != null)
                    if (result_common.getStatus().equals("true")) {
                        // The local online status changes only after the server confirms it; a
                        // response that is not "true" is ignored without a message.
                        currentOnlineStatus = strOnlineStatus;
                        checkOnlineStatus();
                    }
            }

            @Override
            public void onFailure(String mErrorMessage) {
                // Any failure sends the same request again at once with the same arguments; each
                // method below follows this pattern.
                getRetro_UpdateDriverOnlineStatus(strAccessToken, strOnlineStatus);
            }
        });
    }

    private void getRetro_UpdateSOS(final String strAccessToken, final String strLatitude, final String strLongitude) {
        // SOS uses the current ride id, so it needs rideInfo to be set; a failed send is repeated
        // with the same coordinates.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessCallSOS(support.buildDBString(activity), strAccessToken, rideInfo.getId(), strLatitude, strLongitude), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object mResult) {
                Result_Common result_common = (Result_Common) support.onPojoBuilder(mResult, Result_Common.class);
                if (result_common != null)
                    if (result_common.getStatus().equals("true")) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.Sos_sent), Toast.LENGTH_LONG).show();
                    }
            }

            @Override
            public void onFailure(String mErrorMessage) {
                getRetro_UpdateSOS(strAccessToken, strLatitude, strLongitude);
            }
        });
    }

    private void getRetro_UpdateRideRequestStatus(final String strAccessToken, final String strRideId, final String strStatus, final String strRejectCount, final String strRiderId, final String strCompanyId) {
        // The request countdown is stopped before the answer is sent, so it cannot expire while
        // the call is in flight or being retried.
        stopCountDown(false);
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateRideRequestStatus(support.buildDBString(activity), strAccessToken, strRideId, strStatus, strRejectCount, strRiderId, strCompanyId, rideInfo.getBooking_status()), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object mResult) {
                Result_Common result_common = (Result_Common) support.onPojoBuilder(mResult, Result_Common.class);
                if (result_common != null)
                    if (result_common.getStatus().equals("true")) {
                        // Accepting a ride booked for later only shows a notice; both buttons do
                        // nothing, and the status refresh below still runs.
                        if (strStatus.equals("ACCEPT") && rideInfo.getRide_type().equals("Later")) {
                            CustomActionWindow.showSingleButtonWindow(activity, activity.getResources().getString(R.string.this_ride_is_added_in_your_upcoming_list), activity.getResources().getString(R.string.ok),
                                    new CustomActionWindow.OnActionResult() {
                                        @Override
                                        public void onClickYes() {
                                        }

                                        @Override
                                        public void onClickNo() {
                                        }
                                    }
                            );
                        } else if (strStatus.equals("REJECT")) {
                            // Warns when exactly one rejection is left after this one, counting
                            // the stored rejectedCount plus this rejection; for example,
                            // reject_allowed 3 and rejectedCount 1 gives 3 - (1 + 1) = 1, so the
                            // warning shows.
                            if (support.convertToInteger(App_Setting.reject_allowed) - (support.convertToInteger(rejectedCount) + 1) == 1) {
                                CustomActionWindow.showSingleButtonWindow(activity, "For the next rejection you will be blocked for " + App_Setting.driver_blocked_hours + " hours", activity.getResources().getString(R.string.ok),
                                        new CustomActionWindow.OnActionResult() {
                                            @Override
                                            public void onClickYes() {
                                            }

                                            @Override
                                            public void onClickNo() {
                                            }
                                        }
                                );
                            }
                        }
                        // After any accepted response the current status is fetched again, and
                        // that result drives the next screen state.
                        getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                    } else {
                        // When the status is not "true", the server message is shown and nothing
                        // is refreshed.
                        support.showAlertWithOutTitle(activity, result_common.getMessage());
                    }
            }

            @Override
            public void onFailure(String mErrorMessage) {
                getRetro_UpdateRideRequestStatus(strAccessToken, strRideId, strStatus, strRejectCount, strRiderId, strCompanyId);
            }
        });
    }

    private void getRetro_UpdateWaiting(final String strAccessToken, final String strRideId, final String strRideWaitingId, final String strAction) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateWaiting(support.buildDBString(activity), strAccessToken, strRideId, rideInfo.getRider_id(), strRideWaitingId, strAction, rideInfo.getBooking_status()), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object mResult) {
                Result_Common result_common = (Result_Common) support.onPojoBuilder(mResult, Result_Common.class);
                if (result_common != null)
                    if (result_common.getStatus().equals("true")) {
                        getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                    } else {
                        support.showAlertWithOutTitle(activity, result_common.getMessage());
                    }
            }

            @Override
            public void onFailure(String mErrorMessage) {
                getRetro_UpdateWaiting(strAccessToken, strRideId, strRideWaitingId, strAction);
            }
        });
    }

    private void getRetro_StartRide(final String strAccessToken, final String strRideId, final String strSourceLatitude, final String strSourceLongitude, final String strStartAddress, final String strRiderId, final String strCompanyId) {
        // Every attempt, including each retry after a failure, empties ride_locations before the
        // start request is sent.
        db.ClearTable("ride_locations");
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateRideStart(support.buildDBString(activity), strAccessToken, strRideId, strSourceLatitude, strSourceLongitude, strStartAddress, strRiderId, strCompanyId, strReadingValue, strReadingImage, rideInfo.getBooking_status()),
                true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object mResult) {
                        Result_Common result_common = (Result_Common) support.onPojoBuilder(mResult, Result_Common.class);
                        if (result_common != null)
                            if (result_common.getStatus().equals("true")) {
                                getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                                double sourceLat = support.convertToDouble(support.getPref(activity, "Pref_Current_Latitude"));
                                double sourceLong = support.convertToDouble(support.getPref(activity, "Pref_Current_Longitude"));
                                double desLat = support.convertToDouble(rideEstimatedDestination.getLatitude());
                                double desLong = support.convertToDouble(rideEstimatedDestination.getLongitude());
                                // Navigation runs from the stored current position to the
                                // estimated destination, only after the server accepts the start.
                                navigate(sourceLat, sourceLong, desLat, desLong);
                            } else {
                                support.showAlertWithOutTitle(activity, result_common.getMessage());
                            }
                    }

                    @Override
                    public void onFailure(String mErrorMessage) {
                        getRetro_StartRide(strAccessToken, strRideId, strSourceLatitude, strSourceLongitude, strStartAddress, strRiderId, strCompanyId);
                    }
                });
    }

    private void getRetro_EndRide(final String strAccessToken, final String strRideId, final String strCityName, final String strDestinationLatitude, final String strDestinationLongitude, final String strDestinationAddress, final String strTollFare, final String strDistance, final String strEstimatedDuration, final String strPolyline, final String strRiderId, final String strCompanyId, final String strFareBreakupId, final String strFareBreakupType) {
        // The distance and fare type are copied so that category "2" can replace them without
        // changing the arguments a retry reuses.
        String taxi_distance = strDistance;
        String fareType = strFareBreakupType;
        if (rideInfo.getCategory_id().equals("2")) {
            // For category "2" the distance comes from odometer readings, not the route; for
            // example, an end reading of 15230 and a start reading of 15180 send "50.0" with fare
            // type "rental".
            taxi_distance = "" + (support.convertToDouble(strReadingValue) - support.convertToDouble(rideRentalInfo.getStart_reading()));
            fareType = "rental";
        }
        // Waiting minutes from every waiting entry are summed; for example, entries of 5 and 3
        // minutes send "8".
        long totalWaiting = 0;
        for (int i = 0; i < rideWaiting.size(); i++) {
            totalWaiting = totalWaiting + support.convertToLong(rideWaiting.get(i).getMinute());
        }
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateRideEnd(support.buildDBString(activity), strAccessToken, strRideId, strCityName, strDestinationLatitude, strDestinationLongitude, strDestinationAddress, strTollFare, taxi_distance, strEstimatedDuration, strPolyline, strFareBreakupId, fareType, rideInfo.getCategory_id(), strRiderId, strCompanyId, strReadingValue, strReadingImage, rideInfo.getBooking_status(), "-1", "" + totalWaiting),
                true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object mResult) {
                        Result_Common result_common = (Result_Common) support.onPojoBuilder(mResult, Result_Common.class);
                        if (result_common != null)
                            if (result_common.getStatus().equals("true")) {
                                // Chat messages are cleared only after the server confirms the end
                                // of the ride.
                                clearChatMessage();
                                getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                            } else {
                                support.showAlertWithOutTitle(activity, result_common.getMessage());
                            }
                    }

                    @Override
                    public void onFailure(String mErrorMessage) {
                        // A retry passes the original distance and fare type, so the rental values
                        // are worked out again from the current readings.
                        getRetro_EndRide(strAccessToken, strRideId, strCityName, strDestinationLatitude, strDestinationLongitude, strDestinationAddress, strTollFare, strDistance, strEstimatedDuration, strPolyline, strRiderId, strCompanyId, strFareBreakupId, strFareBreakupType);
                    }
                });
    }

    private void getRetro_UpdatePaymentCompleted(final String strAccessToken, final String strRideId, final String strRiderId, final String strCompanyId, final String strRiderCountry, final String strAcceptedPaymentType, final String strCurrency) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdatePaymentCompleted(support.buildDBString(activity), strAccessToken, strRideId, strRiderId, strCompanyId, strRiderCountry, strAcceptedPaymentType, strCurrency, rideInfo.getBooking_status()), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object mResult) {
                Result_Common result_common = (Result_Common) support.onPojoBuilder(mResult, Result_Common.class);
                if (result_common != null)
                    if (result_common.getStatus().equals("true")) {
                        getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                    } else {
                        support.showAlertWithOutTitle(activity, result_common.getMessage());
                    }
            }

            @Override
            public void onFailure(String mErrorMessage) {
                getRetro_UpdatePaymentCompleted(strAccessToken, strRideId, strRiderId, strCompanyId, strRiderCountry, strAcceptedPaymentType, strCurrency);
            }
        });
    }

    private void getRetro_SubmitFeedback(final String strAccessToken, final String strRideId, final String strRating, final String strFeedback, final String strRiderId, final String strCompanyId) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateFeedback(support.buildDBString(activity), strAccessToken, strRideId, strRating, strFeedback, strRiderId, strCompanyId), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object mResult) {
                Result_Common result_common = (Result_Common) support.onPojoBuilder(mResult, Result_Common.class);
                if (result_common != null)
                    if (result_common.getStatus().equals("true")) {
                        getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                        Toast.makeText(activity, activity.getResources().getString(R.string.thanks_for_your_feedback), Toast.LENGTH_LONG).show();
                        ((HomeActivity) activity).speechComment(7);
                    } else {
                        support.showAlertWithOutTitle(activity, result_common.getMessage());
                    }
            }

            @Override
            public void onFailure(String mErrorMessage) {
                getRetro_SubmitFeedback(strAccessToken, strRideId, strRating, strFeedback, strRiderId, strCompanyId);
            }
        });
    }

    private void getRetro_UpdateCancelledView(final String strAccessToken, final String strRideId) {
        // Chat is cleared before the request is sent, so it is gone even if the server rejects the
        // call.
        clearChatMessage();
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateCancelledView(support.buildDBString(activity), strAccessToken, strRideId), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object mResult) {
                Result_Common result_common = (Result_Common) support.onPojoBuilder(mResult, Result_Common.class);
                if (result_common != null)
                    if (result_common.getStatus().equals("true")) {
                        getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                    } else {
                        support.showAlertWithOutTitle(activity, result_common.getMessage());
                    }
            }

            @Override
            public void onFailure(String mErrorMessage) {
                getRetro_UpdateCancelledView(strAccessToken, strRideId);
            }
        });
    }

    final void getRetro_CancelRide(final String strAccessToken, final String strRideId, final String strCompanyId, final String strReason, final String strRiderId) {
        clearChatMessage();
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getCancelRide(support.buildDBString(activity), strAccessToken, strRideId, strCompanyId, strReason, strRiderId, rideInfo.getBooking_status()), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object mResult) {
                Result_Common result_common = (Result_Common) support.onPojoBuilder(mResult, Result_Common.class);
                if (result_common != null) {
                    if (result_common.getStatus().equals("true")) {
                        // The map is reset before the status refresh, so the refreshed state is
                        // drawn on a cleared map.
                        resetMap();
                        getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                        Toast.makeText(activity, activity.getResources().getString(R.string.ride_has_been_cancelled), Toast.LENGTH_LONG).show();
                    } else {
                        support.showAlertWithOutTitle(activity, result_common.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String mErrorMessage) {
                getRetro_CancelRide(strAccessToken, strRideId, strCompanyId, strReason, strRiderId);
            }
        });
    }

    private void getRetro_HeatMap(String source_lat, String source_long, String destination_lat, String destination_long) {
        // A fresh access token is built here for each attempt, unlike the methods above, which
        // reuse the token they were given.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessHeatMap(support.buildDBString(activity), support.buildAccessToken(activity), source_lat, source_long, destination_lat, destination_long), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object mResult) {
                Result_Heat_Map_List result_heat_map_list = (Result_Heat_Map_List) support.onPojoBuilder(mResult, Result_Heat_Map_List.class);
                if (result_heat_map_list != null) {
                    if (result_heat_map_list.getStatus().equals("true")) {
                        // Heat map points are drawn only when the status is "true"; other
                        // responses show the server message.
                        addHeatMap(result_heat_map_list.getData());
                    } else {
                        support.showAlertWithOutTitle(activity, result_heat_map_list.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String mErrorMessage) {
                getRetro_HeatMap(source_lat, source_long, destination_lat, destination_long);
            }
        });
    }

}
