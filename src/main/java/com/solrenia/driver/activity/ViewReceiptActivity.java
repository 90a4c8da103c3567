/*
 * Shows a ride receipt built from the Pojo_invoice passed in as the serializable "invoice" extra.
 * onCreate binds the views in init and then, if the extra is present, calls showData. showData
 * fills the text fields and shows or hides each charge and payment row according to
 * support.checkFareValid. It also picks the category label and the rental block from the category
 * id, and switches between the surge row and the detailed charge rows with the detailedFare flag.
 * The download button requests storage permissions on API 21 and above, and the file is downloaded
 * once BaseActivity reports the grant. onResume and onPause register and remove a new-ride
 * listener, so it is active only while the screen is in front.
 */
package com.solrenia.driver.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrenia.core.pojo.Pojo_Date;
import com.solrenia.core.pojo.Pojo_invoice;
import com.solrenia.core.utils.Constant;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;

public class ViewReceiptActivity extends BaseActivity implements View.OnClickListener {
    TextView txtBookingId,txtVehicleType,txtDate,txtMonth,txtYear,txtTime,txtSourceAddress,txtDropAddress;
    TextView txtPassengerName,txtPassengerPhone,txtDriverName,txtDriverPhone,txtVehicleModel,txtVehicleNumber,txtRideCategory,txtPackageName,txtStartReading,txtEndReading;
    TextView txtBookingForName,txtBookingForNumber,txtLabelPassenger;
    TextView txtDistance,txtDuration,txtRideFare,txtDiscount,txtTotalFare,txtWaitingTime,txtDriverEarning;
    TextView txtWalletPayment,txtCardPayment,txtCashPayment,txtCardNumber;
    RelativeLayout relativeWalletPayment,relativeCardPayment,relativeCashPayment;
    LinearLayout linearDiscount,linearBookingSomeone,linearRental;
    ImageView imgAppBack;
    TextView txtExtraKMFare,txtExtraMinFare,txtLocationChangeFare,txtCommission,txtSurgeFare,txtTaxes,txtTollFare,txtRoundOff;
    TextView txtTimeCharge,txtWaitingCharges,txtPeakTimeCharges,txtNightTimeCharges;
    RelativeLayout relativeExtraKMFare,relativeExtraMinFare,relativeLocationChangeFare,relativeCommission,relativeSurgeFare,relativeTaxFare,relativeTollFare,relativeRoundOff;
    RelativeLayout relativeTimeCharge,relativeWaitingCharges,relativePeakTimeCharges,relativeNightTimeCharges;
    RelativeLayout relativeDownload,relativeShare,relativeWaitingTime;


    /**
     * Starts as an empty invoice and is replaced only when the extras carry an "invoice" key.
     * showData runs only in that case; otherwise every view keeps its layout defaults.
     */
    Pojo_invoice invoice = new Pojo_invoice();
    /**
     * Fixed at true here. The surge row can appear only when this is false, while the time,
     * waiting, peak and night rows can appear only when it is true, so at most one of the two
     * groups is ever shown.
     */
    boolean detailedFare = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_receipt);
        activity = ViewReceiptActivity.this;


        // init must run after setContentView, because every findViewById in it searches that
        // layout; it must also run before showData, which writes to those views.
        init();


        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("invoice")) {
                // The cast requires the extra stored under "invoice" to be a Pojo_invoice; any
                // other serializable type throws ClassCastException here.
                invoice = (Pojo_invoice) b.getSerializable("invoice");
                showData();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = ViewReceiptActivity.this;
        // This call is paired with removeNewRideListener in onPause, so the listener is registered
        // only between resume and pause and is not added twice on repeated resumes.
        createNewRideListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        removeNewRideListener();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // overridePendingTransition takes effect only when it is called right after finish, which
        // is why it comes last; it replaces the default exit animation with a slide to the right.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Only the download, share and back views get click listeners. Every other view here is a
     * display target that showData fills in or hides.
     */
    public void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        txtLabelPassenger = findViewById(R.id.txtLabelPassenger);
        txtBookingId = findViewById(R.id.txtBookingId);
        txtVehicleType = findViewById(R.id.txtVehicleType);
        txtDate = findViewById(R.id.txtDate);
        txtMonth = findViewById(R.id.txtMonth);
        txtYear = findViewById(R.id.txtYear);
        txtRideCategory = findViewById(R.id.txtRideCategory);
        txtPackageName = findViewById(R.id.txtPackageName);
        txtStartReading = findViewById(R.id.txtStartReading);
        txtEndReading = findViewById(R.id.txtEndReading);

        txtSourceAddress = findViewById(R.id.txtSourceAddress);
        txtDropAddress = findViewById(R.id.txtDropAddress);
        txtTime = findViewById(R.id.txtTime);
        txtDistance = findViewById(R.id.txtDistance);
        txtDuration = findViewById(R.id.txtDuration);
        txtWaitingTime = findViewById(R.id.txtWaitingTime);
        txtPassengerName = findViewById(R.id.txtPassengerName);
        txtPassengerPhone = findViewById(R.id.txtPassengerPhone);

        txtBookingForName = findViewById(R.id.txtBookingForName);
        txtBookingForNumber = findViewById(R.id.txtBookingForNumber);
        txtDriverName = findViewById(R.id.txtDriverName);
        txtDriverPhone = findViewById(R.id.txtDriverPhone);
        txtVehicleModel = findViewById(R.id.txtVehicleModel);
        txtVehicleNumber = findViewById(R.id.txtVehicleNumber);

        txtRideFare = findViewById(R.id.txtRideFare);
        txtExtraKMFare = findViewById(R.id.txtExtraKMFare);
        txtExtraMinFare = findViewById(R.id.txtExtraMinFare);
        txtLocationChangeFare = findViewById(R.id.txtLocationChangeFare);
        txtCommission = findViewById(R.id.txtCommission);
        txtSurgeFare = findViewById(R.id.txtSurgeFare);
        txtTaxes = findViewById(R.id.txtTaxes);
        txtTimeCharge = findViewById(R.id.txtTimeCharge);
        txtWaitingCharges = findViewById(R.id.txtWaitingCharges);
        txtPeakTimeCharges = findViewById(R.id.txtPeakTimeCharges);
        txtNightTimeCharges = findViewById(R.id.txtNightTimeCharges);
        txtTollFare = findViewById(R.id.txtTollFare);
        txtDiscount = findViewById(R.id.txtDiscount);
        txtRoundOff = findViewById(R.id.txtRoundOff);
        txtTotalFare = findViewById(R.id.txtTotalFare);
        txtDriverEarning = findViewById(R.id.txtDriverEarning);

        txtWalletPayment = findViewById(R.id.txtWalletPayment);
        txtCardPayment = findViewById(R.id.txtCardPayment);
        txtCashPayment = findViewById(R.id.txtCashPayment);
        txtCardNumber = findViewById(R.id.txtCardNumber);

        relativeWalletPayment = findViewById(R.id.relativeWalletPayment);
        relativeCardPayment = findViewById(R.id.relativeCardPayment);
        relativeCashPayment = findViewById(R.id.relativeCashPayment);

        relativeExtraKMFare = findViewById(R.id.relativeExtraKMFare);
        relativeExtraMinFare = findViewById(R.id.relativeExtraMinFare);
        relativeLocationChangeFare = findViewById(R.id.relativeLocationChangeFare);
        relativeCommission = findViewById(R.id.relativeCommission);
        relativeSurgeFare = findViewById(R.id.relativeSurgeFare);
        relativeTaxFare = findViewById(R.id.relativeTaxFare);
        relativeTimeCharge = findViewById(R.id.relativeTimeCharge);
        relativeWaitingTime = findViewById(R.id.relativeWaitingTime);
        relativeWaitingCharges = findViewById(R.id.relativeWaitingCharges);
        relativePeakTimeCharges = findViewById(R.id.relativePeakTimeCharges);
        relativeNightTimeCharges = findViewById(R.id.relativeNightTimeCharges);
        relativeTollFare = findViewById(R.id.relativeTollFare);
        relativeRoundOff = findViewById(R.id.relativeRoundOff);
        relativeDownload = findViewById(R.id.relativeDownload);
        relativeShare = findViewById(R.id.relativeShare);

        linearDiscount = findViewById(R.id.linearDiscount);
        linearBookingSomeone = findViewById(R.id.linearBookingSomeone);
        linearRental = findViewById(R.id.linearRental);

        relativeDownload.setOnClickListener(this);
        relativeShare.setOnClickListener(this);
        imgAppBack.setOnClickListener(this);
    }


    public void showData() {
        // The booking time is treated as UTC in "yyyy-MM-dd HH:mm:ss" form and converted to local
        // time. formatCustomDate then splits it into the date, month, year, day and time strings
        // used for the header fields below.
        Pojo_Date date = support.formatCustomDate(support.convertUTCToLocal(invoice.getBooking_time(), "yyyy-MM-dd HH:mm:ss", ""));
        support.formatCustomStatus(activity, invoice.getStatus());
        // The booking id follows the localized label and a single space, for example the label,
        // then " ", then "1024".
        txtBookingId.setText(getString(R.string.booking_id) + " " + invoice.getBookingId());
        txtVehicleType.setText(invoice.getVehicle_type_name());
        txtSourceAddress.setText(invoice.getSource());
        txtDropAddress.setText(invoice.getDestination());
        txtDate.setText(date.getDate());
        txtMonth.setText(date.getMonth());
        txtYear.setText(date.getYear());
        txtTime.setText(date.getDay() + ", " + date.getTime());

        txtPassengerName.setText(invoice.getPassenger_name());
        txtPassengerPhone.setText(invoice.getPassenger_phone());
        txtBookingForName.setText(invoice.getBooking_for_name());
        txtBookingForNumber.setText(invoice.getBooking_for_number());

        txtDriverName.setText(invoice.getDriver_name());
        txtDriverPhone.setText(invoice.getDriver_phone());
        txtVehicleModel.setText(invoice.getVehicle_model());
        txtVehicleNumber.setText(invoice.getVehicle_number());

        // Distance and the two durations pass through support formatters; waiting time uses the
        // same duration formatter as the trip duration.
        txtDistance.setText(support.formatTravelDistance(invoice.getDistance()));
        txtDuration.setText(support.formatTravelDuration(activity, invoice.getDuration()));
        txtWaitingTime.setText(support.formatTravelDuration(activity, invoice.getWait_time()));

        // Every amount is formatted from the invoice's string value with the same true flag, so
        // the rows share one display format.
        txtRideFare.setText(support.formatAmount(invoice.getRide_fare(), true));
        txtExtraKMFare.setText(support.formatAmount(invoice.getExtra_km_fare(), true));
        txtExtraMinFare.setText(support.formatAmount(invoice.getExtra_min_fare(), true));
        txtLocationChangeFare.setText(support.formatAmount(invoice.getDestination_change_fare(), true));
        // Commission is prefixed with "-" because it is deducted; a commission of 40 shows as "-"
        // followed by the formatted 40.
        txtCommission.setText("-" + support.formatAmount(invoice.getCommission(), true));
        txtSurgeFare.setText(support.formatAmount(invoice.getSurge_fare(), true));

        txtTimeCharge.setText(support.formatAmount(invoice.getTime_charges(), true));
        txtWaitingCharges.setText(support.formatAmount(invoice.getWaiting_charges(), true));
        txtPeakTimeCharges.setText(support.formatAmount(invoice.getPeak_time_charge(), true));
        txtNightTimeCharges.setText(support.formatAmount(invoice.getNight_time_charge(), true));

        txtTaxes.setText(support.formatAmount(invoice.getTaxes(), true));
        txtDiscount.setText(support.formatAmount(invoice.getDiscount(), true));
        txtRoundOff.setText(support.formatAmount(invoice.getRound_off(), true));
        // The earning line below converts the total and the commission to double and subtracts
        // them, then appends "" to turn the result back into a string for formatAmount. For
        // example, a total of "250" and a commission of "40" give "210.0" before formatting.
        txtTotalFare.setText(support.formatAmount(invoice.getTotal_fare(), true));
        // Driver earning is the total fare minus the commission
        txtDriverEarning.setText(support.formatAmount(support.convertToDouble(invoice.getTotal_fare()) - support.convertToDouble(invoice.getCommission()) + "", true));

        txtTollFare.setText(support.formatAmount(invoice.getToll_fare(), true));
        txtWalletPayment.setText(support.formatAmount(invoice.getWallet_payment(), true));
        txtCardPayment.setText(support.formatAmount(invoice.getCard_payment(), true));
        txtCashPayment.setText(support.formatAmount(invoice.getCash_payment(), true));

        // Category "1" picks the schedule or normal label, "2" shows the rental block with the
        // package and meter readings, and "3" and "4" hide that block. Any other id changes
        // neither the label nor the rental block's visibility.
        switch (invoice.getCategory_id()) {
            case "1":
                linearRental.setVisibility(View.GONE);
                // The comparison is exact and case sensitive, so only the ride type "Later" gets
                // the scheduled-ride label.
                if (invoice.getRide_type().equals("Later")) {
                    txtRideCategory.setText(getString(R.string.schedule_ride));
                } else {
                    txtRideCategory.setText(getString(R.string.normal_ride));
                }

                break;
            case "2":
                linearRental.setVisibility(View.VISIBLE);
                txtRideCategory.setText(R.string.rental);

                // The rental fields are filled only in this case; in the other cases their block
                // is hidden, so the empty fields never show.
                txtPackageName.setText(invoice.getPackage_name());
                txtStartReading.setText(invoice.getStart_reading());
                txtEndReading.setText(invoice.getEnd_reading());

                break;
            case "3":
                linearRental.setVisibility(View.GONE);
                txtRideCategory.setText(R.string.street_pickup);
                break;
            case "4":
                linearRental.setVisibility(View.GONE);
                txtRideCategory.setText(R.string.share_ride);
                break;
        }

        // A rider id of "0" switches the label above the rider's details to the company string;
        // any other id keeps the passenger label.
        if (invoice.getRider_id().equals("0")) {
            txtLabelPassenger.setText(getString(R.string.company));
        } else {
            txtLabelPassenger.setText(getString(R.string.passenger));
        }

        // From here on, each row's visibility follows support.checkFareValid on the same amount
        // whose text was set above. The text is always filled in, but whether the row shows
        // depends only on that check.
        if (support.checkFareValid(invoice.getCommission())) {
            this.relativeCommission.setVisibility(View.VISIBLE);
        } else {
            this.relativeCommission.setVisibility(View.GONE);
        }

        if (support.checkFareValid(invoice.getExtra_km_fare())) {
            this.relativeExtraKMFare.setVisibility(View.VISIBLE);
        } else {
            this.relativeExtraKMFare.setVisibility(View.GONE);
        }

        if (support.checkFareValid(invoice.getExtra_min_fare())) {
            this.relativeExtraMinFare.setVisibility(View.VISIBLE);
        } else {
            this.relativeExtraMinFare.setVisibility(View.GONE);
        }

        if (support.checkFareValid(invoice.getDestination_change_fare())) {
            this.relativeLocationChangeFare.setVisibility(View.VISIBLE);
        } else {
            this.relativeLocationChangeFare.setVisibility(View.GONE);
        }

        if (support.checkFareValid(invoice.getWallet_payment())) {
            this.relativeWalletPayment.setVisibility(View.VISIBLE);
        } else {
            this.relativeWalletPayment.setVisibility(View.GONE);
        }

        if (support.checkFareValid(invoice.getCard_payment())) {
            this.relativeCardPayment.setVisibility(View.VISIBLE);
            // When the card number is longer than four characters, only its last four are shown;
            // for example, "12345678" becomes "(5678)". Shorter or four-character values are shown
            // whole in parentheses.
            if (invoice.getCard_number().length() > 4) {
                txtCardNumber.setText("(" + invoice.getCard_number().substring(invoice.getCard_number().length() - 4) + ")");
            } else {
                txtCardNumber.setText("(" + invoice.getCard_number() + ")");
            }
        } else {
            this.relativeCardPayment.setVisibility(View.GONE);
        }

        if (support.checkFareValid(invoice.getCash_payment())) {
            this.relativeCashPayment.setVisibility(View.VISIBLE);
        } else {
            this.relativeCashPayment.setVisibility(View.GONE);
        }

        // The surge row needs both a valid amount and detailedFare set to false, so with the
        // current true value it stays hidden.
        if (support.checkFareValid(invoice.getSurge_fare()) && !detailedFare) {
            this.relativeSurgeFare.setVisibility(View.VISIBLE);
        } else {
            this.relativeSurgeFare.setVisibility(View.GONE);
        }

        if (support.checkFareValid(invoice.getTaxes())) {
            this.relativeTaxFare.setVisibility(View.VISIBLE);
        } else {
            this.relativeTaxFare.setVisibility(View.GONE);
        }

        // The time, waiting, night and peak rows need both a valid amount and detailedFare set to
        // true.
        if (support.checkFareValid(invoice.getTime_charges()) && detailedFare) {
            this.relativeTimeCharge.setVisibility(View.VISIBLE);
        } else {
            this.relativeTimeCharge.setVisibility(View.GONE);
        }

        if (support.checkFareValid(invoice.getWaiting_charges()) && detailedFare) {
            this.relativeWaitingCharges.setVisibility(View.VISIBLE);
        } else {
            this.relativeWaitingCharges.setVisibility(View.GONE);
        }

        if (support.checkFareValid(invoice.getNight_time_charge()) && detailedFare) {
            this.relativeNightTimeCharges.setVisibility(View.VISIBLE);
        } else {
            this.relativeNightTimeCharges.setVisibility(View.GONE);
        }

        if (support.checkFareValid(invoice.getPeak_time_charge()) && detailedFare) {
            this.relativePeakTimeCharges.setVisibility(View.VISIBLE);
        } else {
            this.relativePeakTimeCharges.setVisibility(View.GONE);
        }

        // Toll and tax rows depend only on their amounts and ignore detailedFare.
        if (support.checkFareValid(invoice.getToll_fare())) {
            this.relativeTollFare.setVisibility(View.VISIBLE);
        } else {
            this.relativeTollFare.setVisibility(View.GONE);
        }

        // The discount uses a LinearLayout block rather than a RelativeLayout row, but it follows
        // the same validity check.
        if (support.checkFareValid(invoice.getDiscount())) {
            this.linearDiscount.setVisibility(View.VISIBLE);
        } else {
            this.linearDiscount.setVisibility(View.GONE);
        }

        // The booking-for block is hidden only when both the name and the number are empty
        // strings; if either one has text, the block is shown.
        if (invoice.getBooking_for_name().equals("") && invoice.getBooking_for_number().equals("")) {
            this.linearBookingSomeone.setVisibility(View.GONE);
        } else {
            this.linearBookingSomeone.setVisibility(View.VISIBLE);
        }

        // The wait time is converted to an integer, and the row shows only for values above zero;
        // for example, "0" hides it and "90" shows it.
        if(support.convertToInteger(invoice.getWait_time()) > 0){
            this.relativeWaitingTime.setVisibility(View.VISIBLE);
        }else{
            this.relativeWaitingTime.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppBack:
                // The back image goes through onBackPressed rather than calling finish directly,
                // so it gets the same slide-out animation as the system back button.
                onBackPressed();
                break;
            case R.id.relativeDownload:
                onReceiptClicked();
                break;
        }
    }

    /**
     * On API 21 and above, the download waits for the storage permission result. Request code
     * REQUEST_PERMISSION_READ_EXTERNAL_STORAGE must match the check in onPermissionsGranted, or
     * the file is never downloaded.
     */
    public void onReceiptClicked() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The read and write storage permissions are requested together under one request
            // code, and onPermissionsGranted is expected to be called for that code once they are
            // granted.
            String[] PERMS_INITIAL = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            super.requestAppPermissions(PERMS_INITIAL, Constant.REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
        } else {
            // Below API 21 the download starts at once, using the ride id and the booking id from
            // the invoice.
            support.downloadFile(activity, invoice.getRide_id(), invoice.getBookingId());
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Other request codes are ignored, so only the storage request started by onReceiptClicked
        // leads to a download.
        if (requestCode == Constant.REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {
            support.downloadFile(activity, invoice.getRide_id(), invoice.getBookingId());
        }
    }

    /**
     * A denial does nothing, so the download does not start and no message is shown.
     */
    @Override
    public void onPermissionsDenied(int requestCode) {

    }
}
