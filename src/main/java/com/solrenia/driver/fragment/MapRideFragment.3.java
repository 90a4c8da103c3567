package com.solrenia.driver.fragment;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.driver.R;
import com.solrenia.driver.activity.AddMoneyActivity;
import com.solrenia.driver.activity.ChatRoomActivity;
import com.solrenia.driver.activity.ChooseLocationActivity;
import com.solrenia.driver.activity.CompanyUsersActivity;
import com.solrenia.driver.activity.DriverStatusActivity;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.api_response.ride_vehicle_type_list.Res_Ride_VehicleType;
import com.solrenia.driver.pojo.PojoLocationPick;
import com.solrenia.driver.pojo.Pojo_Document_Image;
import com.solrenia.driver.register.DocumentActivity;
import com.solrenia.driver.utils.CustomActionWindow;
import com.solrenia.driver.utils.Vars;
import java.util.ArrayList;

public class MapRideFragment extends MapBaseFragment implements OnMapReadyCallback,
        View.OnClickListener {

    ImageView imgCall, imgChat, imgCompanyInfo;
    /**
     * Flipped on every GPS tap during a ride before the ride is redrawn.
     */
    boolean GPSClick = true;

    RelativeLayout relativeRechargeNow;
    private LinearLayout linearLayoutNoService,
            linearLowBalance, linearDriverBlocked, linearNoVehicle;
    private RelativeLayout relativeOnline, relativeOffline,
            relativeMinimizeViews,
            relativeBottomViews, relativeCancelRide;
    private ImageView imgRiderImage, imgHeatMap, imgRiderMinimizeImage;
    private TextView txtOnlineStatus;
    private CardView cardDirection, cardStatusAction;
    private TextView txtRechargeMessage;
    private RelativeLayout relativeStartRide, relativeArrived, relativeHeatMap,
            relativeEndRide;
    private ImageView imgFeedbackRiderImage;
    private SimpleRatingBar rattingFeedbackRating;
    private EditText edtFeedback;
    private RelativeLayout relativePaymentCompleted;

    private String strRideType = "";
    private String strRideVehicleType = "";
    private String strRideCategory = "";
    private String strRideFareType = "";
    private String strRideEstimatedFare = "";
    private String selectedRideDate = "",
            selectedRideTime = "";
    /**
     * Starts at "0", so it reads as below the minimum whenever that minimum is positive.
     */
    private String currentWalletBalance = "0";
    private String currentOnlineStatus = "", currentDriverStatus = "";
    private ArrayList<Res_Ride_VehicleType> listVehicleType = new ArrayList<>();
    private String strSourceCity = "";
    private boolean isHeatMapShown = false;
    TextView txtChangeToCashPayment;

    /**
     * Routes the driver by account status. Status "1" (or "6" on the stored driver info) goes to
     * documents, "2"/"4"/"5" go to the status screen, and "3" stays on the map. Any other value
     * changes nothing.
     */
    private void checkOnlineStatus() {
        if (currentDriverStatus.equals("1") || Vars.staDriverInfo.getDriver_status().equals("6")) {
            // NEW_TASK with CLEAR_TASK drops the current task, so Back cannot return to this map.
            Intent intent = new Intent(activity, DocumentActivity.class);
            intent.putExtra("from", "create");
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (currentDriverStatus.equals("2") || currentDriverStatus.equals("4") ||
                currentDriverStatus.equals("5")) {
            Intent intent = new Intent(activity, DriverStatusActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (currentDriverStatus.equals("3")) {
            // An empty cab number and "0" both count as having no vehicle assigned.
            if (Vars.staDriverInfo.getCab_info().getCab_number().equals("") || Vars.staDriverInfo.getCab_info().getCab_number().equals("0")) {
                linearLayoutNoService.setVisibility(View.VISIBLE);
                linearNoVehicle.setVisibility(View.VISIBLE);
                linearLowBalance.setVisibility(View.GONE);
                linearDriverBlocked.setVisibility(View.GONE);
                // The preference keeps the status as it was before the offline request is issued.
                support.setPref(activity, "Pref_Driver_Online_Status", currentOnlineStatus);
                if (currentOnlineStatus.equals("1")) {
                    // This branch runs only when the status is "1", so the ternary always sends
                    // "0" and takes the driver offline.
                    getRetro_UpdateDriverOnlineStatus(support.buildAccessToken(activity), currentOnlineStatus.equals("1") ? "0" : "1");
                }
            } else if (support.convertToDouble(currentWalletBalance) < App_Setting.wallet_minimum_balance || isLocked()) {
                linearLayoutNoService.setVisibility(View.VISIBLE);
                if (isLocked()) {
                    linearNoVehicle.setVisibility(View.GONE);
                    linearLowBalance.setVisibility(View.GONE);
                    linearDriverBlocked.setVisibility(View.VISIBLE);
                } else {
                    linearNoVehicle.setVisibility(View.GONE);
                    linearLowBalance.setVisibility(View.VISIBLE);
                    linearDriverBlocked.setVisibility(View.GONE);
                    // An empty company id means the driver pays for himself and can recharge. A
                    // company driver is told to contact the company instead.
                    if (Vars.staDriverInfo.getCompany_info().getCompany_id().equals("")) {
                        relativeRechargeNow.setVisibility(View.VISIBLE);
                        txtRechargeMessage.setText(activity.getResources().getString(R.string.please_recharge_now));
                    } else {
                        relativeRechargeNow.setVisibility(View.GONE);
                        txtRechargeMessage.setText(R.string.please_contact_your_company);
                    }
                }
                support.setPref(activity, "Pref_Driver_Online_Status", currentOnlineStatus);
                if (currentOnlineStatus.equals("1")) {
                    // As above, the ternary can only yield "0" here, so a blocked or low-balance
                    // driver who is online is switched offline.
                    getRetro_UpdateDriverOnlineStatus(support.buildAccessToken(activity), currentOnlineStatus.equals("1") ? "0" : "1");
                }
            } else {
                // Only a driver who passes every check gets the online/offline button refreshed.
                // The blocked branches leave it as it was.
                linearLayoutNoService.setVisibility(View.GONE);
                support.setPref(activity, "Pref_Driver_Online_Status", currentOnlineStatus);
                if (currentOnlineStatus.equals("1")) {
                    cardStatusAction.setCardBackgroundColor(activity.getResources().getColor(R.color.colorOnlineButton));
                    relativeOnline.setVisibility(View.VISIBLE);
                    relativeOffline.setVisibility(View.GONE);
                    txtOnlineStatus.setText(getString(R.string.online));
                    txtOnlineStatus.setTextColor(activity.getResources().getColor(R.color.colorTextOnlineButton));
                } else {
                    cardStatusAction.setCardBackgroundColor(activity.getResources().getColor(R.color.colorOfflineButton));
                    txtOnlineStatus.setText(getString(R.string.offline));
                    txtOnlineStatus.setTextColor(activity.getResources().getColor(R.color.colorTextOfflineButton));
                    relativeOnline.setVisibility(View.GONE);
                    relativeOffline.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgCall:
            case R.id.imgWaitingCall:
                String strCallMobileNumber, strCallPassengerName;
                // A rider id of "0" marks a company booking, so contact details come from the
                // company rather than the user.
                if (rideInfo.getRider_id().equals("0")) {
                    strCallMobileNumber = support.formatPhoneCCP(rideCompanyInfo.getCcp(), rideCompanyInfo.getMobile());
                    strCallPassengerName = rideCompanyInfo.getName();
                } else {
                    strCallMobileNumber = support.formatPhoneCCP(rideUserInfo.getCcp(), rideUserInfo.getMobile());
                    strCallPassengerName = rideUserInfo.getName();
                }
                String strContactName = rideInfo.getBooking_for_name();
                String strContactMobile = rideInfo.getBooking_for_phone();
                // ACTION_DIAL only opens the dialer with the number filled in. It places no call
                // and needs no call permission.
                Intent intentCall = new Intent(Intent.ACTION_DIAL);
                intentCall.setData(Uri.parse("tel:" + strCallMobileNumber));
                // The number is dialled directly only when no "booking for" name or phone is set.
                // Otherwise the driver picks whom to call.
                if (rideInfo.getBooking_for_name().equals("") && rideInfo.getBooking_for_phone().equals("")) {
                    startActivity(intentCall);
                } else {
                    showCallActionList(strCallPassengerName, strCallMobileNumber, strContactName, strContactMobile);
                }
                break;
            case R.id.imgChat:
            case R.id.imgWaitingChat:
                Intent i = new Intent(activity, ChatRoomActivity.class);
                i.putExtra("driver_id", Vars.staDriverInfo.getId());
                i.putExtra("ride_id", rideInfo.getId());
                if (rideInfo.getRider_id().equals("0")) {
                    i.putExtra("name", rideCompanyInfo.getName());
                    i.putExtra("passenger_id", rideCompanyInfo.getId());
                } else {
                    i.putExtra("name", rideUserInfo.getName());
                    i.putExtra("passenger_id", rideUserInfo.getId());
                }
                startActivity(i);
                break;

            case R.id.imgAppMenu:
                ((HomeActivity) activity).onClickMenu();
                break;

            case R.id.cardDirection:
                double strLatitude = support.convertToDouble(support.getPref(activity, "Pref_Current_Latitude"));
                double strLongitude = support.convertToDouble(support.getPref(activity, "Pref_Current_Longitude"));
                // Status "2" navigates to the pickup, "3" and "4" to the destination. Other
                // statuses ignore the tap.
                switch (strRideStatus) {
                    case "2":
                        navigate(strLatitude, strLongitude,
                                support.convertToDouble(rideEstimatedSource.getLatitude()),
                                support.convertToDouble(rideEstimatedSource.getLongitude()));
                        break;
                    case "3":
                    case "4":
                        navigate(strLatitude, strLongitude,
                                support.convertToDouble(rideEstimatedDestination.getLatitude()),
                                support.convertToDouble(rideEstimatedDestination.getLongitude()));
                        break;
                }
                break;

            case R.id.cardStatusAction:
                getRetro_UpdateDriverOnlineStatus(support.buildAccessToken(activity), currentOnlineStatus.equals("1") ? "0" : "1");
                break;
            case R.id.relativeMinimizePanel:
                relativeBottomViews.setVisibility(View.GONE);
                relativeMinimizeViews.setVisibility(View.VISIBLE);
                break;
            case R.id.imgStartReading:
                ArrayList<Pojo_Document_Image> docList = new ArrayList<>();
                Pojo_Document_Image pojo = new Pojo_Document_Image();
                pojo.setDocument("Start Reading");
                pojo.setImage(rideRentalInfo.getStart_reading_image());
                docList.add(pojo);
                ((HomeActivity) activity).showDocumentImage(docList);
                break;

            case R.id.imgStartWaiting:
                String strStartWaitingText = activity.getResources().getString(R.string.alert_waiting_start);
                String strYes = activity.getResources().getString(R.string.yes);
                String strNo = activity.getResources().getString(R.string.no);
                CustomActionWindow.showDoubleButtonWindow(activity, strStartWaitingText, strYes, strNo, new CustomActionWindow.OnActionResult() {
                    @Override
                    public void onClickYes() {
                        // Starting a wait passes "0" as the waiting id. Ending one passes the id
                        // of the latest entry.
                        getRetro_UpdateWaiting(support.buildAccessToken(activity), rideInfo.getId(), "0",
                                "11");
                    }

                    @Override
                    public void onClickNo() {

                    }
                });
                break;
            case R.id.relativeMaximizePanel:
                relativeBottomViews.setVisibility(View.VISIBLE);
                relativeMinimizeViews.setVisibility(View.GONE);
                break;
            case R.id.relativeGPS:
                // With no ride ("0") the camera simply recentres on the stored position. During a
                // ride the GPS flag flips and the ride is redrawn.
                if (strRideStatus.equals("0")) {
                    // The map is null until it is ready, so the tap is ignored before then.
                    if (mGoogleMap != null) {
                        String strCurrentLatLong = support.getPref(activity, "Pref_Current_Latitude")
                                + "," + support.getPref(activity, "Pref_Current_Longitude");
                        currentLocation = support.formatLatLngFromString(strCurrentLatLong);
                        moveCameraToLatLong(currentLocation, defaultZoom);
                    }
                } else {
                    focusCenterToMap();
                    GPSClick = !GPSClick;
                    updateRide(rideDetails);
                }
                break;
            case R.id.txtPickupLocation:
                Intent intent = new Intent(activity, ChooseLocationActivity.class);
                intent.putExtra("type", "source");
                // Pickup and drop share request code 1109. Only the "type" extra differs between
                // the two.
                startActivityForResult(intent, 1109);
                break;
            case R.id.txtDropLocation:
                Intent intent1 = new Intent(activity, ChooseLocationActivity.class);
                intent1.putExtra("type", "drop");
                startActivityForResult(intent1, 1109);
                break;
            case R.id.relativeConfirm:
                // Checked in order: pickup, then drop, then vehicle types. With an empty vehicle
                // list the tap does nothing.
                if (sourceLatLng == null) {
                    Toast.makeText(activity, getString(R.string.please_choose_pickup_location), Toast.LENGTH_LONG).show();
                    support.vibrate(activity);
                } else if (destinationLatLng == null) {
                    Toast.makeText(activity, getString(R.string.please_choose_drop_location), Toast.LENGTH_LONG).show();
                    support.vibrate(activity);
                } else if (listVehicleType.size() > 0) {
                    strRideType = "Now";
                    // Date and time both come from one "yyyy-MM-dd HH:mm:ss" timestamp. The time
                    // pattern keeps its leading space, giving e.g. " 14:05:09".
                    selectedRideDate = support.formatDateTimeFromString(support.getCurrentDateInFormat("yyyy-MM-dd HH:mm:ss"),
                            "yyyy-MM-dd", "");
                    selectedRideTime = support.formatDateTimeFromString(support.getCurrentDateInFormat("yyyy-MM-dd HH:mm:ss"),
                            " HH:mm:ss", "");
                    // A street pickup always takes the first vehicle type returned.
                    strRideVehicleType = listVehicleType.get(0).getId() + "";
                    strRideCategory = "3";
                    // Fare id and fare type are joined with a comma, e.g. id 7 and type 2 give
                    // "7,2".
                    strRideFareType = listVehicleType.get(0).getFare_breakup().getId() + "," + listVehicleType.get(0).getFare_breakup().getType();
                    strSourceCity = listVehicleType.get(0).getCity_name();
                    strRideEstimatedFare = listVehicleType.get(0).getRide_estimate().getEstimated_fare() + "";

                    // A zero distance means pickup and drop coincide. An empty or zero fare means
                    // the estimate has not arrived yet, so booking waits.
                    if (strSDDistance.equals("0")) {
                        support.showAlertWithOutTitle(activity, getString(R.string.please_choose_different_drop_location));
                    } else if (!strRideEstimatedFare.equals("") && support.convertToDouble(strRideEstimatedFare) != 0.0) {
                        showPassengerPhoneReadPopup();
                    } else {
                        support.showAlertWithOutTitle(activity, getString(R.string.please_wait_we_are_calculating));
                    }
                }
                break;

            case R.id.txtChangeToCashPayment:
                getRetro_AccessUpdatePaymentMethod(support.buildAccessToken(activity), rideInfo.getId());
                break;
            case R.id.imgCompanyInfo:
                startActivity(new Intent(activity, CompanyUsersActivity.class)
                        .putExtra("ride_id", rideInfo.getId())
                        .putExtra("company_info", rideCompanyInfo));
                break;
            case R.id.relativeReject:
                // Accept and reject both clear the current ride id, destination date and stored
                // route points before the server request.
                support.setPref(activity, "Pref_Current_Ride_Id", "");
                support.setPref(activity, "Pref_Destination_Date", "");
                db.ClearTable("ride_locations");
                getRetro_UpdateRideRequestStatus(support.buildAccessToken(activity), rideInfo.getId(),
                        "REJECT", "1", rideInfo.getRider_id(), rideInfo.getCompany_id());
                break;
            case R.id.relativeAccept:
                support.setPref(activity, "Pref_Current_Ride_Id", "");
                support.setPref(activity, "Pref_Destination_Date", "");
                db.ClearTable("ride_locations");
                getRetro_UpdateRideRequestStatus(support.buildAccessToken(activity), rideInfo.getId(),
                        "ACCEPT", "0", rideInfo.getRider_id(), rideInfo.getCompany_id());
                break;
            case R.id.relativeArrived:
                // Arrival clears the ride id and route points but keeps the destination date.
                support.setPref(activity, "Pref_Current_Ride_Id", "");
                db.ClearTable("ride_locations");
                getRetro_UpdateRideRequestStatus(support.buildAccessToken(activity), rideInfo.getId(),
                        "ARRIVED", "0", rideInfo.getRider_id(), rideInfo.getCompany_id());
                break;

            case R.id.relativeCancelRide:
                showRideCancelReason();
                break;
            case R.id.relativeCancel:
                // Cancelling street pickup restores its button only if street pickup is available,
                // and returns the screen to idle status "0".
                if (support.isStreetPickupAvailable()) {
                    relativeStreetPickup.setVisibility(View.VISIBLE);
                } else {
                    relativeStreetPickup.setVisibility(View.GONE);
                }
                strRideStatus = "0";
                clearStreetPickup();
                break;
            case R.id.imgFeedbackRiderImage:
            case R.id.imgRiderImage:
            case R.id.imgRiderMinimizeImage:
                if (rideInfo.getRider_id().equals("0")) {
                    ((HomeActivity) activity).ShowUserPop(support.buildServerImage(rideCompanyInfo.getImage()));
                } else {
                    ((HomeActivity) activity).ShowUserPop(support.buildServerImage(rideUserInfo.getImage()));
                }
                break;

            case R.id.relativeStartRide:
                // The OTP setting is compared as the string "true". Any other value starts the
                // ride without an OTP.
                if (App_Setting.ride_otp_need.equals("true")) {
                    askRideOTP(rideInfo.getOtp());
                } else {
                    startRideControl();
                }
                break;
            case R.id.relativeEndRide:
                endRideControl();
                break;
            case R.id.relativeEndWaiting:
                // Ends the most recent waiting entry. rideWaiting must not be empty, or get(size -
                // 1) throws IndexOutOfBoundsException.
                getRetro_UpdateWaiting(support.buildAccessToken(activity), rideInfo.getId(),
                        rideWaiting.get(rideWaiting.size() - 1).getId(), "4");
                break;
            case R.id.relativeSubmitFeedback:
                float fltRating = rattingFeedbackRating.getRating();
                String strFeedback = edtFeedback.getText().toString();
                // A rating of 0 means no star was chosen, so nothing is sent.
                if (fltRating == 0) {
                    support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.please_give_your_rating));
                } else {
                    getRetro_SubmitFeedback(support.buildAccessToken(activity), rideInfo.getId(), fltRating + "", strFeedback, rideInfo.getRider_id(), rideInfo.getCompany_id());
                }
                break;
            case R.id.relativePaymentCompleted:
                getRetro_UpdatePaymentCompleted(support.buildAccessToken(activity), rideInfo.getId(), rideInfo.getRider_id(), rideInfo.getCompany_id(),
                        rideInfo.getCountry_short_name(), rideTripInfo.getPayable_amount(), rideFareBreakupInfo.getCommission());
                break;
            case R.id.relativeSOS:
                // The SOS report goes out with the stored position, and the dialer opens right
                // after the call is issued.
                getRetro_UpdateSOS(support.buildAccessToken(activity), support.getPref(activity, "Pref_Current_Latitude"), support.getPref(activity, "Pref_Current_Longitude"));
                String strSOSNumber = App_Setting.sos;
                Intent intentSOSCall = new Intent(Intent.ACTION_DIAL);
                intentSOSCall.setData(Uri.parse("tel:" + strSOSNumber));
                startActivity(intentSOSCall);
                break;
            case R.id.relativeHeatMap:
                // The flag flips first, so the branch below acts on the new state.
                isHeatMapShown = !isHeatMapShown;
                if (isHeatMapShown) {
                    relativeHeatMap.setBackground(activity.getResources().getDrawable(R.drawable.app_circular_background));
                    imgHeatMap.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_heatmap_on));
                    String strLatLng = support.getPref(activity, "Pref_Current_Latitude")
                            + "," + support.getPref(activity, "Pref_Current_Longitude");
                    doGetAddressToStartEndRide(support.formatLatLngFromString(strLatLng), "heatmap");
                } else {
                    relativeHeatMap.setBackground(activity.getResources().getDrawable(R.drawable.gps_back));
                    imgHeatMap.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_heatmap_off));
                    removeHeatMap();
                    resetMap();
                }
                break;
            case R.id.relativeRechargeNow:
                startActivityForResult(new Intent(activity, AddMoneyActivity.class), 1108);
                break;
            case R.id.relativeStreetPickup:
                // Any status other than "0", including an empty one, counts as online here.
                if (!currentOnlineStatus.equals("0")) {
                    LatLng sourceLatLng = support.formatLatLngFromString(support.getPref(activity, "Pref_Current_Latitude")
                            + "," + support.getPref(activity, "Pref_Current_Longitude"));
                    // The local sourceLatLng shadows the field, so the field is set through this.
                    this.sourceLatLng = sourceLatLng;
                    Vars.sourceDriverLatlng = sourceLatLng;
                    prevSourceLatLng = sourceLatLng;
                    // Unlike the position above, the pickup record falls back to "0.0" when no
                    // coordinate is stored.
                    pojoSource = new PojoLocationPick("Current Locations", "Fetching address",
                            support.getPrefDefault(activity, "Pref_Current_Latitude", "0.0"),
                            support.getPrefDefault(activity, "Pref_Current_Longitude", "0.0"), "0");
                    doGetAddress(this.sourceLatLng, "source");
                    txtPickupLocation.setText(R.string.current_location);
                    // "-1" marks the street pickup flow, distinct from idle "0".
                    strRideStatus = "-1";
                    showStreetPickupLayout();
                } else {
                    Toast.makeText(activity, R.string.Please_go_online_before_book_ride, Toast.LENGTH_LONG).show();
                    support.vibrate(activity);
                }

                break;
        }
    }

    /**
     * Returns the bottom panel to its idle layout and hides the street pickup views.
     */
    private void clearStreetPickup() {
        relativeBottomViews.setVisibility(View.VISIBLE);
        linearStreetPickupConfirm.setVisibility(View.GONE);
        relativeChooseLocation.setVisibility(View.GONE);
        txtVehicleTypeEstimatedFare.setText("");
        resetMap();
    }

    /**
     * Category "2" rides start through a meter reading. Others store the ride id first, then
     * resolve the start address from the stored position.
     */
    private void startRideControl() {
        if (rideInfo.getCategory_id().equals("2")) {
            showMeterReadingPopup("start");
        } else {
            support.setPref(activity, "Pref_Current_Ride_Id", rideInfo.getId());
            String strStartRideLat = support.getPref(activity, "Pref_Current_Latitude");
            String strStartRideLon = support.getPref(activity, "Pref_Current_Longitude");
            String strStartRideLatLang = strStartRideLat + "," + strStartRideLon;
            getAddressFromLocation(support.formatLatLngFromString(strStartRideLatLang), "start");
        }
    }

    /**
     * Category "2" rides end through a meter reading, others end with an address lookup.
     */
    private void endRideControl() {
        if (rideInfo.getCategory_id().equals("2")) {
            showMeterReadingPopup("end");
        } else {
            endRideWithAddress();
        }
    }

}
