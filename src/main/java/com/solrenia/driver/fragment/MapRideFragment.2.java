package com.solrenia.driver.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.driver.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Driver map screen for a ride. Every widget reference is looked up once in init, and every
 * tappable view reports to this fragment as its click listener. Fields that init assigns but this
 * class does not declare (relativeStreetPickup, txtRideWaiting, imgAppMenu and others) must come
 * from MapBaseFragment, because Java only resolves them through inheritance.
 */
public class MapRideFragment extends MapBaseFragment implements OnMapReadyCallback, View.OnClickListener {


    /**
     * Package-private, unlike most fields here, so other classes in the same package can reach it
     * directly.
     */
    RelativeLayout relativeRechargeNow;

    private RelativeLayout relativeHeatMap;


    private RelativeLayout relativeBottomViews, relativeMinimizeViews;
    private CardView cardDirection;

    private ImageView imgRiderMinimizeImage;
    private TextView txtRiderMinimizeName;
    private TextView txtRiderMinimizeStatus;

    private LinearLayout linearLayoutNoRide;
    private LinearLayout linearLayoutRider;
    private LinearLayout linearLayoutInvoiceAndFeedback;
    private LinearLayout linearLayoutCalculatingFare;
    private LinearLayout linearDriverBlocked, linearLowBalance, linearNoVehicle;
    private TextView txtRechargeMessage;

    private LinearLayout linearLayoutNoService;

    private CardView cardStatusAction;
    private RelativeLayout relativeOffline, relativeOnline;
    private TextView txtOnlineStatus;
    private RelativeLayout relativePackage;
    private RelativeLayout relativeCurrentlyRiding, relativeStartReading;
    private LinearLayout linearRideEstimation, linearRentalPackage;
    private TextView txtPackageName;
    TextView txtChangeToCashPayment;
    private TextView txtStartReading;
    private TextView txtCurrentRiding;
    private RelativeLayout relativeNormalRideLocation, relativeRentalRideLocation;
    private TextView txtRentalSourceAddress;
    private TextView txtRideType;
    private TextView txtBookingTime;
    private TextView txtSourceAddress;
    private TextView txtDropAddress;

    /**
     * Its maximum is set in init to App_Setting.polling_time, so any progress value given to it is
     * read against that range.
     */
    private ProgressBar circularProgressBar;

    private RelativeLayout relativeDummySpace, relativeEstimatedFare, relativeEstimatedDistance;
    private View viewEstimateDistanceBar;
    private LinearLayout linearCallChat;

    private RelativeLayout relativeRequestTimer;
    private View viewDummyRequestTimer;
    private LinearLayout linearRequestAction, linearRideAction;
    private TextView txtEstimatedFare, txtRideEstimateDistance, txtRideEstimateDuration;
    private ImageView imgRiderImage;
    private TextView txtRiderName;
    private SimpleRatingBar rattingRiderRatting;
    private TextView txtRequestDuration;

    private RelativeLayout relativeArrived, relativeStartRide, relativeEndRide, relativeCancelRide;

    private TextView txtInvoicePackageName;
    private LinearLayout linearInvoicePackage;
    private ImageView imgFeedbackRiderImage;
    private TextView txtFeedbackRiderName;
    private TextView txtInvoiceSourceAddress, txtInvoiceDropAddress;
    private TextView txtInvoiceDistance, txtInvoiceDuration;
    private TextView txtPayableAmount, txtAppliedDiscount, txtPayAmountMessage;
    private RelativeLayout relativePaymentCompleted;
    private EditText edtFeedback;
    private SimpleRatingBar rattingFeedbackRating;
    private LinearLayout linearFeedback, linearTotalFare;
    private TextView txtTotalFare;
    private TextView txtCardPayment, txtWalletPayment;
    private RelativeLayout relativeWalletPayment, relativeCardPayment;

    ImageView imgCall, imgChat;
    private RelativeLayout relativeMessage;
    private RelativeLayout relativeMessageCount;
    private TextView txtMessageCount;

    private ImageView imgHeatMap;

    private TextView txtLockReleaseDate;

    ImageView imgCompanyInfo;

    /**
     * Bound in init and always left hidden when init returns.
     */
    View layoutAddons;


    /**
     * Binds all views from the inflated layout and wires their click handling. It must run before
     * anything reads these fields, because they stay null until then. Each lookup depends on the
     * id existing in the layout. A missing id returns null and fails at the first call on that
     * view, such as setOnClickListener. A view of a different type fails at the cast.
     */
    public void init(View view) {
        layoutAddons = view.findViewById(R.id.layoutAddons);
        relativeStreetPickup = (RelativeLayout) view.findViewById(R.id.relativeStreetPickup);
        txtPickupLocation = (TextView) view.findViewById(R.id.txtPickupLocation);
        txtDropLocation = (TextView) view.findViewById(R.id.txtDropLocation);
        relativeCategoryProgress = (RelativeLayout) view.findViewById(R.id.relativeCategoryProgress);
        relativeMyVehicleType = (RelativeLayout) view.findViewById(R.id.relativeMyVehicleType);
        txtVehicleTypeName = (TextView) view.findViewById(R.id.txtVehicleTypeName);
        txtVehicleTypeEstimatedFare = (TextView) view.findViewById(R.id.txtVehicleTypeEstimatedFare);
        imgVehicleTypeCab = (ImageView) view.findViewById(R.id.imgVehicleTypeCab);
        relativeConfirm = (RelativeLayout) view.findViewById(R.id.relativeConfirm);
        relativeCancel = (RelativeLayout) view.findViewById(R.id.relativeCancel);
        relativeChooseLocation = (RelativeLayout) view.findViewById(R.id.relativeChooseLocation);
        relativeRechargeNow = (RelativeLayout) view.findViewById(R.id.relativeRechargeNow);
        linearStreetPickupConfirm = (LinearLayout) view.findViewById(R.id.linearStreetPickupConfirm);
        cardArrivalTimer = (CardView) view.findViewById(R.id.cardArrivalTimer);
        linearDays = (LinearLayout) view.findViewById(R.id.linearDays);
        linearHours = (LinearLayout) view.findViewById(R.id.linearHours);
        linearMinutes = (LinearLayout) view.findViewById(R.id.linearMinutes);
        linearSec = (LinearLayout) view.findViewById(R.id.linearSec);
        txtDays = (TextView) view.findViewById(R.id.txtDays);
        txtHours = (TextView) view.findViewById(R.id.txtHours);
        txtMinutes = (TextView) view.findViewById(R.id.txtMinutes);
        txtSec = (TextView) view.findViewById(R.id.txtSec);

        txtLockReleaseDate = (TextView) view.findViewById(R.id.txtLockReleaseDate);
        txtRideWaiting = (TextView) view.findViewById(R.id.txtRideWaiting);
        imgAppMenu = (ImageView) view.findViewById(R.id.imgAppMenu);

        txtAppHeader = (TextView) view.findViewById(R.id.txtAppHeader);

        relativeGPS = (RelativeLayout) view.findViewById(R.id.relativeGPS);
        relativeSOS = (RelativeLayout) view.findViewById(R.id.relativeSOS);
        relativeEndWaiting = (RelativeLayout) view.findViewById(R.id.relativeEndWaiting);
        relativeHeatMap = (RelativeLayout) view.findViewById(R.id.relativeHeatMap);
        imgHeatMap = (ImageView) view.findViewById(R.id.imgHeatMap);
        cardDirection = (CardView) view.findViewById(R.id.cardDirection);
        // Held as locals because nothing else here uses them. They are needed only to register the
        // click listener below.
        RelativeLayout relativeMinimizePanel = (RelativeLayout) view.findViewById(R.id.relativeMinimizePanel);
        RelativeLayout relativeMaximizePanel = (RelativeLayout) view.findViewById(R.id.relativeMaximizePanel);
        relativeBottomViews = (RelativeLayout) view.findViewById(R.id.relativeBottomViews);
        relativeMinimizeViews = (RelativeLayout) view.findViewById(R.id.relativeMinimizeViews);
        imgRiderMinimizeImage = (ImageView) view.findViewById(R.id.imgRiderMinimizeImage);
        txtRiderMinimizeName = (TextView) view.findViewById(R.id.txtRiderMinimizeName);
        txtRiderMinimizeStatus = (TextView) view.findViewById(R.id.txtRiderMinimizeStatus);

        linearLayoutNoRide = (LinearLayout) view.findViewById(R.id.linearLayoutNoRide);
        linearLayoutRider = (LinearLayout) view.findViewById(R.id.linearLayoutRider);
        linearLayoutInvoiceAndFeedback = (LinearLayout) view.findViewById(R.id.linearLayoutInvoiceAndFeedback);
        linearLayoutCalculatingFare = (LinearLayout) view.findViewById(R.id.linearLayoutCalculatingFare);
        linearDriverBlocked = (LinearLayout) view.findViewById(R.id.linearDriverBlocked);
        linearLowBalance = (LinearLayout) view.findViewById(R.id.linearLowBalance);
        linearNoVehicle = (LinearLayout) view.findViewById(R.id.linearNoVehicle);
        txtRechargeMessage = (TextView) view.findViewById(R.id.txtRechargeMessage);
        linearLayoutNoService = (LinearLayout) view.findViewById(R.id.linearLayoutNoService);
        cardStatusAction = (CardView) view.findViewById(R.id.cardStatusAction);
        relativeOffline = (RelativeLayout) view.findViewById(R.id.relativeOffline);
        relativeOnline = (RelativeLayout) view.findViewById(R.id.relativeOnline);
        txtOnlineStatus = (TextView) view.findViewById(R.id.txtOnlineStatus);
        relativePackage = (RelativeLayout) view.findViewById(R.id.relativePackage);
        relativeCurrentlyRiding = (RelativeLayout) view.findViewById(R.id.relativeCurrentlyRiding);
        relativeStartReading = (RelativeLayout) view.findViewById(R.id.relativeStartReading);
        linearRideEstimation = (LinearLayout) view.findViewById(R.id.linearRideEstimation);
        linearRentalPackage = (LinearLayout) view.findViewById(R.id.linearRentalPackage);
        txtPackageName = (TextView) view.findViewById(R.id.txtPackageName);
        txtStartReading = (TextView) view.findViewById(R.id.txtStartReading);
        txtCurrentRiding = (TextView) view.findViewById(R.id.txtCurrentRiding);
        relativeNormalRideLocation = (RelativeLayout) view.findViewById(R.id.relativeNormalRideLocation);
        relativeRentalRideLocation = (RelativeLayout) view.findViewById(R.id.relativeRentalRideLocation);
        txtRentalSourceAddress = (TextView) view.findViewById(R.id.txtRentalSourceAddress);
        txtRideType = (TextView) view.findViewById(R.id.txtRideType);
        txtBookingTime = (TextView) view.findViewById(R.id.txtBookingTime);
        txtSourceAddress = (TextView) view.findViewById(R.id.txtSourceAddress);
        txtDropAddress = (TextView) view.findViewById(R.id.txtDropAddress);
        // Local for the same reason: it only needs a click listener.
        ImageView imgStartReading = (ImageView) view.findViewById(R.id.imgStartReading);
        circularProgressBar = (ProgressBar) view.findViewById(R.id.circularProgressBar);
        // Sets the bar's range to the polling time. With polling_time of 30, a progress of 15
        // fills half the bar, and ProgressBar clamps any value above 30 to full. This must be set
        // before progress is applied, or values are measured against the default maximum of 100.
        circularProgressBar.setMax(App_Setting.polling_time);

        relativeDummySpace = (RelativeLayout) view.findViewById(R.id.relativeDummySpace);
        relativeEstimatedFare = (RelativeLayout) view.findViewById(R.id.relativeEstimatedFare);
        relativeEstimatedDistance = (RelativeLayout) view.findViewById(R.id.relativeEstimatedDistance);
        viewEstimateDistanceBar = view.findViewById(R.id.viewEstimateDistanceBar);
        linearCallChat = (LinearLayout) view.findViewById(R.id.linearCallChat);
        relativeRequestTimer = (RelativeLayout) view.findViewById(R.id.relativeRequestTimer);
        viewDummyRequestTimer = view.findViewById(R.id.viewDummyRequestTimer);
        linearRequestAction = (LinearLayout) view.findViewById(R.id.linearRequestAction);
        linearRideAction = (LinearLayout) view.findViewById(R.id.linearRideAction);
        txtEstimatedFare = (TextView) view.findViewById(R.id.txtEstimatedFare);
        txtRideEstimateDistance = (TextView) view.findViewById(R.id.txtRideEstimateDistance);
        txtRideEstimateDuration = (TextView) view.findViewById(R.id.txtRideEstimateDuration);
        imgRiderImage = (ImageView) view.findViewById(R.id.imgRiderImage);
        txtRiderName = (TextView) view.findViewById(R.id.txtRiderName);
        rattingRiderRatting = (SimpleRatingBar) view.findViewById(R.id.rattingRiderRatting);
        txtRequestDuration = (TextView) view.findViewById(R.id.txtRequestDuration);

        imgWaitingCall = (ImageView) view.findViewById(R.id.imgWaitingCall);
        imgWaitingChat = (ImageView) view.findViewById(R.id.imgWaitingChat);
        imgStartWaiting = (ImageView) view.findViewById(R.id.imgStartWaiting);
        relativeEndWaiting = (RelativeLayout) view.findViewById(R.id.relativeEndWaiting);
        relativeWaitingMessage = (RelativeLayout) view.findViewById(R.id.relativeWaitingMessage);
        relativeWaitingMessageCount = (RelativeLayout) view.findViewById(R.id.relativeWaitingMessageCount);
        txtWaitingMessageCount = (TextView) view.findViewById(R.id.txtWaitingMessageCount);
        relativeWaitingTime = (RelativeLayout) view.findViewById(R.id.relativeWaitingTime);
        txtRideWaiting = (TextView) view.findViewById(R.id.txtRideWaiting);
        imgCall = (ImageView) view.findViewById(R.id.imgCall);
        imgChat = (ImageView) view.findViewById(R.id.imgChat);
        imgCompanyInfo = (ImageView) view.findViewById(R.id.imgCompanyInfo);
        relativeMessage = (RelativeLayout) view.findViewById(R.id.relativeMessage);
        relativeMessageCount = (RelativeLayout) view.findViewById(R.id.relativeMessageCount);
        txtMessageCount = (TextView) view.findViewById(R.id.txtMessageCount);
        // Accept and reject are kept local because they are only wired to the click listener.
        RelativeLayout relativeAccept = (RelativeLayout) view.findViewById(R.id.relativeAccept);
        RelativeLayout relativeReject = (RelativeLayout) view.findViewById(R.id.relativeReject);
        relativeArrived = (RelativeLayout) view.findViewById(R.id.relativeArrived);
        relativeStartRide = (RelativeLayout) view.findViewById(R.id.relativeStartRide);
        relativeEndRide = (RelativeLayout) view.findViewById(R.id.relativeEndRide);
        relativeCancelRide = (RelativeLayout) view.findViewById(R.id.relativeCancelRide);

        txtInvoicePackageName = (TextView) view.findViewById(R.id.txtInvoicePackageName);
        linearInvoicePackage = (LinearLayout) view.findViewById(R.id.linearInvoicePackage);
        imgFeedbackRiderImage = (ImageView) view.findViewById(R.id.imgFeedbackRiderImage);
        txtFeedbackRiderName = (TextView) view.findViewById(R.id.txtFeedbackRiderName);
        txtInvoiceSourceAddress = (TextView) view.findViewById(R.id.txtInvoiceSourceAddress);
        txtInvoiceDropAddress = (TextView) view.findViewById(R.id.txtInvoiceDropAddress);
        txtInvoiceDistance = (TextView) view.findViewById(R.id.txtInvoiceDistance);
        txtInvoiceDuration = (TextView) view.findViewById(R.id.txtInvoiceDuration);
        // The payable-amount field is bound to the view with id txtFinalFare. Code that looks up
        // the view by field name should use that id.
        txtPayableAmount = (TextView) view.findViewById(R.id.txtFinalFare);
        txtAppliedDiscount = (TextView) view.findViewById(R.id.txtAppliedDiscount);
        TextView txtFinalFareDetails = (TextView) view.findViewById(R.id.txtFinalFareDetails);
        txtPayAmountMessage = (TextView) view.findViewById(R.id.txtPayAmountMessage);
        relativePaymentCompleted = (RelativeLayout) view.findViewById(R.id.relativePaymentCompleted);
        txtChangeToCashPayment = (TextView) view.findViewById(R.id.txtChangeToCashPayment);
        RelativeLayout relativeSubmitFeedback = (RelativeLayout) view.findViewById(R.id.relativeSubmitFeedback);
        edtFeedback = (EditText) view.findViewById(R.id.edtFeedback);
        rattingFeedbackRating = (SimpleRatingBar) view.findViewById(R.id.rattingFeedbackRating);
        linearFeedback = (LinearLayout) view.findViewById(R.id.linearFeedback);
        linearTotalFare = (LinearLayout) view.findViewById(R.id.linearTotalFare);
        txtTotalFare = (TextView) view.findViewById(R.id.txtTotalFare);
        txtCardPayment = (TextView) view.findViewById(R.id.txtCardPayment);
        txtWalletPayment = (TextView) view.findViewById(R.id.txtWalletPayment);
        relativeWalletPayment = (RelativeLayout) view.findViewById(R.id.relativeWalletPayment);
        relativeCardPayment = (RelativeLayout) view.findViewById(R.id.relativeCardPayment);

        // Each view below sends its clicks to this fragment's single onClick, which has to tell
        // the views apart. Adding a tappable view needs a line here and matching handling in
        // onClick, or taps on it do nothing.
        imgChat.setOnClickListener(this);
        imgCall.setOnClickListener(this);
        imgCompanyInfo.setOnClickListener(this);
        imgWaitingChat.setOnClickListener(this);
        imgWaitingCall.setOnClickListener(this);
        imgStartWaiting.setOnClickListener(this);
        relativeEndWaiting.setOnClickListener(this);
        imgStartReading.setOnClickListener(this);
        relativeAccept.setOnClickListener(this);
        relativeReject.setOnClickListener(this);
        relativeArrived.setOnClickListener(this);
        relativeStartRide.setOnClickListener(this);
        relativeEndRide.setOnClickListener(this);
        relativeCancelRide.setOnClickListener(this);
        relativeRechargeNow.setOnClickListener(this);
        relativePaymentCompleted.setOnClickListener(this);
        txtChangeToCashPayment.setOnClickListener(this);
        relativeSubmitFeedback.setOnClickListener(this);
        imgRiderImage.setOnClickListener(this);
        imgFeedbackRiderImage.setOnClickListener(this);
        imgRiderMinimizeImage.setOnClickListener(this);
        cardStatusAction.setOnClickListener(this);
        relativeGPS.setOnClickListener(this);
        relativeSOS.setOnClickListener(this);
        relativeEndWaiting.setOnClickListener(this);
        relativeHeatMap.setOnClickListener(this);
        cardDirection.setOnClickListener(this);
        imgAppMenu.setOnClickListener(this);
        relativeMinimizePanel.setOnClickListener(this);
        relativeMaximizePanel.setOnClickListener(this);
        txtDropLocation.setOnClickListener(this);
        relativeStreetPickup.setOnClickListener(this);
        relativeConfirm.setOnClickListener(this);
        relativeCancel.setOnClickListener(this);


        // The loading animation style is chosen by whoever starts the host activity, through the
        // "indicator" extra. getStringExtra returns null when that extra was not put on the
        // intent. activity must already be set when init runs, or this line throws.
        String indicator = activity.getIntent().getStringExtra("indicator");
        AVLoadingIndicatorView aviCategoryProgress = (AVLoadingIndicatorView) view.findViewById(R.id.aviCategoryProgress);
        aviCategoryProgress.setIndicator(indicator);
        // Starts the category-loading animation as soon as the views are bound.
        aviCategoryProgress.show();

        // Called only after every view above is bound and every listener is attached, so the
        // status check cannot touch an unassigned field.
        checkOnlineStatus();

        // Runs last, so the add-ons layout ends up hidden no matter what the layout XML declares
        // or what checkOnlineStatus set just before.
        layoutAddons.setVisibility(View.GONE);

    }

    
} // end class MapRideFragment
