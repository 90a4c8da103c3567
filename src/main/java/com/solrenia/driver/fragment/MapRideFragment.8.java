package com.solrenia.driver.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.BaseVars;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;
import com.solrenia.driver.api_response.Result_Upload_Image;
import com.solrenia.driver.pojo.PojoLocationPick;
import com.solrenia.driver.utils.API_Calls;
import com.solrenia.driver.utils.Vars;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.philio.pinentry.PinEntryView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapRideFragment extends MapBaseFragment implements View.OnClickListener, OnMapReadyCallback {

    private LinearLayout linearLayoutCalculatingFare;
    private String selectedPic = "";
    private ImageView imgReading;

    private String strReadingImage = "";

    private TextView txtLockReleaseDate;

    private String rejectedCount = "0", lastRejectOn = "";

    private void askRideOTP(String validOTP) {
        final Dialog mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.pop_ride_otp);
        mDialog.setCancelable(true);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout relativeSubmit = (RelativeLayout) mDialog.findViewById(R.id.relativeSubmit);
        PinEntryView pinEntry = (PinEntryView) mDialog.findViewById(R.id.pinEntry);

        if (App_Setting.sms_enable.equals("false")) {
            pinEntry.setText(validOTP);
        }

        relativeSubmit.setOnClickListener(v -> {
            String strOTP = pinEntry.getText().toString();
            if (strOTP.equals("")) {
                support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.please_enter_the_otp));
            } else if (!strOTP.equals(validOTP)) {
                support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.invalid_otp));
            } else {
                startRideControl();
            }
            mDialog.dismiss();
        });
        mDialog.show();
    }

    private void updateReceivedLocation(PojoLocationPick pojoSearchLocation, String strCategory) {

        if (strCategory.equals("source")) {
            this.pojoSource = pojoSearchLocation;
            txtPickupLocation.setText(pojoSource.getStrAddress());
            sourceLatLng = Vars.sourceDriverLatlng = support.formatLatLngFromString(pojoSource.getStrLat() + "," + pojoSource.getStrLng());
        } else {
            this.pojoDrop = pojoSearchLocation;
            txtDropLocation.setText(pojoDrop.getStrAddress());
            destinationLatLng = support.formatLatLngFromString(pojoDrop.getStrLat() + "," + pojoDrop.getStrLng());
        }

        callVehicleTypeAPI();
        prepareLocationsMakers();
    }

    private void callVehicleTypeAPI() {
        updateLayout();
        String source_lat = "0.0", source_lng = "0.0";
        if (sourceLatLng != null) {
            source_lat = sourceLatLng.latitude + "";
            source_lng = sourceLatLng.longitude + "";
        }
        // Without a destination the source coordinates are sent as destination
        String destination_lat = source_lat, destination_lng = source_lng;
        if (destinationLatLng != null) {
            destination_lat = destinationLatLng.latitude + "";
            destination_lng = destinationLatLng.longitude + "";
        }

        if (prevSourceLatLng == null || sourceLatLng != prevSourceLatLng) {
            source_city_priority_1 = "";
            source_city_priority_2 = "";
            source_city_priority_3 = "";
            prevSourceLatLng = sourceLatLng;
            doGetAddress(sourceLatLng, "category");
        }

        if (!source_city_priority_1.equals("") || !source_city_priority_2.equals("")) {
            getRetro_AccessVehicleType(support.buildAccessToken(activity), source_city_priority_1, source_city_priority_2, source_lat, source_lng, destination_lat, destination_lng, strSDDistance, strSDDuration);
        }
    }

    private void prepareLocationsMakers() {
        boundBuilder = new LatLngBounds.Builder();

        if (sourceMarker != null) {
            sourceMarker.remove();
            sourceMarker = null;
        }

        if (destinationMarker != null) {
            destinationMarker.remove();
            destinationMarker = null;
        }

        if (Vars.bitmapSourceMarker == null) {
            Vars.bitmapSourceMarker = BitmapFactory.decodeResource(activity.getResources(), R.drawable.marker_source);
        }

        if (Vars.bitmapDestinationMarker == null) {
            Vars.bitmapDestinationMarker = BitmapFactory.decodeResource(activity.getResources(), R.drawable.marker_destination);
        }

        if (support.isValidLocation(sourceLatLng) && Vars.bitmapSourceMarker != null && mGoogleMap != null) {
            MarkerOptions markerOptions = new MarkerOptions().snippet("").position(sourceLatLng).icon(BitmapDescriptorFactory.fromBitmap(support.resizeSourceMarker(activity, Vars.bitmapSourceMarker))).anchor(0.5f, 0.5f).title("Source");
            sourceMarker = mGoogleMap.addMarker(markerOptions);
            boundBuilder.include(sourceMarker.getPosition());
        }

        if (support.isValidLocation(destinationLatLng) && Vars.bitmapDestinationMarker != null && mGoogleMap != null) {
            MarkerOptions markerOptions = new MarkerOptions().snippet("").position(destinationLatLng).icon(BitmapDescriptorFactory.fromBitmap(support.resizeDestinationMarker(activity, Vars.bitmapDestinationMarker)));
            destinationMarker = mGoogleMap.addMarker(markerOptions);
            boundBuilder.include(destinationMarker.getPosition());
        }

        if (support.isValidLocation(sourceLatLng) && support.isValidLocation(destinationLatLng)) {
            setUpPolyLine(sourceLatLng, destinationLatLng, "4");
            focusCenterToMap();
        } else if (support.isValidLocation(sourceLatLng)) {
            moveCameraToLatLong(sourceLatLng, defaultZoom);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1108 && resultCode == Activity.RESULT_OK) {
            getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
        }

        if (requestCode == 1109 && resultCode == Activity.RESULT_OK) {

            Bundle extras = data.getExtras();
            if (extras != null && extras.containsKey("places")) {
                strSDDistance = "0";
                strSDDuration = "0";
                PojoLocationPick pojoSearchLocation = (PojoLocationPick) extras.getSerializable("places");
                String strCategory = extras.getString("type");
                updateReceivedLocation(pojoSearchLocation, strCategory);
            }
        }

        if (requestCode == 1101 && resultCode == Activity.RESULT_OK) {
            grabImage(activity);
            CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).start(activity, this);
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult resultUri = CropImage.getActivityResult(data);

            if (resultCode == Activity.RESULT_OK) {
                final Uri resultUri1 = resultUri.getUri();

                if (selectedPic.equals("start") || selectedPic.equals("end")) {
                    strReadingImage = resultUri1.getPath();
                    Picasso.get().load(new File(strReadingImage)).fit().into(imgReading);
                }
            }
        }
    }

    private void getRetro_UploadReading(String strToken, String filePath, String strType) throws JSONException {

        BaseActivity.showProgress(activity);

        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        final File file = new File(filePath);

        final String mime = MimeTypeMap.getSingleton().getExtensionFromMimeType(file.getAbsolutePath());
        final String fullPath = file.getAbsolutePath();
        final RequestBody fileToBeUploaded = RequestBody.create(MediaType.parse("image/" + mime), file);

        builder.addFormDataPart("file", fullPath.substring(fullPath.lastIndexOf("/") + 1), fileToBeUploaded);
        builder.addFormDataPart("type", "reading");

        new Thread(() -> {

            final RequestBody requestBody = builder.build();
            final Request request = new Request.Builder()
                    .header("dbstring", support.buildDBString(activity))
                    .header("Authorization", strToken)
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .url("http://app.ridehost.example/web/package/s3.php").post(requestBody).build();

            try {
                Response res = API_Calls.okHttpClient.newCall(request).execute();

                if (!res.isSuccessful()) {
                    activity.runOnUiThread(() -> BaseActivity.hideProgress(activity));
                    throw new IOException("Error : " + res);
                }

                Result_Upload_Image objResultUploadImage = new Gson().fromJson(res.body().string(), Result_Upload_Image.class);
                activity.runOnUiThread(() -> {
                    String status = objResultUploadImage.getStatus();
                    BaseActivity.hideProgress(activity);
                    if (status.equals("true")) {
                        strReadingImage = objResultUploadImage.getData().getImage_name();

                        if (strType.equals("start")) {
                            startRideWithAddress();
                        } else if (strType.equals("end")) {
                            endRideWithAddress();
                        }

                    } else {
                        support.showAlertWithOutTitle(activity, objResultUploadImage.getMessage());
                    }
                });

            } catch (IOException e) {
                activity.runOnUiThread(() -> BaseActivity.hideProgress(activity));
                e.printStackTrace();
            }
        }).start();
    }

    private void setUpPolyLine(LatLng start, LatLng end, String purpose) {
        if (support.isValidLocation(start) && support.isValidLocation(end)) {
            doGetPolyline(start, end, purpose);
        }
    }

    public void prepareDriverToSourceMarkers(LatLng sourceLatLng, LatLng dest_lat_lng) {

        boolean isMakeApiCall = false;
        if (isRunPolyDriverToSource) {
            //Polyline request is running, so leave it alone
        } else {
            //Check for the location change for distance
            if (polySource != null) {
                double polySourceLat = polySource.latitude;
                double polySourceLng = polySource.longitude;

                double fDis = support.calculateDirectDistance(polySourceLat, polySourceLng, sourceLatLng.latitude, sourceLatLng.longitude);
                if (fDis >= BaseVars.staAppInfo.getDraw_polyline_distance()) {
                    isMakeApiCall = true;
                }
            } else {
                isMakeApiCall = true;
            }
        }

        if (isMakeApiCall) {
            polySource = sourceLatLng;
            setUpPolyLine(sourceLatLng, dest_lat_lng, "2");
        }
    }

    public void prepareDriverToDestinationMarkers(LatLng sourceLatLng, LatLng dest_lat_lng) {

        boolean isMakeApiCall = false;
        if (isRunPolyDriverToDestination) {
            //Polyline request is running, so leave it alone
        } else {
            //Check for the location change for distance
            if (polySource != null) {
                double polySourceLat = polySource.latitude;
                double polySourceLng = polySource.longitude;

                double fDis = support.calculateDirectDistance(polySourceLat, polySourceLng, sourceLatLng.latitude, sourceLatLng.longitude);
                if (fDis >= BaseVars.staAppInfo.getDraw_polyline_distance()) {
                    isMakeApiCall = true;
                }
            } else {
                isMakeApiCall = true;
            }
        }
        if (isMakeApiCall) {
            polySource = sourceLatLng;
            setUpPolyLine(sourceLatLng, dest_lat_lng, "3");
        }
    }

    public boolean isLocked() {

        boolean isLocked = false;

        int rejectedCountInt = support.convertToInteger(rejectedCount), allowedRejectInt = support.convertToInteger(App_Setting.reject_allowed);

        if (rejectedCountInt >= allowedRejectInt) {
            Date curDt = support.formatDateFromString(Vars.ServerCurrentTime, "yyyy-MM-dd HH:mm:ss");
            Date rejectDt = support.formatDateFromString(lastRejectOn, "yyyy-MM-dd HH:mm:ss");

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(rejectDt);
            calendar.add(Calendar.HOUR, App_Setting.driver_blocked_hours);
            txtLockReleaseDate.setText("You will be unlocked on " + support.convertUTCToLocal("" + support.formatDateFromDate(calendar.getTime(), "yyyy-MM-dd HH:mm:ss"), "dd-MM-yyyy hh:mm a", ""));
            long difference = curDt.getTime() - rejectDt.getTime();
            long seconds = difference / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;

            if (hours < App_Setting.driver_blocked_hours) {
                isLocked = true;
            }
        }

        return isLocked;
    }

    //======================== Get Address From Location ========================
    private void doGetAddress(LatLng sourceLatLng, String strValue) {
        API_Calls.getRetro_Call(activity, API_Calls.service_map_development.getGeocode(sourceLatLng.latitude + "," + sourceLatLng.longitude, App_Setting.api_key), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object obj) {
                String strResult = new Gson().toJson(obj);
                try {
                    source_city_priority_1 = "";
                    source_city_priority_2 = "";
                    source_city_priority_3 = "";

                    JSONObject jsonObj = new JSONObject(strResult);
                    JSONArray dataArray = (JSONArray) jsonObj.get("results");

                    if (strValue.equals("source")) {
                        try {
                            String formatted_address = dataArray.getJSONObject(0).getString("formatted_address");
                            pojoSource.setStrAddress(formatted_address);
                        } catch (Exception e) {
                            pojoSource.setStrAddress("Undefined Address");
                        }
                        txtPickupLocation.setText(pojoSource.getStrAddress());
                    }

                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONArray array_address_component = dataArray.getJSONObject(i).getJSONArray("address_components");
                        for (int j = 0; j < array_address_component.length(); j++) {
                            String long_name = array_address_component.getJSONObject(j).getString("long_name");
                            JSONArray types = array_address_component.getJSONObject(j).getJSONArray("types");
                            for (int k = 0; k < types.length(); k++) {
                                if (types.get(k).equals("administrative_area_level_2") && source_city_priority_1.equals("")) {
                                    source_city_priority_1 = long_name;
                                } else if (types.get(k).equals("locality") && source_city_priority_2.equals("")) {
                                    source_city_priority_2 = long_name;
                                } else if (types.get(k).equals("administrative_area_level_1") && source_city_priority_3.equals("")) {
                                    source_city_priority_3 = long_name;
                                }

                                if (!source_city_priority_1.equals("") && !source_city_priority_2.equals("")) {
                                    break;
                                }
                            }
                        }

                        if (source_city_priority_1.equals("") && source_city_priority_2.equals("")) {
                            source_city_priority_1 = source_city_priority_3;
                        }
                    }
                    callVehicleTypeAPI();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String strMessage) {

            }
        });
    }

    public void getAddressFromLocation(LatLng value, String strType) {
        if (strType.equals("end")) {
            linearLayoutCalculatingFare.setVisibility(View.VISIBLE);
        } else {
            BaseActivity.showProgress(activity);
        }
        Thread thread = new Thread() {
            @Override
            public void run() {

                Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
                String result = null;

                try {
                    List<Address> addressList = geocoder.getFromLocation(value.latitude, value.longitude, 1);

                    if (addressList != null && addressList.size() > 0) {
                        result = addressList.get(0).getAddressLine(0);
                    }


                } catch (IOException e) {
                    BaseActivity.hideProgress(activity);
                    activity.runOnUiThread(() -> doGetAddressToStartEndRide(value, strType));
                    return;
                } catch (Throwable e) {
                    BaseActivity.hideProgress(activity);
                    activity.runOnUiThread(() -> doGetAddressToStartEndRide(value, strType));
                    throw e;
                }

                BaseActivity.hideProgress(activity);
                if (result != null) {
                    String finalResult = result;

                    activity.runOnUiThread(() -> {
                                if (finalResult.startsWith("Unnamed Road")) {
                                    doGetAddressToStartEndRide(value, strType);
                                } else {
                                    switch (strType) {
                                        case "start":
                                            getRetro_StartRide(support.buildAccessToken(activity), rideInfo.getId(), value.latitude + "", value.longitude + "", finalResult, rideInfo.getRider_id(), rideInfo.getCompany_id());
                                            break;
                                        case "end":
                                            linearLayoutCalculatingFare.setVisibility(View.GONE);
                                            getRetro_EndRide(support.buildAccessToken(activity), rideInfo.getId(), strSDCity, value.latitude + "", value.longitude + "", finalResult, strSDTollFare, strSDDistance, strSDDuration, strSDPolyLine, rideInfo.getRider_id(), rideInfo.getCompany_id(), rideInfo.getFare_breakup_id(), rideInfo.getFare_breakup_type());
                                            break;
                                    }
                                }
                            }
                    );
                } else {
                    activity.runOnUiThread(() -> doGetAddressToStartEndRide(value, strType));
                }
            }

        };

        thread.start();
    }
}
