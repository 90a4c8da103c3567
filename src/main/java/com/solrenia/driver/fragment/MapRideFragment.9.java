package com.solrenia.driver.fragment;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.utils.API_Calls;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapRideFragment extends MapBaseFragment implements OnMapReadyCallback, View.OnClickListener {

    private LinearLayout linearLayoutCalculatingFare;

    /**
     * Looks up the address for a point, then acts on purpose: "start" starts the ride, "end" ends
     * it and "heatmap" requests heatmap data. Ending shows the calculating-fare layout instead of
     * the progress dialog.
     */
    private void doGetAddressToStartEndRide(LatLng myLatLng, String purpose) {
        if (purpose.equals("end"))
            linearLayoutCalculatingFare.setVisibility(View.VISIBLE);
        else BaseActivity.showProgress(activity);

        API_Calls.getRetro_Call(activity, API_Calls.service_map_development.getGeocode(myLatLng.latitude + "," + myLatLng.longitude, App_Setting.api_key), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object myResult) {

                // The result arrives as a plain Object, so it is serialised back to JSON text for
                // org.json to read.
                String strResult = new Gson().toJson(myResult);

                try {
                    JSONObject myMainObject = new JSONObject(strResult);
                    JSONArray myResults = (JSONArray) myMainObject.get("results");
                    // An empty results array makes getJSONObject(0) throw, which sends the flow to
                    // the fallback branch below.
                    String strAddress = ((JSONArray) myMainObject.get("results")).getJSONObject(0).getString("formatted_address");

                    switch (purpose) {
                        case "start":
                            getRetro_StartRide(support.buildAccessToken(activity), rideInfo.getId(), myLatLng.latitude + "", myLatLng.longitude + "", strAddress, rideInfo.getRider_id(), rideInfo.getCompany_id());
                            break;
                        case "end":
                            linearLayoutCalculatingFare.setVisibility(View.GONE);
                            getRetro_EndRide(support.buildAccessToken(activity), rideInfo.getId(), strSDCity, myLatLng.latitude + "", myLatLng.longitude + "", strAddress, strSDTollFare, strSDDistance, strSDDuration, strSDPolyLine, rideInfo.getRider_id(), rideInfo.getCompany_id(), rideInfo.getFare_breakup_id(), rideInfo.getFare_breakup_type());
                            break;
                        case "heatmap":
                            // First district and first locality found in the geocode results
                            String admin1 = "";
                            String admin2 = "";
                            for (int i = 0; i < myResults.length(); i++) {
                                JSONArray address_components = myResults.getJSONObject(i).getJSONArray("address_components");
                                for (int j = 0; j < address_components.length(); j++) {
                                    String name = address_components.getJSONObject(j).getString("long_name");
                                    JSONArray types = address_components.getJSONObject(j).getJSONArray("types");
                                    for (int k = 0; k < types.length(); k++) {
                                        // Only the first match of each type is kept; later results
                                        // never overwrite it. admin1 takes the level-2 area and
                                        // admin2 the locality.
                                        if ((types.get(k).equals("administrative_area_level_2")) && admin1.equals("")) {
                                            admin1 = name;
                                        } else if ((types.get(k).equals("locality")) && admin2.equals("")) {
                                            admin2 = name;
                                        }
                                        // This break leaves only the types loop. The outer loops
                                        // keep running, but the empty checks stop any further
                                        // assignment.
                                        if (admin1.equals("") == false && admin2.equals("") == false) {
                                            break;
                                        }
                                    }
                                }
                            }
                            // Either name can still be empty here if no result carried that type.
                            getRetro_HeatMap(admin1, admin2, myLatLng.latitude + "", myLatLng.longitude + "");
                            break;
                    }
                } catch (Exception e) {
                    // Any parse failure still starts or ends the ride, using a placeholder
                    // address, so geocoding never blocks the ride flow.
                    switch (purpose) {
                        case "start":
                            getRetro_StartRide(support.buildAccessToken(activity), rideInfo.getId(), myLatLng.latitude + "", myLatLng.longitude + "", "Could not find this address", rideInfo.getRider_id(), rideInfo.getCompany_id());
                            break;
                        case "end":
                            linearLayoutCalculatingFare.setVisibility(View.GONE);
                            getRetro_EndRide(support.buildAccessToken(activity), rideInfo.getId(), strSDCity, myLatLng.latitude + "", myLatLng.longitude + "", "Could not find this address", strSDTollFare, strSDDistance, strSDDuration, strSDPolyLine, rideInfo.getRider_id(), rideInfo.getCompany_id(), rideInfo.getFare_breakup_id(), rideInfo.getFare_breakup_type());
                            break;
                        case "heatmap":
                            getRetro_HeatMap("", "", myLatLng.latitude + "", myLatLng.longitude + "");
                            break;
                    }

                }

                BaseActivity.hideProgress(activity);
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * The purpose codes are "1" to "4". "2" and "3" raise their running flag until a response
     * arrives, and "4" also draws the route and loads vehicle types.
     */
    private void doGetPolyline(LatLng startLatLng, LatLng endLatLng, String purpose) {
        if (purpose.equals("2")) isRunPolyDriverToSource = true;
        if (purpose.equals("3")) isRunPolyDriverToDestination = true;

        API_Calls.getRetro_Call(activity, API_Calls.service_map_development.getPolyline(startLatLng.latitude + "," + startLatLng.longitude, endLatLng.latitude + "," + endLatLng.longitude, App_Setting.api_key), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object myResult) {

                String strResult = new Gson().toJson(myResult);

                if (purpose.equals("2")) isRunPolyDriverToSource = false;
                if (purpose.equals("3")) isRunPolyDriverToDestination = false;

                try {
                    if (strResult != null && !strResult.equals("null")) {
                        JsonParser parser = new JsonParser();
                        JsonObject mObject = parser.parse(strResult).getAsJsonObject();
                        JSONObject myResponse = new JSONObject(mObject.toString());
                        // A response with error_message keeps its status and message and draws
                        // nothing.
                        if ((myResponse).has("error_message")) {
                            strErrorCode = myResponse.getString("status");
                            strErrorMessage = myResponse.getString("error_message");
                        } else {
                            // parse(myResponse) is evaluated before Single.just is built, so it
                            // runs on the calling thread. Only the subscriber is delivered on the
                            // main thread.
                            Single.just(parse(myResponse)).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(result -> {
                                        // routes[0].legs[0] is read only when parse produced
                                        // points.
                                        if (result.size() > 0) {
                                            JSONObject data = (JSONObject) (myResponse.getJSONArray("routes")).get(0);
                                            JSONObject leg = (JSONObject) (data.getJSONArray("legs")).get(0);
                                            long newDistance = leg.getJSONObject("distance").getLong("value");
                                            long newDuration = leg.getJSONObject("duration").getLong("value");
                                            if (purpose.equals("1")) {
                                                // The distance value is in metres, so 12345 becomes
                                                // 12.345 km before it is formatted to one decimal.
                                                strSDDistance = support.formatDoubleValue((newDistance / 1000.0) + "", "#.#");
                                                // The duration is in seconds and is integer-divided
                                                // to whole minutes, so 150 s gives "2".
                                                strSDDuration = (newDuration / 60) + "";
                                                strSDPolyLine = data.getJSONObject("overview_polyline").getString("points");
                                            }
                                            if (purpose.equals("4")) {
                                                strSDDistance = support.formatDoubleValue((newDistance / 1000.0) + "", "#.#");
                                                strSDDuration = (newDuration / 60) + "";
                                                strSDPolyLine = data.getJSONObject("overview_polyline").getString("points");
                                                drawPolylineDriverToSource(result);
                                                callVehicleTypeAPI();
                                            }
                                            if (purpose.equals("2") || purpose.equals("3")) {
                                                drawPolylineDriverToNextLocation(result);
                                            }
                                        }
                                    });
                        }
                    } else {
                        // A null body is recorded as a NO_DATA error rather than throwing.
                        strErrorCode = "NO_DATA";
                        strErrorMessage = "Could not find route";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    public enum HeatmapColors {
        // Custom colors for heatmap.
        RED(Color.rgb(178, 34, 34)),
        /**
         * Color.rgb packs the value with full alpha (255).
         */
        YELLOW(Color.rgb(255, 255, 102)),
        GREEN(Color.rgb(50, 205, 50));

        private final int color;

        HeatmapColors(int color) {
            this.color = color;
        }
    }

}
