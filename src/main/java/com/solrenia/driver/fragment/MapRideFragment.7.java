package com.solrenia.driver.fragment;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.driver.R;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.adapter.RideCancelReasonAdapter;
import com.solrenia.driver.api_response.Res_Cancel_Reason;
import com.solrenia.driver.utils.CustomActionWindow;
import com.solrenia.driver.utils.Vars;
import java.util.ArrayList;
import org.json.JSONException;

/**
 * Fragment that switches the driver map between ride states. Each show method records the state in
 * layoutValue, clears the panels through hideAllLayouts and then shows its own views.
 */
public class MapRideFragment extends MapBaseFragment implements OnMapReadyCallback, View.OnClickListener {

    private LinearLayout linearLayoutNoService, linearLayoutNoRide, linearLayoutRider, linearLayoutInvoiceAndFeedback, linearLayoutCalculatingFare;
    private LinearLayout linearCallChat, linearRequestAction, linearRideAction, linearNoVehicle, linearDriverBlocked;
    ImageView imgCompanyInfo;
    private ImageView imgReading;
    private RelativeLayout relativeHeatMap, relativeMessage, relativeDummySpace, relativeRequestTimer, relativeEstimatedDistance, relativeStartRide, relativeEndRide, relativeCancelRide, relativeArrived;
    private View viewDummyRequestTimer, viewEstimateDistanceBar;
    /**
     * These fields are static, so every instance of this fragment shares one countdown, one alert
     * player and one completion flag.
     */
    private static Handler handlerRideRequest = new Handler(Looper.getMainLooper());
    private static Runnable runnableRideRequest;
    private ProgressBar circularProgressBar;
    private TextView txtRequestDuration;
    private RecyclerView recyclerCancelReasons;
    private RideCancelReasonAdapter rideCancelAdapter;
    private ArrayList<Res_Cancel_Reason> listReasons;
    private RelativeLayout relativeBottomViews;
    String strCancelReason = "";
    private static MediaPlayer mPlayer;
    private String selectedPic = "";
    private String strReadingImage = "", strReadingValue = "";
    private LinearLayout linearLowBalance;
    /**
     * Kept as a string and parsed when the layout is chosen. Until it is updated, the balance
     * compares as 0.
     */
    private String currentWalletBalance = "0";
    private int requestTimerCount = 0;
    /**
     * Once this is true, the next countdown tick stops the countdown instead of posting another
     * tick.
     */
    private static boolean timerCompleted = false;

    /**
     * Hides only the top-level panels. The views inside linearLayoutRider keep their last state,
     * so each ride layout sets every one of them explicitly.
     */
    private void hideAllLayouts() {

        relativeSOS.setVisibility(View.GONE);
        relativeWaitingTime.setVisibility(View.GONE);
        imgStartWaiting.setVisibility(View.GONE);
        relativeHeatMap.setVisibility(View.GONE);
        linearLayoutNoService.setVisibility(View.GONE);
        linearLayoutNoRide.setVisibility(View.GONE);
        linearLayoutRider.setVisibility(View.GONE);
        linearLayoutInvoiceAndFeedback.setVisibility(View.GONE);
        linearLayoutCalculatingFare.setVisibility(View.GONE);
        cardArrivalTimer.setVisibility(View.GONE);
        relativeStreetPickup.setVisibility(View.GONE);
    }

    private void showStreetPickupLayout() {

        // Street pickup hides the bottom views and shows the location chooser with its confirm
        // bar.
        layoutValue = "street_pickup";
        hideAllLayouts();
        relativeStreetPickup.setVisibility(View.GONE);
        relativeBottomViews.setVisibility(View.GONE);
        linearStreetPickupConfirm.setVisibility(View.VISIBLE);
        relativeChooseLocation.setVisibility(View.VISIBLE);
    }

    private void showNoRideLayout() {

        layoutValue = "no_ride";
        hideAllLayouts();

        // Checks run in this order: a cab number of "" or "0" shows the no-vehicle panel, then a
        // balance below the wallet minimum, then a locked driver. Only a driver who passes all
        // three sees the no-ride map.
        if (!Vars.staDriverInfo.getCab_info().getCab_number().equals("") && !Vars.staDriverInfo.getCab_info().getCab_number().equals("0")) {

            if (support.convertToDouble(currentWalletBalance) >= App_Setting.wallet_minimum_balance) {

                if (isLocked()) {
                    linearLayoutNoService.setVisibility(View.VISIBLE);
                    linearNoVehicle.setVisibility(View.GONE);
                    linearDriverBlocked.setVisibility(View.VISIBLE);
                    linearLowBalance.setVisibility(View.GONE);
                } else {
                    linearLayoutNoRide.setVisibility(View.VISIBLE);
                    relativeHeatMap.setVisibility(View.VISIBLE);

                    if (support.isStreetPickupAvailable()) {
                        relativeStreetPickup.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                linearLayoutNoService.setVisibility(View.VISIBLE);
                linearNoVehicle.setVisibility(View.GONE);
                linearDriverBlocked.setVisibility(View.GONE);
                linearLowBalance.setVisibility(View.VISIBLE);
            }

        } else {
            linearLayoutNoService.setVisibility(View.VISIBLE);
            linearNoVehicle.setVisibility(View.VISIBLE);
            linearLowBalance.setVisibility(View.GONE);
            linearDriverBlocked.setVisibility(View.GONE);
        }
    }

    private void showSearchLayout() {

        // In the request state only accept or reject actions and the timer show. Call and chat
        // stay hidden until the ride is accepted.
        layoutValue = "search";
        hideAllLayouts();

        relativeDummySpace.setVisibility(View.VISIBLE);
        linearLayoutRider.setVisibility(View.VISIBLE);
        relativeRequestTimer.setVisibility(View.VISIBLE);
        viewDummyRequestTimer.setVisibility(View.VISIBLE);
        relativeEstimatedDistance.setVisibility(View.VISIBLE);
        viewEstimateDistanceBar.setVisibility(View.VISIBLE);
        linearRequestAction.setVisibility(View.VISIBLE);
        linearCallChat.setVisibility(View.GONE);
        linearRideAction.setVisibility(View.GONE);
    }

    private void showAcceptLayout() {
        // After acceptance the driver can mark arrival or cancel. Start and end stay hidden.
        layoutValue = "accept";

        hideAllLayouts();

        relativeDummySpace.setVisibility(View.GONE);
        linearLayoutRider.setVisibility(View.VISIBLE);
        relativeRequestTimer.setVisibility(View.GONE);
        viewDummyRequestTimer.setVisibility(View.GONE);
        relativeEstimatedDistance.setVisibility(View.VISIBLE);
        viewEstimateDistanceBar.setVisibility(View.VISIBLE);
        linearRequestAction.setVisibility(View.GONE);
        linearCallChat.setVisibility(View.VISIBLE);
        linearRideAction.setVisibility(View.VISIBLE);
        relativeArrived.setVisibility(View.VISIBLE);
        relativeStartRide.setVisibility(View.GONE);
        relativeEndRide.setVisibility(View.GONE);
        relativeCancelRide.setVisibility(View.VISIBLE);

        // A rider id of "0" shows company info in place of the message button.
        if (rideInfo.getRider_id().equals("0")) {
            imgCompanyInfo.setVisibility(View.VISIBLE);
            relativeMessage.setVisibility(View.GONE);
        } else {
            imgCompanyInfo.setVisibility(View.GONE);
            relativeMessage.setVisibility(View.VISIBLE);
        }
    }

    private void showArrivedLayout() {
        // After arrival, Start replaces Arrived and cancelling is still allowed.
        layoutValue = "arrived";

        hideAllLayouts();

        relativeDummySpace.setVisibility(View.GONE);
        linearLayoutRider.setVisibility(View.VISIBLE);
        relativeRequestTimer.setVisibility(View.GONE);
        viewDummyRequestTimer.setVisibility(View.GONE);
        relativeEstimatedDistance.setVisibility(View.VISIBLE);
        viewEstimateDistanceBar.setVisibility(View.VISIBLE);
        linearRequestAction.setVisibility(View.GONE);
        linearCallChat.setVisibility(View.VISIBLE);
        linearRideAction.setVisibility(View.VISIBLE);
        relativeArrived.setVisibility(View.GONE);
        relativeStartRide.setVisibility(View.VISIBLE);
        relativeEndRide.setVisibility(View.GONE);
        relativeCancelRide.setVisibility(View.VISIBLE);

        if (rideInfo.getRider_id().equals("0")) {
            imgCompanyInfo.setVisibility(View.VISIBLE);
            relativeMessage.setVisibility(View.GONE);
        } else {
            imgCompanyInfo.setVisibility(View.GONE);
            relativeMessage.setVisibility(View.VISIBLE);
        }
    }

    private void showRunningLayout() {
        // While running, only End and SOS are offered, and cancelling is no longer possible.
        layoutValue = "Running";

        hideAllLayouts();
        stopWaiting();


        relativeSOS.setVisibility(View.VISIBLE);
        relativeDummySpace.setVisibility(View.GONE);
        linearLayoutRider.setVisibility(View.VISIBLE);
        relativeRequestTimer.setVisibility(View.GONE);
        viewDummyRequestTimer.setVisibility(View.GONE);
        relativeEstimatedDistance.setVisibility(View.GONE);
        viewEstimateDistanceBar.setVisibility(View.GONE);
        linearRequestAction.setVisibility(View.GONE);
        linearCallChat.setVisibility(View.VISIBLE);
        linearRideAction.setVisibility(View.VISIBLE);
        relativeArrived.setVisibility(View.GONE);
        relativeStartRide.setVisibility(View.GONE);
        relativeEndRide.setVisibility(View.VISIBLE);
        relativeCancelRide.setVisibility(View.GONE);

        // The waiting button is offered only when ride waiting is enabled and the category is "1"
        // or "3".
        if (App_Setting.ride_waiting.equals("true") && (rideInfo.getCategory_id().equals("1") || rideInfo.getCategory_id().equals("3"))) {
            imgStartWaiting.setVisibility(View.VISIBLE);
        }

        if (rideInfo.getRider_id().equals("0")) {
            imgCompanyInfo.setVisibility(View.VISIBLE);
            relativeMessage.setVisibility(View.GONE);
            relativeWaitingMessage.setVisibility(View.GONE);
        } else {
            imgCompanyInfo.setVisibility(View.GONE);
            relativeMessage.setVisibility(View.VISIBLE);
            relativeWaitingMessage.setVisibility(View.VISIBLE);
        }

        stopWaiting();

        // Status "11" resumes the waiting timer already in progress, so the start button is
        // replaced by the running time.
        if (rideInfo.getBooking_status().equals("11")) {
            runWaitingTimer();
            imgStartWaiting.setVisibility(View.GONE);
            relativeWaitingTime.setVisibility(View.VISIBLE);
        }
    }

    private void showInvoiceAndFeedbackLayout() {
        layoutValue = "invoice_feedback";
        hideAllLayouts();
        linearLayoutInvoiceAndFeedback.setVisibility(View.VISIBLE);
    }

    /**
     * Counts the ride request down once per second from request_countdown. For "15" it shows 15,
     * 14 and so on down to 0, then stopCountDown runs about 15 seconds after the first tick. A
     * count of 0 or less posts nothing.
     */
    private void startCountDownTimer() {

        requestTimerCount = support.convertToInteger(rideInfo.getRequest_countdown());

        runnableRideRequest = () -> {

            if (!timerCompleted) {

                txtRequestDuration.setText("" + requestTimerCount);
                circularProgressBar.setProgress(requestTimerCount);

                // The tone is started only while no player exists, so it plays once per countdown
                // rather than once per tick. If create returns null, the next tick tries again.
                if (mPlayer == null) {

                    AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                    // This sets the music stream to the fixed index 20 before the tone plays,
                    // whatever the user had chosen.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
                    mPlayer = MediaPlayer.create(activity, R.raw.alert_tone);
                    mPlayer.setVolume(1, 1);

                    if (mPlayer != null && !mPlayer.isPlaying()) {
                        mPlayer.start();
                    }
                }


                // Decrement after displaying, so 0 is still shown before the countdown ends.
                requestTimerCount--;
                if (requestTimerCount >= 0)
                    handlerRideRequest.postDelayed(runnableRideRequest, 1000);
                else
                    stopCountDown(true);
            } else {
                stopCountDown(true);
            }
        };

        if (requestTimerCount > 0)
            handlerRideRequest.post(runnableRideRequest);
    }

    /**
     * Ends the countdown early or on expiry. Setting the flag first also stops a tick that is
     * already queued.
     */
    private void stopCountDown(boolean callAPI) {

        timerCompleted = true;

        if (handlerRideRequest != null)
            handlerRideRequest.removeCallbacks(runnableRideRequest);

        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer = null;
        }


        // With callAPI true the server status is fetched again, which decides the layout that
        // follows the request.
        if (callAPI)
            getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
    }

    private void resetMap() {
        ((HomeActivity) activity).MoveToMapScreen(0);
    }

    //show call action list for the creator and the passenger
    private void showCallActionList(String callerName, String callerNumber, String passengerName, String passengerNumber) {
        // pick_Dialog is shared with the cancel reason popup. An existing dialog is never reused.
        // If it is showing, it is dismissed and the call recurses. That second pass clears it and
        // recurses again, so a fresh dialog is always built with the current arguments.
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(activity);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pick_Dialog.setCancelable(true);
            pick_Dialog.setContentView(R.layout.pop_ride_phone_list);
            pick_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txtCreatorName = pick_Dialog.findViewById(R.id.txtCreatorName);
            TextView txtCreatorNumber = pick_Dialog.findViewById(R.id.txtCreatorNumber);
            ImageView imgCallCreator = pick_Dialog.findViewById(R.id.imgCallCreator);

            TextView txtPassengerName = pick_Dialog.findViewById(R.id.txtPassengerName);
            TextView txtPassengerNumber = pick_Dialog.findViewById(R.id.txtPassengerNumber);
            ImageView imgCallPassenger = pick_Dialog.findViewById(R.id.imgCallPassenger);

            txtCreatorName.setText(callerName);
            txtCreatorNumber.setText(callerNumber);
            txtPassengerName.setText(passengerName);
            txtPassengerNumber.setText(passengerNumber);

            imgCallCreator.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + callerNumber));
                startActivity(intent);
            });

            imgCallPassenger.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + passengerNumber));
                startActivity(intent);
            });
            pick_Dialog.show();
        } else {
            if (pick_Dialog.isShowing()) {
                pick_Dialog.dismiss();
                showCallActionList(callerName, callerNumber, passengerName, passengerNumber);
            } else {
                pick_Dialog = null;
                showCallActionList(callerName, callerNumber, passengerName, passengerNumber);
            }
        }
    }

    //show ride cancel reasons while cancel ride
    private void showRideCancelReason() {
        // Uses the same rebuild rule as the call list: any existing pick_Dialog is dismissed or
        // discarded before a new one is built.
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(activity);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pick_Dialog.setCancelable(true);
            pick_Dialog.setContentView(R.layout.pop_ride_cancel_reason);
            pick_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            recyclerCancelReasons = pick_Dialog.findViewById(R.id.recyclerCancelReasons);
            RelativeLayout relativePOPDoNotCancel = pick_Dialog.findViewById(R.id.relativePOPDoNotCancel);
            RelativeLayout relativePOPCancel = pick_Dialog.findViewById(R.id.relativePOPCancel);

            // Selections are cleared every time the popup opens, so no reason appears preselected.
            for (int i = 0; i < listReasons.size(); i++) {
                listReasons.get(i).setSelection(false);
            }

            rideCancelAdapter = new RideCancelReasonAdapter(activity, listReasons, position -> {

                // Single choice: all flags are cleared before the tapped one is set, and its id
                // becomes the reason sent on cancel.
                for (int i = 0; i < listReasons.size(); i++) {
                    listReasons.get(i).setSelection(false);
                }

                listReasons.get(position).setSelection(true);
                strCancelReason = listReasons.get(position).getId();
                rideCancelAdapter.notifyDataSetChanged();
            });
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
            recyclerCancelReasons.setLayoutManager(mLayoutManager);
            recyclerCancelReasons.setItemAnimator(new DefaultItemAnimator());
            recyclerCancelReasons.setAdapter(rideCancelAdapter);

            relativePOPCancel.setOnClickListener(v -> {

                // Cancelling needs a chosen reason. A further yes/no confirmation is still
                // required before the ride is cancelled.
                if (!strCancelReason.equals("")) {
                    pick_Dialog.dismiss();
                    String message = activity.getResources().getString(R.string.alert_cancel_ride);
                    String positive = activity.getResources().getString(R.string.yes);
                    String negative = activity.getResources().getString(R.string.no);
                    CustomActionWindow.showDoubleButtonWindow(activity, message, positive, negative, new CancelRideConfirmResult(this));
                } else {
                    support.vibrate(activity);
                    Toast.makeText(activity, activity.getResources().getString(R.string.please_select_the_reason), Toast.LENGTH_LONG).show();
                }
            });

            relativePOPDoNotCancel.setOnClickListener(v -> pick_Dialog.dismiss());
            pick_Dialog.show();
        } else {
            if (pick_Dialog.isShowing()) {
                pick_Dialog.dismiss();
                showRideCancelReason();
            } else {
                pick_Dialog = null;
                showRideCancelReason();
            }
        }
    }

    /**
     * distanceAlert stays true while this alert is open. Pressing OK clears it and returns the
     * home activity to map screen 0.
     */
    private void showDistanceAlert() {

        distanceAlert = true;
        String message = activity.getResources().getString(R.string.maximum_distance_alert);
        String positive = activity.getResources().getString(R.string.ok);
        CustomActionWindow.showSingleButtonWindow(activity, message, positive, new CustomActionWindow.OnActionResult() {
            @Override
            public void onClickYes() {
                distanceAlert = false;
                resetMap();
            }

            @Override
            public void onClickNo() {

            }
        });
    }

    //show toll fare add confirmation
    private void showTollFareConfirm() {
        String message = activity.getResources().getString(R.string.do_you_want_add_toll_fare_amount);
        String positive = activity.getResources().getString(R.string.yes);
        String negative = activity.getResources().getString(R.string.no);
        CustomActionWindow.showDoubleButtonWindow(activity, message, positive, negative, new CustomActionWindow.OnActionResult() {
            @Override
            public void onClickYes() {
                showTollFarePopup();
            }

            @Override
            public void onClickNo() {

                // Declining the toll still ends the ride, using the last stored position as
                // "lat,lng".
                LatLng latlag = support.formatLatLngFromString(support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));
                getAddressFromLocation(latlag, "end");
            }
        });
    }

    //show toll fare dialog and get toll fare amount
    private void showTollFarePopup() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_toll_fare_add_window);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        EditText edtField = dialog.findViewById(R.id.edtField);
        RelativeLayout relativePOPSubmit = dialog.findViewById(R.id.relativePOPSubmit);


        relativePOPSubmit.setOnClickListener(v -> {
            String strTollFare = edtField.getText().toString();

            // Only an empty field is rejected. The text is then passed through convertToDouble
            // before it is stored as the toll fare.
            if (strTollFare.equals("")) {
                edtField.setError(activity.getResources().getString(R.string.please_enter_valid_amount));
            } else {
                dialog.dismiss();
                strSDTollFare = "" + support.convertToDouble(strTollFare);
                LatLng latlag = support.formatLatLngFromString(support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));
                getAddressFromLocation(latlag, "end");
            }
        });

        dialog.show();
    }

    //show passenger phone number popup for street pickup
    private void showPassengerPhoneReadPopup() {

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_street_pickup_phone_number);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        EditText edtPhoneNumber = dialog.findViewById(R.id.edtPhoneNumber);
        EditText edtCCP = dialog.findViewById(R.id.edtCCP);
        edtCCP.setText(App_Setting.default_country_code);
        RelativeLayout relativePOPSubmit = dialog.findViewById(R.id.relativePOPSubmit);
        RelativeLayout relativePOPSkip = dialog.findViewById(R.id.relativePOPSkip);

        if (App_Setting.country_picker_need.equals("true")) {
            edtCCP.setText(App_Setting.default_country_code);
        }


        relativePOPSubmit.setOnClickListener(v -> {

            String strPhoneNumber = edtPhoneNumber.getText().toString();
            String strCCP = edtCCP.getText().toString();

            // A leading zero is rejected, because the country code is sent separately.
            if (strPhoneNumber.startsWith("0")) {

                support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.remove_zero_alert));
                support.vibrate(activity);
            } else if (strPhoneNumber.equals("")) {

                edtPhoneNumber.setError(activity.getResources().getString(R.string.please_enter_valid_phone_number));
                support.vibrate(activity);
            } else {
                dialog.dismiss();
                getRetro_PassengerInformation(strCCP, strPhoneNumber);
            }
        });

        // Skipping still requests passenger information, using Vars.StreetPickupPassenger as the
        // phone number.
        relativePOPSkip.setOnClickListener(v -> {
            dialog.dismiss();
            getRetro_PassengerInformation(edtCCP.getText().toString(), Vars.StreetPickupPassenger);
        });

        dialog.show();
    }

    //show meter reading layout and get reading for start ride and end ride
    private void showMeterReadingPopup(String value) {

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_rental_reading);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // selectedPic records whether the photo taken next belongs to the start or the end
        // reading.
        selectedPic = value;

        TextView txtPOPTitle = dialog.findViewById(R.id.txtPOPTitle);
        EditText edtReading = dialog.findViewById(R.id.edtReading);
        imgReading = dialog.findViewById(R.id.imgReading);
        ImageView imgReadingUpload = dialog.findViewById(R.id.imgReadingUpload);
        RelativeLayout relativePOPSubmit = dialog.findViewById(R.id.relativePOPSubmit);
        RelativeLayout relativePOPCancel = dialog.findViewById(R.id.relativePOPCancel);

        if (value.equalsIgnoreCase("start")) {
            txtPOPTitle.setText(activity.getResources().getString(R.string.start_reading));
        } else if (value.equalsIgnoreCase("end")) {
            txtPOPTitle.setText(activity.getResources().getString(R.string.end_reading));
        }

        imgReadingUpload.setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Request code 1107 must match the code checked in the permission result handler
                // that opens the camera.
                super.requestAppPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 1107);
            } else {
                openCamera(activity);
            }
        });

        relativePOPSubmit.setOnClickListener(v -> {

            // strReadingImage is a field filled by the camera result. It is not cleared here, so a
            // photo from an earlier popup also passes this check.
            strReadingValue = edtReading.getText().toString();

            if (strReadingValue.equals("")) {
                edtReading.setError(activity.getResources().getString(R.string.please_enter_valid_reading));
            } else if (strReadingImage.equals("")) {
                support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.please_upload_meter_image));
            } else if (support.convertToDouble(strReadingValue) < support.convertToDouble(rideRentalInfo.getStart_reading())) {
                support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.alert_reading_error));
            } else {
                try {
                    // The dialog is dismissed before the upload call, so it closes even when
                    // building the request throws.
                    dialog.dismiss();
                    getRetro_UploadReading(support.buildAccessToken(activity), strReadingImage, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        relativePOPCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

}
