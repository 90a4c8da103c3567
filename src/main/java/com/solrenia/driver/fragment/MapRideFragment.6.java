package com.solrenia.driver.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.solrenia.driver.R;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.utils.CustomActionWindow;

/**
 * Fragment for the driver's ride screen. updateLayout sets which views are shown, and what they
 * contain, from the ride status string.
 */
public class MapRideFragment extends MapBaseFragment implements OnMapReadyCallback, View.OnClickListener {

    private TextView txtSourceAddress, txtDropAddress, txtEstimatedFare, txtRiderName, txtRideType, txtBookingTime, txtRideEstimateDistance, txtRideEstimateDuration,
            txtInvoiceSourceAddress, txtInvoiceDropAddress, txtInvoiceDistance, txtInvoiceDuration, txtPayableAmount,
            txtFeedbackRiderName, txtCurrentRiding, txtPayAmountMessage, txtAppliedDiscount,txtTotalFare,txtCardPayment,txtWalletPayment,txtStartReading,
            txtPackageName, txtInvoicePackageName,txtRentalSourceAddress,txtRiderMinimizeName,txtRiderMinimizeStatus;

    TextView txtChangeToCashPayment;

    private LinearLayout linearRideEstimation, linearFeedback,linearInvoicePackage,linearRentalPackage,linearTotalFare;

    private RelativeLayout relativeCurrentlyRiding,relativeStartReading,relativeWalletPayment,relativeCardPayment,relativePackage,relativePaymentCompleted,relativeEstimatedDistance,relativeNormalRideLocation,relativeRentalRideLocation,relativeMinimizeViews,relativeBottomViews;
    private ImageView imgRiderImage,imgFeedbackRiderImage,imgRiderMinimizeImage;

    private SimpleRatingBar rattingRiderRatting, rattingFeedbackRating;

    //booking hold timer
    private static boolean timerCompleted = false;
    private View viewEstimateDistanceBar;
    private CardView cardDirection;
    /**
     * When true, the next status change opens the chat by clicking imgChat and then clears this
     * flag.
     */
    boolean messageLoad =false;
    ImageView imgChat;

    // Refreshes the ride screen when the ride status has changed since the last update
    private void updateLayout() {
        // Statuses "0" and "-1" are applied on every call, even when unchanged. On a change to
        // either, they run again inside the switch after the baseline reset. strRideStatus must be
        // non-null here, because equals on a null reference throws.
        if (strRideStatus.equals("0")) {
            showNoRideLayout();
        } else if (strRideStatus.equals("-1")) {
            showStreetPickupLayout();
        }

        // Everything below runs only once per distinct status. A repeated call with the same
        // strRideStatus skips the reset, the layouts, the speech cues and the dialogs, so repeated
        // calls do not reopen a dialog or restart the countdown.
        if (!strRideStatus.equals(strPrevRideStatus)) {
            // Baseline for every new status: full bottom panel shown, minimized header and
            // direction card hidden, and the route polyline and its source cleared. Cases "2",
            // "3", "4" and "11" show the direction card again.
            polySource = null;
            relativeBottomViews.setVisibility(View.VISIBLE);
            relativeMinimizeViews.setVisibility(View.GONE);
            cardDirection.setVisibility(View.GONE);
            removeSourceDestinationPolyline();
            // The previous status is recorded before the switch, so an unrecognised status string
            // still counts as handled. With no default case, it only gets the baseline reset
            // above.
            strPrevRideStatus = strRideStatus;
            switch (strRideStatus) {
                case "0":
                    showNoRideLayout();
                    break;

                case "1":

                    // timerCompleted is static, so this reset is shared by every instance of the
                    // fragment and has to happen before the countdown starts.
                    timerCompleted = false;
                    startCountDownTimer();
                    showSearchLayout();
                    ((HomeActivity)activity).speechComment(16);
                    // Categories "1" and "3" share the normal layout, and "2" uses the rental one.
                    // Any other category leaves these views as the previous status set them.
                    // rideRentalInfo is only read on the rental path.
                    if(rideInfo.getCategory_id().equals("1") || rideInfo.getCategory_id().equals("3")){
                        relativeNormalRideLocation.setVisibility(View.VISIBLE);
                        relativeRentalRideLocation.setVisibility(View.GONE);
                        linearRideEstimation.setVisibility(View.VISIBLE);
                        linearRentalPackage.setVisibility(View.GONE);

                    }else if(rideInfo.getCategory_id().equals("2")){
                        relativeNormalRideLocation.setVisibility(View.GONE);
                        relativeRentalRideLocation.setVisibility(View.VISIBLE);
                        linearRideEstimation.setVisibility(View.GONE);
                        linearRentalPackage.setVisibility(View.VISIBLE);
                        relativeEstimatedDistance.setVisibility(View.VISIBLE);
                        relativePackage.setVisibility(View.VISIBLE);
                        relativeCurrentlyRiding.setVisibility(View.GONE);
                        relativeStartReading.setVisibility(View.GONE);
                        viewEstimateDistanceBar.setVisibility(View.VISIBLE);
                        txtPackageName.setText(rideRentalInfo.getPackage_name());
                    }
                    txtRideType.setVisibility(View.VISIBLE);
                    txtBookingTime.setVisibility(View.VISIBLE);
                    // Only "Now" and "Later" set the label and the time. Any other ride type keeps
                    // the previous text while both views are shown. Both branches format the
                    // booking time the same way and differ only in the label.
                    if(rideInfo.getRide_type().equals("Now")){
                        txtRideType.setText(R.string.normal_ride);
                        txtBookingTime.setText(support.convertUTCToLocal(rideInfo.getBooking_time(), "dd-MM-yyyy hh:mm a", ""));
                    }
                    else if (rideInfo.getRide_type().equals("Later"))
                    {
                        txtRideType.setText(R.string.schedule_ride);
                        txtBookingTime.setText(support.convertUTCToLocal(rideInfo.getBooking_time(), "dd-MM-yyyy hh:mm a", ""));
                    }

                    // Both address groups are filled whatever the category. The category branch
                    // above decides which of them is visible.
                    txtRentalSourceAddress.setText(rideEstimatedSource.getAddress());
                    txtSourceAddress.setText(rideEstimatedSource.getAddress());
                    txtDropAddress.setText(rideEstimatedDestination.getAddress());
                    txtEstimatedFare.setText(support.formatAmount(rideInfo.getEstimated_fare(), true));
                    txtRideEstimateDistance.setText(support.formatTravelDistance(rideInfo.getEstimated_distance()));
                    txtRideEstimateDuration.setText(support.formatTravelDuration(activity, rideInfo.getEstimated_duration()));

                    // Rider id "0" takes name, rating and image from rideCompanyInfo, and any
                    // other id takes them from rideUserInfo. The same split repeats in every case
                    // below, so a change here has to be made in each of them.
                    if (rideInfo.getRider_id().equals("0")) {
                        txtRiderName.setText(rideCompanyInfo.getName());
                        rattingRiderRatting.setRating(support.convertToFloat( rideCompanyInfo.getRating()));
                        support.showUserImage(imgRiderImage, support.buildServerImage( rideCompanyInfo.getImage()));
                    } else {
                        txtRiderName.setText(rideUserInfo.getName());
                        rattingRiderRatting.setRating(support.convertToFloat(rideUserInfo.getRating()));
                        support.showUserImage(imgRiderImage, support.buildServerImage(rideUserInfo.getImage()));
                    }
                    break;

                // Unlike "1", this case and the running cases below also fill the minimized header
                // with the rider's name, image and status.
                case "2":
                    showAcceptLayout();
                    cardDirection.setVisibility(View.VISIBLE);
                    if(rideInfo.getCategory_id().equals("1") || rideInfo.getCategory_id().equals("3")){
                        relativeNormalRideLocation.setVisibility(View.VISIBLE);
                        relativeRentalRideLocation.setVisibility(View.GONE);
                        linearRideEstimation.setVisibility(View.VISIBLE);
                        linearRentalPackage.setVisibility(View.GONE);

                    }else if(rideInfo.getCategory_id().equals("2")){
                        relativeNormalRideLocation.setVisibility(View.GONE);
                        relativeRentalRideLocation.setVisibility(View.VISIBLE);
                        linearRideEstimation.setVisibility(View.GONE);
                        linearRentalPackage.setVisibility(View.VISIBLE);
                        relativeEstimatedDistance.setVisibility(View.VISIBLE);
                        relativePackage.setVisibility(View.VISIBLE);
                        relativeCurrentlyRiding.setVisibility(View.GONE);
                        relativeStartReading.setVisibility(View.GONE);
                        viewEstimateDistanceBar.setVisibility(View.VISIBLE);
                        txtPackageName.setText(rideRentalInfo.getPackage_name());
                    }
                    txtRideType.setVisibility(View.VISIBLE);
                    txtBookingTime.setVisibility(View.VISIBLE);
                    if(rideInfo.getRide_type().equals("Now")){
                        txtRideType.setText(R.string.normal_ride);
                        txtBookingTime.setText(support.convertUTCToLocal(rideInfo.getBooking_time(), "dd-MM-yyyy hh:mm a", ""));
                    }
                    else if (rideInfo.getRide_type().equals("Later"))
                    {
                        txtRideType.setText(R.string.schedule_ride);
                        txtBookingTime.setText(support.convertUTCToLocal(rideInfo.getBooking_time(), "dd-MM-yyyy hh:mm a", ""));
                    }
                    txtRentalSourceAddress.setText(rideEstimatedSource.getAddress());
                    txtSourceAddress.setText(rideEstimatedSource.getAddress());
                    txtDropAddress.setText(rideEstimatedDestination.getAddress());
                    txtEstimatedFare.setText(support.formatAmount(rideInfo.getEstimated_fare(), true));
                    txtRideEstimateDistance.setText(support.formatTravelDistance(rideInfo.getEstimated_distance()));
                    txtRideEstimateDuration.setText(support.formatTravelDuration(activity, rideInfo.getEstimated_duration()));
                    if (rideInfo.getRider_id().equals("0")) {
                        txtRiderName.setText(rideCompanyInfo.getName());
                        rattingRiderRatting.setRating(support.convertToFloat(rideCompanyInfo.getRating()));
                        support.showUserImage(imgRiderImage, support.buildServerImage(rideCompanyInfo.getImage()));
                        txtRiderMinimizeName.setText(rideCompanyInfo.getName());
                        support.showUserImage(imgRiderMinimizeImage, support.buildServerImage(rideCompanyInfo.getImage()));
                    } else {
                        txtRiderName.setText(rideUserInfo.getName());
                        rattingRiderRatting.setRating(support.convertToFloat(rideUserInfo.getRating()));
                        support.showUserImage(imgRiderImage, support.buildServerImage(rideUserInfo.getImage()));
                        txtRiderMinimizeName.setText(rideUserInfo.getName());
                        support.showUserImage(imgRiderMinimizeImage, support.buildServerImage(rideUserInfo.getImage()));
                    }
                    txtRiderMinimizeStatus.setText(support.formatCustomStatus(activity,rideInfo.getBooking_status()).getStatus_name());
                    break;

                case "3":
                    showArrivedLayout();
                    cardDirection.setVisibility(View.VISIBLE);
                    if(rideInfo.getCategory_id().equals("1") || rideInfo.getCategory_id().equals("3")){
                        relativeNormalRideLocation.setVisibility(View.VISIBLE);
                        relativeRentalRideLocation.setVisibility(View.GONE);
                        linearRideEstimation.setVisibility(View.VISIBLE);
                        linearRentalPackage.setVisibility(View.GONE);

                    }else if(rideInfo.getCategory_id().equals("2")){
                        relativeNormalRideLocation.setVisibility(View.GONE);
                        relativeRentalRideLocation.setVisibility(View.VISIBLE);
                        linearRideEstimation.setVisibility(View.GONE);
                        linearRentalPackage.setVisibility(View.VISIBLE);
                        relativeEstimatedDistance.setVisibility(View.VISIBLE);
                        relativePackage.setVisibility(View.VISIBLE);
                        relativeCurrentlyRiding.setVisibility(View.GONE);
                        relativeStartReading.setVisibility(View.GONE);
                        viewEstimateDistanceBar.setVisibility(View.VISIBLE);
                        txtPackageName.setText(rideRentalInfo.getPackage_name());
                    }
                    txtRideType.setVisibility(View.VISIBLE);
                    txtBookingTime.setVisibility(View.VISIBLE);
                    if(rideInfo.getRide_type().equals("Now")){
                        txtRideType.setText(R.string.normal_ride);
                        txtBookingTime.setText(support.convertUTCToLocal(rideInfo.getBooking_time(), "dd-MM-yyyy hh:mm a", ""));
                    }
                    else if (rideInfo.getRide_type().equals("Later"))
                    {
                        txtRideType.setText(R.string.schedule_ride);
                        txtBookingTime.setText(support.convertUTCToLocal(rideInfo.getBooking_time(), "dd-MM-yyyy hh:mm a", ""));
                    }
                    txtRentalSourceAddress.setText(rideEstimatedSource.getAddress());
                    txtSourceAddress.setText(rideEstimatedSource.getAddress());
                    txtDropAddress.setText(rideEstimatedDestination.getAddress());
                    txtEstimatedFare.setText(support.formatAmount( rideInfo.getEstimated_fare(), true));
                    txtRideEstimateDistance.setText(support.formatTravelDistance(rideInfo.getEstimated_distance()));
                    txtRideEstimateDuration.setText(support.formatTravelDuration(activity, rideInfo.getEstimated_duration()));
                    if (rideInfo.getRider_id().equals("0")) {
                        txtRiderName.setText(rideCompanyInfo.getName());
                        rattingRiderRatting.setRating(support.convertToFloat(rideCompanyInfo.getRating()));
                        support.showUserImage(imgRiderImage, support.buildServerImage(rideCompanyInfo.getImage()));
                        txtRiderMinimizeName.setText(rideCompanyInfo.getName());
                        support.showUserImage(imgRiderMinimizeImage, support.buildServerImage(rideCompanyInfo.getImage()));
                    } else {
                        txtRiderName.setText(rideUserInfo.getName());
                        rattingRiderRatting.setRating(support.convertToFloat(rideUserInfo.getRating()));
                        support.showUserImage(imgRiderImage, support.buildServerImage(rideUserInfo.getImage()));
                        txtRiderMinimizeName.setText(rideUserInfo.getName());
                        support.showUserImage(imgRiderMinimizeImage, support.buildServerImage(rideUserInfo.getImage()));
                    }
                    txtRiderMinimizeStatus.setText(support.formatCustomStatus(activity,rideInfo.getBooking_status()).getStatus_name());
                    break;

                // "4" and "11" share the running layout. On the rental path this case also shows
                // the start reading, and ride type and booking time are hidden.
                case "4":
                case "11":
                    showRunningLayout();
                    cardDirection.setVisibility(View.VISIBLE);
                    if(rideInfo.getCategory_id().equals("1") || rideInfo.getCategory_id().equals("3")){
                        relativeNormalRideLocation.setVisibility(View.VISIBLE);
                        relativeRentalRideLocation.setVisibility(View.GONE);
                        linearRideEstimation.setVisibility(View.VISIBLE);
                        linearRentalPackage.setVisibility(View.GONE);

                    }else if(rideInfo.getCategory_id().equals("2")){
                        relativeNormalRideLocation.setVisibility(View.GONE);
                        relativeRentalRideLocation.setVisibility(View.VISIBLE);
                        linearRideEstimation.setVisibility(View.GONE);
                        linearRentalPackage.setVisibility(View.VISIBLE);
                        relativeEstimatedDistance.setVisibility(View.VISIBLE);
                        relativePackage.setVisibility(View.VISIBLE);
                        relativeCurrentlyRiding.setVisibility(View.GONE);
                        relativeStartReading.setVisibility(View.VISIBLE);
                        viewEstimateDistanceBar.setVisibility(View.VISIBLE);
                        txtPackageName.setText(rideRentalInfo.getPackage_name());
                        txtStartReading.setText(rideRentalInfo.getStart_reading());
                    }
                    txtRideType.setVisibility(View.GONE);
                    txtBookingTime.setVisibility(View.GONE);

                    txtCurrentRiding.setText(rideInfo.getRiding_distance());
                    txtRentalSourceAddress.setText(rideEstimatedSource.getAddress());
                    txtSourceAddress.setText(rideEstimatedSource.getAddress());
                    txtDropAddress.setText(rideEstimatedDestination.getAddress());
                    txtEstimatedFare.setText(support.formatAmount(rideInfo.getEstimated_fare(), true));
                    txtRideEstimateDistance.setText(support.formatTravelDistance(rideInfo.getEstimated_distance()));
                    txtRideEstimateDuration.setText(support.formatTravelDuration(activity, rideInfo.getEstimated_duration()));
                    if (rideInfo.getRider_id().equals("0")) {
                        txtRiderName.setText(rideCompanyInfo.getName());
                        rattingRiderRatting.setRating(support.convertToFloat(rideCompanyInfo.getRating()));
                        support.showUserImage(imgRiderImage, support.buildServerImage( rideCompanyInfo.getImage()));
                        txtRiderMinimizeName.setText(rideCompanyInfo.getName());
                        support.showUserImage(imgRiderMinimizeImage, support.buildServerImage(rideCompanyInfo.getImage()));
                    } else {
                        txtRiderName.setText(rideUserInfo.getName());
                        rattingRiderRatting.setRating(support.convertToFloat(rideUserInfo.getRating()));
                        support.showUserImage(imgRiderImage, support.buildServerImage(rideUserInfo.getImage()));
                        txtRiderMinimizeName.setText(rideUserInfo.getName());
                        support.showUserImage(imgRiderMinimizeImage, support.buildServerImage(rideUserInfo.getImage()));
                    }
                    txtRiderMinimizeStatus.setText(support.formatCustomStatus(activity,rideInfo.getBooking_status()).getStatus_name());
                    break;

                // "5" and "9" share the invoice screen. It is built from the actual locations and
                // trip info rather than the estimates used in earlier statuses.
                case "5":
                case "9":
                    removeAllMarkers();
                    showInvoiceAndFeedbackLayout();
                    if(rideInfo.getCategory_id().equals("1") || rideInfo.getCategory_id().equals("3")){
                        linearInvoicePackage.setVisibility(View.GONE);
                    }else if(rideInfo.getCategory_id().equals("2")){
                        linearInvoicePackage.setVisibility(View.VISIBLE);
                        txtInvoicePackageName.setText(rideRentalInfo.getPackage_name());
                    }
                    txtInvoiceSourceAddress.setText(rideActualSource.getAddress());
                    txtInvoiceDropAddress.setText(rideActualDestination.getAddress());

                    txtInvoiceDistance.setText(support.formatTravelDistance(rideTripInfo.getDistance()));
                    txtInvoiceDuration.setText(support.formatTravelDuration(activity, rideTripInfo.getTrip_time()));
                    txtPayableAmount.setText(support.formatAmount(rideTripInfo.getPayable_amount(), true));

                    // The fare breakdown appears only at status "5", and only when card or wallet
                    // covered part of the fare. Example: amount 100, wallet 30 and card 0 show a
                    // total of 100, a wallet row "-30" and no card row, with each number passed
                    // through formatAmount.
                    if(strRideStatus.equals("5") && (support.convertToDouble(ridePaymentInfo.getCard_payment()) != 0.0 || support.convertToDouble(ridePaymentInfo.getWallet_payment()) != 0.0))
                    {
                        linearTotalFare.setVisibility(View.VISIBLE);
                        txtTotalFare.setText(support.formatAmount(rideTripInfo.getAmount(),true));

                        if(support.convertToDouble(ridePaymentInfo.getWallet_payment()) != 0.0)
                        {
                            relativeWalletPayment.setVisibility(View.VISIBLE);
                            txtWalletPayment.setText("-" + support.formatAmount(ridePaymentInfo.getWallet_payment(),true));
                        }else
                        {
                            relativeWalletPayment.setVisibility(View.GONE);
                        }

                        if(support.convertToDouble(ridePaymentInfo.getCard_payment()) != 0.0)
                        {
                            relativeCardPayment.setVisibility(View.VISIBLE);
                            txtCardPayment.setText("-" + support.formatAmount(ridePaymentInfo.getCard_payment(),true));
                        }else
                        {
                            relativeCardPayment.setVisibility(View.GONE);
                        }

                    }else
                    {
                        linearTotalFare.setVisibility(View.GONE);
                        // At status "9" with no breakdown, the payable line is overwritten with
                        // the full trip amount instead of the payable amount set above.
                        if(strRideStatus.equals("9"))
                        {
                            txtPayableAmount.setText(support.formatAmount(rideTripInfo.getAmount(),true));
                        }
                    }
                    if(rideTripInfo.getDiscount().equals("") || rideTripInfo.getDiscount().equals("0")){
                        txtAppliedDiscount.setVisibility(View.GONE);
                    }
                    else{
                        txtAppliedDiscount.setVisibility(View.VISIBLE);
                        txtAppliedDiscount.setText(support.formatAmount( rideTripInfo.getDiscount(),true) + " Discount Applied");
                    }

                    // At status "9" the message states how payment was made: mode "1" is cash, "2"
                    // is card and anything else is wallet. At status "5", modes other than "1" and
                    // "2" hide the message instead.
                    if(strRideStatus.equals("9"))
                    {
                        ((HomeActivity)activity).speechComment(6);
                        if(rideInfo.getPayment_mode().equalsIgnoreCase("1"))
                        {
                            txtPayAmountMessage.setVisibility(View.VISIBLE);
                            txtPayAmountMessage.setText(activity.getResources().getString(R.string.cash_collected));
                        }else if(rideInfo.getPayment_mode().equals("2"))
                        {
                            txtPayAmountMessage.setVisibility(View.VISIBLE);
                            txtPayAmountMessage.setText(activity.getResources().getString(R.string.payment_done_through_card));
                        }else
                        {
                            txtPayAmountMessage.setVisibility(View.VISIBLE);
                            txtPayAmountMessage.setText(activity.getResources().getString(R.string.payment_done_through_wallet));
                        }



                    }else
                    {
                        if(rideInfo.getPayment_mode().equalsIgnoreCase("1"))
                        {
                            txtPayAmountMessage.setVisibility(View.VISIBLE);
                            txtPayAmountMessage.setText(activity.getResources().getString(R.string.collect_amount_cash));
                        }else if(rideInfo.getPayment_mode().equals("2"))
                        {
                            txtPayAmountMessage.setVisibility(View.VISIBLE);
                            txtPayAmountMessage.setText(activity.getResources().getString(R.string.payment_will_be_done_by_card));
                        }else
                        {
                            txtPayAmountMessage.setVisibility(View.GONE);
                        }
                    }

                    txtChangeToCashPayment.setVisibility(View.GONE);

                    // The payable check is a plain string comparison with "0". Only a status "5"
                    // ride with an amount still payable shows either the switch-to-cash option
                    // (mode "2") or the payment-completed panel (any other mode). Every other case
                    // hides the panel, and the cash option stays hidden from the line above.
                    if(!rideTripInfo.getPayable_amount().equals("0") && strRideStatus.equals("5"))
                    {
                        if(rideInfo.getPayment_mode().equals("2"))
                        {
                            relativePaymentCompleted.setVisibility(View.GONE);
                            txtChangeToCashPayment.setVisibility(View.VISIBLE);
                        }else
                        {
                            txtChangeToCashPayment.setVisibility(View.GONE);
                            relativePaymentCompleted.setVisibility(View.VISIBLE);
                        }
                    }else
                    {
                        relativePaymentCompleted.setVisibility(View.GONE);
                    }

                    // The rating is reset so that feedback from a previous ride does not carry
                    // over.
                    rattingFeedbackRating.setRating(0);
                    if (rideInfo.getRider_id().equals("0")) {
                        support.showUserImage(imgFeedbackRiderImage, support.buildServerImage( rideCompanyInfo.getImage()));
                        txtFeedbackRiderName.setText(rideCompanyInfo.getName());
                    } else {
                        support.showUserImage(imgFeedbackRiderImage, support.buildServerImage(rideUserInfo.getImage()));
                        txtFeedbackRiderName.setText(rideUserInfo.getName());
                    }

                    // Feedback input is offered only at status "9". Status "5" shows the invoice
                    // alone.
                    if(strRideStatus.equals("9")){
                        linearFeedback.setVisibility(View.VISIBLE);

                    }else{

                        linearFeedback.setVisibility(View.GONE);
                    }
                    break;

                case "6":
                    ((HomeActivity)activity).speechComment(8);

                    removeAllMarkers();
                    showNoRideLayout();
                    String message =activity.getResources().getString(R.string.your_ride_has_been_cancelled_by_rider);
                    String str_ok=activity.getResources().getString(R.string.ok);
                    CustomActionWindow.showSingleButtonWindow(activity, message,str_ok, new CustomActionWindow.OnActionResult() {
                        @Override
                        public void onClickYes() {

                            // rideInfo is read when OK is tapped, not when the dialog opens, so
                            // the id sent is whatever ride the field holds at that moment.
                            // Dismissing through onClickNo sends nothing.
                            getRetro_UpdateCancelledView(support.buildAccessToken(activity), rideInfo.getId());

                        }

                        @Override
                        public void onClickNo() {

                        }
                    });
                    break;
                case "7":
                    ((HomeActivity)activity).speechComment(9);

                    removeAllMarkers();
                    showNoRideLayout();
                    break;

                // Already applied at the top of the method. It is repeated here so it takes effect
                // after the baseline reset.
                case "-1":
                    showStreetPickupLayout();
                    break;

                case "10":
                    removeAllMarkers();
                    showNoRideLayout();
                    ((HomeActivity)activity).speechComment(14);
                    CustomActionWindow.showSingleButtonWindow(activity,activity.getResources().getString(R.string.admin_driver_message),activity.getResources().getString(R.string.ok), new CustomActionWindow.OnActionResult()
                    {
                        @Override
                        public void onClickYes() {

                            getRetro_UpdateCancelledView(support.buildAccessToken(activity), rideInfo.getId());

                        }

                        @Override
                        public void onClickNo() {

                        }
                    });

                    break;

            }


                // A pending chat request is served only on a status change, after the new layout
                // is in place. The flag is cleared before the simulated click so it fires once per
                // request.
                if(messageLoad)
                {
                    messageLoad =false;
                    imgChat.callOnClick();
                }


        }
    }

}
