/*
 * Loads one ride by the id from the launching intent, parses the server's ride object into
 * per-section models, and renders a ride card whose panels, fare, map and buttons depend on the
 * ride's category and booking status. The fetch callback stores the raw ride JSON and calls
 * updateRide, which runs formatRideData to fill the model and address fields before reading them.
 * Those fields are shared state for the click handlers. The handlers build a receipt, open a map
 * screen, show odometer images, or open a cancel-reason dialog. A confirmed cancel is sent to the
 * server and followed by a fresh fetch of the same ride.
 */
package com.solrenia.driver.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.solrenia.core.api_response.ride_info.Res_Ride_Address;
import com.solrenia.core.api_response.ride_info.Res_Ride_Cancellation;
import com.solrenia.core.api_response.ride_info.Res_Ride_Card_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Company_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Driver_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Fare_Breakup;
import com.solrenia.core.api_response.ride_info.Res_Ride_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Offer;
import com.solrenia.core.api_response.ride_info.Res_Ride_Payment_Details;
import com.solrenia.core.api_response.ride_info.Res_Ride_Rental;
import com.solrenia.core.api_response.ride_info.Res_Ride_Trip_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_User_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Vehicle_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Vehicle_Type_Info;
import com.solrenia.core.pojo.Pojo_Date;
import com.solrenia.core.pojo.Pojo_Status;
import com.solrenia.core.pojo.Pojo_invoice;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;
import com.solrenia.driver.adapter.RideCancelReasonAdapter;
import com.solrenia.driver.api_response.Res_Cancel_Reason;
import com.solrenia.driver.api_response.Result_Common;
import com.solrenia.driver.pojo.Pojo_Document_Image;
import com.solrenia.driver.utils.API_Calls;
import com.solrenia.driver.utils.CustomActionWindow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a single ride's details; it is the click listener for every tappable view wired in
 * init, so onClick dispatches on view id. Every model field except the card info starts null and
 * is only assigned by formatRideData, so handlers that read them rely on a ride having been loaded
 * first.
 */
public class RideDetailsActivity extends BaseActivity implements View.OnClickListener {
    CardView cardRide;

    ImageView imgPassengerImage, imgStaticMap, imgStartReading, imgEndReading, imgAppBack;
    SimpleRatingBar ratingPassengerRatting;
    TextView txtSourceAddress, txtDropAddress, txtCategory, txtDate, txtMonth, txtYear, txtDayTime, txtStatus, txtFinalFare;
    TextView txtCancellationReason, txtCancellationTime, txtCancellationCharge, txtCancellationStatus,txtPackageValue;
    TextView txtBookingId, txtBookingFor, txtPassengerName, txtVehicleModel, txtVehicleNumber, txtDistance, txtDuration, txtEndReading, txtStartReading, txtLabelPassenger, txtRideCategory, txtWaitingTime,txtReceipt;
    LinearLayout linearPassengerInfo, linearTripInfo, linearDistanceAndDuration, linearCancellation,linearRental;
    RelativeLayout relativeCancel, relativeRating, relativeBookingFor, relativeOpenRide, relativeWaitingTime,relativePackage,relativeDistance,relativeDuration,relativeRentalStart,relativeRentalEnd;

    /**
     * strId holds the ride id from the intent and is reused to reload after a cancel.
     * strRideStatus mirrors the booking status of the last parsed ride. strCancelReason is the id
     * of the reason picked in the dialog; it stays empty until one is tapped, which the cancel
     * button checks.
     */
    String strId = "", strRideStatus = "", strCancelReason = "";
    Res_Ride_Info rideInfo = null;
    Res_Ride_Vehicle_Info rideVehicleInfo = null;
    Res_Ride_Driver_Info rideDriverInfo = null;
    Res_Ride_User_Info rideUserInfo = null;
    Res_Ride_Company_Info rideCompanyInfo = null;
    Res_Ride_Vehicle_Type_Info rideVehicleTypeInfo = null;
    /**
     * Created eagerly, unlike the other models, so the receipt can read a card number through
     * getCard_no even when the response has no card_info section.
     */
    Res_Ride_Card_Info rideCardInfo = new Res_Ride_Card_Info();
    Res_Ride_Trip_Info rideTripInfo = null;
    Res_Ride_Payment_Details ridePaymentInfo = null;
    Res_Ride_Fare_Breakup rideFareBreakupInfo = null;
    Res_Ride_Offer rideOfferInfo = null;
    Res_Ride_Rental rideRentalInfo = null;
    /**
     * Estimated addresses are set whenever estimated_address is present. Actual addresses are set
     * only for booking status "5" or "9", and those two statuses are the ones whose map is drawn
     * from them.
     */
    Res_Ride_Address rideEstimatedSource = null, rideEstimatedDestination = null, rideActualSource = null, rideActualDestination = null;
    Res_Ride_Cancellation rideCancellationInfo = null;
    /**
     * The map_root strings go to support.formatStaticMap together with the matching source and
     * destination. rideDetails keeps the first ride object's JSON text so it can be forwarded
     * unchanged to RideMapActivity.
     */
    String rideEstimatedRoot = null, rideActualRoot = null, rideDetails;
    /**
     * Pickup and drop text for the card and the receipt. formatRideData fills them from the
     * estimated address, then possibly the actual one, and updateRide turns an empty destination
     * into "Not Mentioned".
     */
    String strSourceAddress = "", strDestinationAddress = "";
    /**
     * The dialog's adapter mutates the selection flag on these same objects, so a chosen reason
     * survives closing and reopening the dialog.
     */
    ArrayList<Res_Cancel_Reason> listReasons;
    RecyclerView recyclerCancelReasons;
    RideCancelReasonAdapter rideCancelAdapter;
    /**
     * Both are replaced on each odometer tap, so the viewer receives a one-element list holding
     * only the tapped reading's image.
     */
    ArrayList<Pojo_Document_Image> images = new ArrayList<>();
    Pojo_Document_Image image = new Pojo_Document_Image();


    /**
     * Views are looked up before the fetch because the fetch callback writes into them. The
     * request is only made when the intent extras carry an "id"; otherwise the card stays hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_details);
        activity = RideDetailsActivity.this;
        // Reasons are loaded once per creation and shared by every opening of the cancel dialog.
        listReasons = support.accessCancelReasonInfo(activity);
        init();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("id")) {
                strId = bundle.getString("id");
                // The id is kept in strId because the reload after a successful cancel fetches by
                // it again.
                getRetro_AccessCurrentRide(support.buildAccessToken(activity), strId);
            }
        }
    }

    /**
     * Re-points the shared activity field at this instance on each resume and registers the
     * new-ride listener; onPause removes it, so the listener is only registered while this screen
     * is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        activity = RideDetailsActivity.this;
        createNewRideListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        removeNewRideListener();
    }

    /**
     * Binds every view once. The ride card is hidden here and only made visible in updateRide, so
     * nothing shows until a ride arrives. Seven views get this activity as click listener,
     * matching the seven cases in onClick; the passenger image is looked up by the id
     * imgRiderImage, which is the id onClick matches.
     */
    public void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        cardRide = findViewById(R.id.cardRide);
        cardRide.setVisibility(View.GONE);
        imgPassengerImage = findViewById(R.id.imgRiderImage);
        imgStaticMap = findViewById(R.id.imgStaticMap);
        txtPackageValue = findViewById(R.id.txtPackageValue);
        txtStartReading = findViewById(R.id.txtStartReading);
        txtEndReading = findViewById(R.id.txtEndReading);
        imgStartReading = findViewById(R.id.imgStartReading);
        imgEndReading = findViewById(R.id.imgEndReading);
        relativeRentalStart = findViewById(R.id.relativeRentalStart);
        relativeRentalEnd = findViewById(R.id.relativeRentalEnd);
        relativePackage = findViewById(R.id.relativePackage);
        relativeDistance = findViewById(R.id.relativeDistance);
        relativeDuration = findViewById(R.id.relativeDuration);
        relativeRating = findViewById(R.id.relativeRating);
        relativeCancel = findViewById(R.id.relativeCancel);
        relativeOpenRide = findViewById(R.id.relativeOpenRide);
        relativeWaitingTime = findViewById(R.id.relativeWaitingTime);
        relativeBookingFor = findViewById(R.id.relativeBookingFor);
        txtBookingFor = findViewById(R.id.txtBookingFor);
        txtLabelPassenger = findViewById(R.id.txtLabelPassenger);
        txtBookingId = findViewById(R.id.txtBookingId);
        txtRideCategory = findViewById(R.id.txtRideCategory);
        txtSourceAddress = findViewById(R.id.txtSourceAddress);
        txtDropAddress = findViewById(R.id.txtDropAddress);
        txtFinalFare = findViewById(R.id.txtFinalFare);
        txtDistance = findViewById(R.id.txtDistance);
        txtDuration = findViewById(R.id.txtDuration);
        txtWaitingTime = findViewById(R.id.txtWaitingTime);
        txtPassengerName = findViewById(R.id.txtPassengerName);
        txtVehicleModel = findViewById(R.id.txtVehicleModel);
        txtVehicleNumber = findViewById(R.id.txtVehicleNumber);


        txtReceipt=findViewById(R.id.txtReceipt);

        txtDayTime = findViewById(R.id.txtDayTime);
        txtCategory = findViewById(R.id.txtCategory);
        txtStatus = findViewById(R.id.txtStatus);
        txtDate = findViewById(R.id.txtDate);
        txtMonth = findViewById(R.id.txtMonth);
        txtYear = findViewById(R.id.txtYear);

        txtCancellationCharge = findViewById(R.id.txtCancellationCharge);
        txtCancellationTime = findViewById(R.id.txtCancellationTime);
        txtCancellationStatus = findViewById(R.id.txtCancellationStatus);
        txtCancellationReason = findViewById(R.id.txtCancellationReason);

        ratingPassengerRatting = findViewById(R.id.ratingPassengerRatting);

        linearTripInfo = findViewById(R.id.linearTripInfo);
        linearPassengerInfo = findViewById(R.id.linearPassengerInfo);
        linearDistanceAndDuration = findViewById(R.id.linearDistanceAndDuration);
        linearRental = findViewById(R.id.linearRental);
        linearCancellation = findViewById(R.id.linearCancellation);

        imgAppBack.setOnClickListener(this);
        imgPassengerImage.setOnClickListener(this);
        txtReceipt.setOnClickListener(this);
        relativeCancel.setOnClickListener(this);
        imgStartReading.setOnClickListener(this);
        imgEndReading.setOnClickListener(this);
        relativeOpenRide.setOnClickListener(this);
    }


    /**
     * Dispatches by view id. Every case except back reads model fields filled by formatRideData,
     * so those taps assume a ride has been parsed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppBack:
                finish();
                break;
            // Shows the end odometer photo from the rental section; the list and image fields are
            // replaced rather than appended to, so the viewer gets only this photo.
            case R.id.imgEndReading:
                images = new ArrayList<>();
                image = new Pojo_Document_Image();
                image.setDocument("End Reading");
                image.setImage(rideRentalInfo.getEnd_reading_image());
                images.add(image);
                showDocumentImage(images);
                break;
            case R.id.imgRiderImage:
                // A rider id of "0" marks a company booking, so the popup shows the company image;
                // any other id uses the passenger's image. Either path goes through
                // support.buildServerImage first.
                ShowUserPop(support.buildServerImage(rideInfo.getRider_id().equals("0") ? rideCompanyInfo.getImage() : rideUserInfo.getImage()));
                break;
            case R.id.imgStartReading:
                images = new ArrayList<>();
                image = new Pojo_Document_Image();
                image.setDocument("Start Reading");
                image.setImage(rideRentalInfo.getStart_reading_image());
                images.add(image);
                showDocumentImage(images);
                break;
            case R.id.relativeCancel:
                showRideCancelReason();
                break;
            case R.id.relativeOpenRide:
                // Passes the raw JSON of the loaded ride, not the parsed models. The button is
                // only made visible for status "2" rides of type "later".
                startActivity(new Intent(activity, RideMapActivity.class).putExtra("rideDetails", rideDetails));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            // Copies fields from several parsed sections into one invoice for ViewReceiptActivity;
            // the receipt link is made visible only when status "9" is rendered. Distance,
            // duration, wait time, discount and total come from the trip section, fare parts from
            // the fare breakup, and the card, cash and wallet split from the payment details.
            case R.id.txtReceipt:
                Pojo_invoice invoice = new Pojo_invoice();
                invoice.setRide_id(rideInfo.getId());
                invoice.setBookingId(rideInfo.getBooking_id());
                invoice.setRide_type(rideInfo.getRide_type());
                invoice.setRider_id(rideInfo.getRider_id());
                invoice.setCompany_id(rideInfo.getCompany_id());
                invoice.setStatus(rideInfo.getBooking_status());
                invoice.setVehicle_type_name(rideVehicleTypeInfo.getDisplay_name());
                invoice.setVehicle_type_image(rideVehicleTypeInfo.getImage());
                invoice.setBooking_time(rideInfo.getBooking_time());
                // Uses the same address strings as the card, so a missing destination arrives as
                // "Not Mentioned" and a ride with an actual route carries the actual addresses.
                invoice.setSource(strSourceAddress);
                invoice.setDestination(strDestinationAddress);
                invoice.setDistance(rideTripInfo.getDistance());
                invoice.setDuration(rideTripInfo.getTrip_time());
                invoice.setWait_time(rideTripInfo.getWait_time());
                invoice.setDriver_name(rideDriverInfo.getFullname());
                invoice.setDriver_phone(support.formatPhoneCCP(rideDriverInfo.getCcp(), rideDriverInfo.getMobile()));
                invoice.setVehicle_make(rideVehicleInfo.getMake());
                invoice.setVehicle_model(rideVehicleInfo.getModel());
                invoice.setVehicle_number(rideVehicleInfo.getNumber());
                invoice.setVehicle_color(rideVehicleInfo.getColor());
                invoice.setVehicle_year(rideVehicleInfo.getYear());
                invoice.setRide_fare(rideFareBreakupInfo.getRide_fare());
                invoice.setSurge_fare(rideFareBreakupInfo.getSurge_fare());
                invoice.setTaxes(rideFareBreakupInfo.getTaxes());
                invoice.setTime_charges(rideFareBreakupInfo.getTime_charges());
                invoice.setWaiting_charges(rideFareBreakupInfo.getWaiting_charges());
                invoice.setPeak_time_charge(rideFareBreakupInfo.getPeak_time_charge());
                invoice.setNight_time_charge(rideFareBreakupInfo.getNight_time_charge());
                invoice.setCancellation_charge(rideFareBreakupInfo.getCancellation_charge());
                invoice.setDestination_change_fare(rideFareBreakupInfo.getDestination_change_fare());
                invoice.setToll_fare(rideFareBreakupInfo.getToll_fare());
                invoice.setDiscount(rideTripInfo.getDiscount());
                invoice.setRound_off(rideFareBreakupInfo.getRound_off());
                invoice.setCommission(rideFareBreakupInfo.getCommission());
                invoice.setExtra_km_fare(rideFareBreakupInfo.getExtra_km_fare());
                invoice.setExtra_min_fare(rideFareBreakupInfo.getExtra_min_fare());
                // The total is the trip amount, the same figure the card shows for statuses "5"
                // and "9", not the estimated fare.
                invoice.setTotal_fare(rideTripInfo.getAmount());
                invoice.setCard_payment(ridePaymentInfo.getCard_payment());
                invoice.setCash_payment(ridePaymentInfo.getCash_payment());
                invoice.setWallet_payment(ridePaymentInfo.getWallet_payment());
                invoice.setCountry_short_name(rideInfo.getCountry_short_name());
                invoice.setBooking_for_name(rideInfo.getBooking_for_name());
                invoice.setBooking_for_number(rideInfo.getBooking_for_phone());
                invoice.setCategory_id(rideInfo.getCategory_id());
                invoice.setCard_number(rideCardInfo.getCard_no());

                // Same company-versus-passenger rule as the card: rider id "0" takes name and
                // phone from the company section, otherwise from the user section. In both cases
                // the phone goes through support.formatPhoneCCP.
                if (rideInfo.getRider_id().equals("0")) {
                    invoice.setPassenger_name(rideCompanyInfo.getName());
                    invoice.setPassenger_phone(support.formatPhoneCCP(rideCompanyInfo.getCcp(), rideCompanyInfo.getMobile()));
                } else {
                    invoice.setPassenger_name(rideUserInfo.getName());
                    invoice.setPassenger_phone(support.formatPhoneCCP(rideUserInfo.getCcp(), rideUserInfo.getMobile()));
                }

                // Only rental rides (category "2") carry package and odometer readings
                switch (rideInfo.getCategory_id()) {
                    // Categories "1", "3" and "4" blank the package and readings explicitly; a
                    // category outside "1" to "4" matches no case and leaves those invoice fields
                    // unset.
                    case "1":
                        invoice.setStart_reading("");
                        invoice.setEnd_reading("");
                        invoice.setPackage_name("");
                        break;
                    case "2":
                        invoice.setPackage_name(rideRentalInfo.getPackage_name());
                        invoice.setStart_reading(rideRentalInfo.getStart_reading());
                        invoice.setEnd_reading(rideRentalInfo.getEnd_reading());
                        break;
                    case "3":
                        invoice.setStart_reading("");
                        invoice.setEnd_reading("");
                        invoice.setPackage_name("");

                        break;


                    case "4":
                        invoice.setStart_reading("");
                        invoice.setEnd_reading("");
                        invoice.setPackage_name("");

                        break;
                }

                startActivity(new Intent(activity, ViewReceiptActivity.class).putExtra("invoice", invoice));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                break;
        }
    }


    //get ride info
    private void getRetro_AccessCurrentRide(String access_token, String strRideId) {
        // Turns the response back into JSON text with Gson and reparses it with org.json, then
        // uses only the first element of data.rides; an empty array changes nothing on screen.
        // rideDetails is stored before updateRide so the map button forwards the same JSON the
        // card was built from.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessRide(support.buildDBString(activity), access_token, strRideId), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response));
                    jsonObject.getString("status");
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("rides");
                    if (jsonArray.length() > 0) {
                        rideDetails = jsonArray.getJSONObject(0).toString();
                        updateRide(jsonArray.getJSONObject(0));
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the card keeps whatever it showed
                    // before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final String error) {
                // On failure the same request is sent again with the same token and id, and this
                // repeats each time the call fails.
                getRetro_AccessCurrentRide(access_token, strRideId);
            }
        });
    }


    /**
     * Fills the model fields from one ride object. A section is parsed only when its key exists
     * and its text is non-empty. Nothing is reset here, so a section missing from this response
     * keeps the value from any earlier load. A JSONException at any step stops parsing there,
     * keeping the sections already read. The ride info is parsed first so its booking status is
     * known when the actual address is considered.
     */
    public void formatRideData(JSONObject jsonObject) {
        try {
            if (!jsonObject.toString().equals("")) {
                // The whole ride object maps to Res_Ride_Info, which supplies the top-level values
                // used elsewhere, such as ids, category, ride type, booking status and estimated
                // fare.
                rideInfo = support.onStringToModel(jsonObject.toString(), Res_Ride_Info.class);
                strRideStatus = rideInfo.getBooking_status();
            }

            if (jsonObject.has("user_info")) {
                // Android's org.json getString returns a nested object's JSON text, which
                // support.onStringToModel then maps to the section's class; the empty-string check
                // skips sections sent as "".
                if (!jsonObject.getString("user_info").equals("")) {
                    rideUserInfo = support.onStringToModel(jsonObject.getString("user_info"), Res_Ride_User_Info.class);
                }
            }

            if (jsonObject.has("company_info")) {
                if (!jsonObject.getString("company_info").equals("")) {
                    rideCompanyInfo = support.onStringToModel(jsonObject.getString("company_info"), Res_Ride_Company_Info.class);
                }
            }

            if (jsonObject.has("card_info")) {
                if (!jsonObject.getString("card_info").equals("")) {
                    rideCardInfo = support.onStringToModel(jsonObject.getString("card_info"), Res_Ride_Card_Info.class);
                }
            }

            if (jsonObject.has("driver_info")) {
                if (!jsonObject.getString("driver_info").equals("")) {
                    rideDriverInfo = support.onStringToModel(jsonObject.getString("driver_info"), Res_Ride_Driver_Info.class);
                }
            }

            if (jsonObject.has("vehicle_info")) {
                if (!jsonObject.getString("vehicle_info").equals("")) {
                    rideVehicleInfo = support.onStringToModel(jsonObject.getString("vehicle_info"), Res_Ride_Vehicle_Info.class);
                }
            }

            if (jsonObject.has("vehicle_type_info")) {
                if (!jsonObject.getString("vehicle_type_info").equals("")) {
                    rideVehicleTypeInfo = support.onStringToModel(jsonObject.getString("vehicle_type_info"), Res_Ride_Vehicle_Type_Info.class);
                }
            }

            if (jsonObject.has("trip_info")) {
                if (!jsonObject.getString("trip_info").equals("")) {
                    rideTripInfo = support.onStringToModel(jsonObject.getString("trip_info"), Res_Ride_Trip_Info.class);
                }
            }


            if (jsonObject.has("fare_breakup")) {
                if (!jsonObject.getString("fare_breakup").equals("")) {
                    rideFareBreakupInfo = support.onStringToModel(jsonObject.getString("fare_breakup"), Res_Ride_Fare_Breakup.class);
                }
            }

            if (jsonObject.has("payment_details")) {
                if (!jsonObject.getString("payment_details").equals("")) {
                    ridePaymentInfo = support.onStringToModel(jsonObject.getString("payment_details"), Res_Ride_Payment_Details.class);
                }
            }

            if (jsonObject.has("offer")) {
                if (!jsonObject.getString("offer").equals("")) {
                    rideOfferInfo = support.onStringToModel(jsonObject.getString("offer"), Res_Ride_Offer.class);
                }
            }

            if (jsonObject.has("rental")) {
                if (!jsonObject.getString("rental").equals("")) {
                    rideRentalInfo = support.onStringToModel(jsonObject.getString("rental"), Res_Ride_Rental.class);
                }
            }

            if (jsonObject.has("cancellation_info")) {
                if (!jsonObject.getString("cancellation_info").equals("")) {
                    rideCancellationInfo = support.onStringToModel(jsonObject.getString("cancellation_info"), Res_Ride_Cancellation.class);
                }
            }

            if (jsonObject.has("estimated_address")) {
                if (!jsonObject.getString("estimated_address").equals("")) {
                    // getJSONObject requires estimated_address to be an object, and "source",
                    // "destination" and "map_root" must exist inside it, or getString throws and
                    // parsing ends.
                    JSONObject addressObject = jsonObject.getJSONObject("estimated_address");
                    if (!addressObject.getString("source").equals("")) {
                        rideEstimatedSource = support.onStringToModel(addressObject.getString("source"), Res_Ride_Address.class);
                    }

                    if (!addressObject.getString("destination").equals("")) {
                        rideEstimatedDestination = support.onStringToModel(addressObject.getString("destination"), Res_Ride_Address.class);
                    }

                    rideEstimatedRoot = addressObject.getString("map_root");
                    // Pickup text comes from the estimated source; the drop text changes only when
                    // a destination was parsed, otherwise it keeps its earlier value.
                    strSourceAddress = rideEstimatedSource.getAddress();
                    if (rideEstimatedDestination != null)
                        strDestinationAddress = rideEstimatedDestination.getAddress();
                }
            }

            // The actual route only replaces the estimated one for finished rides
            if (jsonObject.has("actual_address")) {
                if (!jsonObject.getString("actual_address").equals("")) {
                    // Besides replacing the address text, this branch is what supplies the route
                    // and endpoints that statuses "5" and "9" draw on the map; for any other
                    // status the whole actual_address section is ignored.
                    if (strRideStatus.equals("5") || strRideStatus.equals("9")) {
                        JSONObject addressObject = jsonObject.getJSONObject("actual_address");
                        if (!addressObject.getString("source").equals("")) {
                            rideActualSource = support.onStringToModel(addressObject.getString("source"), Res_Ride_Address.class);
                        }

                        if (!addressObject.getString("destination").equals("")) {
                            rideActualDestination = support.onStringToModel(addressObject.getString("destination"), Res_Ride_Address.class);
                        }

                        rideActualRoot = addressObject.getString("map_root");

                        // Overwrites the text set from the estimated address, so these two
                        // statuses show and invoice the addresses of the route actually taken.
                        strSourceAddress = rideActualSource.getAddress();
                        if (rideActualDestination != null)
                            strDestinationAddress = rideActualDestination.getAddress();

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the card, hides the cancellation block, then parses and renders. Because the block is
     * hidden first, only statuses "6", "7", "8" and "10" with cancellation data can show it again.
     * The category switch sets the ride-type label and rental rows. The status switch then picks
     * fare source, visible panels, map route and passenger details. A status outside the listed
     * cases leaves those views as they were.
     */
    public void updateRide(JSONObject jsonObject) {
        cardRide.setVisibility(View.VISIBLE);
        linearCancellation.setVisibility(View.GONE);
        formatRideData(jsonObject);
        // Re-read after parsing so the status switch below uses the ride just loaded.
        strRideStatus = rideInfo.getBooking_status();
        // The booking time is converted from UTC in the "yyyy-MM-dd HH:mm:ss" pattern to local
        // time, then split into date, month, year, day and time parts for the date block.
        Pojo_Date pojo_date = support.formatCustomDate(support.convertUTCToLocal(rideInfo.getBooking_time(), "yyyy-MM-dd HH:mm:ss", ""));
        Pojo_Status pojo_status = support.formatCustomStatus(activity, strRideStatus);
        // Applied after parsing, so the substituted text also flows into the receipt invoice.
        if (strDestinationAddress.equals("")) {
            strDestinationAddress = "Not Mentioned";
        }
        // Category "1" is labelled scheduled only when ride type equals "Later" exactly, and
        // normal otherwise. Category "2" shows the package and the rental block but hides both
        // odometer rows, which the status switch may reveal again.
        switch (rideInfo.getCategory_id()) {
            case "1":
                linearRental.setVisibility(View.GONE);
                if (rideInfo.getRide_type().equals("Later")) {
                    txtRideCategory.setText(getString(R.string.schedule_ride));
                } else {
                    txtRideCategory.setText(getString(R.string.normal_ride));
                }
                break;
            case "2":
                txtPackageValue.setText(rideRentalInfo.getPackage_name());
                linearRental.setVisibility(View.VISIBLE);
                relativeRentalStart.setVisibility(View.GONE);
                relativeRentalEnd.setVisibility(View.GONE);
                txtRideCategory.setText(getString(R.string.rental));
                break;
            case "3":
                linearRental.setVisibility(View.GONE);
                txtRideCategory.setText(getString(R.string.street_pickup));

                break;

            case "4":
                linearRental.setVisibility(View.GONE);
                txtRideCategory.setText(getString(R.string.share_ride));

                break;

        }

        // For example, booking id "B12" becomes the localized booking-id label, a space, then
        // "B12".
        txtBookingId.setText(getString(R.string.booking_id) + " " + rideInfo.getBooking_id());
        txtSourceAddress.setText(strSourceAddress);
        txtDropAddress.setText(strDestinationAddress);
        txtCategory.setText(rideVehicleTypeInfo.getDisplay_name());
        txtDate.setText(pojo_date.getDate());
        txtMonth.setText(pojo_date.getMonth());
        txtYear.setText(pojo_date.getYear());
        txtDayTime.setText(pojo_date.getDay() + ", " + pojo_date.getTime());
        txtStatus.setText(pojo_status.getStatus_name());
        txtStatus.setTextColor(ContextCompat.getColor(activity, pojo_status.getColor()));
        // The receipt link starts hidden on every render; only status "9" shows it again.
        txtReceipt.setVisibility(View.GONE);

        // The booking-for row is hidden only when both name and phone are empty; name "X" with
        // phone "123" shows as "X(123)".
        if (rideInfo.getBooking_for_name().equals("") && rideInfo.getBooking_for_phone().equals("")) {
            relativeBookingFor.setVisibility(View.GONE);
        } else {
            relativeBookingFor.setVisibility(View.VISIBLE);
            txtBookingFor.setText(rideInfo.getBooking_for_name() + "(" + rideInfo.getBooking_for_phone() + ")");
        }


        // The fare shows the trip amount for statuses "5" and "9" and the estimated fare for the
        // rest. Distance and duration appear only for those two statuses, and the cancel button
        // only for "1", "2" and "3".
        switch (strRideStatus) {
            // Status "1" shows no vehicle or passenger panel, only the estimated fare and
            // estimated route.
            case "1":
                relativeCancel.setVisibility(View.VISIBLE);
                txtFinalFare.setText(support.formatAmount(rideInfo.getEstimated_fare(), true));
                linearDistanceAndDuration.setVisibility(View.GONE);
                linearPassengerInfo.setVisibility(View.GONE);
                support.showImage(imgStaticMap, support.formatStaticMap(activity, rideEstimatedRoot, rideEstimatedSource, rideEstimatedDestination, rideInfo.getEstimated_distance()));
                break;
            case "2":
            case "3":
                // "2" and "3" share this branch. The open-ride button shows only for "2" with a
                // ride type of "later" in any letter case, and nothing here hides it again.
                if (strRideStatus.equals("2") && rideInfo.getRide_type().equalsIgnoreCase("later")) {
                    relativeOpenRide.setVisibility(View.VISIBLE);
                }
                relativeCancel.setVisibility(View.VISIBLE);
                txtFinalFare.setText(support.formatAmount(rideInfo.getEstimated_fare(), true));
                linearDistanceAndDuration.setVisibility(View.GONE);
                linearPassengerInfo.setVisibility(View.VISIBLE);
                txtVehicleModel.setText(rideVehicleInfo.getModel());
                txtVehicleNumber.setText(rideVehicleInfo.getNumber());
                imgPassengerImage.setVisibility(View.VISIBLE);
                support.showImage(imgStaticMap, support.formatStaticMap(activity, rideEstimatedRoot, rideEstimatedSource, rideEstimatedDestination, rideInfo.getEstimated_distance()));

                // Rider id "0" means the booking belongs to a company, so label, name and photo
                // come from the company section; otherwise from the passenger section. The same
                // choice repeats in every status branch that shows the passenger panel.
                if (rideInfo.getRider_id().equals("0")) {
                    txtLabelPassenger.setText(getString(R.string.company));
                    txtPassengerName.setText(rideCompanyInfo.getName());
                    support.showUserImage(imgPassengerImage, support.buildServerImage(rideCompanyInfo.getImage()));
                } else {
                    txtLabelPassenger.setText(getString(R.string.passenger));
                    txtPassengerName.setText(rideUserInfo.getName());
                    support.showUserImage(imgPassengerImage, support.buildServerImage(rideUserInfo.getImage()));
                }
                break;
            case "4":
                relativeCancel.setVisibility(View.GONE);
                txtFinalFare.setText(support.formatAmount(rideInfo.getEstimated_fare(), true));
                linearDistanceAndDuration.setVisibility(View.GONE);
                linearPassengerInfo.setVisibility(View.VISIBLE);
                txtVehicleModel.setText(rideVehicleInfo.getModel());
                txtVehicleNumber.setText(rideVehicleInfo.getNumber());
                imgPassengerImage.setVisibility(View.VISIBLE);
                support.showImage(imgStaticMap, support.formatStaticMap(activity, rideEstimatedRoot, rideEstimatedSource, rideEstimatedDestination, rideInfo.getEstimated_distance()));
               // For rental rides in this status only the start odometer reading is shown, and the
               // end reading is cleared.
               if (rideInfo.getCategory_id().equals("2")) {
                    relativeRentalStart.setVisibility(View.VISIBLE);
                    relativeRentalEnd.setVisibility(View.GONE);
                    txtStartReading.setText(rideRentalInfo.getStart_reading());
                    txtEndReading.setText("");
                }
                if (rideInfo.getRider_id().equals("0")) {
                    txtLabelPassenger.setText(getString(R.string.company));
                    txtPassengerName.setText(rideCompanyInfo.getName());
                    support.showUserImage(imgPassengerImage, support.buildServerImage(rideCompanyInfo.getImage()));
                } else {
                    txtLabelPassenger.setText(getString(R.string.passenger));
                    txtPassengerName.setText(rideUserInfo.getName());
                    support.showUserImage(imgPassengerImage, support.buildServerImage(rideUserInfo.getImage()));
                }
                break;
            // Final figures come from the trip section, and the map uses the actual route with the
            // trip distance instead of the estimate; rentals show both readings.
            case "5":
                relativeCancel.setVisibility(View.GONE);
                txtFinalFare.setText(support.formatAmount(rideTripInfo.getAmount(), true));
                txtDistance.setText(support.formatTravelDistance(rideTripInfo.getDistance()));
                txtWaitingTime.setText(support.formatTravelDuration(activity, rideTripInfo.getWait_time()));
                linearDistanceAndDuration.setVisibility(View.VISIBLE);
                txtDuration.setText(support.formatTravelDuration(activity, rideTripInfo.getTrip_time()));
                linearPassengerInfo.setVisibility(View.VISIBLE);
                txtVehicleModel.setText(rideVehicleInfo.getModel());
                txtVehicleNumber.setText(rideVehicleInfo.getNumber());
                imgPassengerImage.setVisibility(View.VISIBLE);
                support.showImage(imgStaticMap, support.formatStaticMap(activity, rideActualRoot, rideActualSource, rideActualDestination, rideTripInfo.getDistance()));
                if (rideInfo.getCategory_id().equals("2")) {
                    relativeRentalStart.setVisibility(View.VISIBLE);
                    relativeRentalEnd.setVisibility(View.VISIBLE);
                    txtStartReading.setText(rideRentalInfo.getStart_reading());
                    txtEndReading.setText(rideRentalInfo.getEnd_reading());
                }

                // The waiting row appears only when the wait time converts to an integer above
                // zero; a wait time of "0" hides it, though its text was already set above.
                if (support.convertToInteger(rideTripInfo.getWait_time()) > 0) {
                    relativeWaitingTime.setVisibility(View.VISIBLE);
                } else {
                    relativeWaitingTime.setVisibility(View.GONE);
                }
                if (rideInfo.getRider_id().equals("0")) {
                    txtLabelPassenger.setText(getString(R.string.company));
                    txtPassengerName.setText(rideCompanyInfo.getName());
                    support.showUserImage(imgPassengerImage, support.buildServerImage(rideCompanyInfo.getImage()));
                } else {
                    txtLabelPassenger.setText(getString(R.string.passenger));
                    txtPassengerName.setText(rideUserInfo.getName());
                    support.showUserImage(imgPassengerImage, support.buildServerImage(rideUserInfo.getImage()));
                }
                break;
            // Statuses "8" and "10" hide the passenger panel and show only the estimated fare and
            // route and, when cancellation data exists, the cancellation details.
            case "8":
            case "10":
                relativeCancel.setVisibility(View.GONE);
                txtFinalFare.setText(support.formatAmount(rideInfo.getEstimated_fare(), true));
                linearDistanceAndDuration.setVisibility(View.GONE);
                linearPassengerInfo.setVisibility(View.GONE);
                support.showImage(imgStaticMap, support.formatStaticMap(activity, rideEstimatedRoot, rideEstimatedSource, rideEstimatedDestination, rideInfo.getEstimated_distance()));
                // The cancellation time is converted from UTC and shown in the "dd-MM-yyyy hh:mm
                // a" pattern; the charge goes through support.formatAmount like the fare.
                if (rideCancellationInfo != null && !rideCancellationInfo.equals("")) {
                    linearCancellation.setVisibility(View.VISIBLE);
                    txtCancellationCharge.setText(support.formatAmount(rideCancellationInfo.getCancellation_charge(), true));
                    txtCancellationReason.setText(rideCancellationInfo.getCancellation_reason());
                    txtCancellationTime.setText(support.convertUTCToLocal(rideCancellationInfo.getCancelled_time(), "dd-MM-yyyy hh:mm a", ""));
                    txtCancellationStatus.setText(rideCancellationInfo.getCancel_payment_status());
                } else {
                    linearCancellation.setVisibility(View.GONE);
                }
                break;

            // Statuses "6" and "7" show the same cancellation block as "8" and "10" but keep the
            // vehicle and passenger panel visible.
            case "6":
            case "7":
                relativeCancel.setVisibility(View.GONE);
                txtFinalFare.setText(support.formatAmount(rideInfo.getEstimated_fare(), true));
                linearDistanceAndDuration.setVisibility(View.GONE);
                linearPassengerInfo.setVisibility(View.VISIBLE);
                txtVehicleModel.setText(rideVehicleInfo.getModel());
                txtVehicleNumber.setText(rideVehicleInfo.getNumber());
                imgPassengerImage.setVisibility(View.VISIBLE);
                support.showImage(imgStaticMap, support.formatStaticMap(activity, rideEstimatedRoot, rideEstimatedSource, rideEstimatedDestination, rideInfo.getEstimated_distance()));
                if (rideCancellationInfo != null && !rideCancellationInfo.equals("")) {
                    linearCancellation.setVisibility(View.VISIBLE);
                    txtCancellationCharge.setText(support.formatAmount(rideCancellationInfo.getCancellation_charge(), true));
                    txtCancellationReason.setText(rideCancellationInfo.getCancellation_reason());
                    txtCancellationTime.setText(support.convertUTCToLocal(rideCancellationInfo.getCancelled_time(), "dd-MM-yyyy hh:mm a", ""));
                    txtCancellationStatus.setText(rideCancellationInfo.getCancel_payment_status());
                } else {
                    linearCancellation.setVisibility(View.GONE);
                }
                if (rideInfo.getRider_id().equals("0")) {
                    txtLabelPassenger.setText(getString(R.string.company));
                    txtPassengerName.setText(rideCompanyInfo.getName());
                    support.showUserImage(imgPassengerImage, support.buildServerImage(rideCompanyInfo.getImage()));
                } else {
                    txtLabelPassenger.setText(getString(R.string.passenger));
                    txtPassengerName.setText(rideUserInfo.getName());
                    support.showUserImage(imgPassengerImage, support.buildServerImage(rideUserInfo.getImage()));
                }
                break;
            // Status "9" is the only one that shows the rider rating and the receipt link.
            // Otherwise it renders like "5", with trip figures, the actual route and both odometer
            // readings for rentals.
            case "9":
                relativeCancel.setVisibility(View.GONE);
                txtFinalFare.setText(support.formatAmount(rideTripInfo.getAmount(), true));
                txtDistance.setText(support.formatTravelDistance(rideTripInfo.getDistance()));
                txtDuration.setText(support.formatTravelDuration(activity, rideTripInfo.getTrip_time()));
                txtWaitingTime.setText(support.formatTravelDuration(activity, rideTripInfo.getWait_time()));
                linearPassengerInfo.setVisibility(View.VISIBLE);
                linearDistanceAndDuration.setVisibility(View.VISIBLE);
                txtVehicleModel.setText(rideVehicleInfo.getModel());
                txtVehicleNumber.setText(rideVehicleInfo.getNumber());
                // The rating string is converted to a float for the rating bar.
                ratingPassengerRatting.setRating(support.convertToFloat(rideInfo.getRider_rating()));
                relativeRating.setVisibility(View.VISIBLE);
                imgPassengerImage.setVisibility(View.VISIBLE);
                txtReceipt.setVisibility(View.VISIBLE);
                support.showImage(imgStaticMap, support.formatStaticMap(activity, rideActualRoot, rideActualSource, rideActualDestination, rideTripInfo.getDistance()));
                if (rideInfo.getCategory_id().equals("2")) {
                    relativeRentalStart.setVisibility(View.VISIBLE);
                    relativeRentalEnd.setVisibility(View.VISIBLE);
                    txtStartReading.setText(rideRentalInfo.getStart_reading());
                    txtEndReading.setText(rideRentalInfo.getEnd_reading());
                }
                if (support.convertToInteger(rideTripInfo.getWait_time()) > 0) {
                    relativeWaitingTime.setVisibility(View.VISIBLE);
                } else {
                    relativeWaitingTime.setVisibility(View.GONE);
                }
                if (rideInfo.getRider_id().equals("0")) {
                    txtLabelPassenger.setText(getString(R.string.company));
                    txtPassengerName.setText(rideCompanyInfo.getName());
                    support.showUserImage(imgPassengerImage, support.buildServerImage(rideCompanyInfo.getImage()));
                } else {
                    txtLabelPassenger.setText(getString(R.string.passenger));
                    txtPassengerName.setText(rideUserInfo.getName());
                    support.showUserImage(imgPassengerImage, support.buildServerImage(rideUserInfo.getImage()));
                }
                break;
        }
    }

    /**
     * Builds the cancel-reason dialog, stored in pick_Dialog, when none exists. An existing dialog
     * is dismissed if showing, and the method calls itself. An existing dialog that is not showing
     * is dropped, and the recursive call builds a fresh one. Each rebuild gets new views and a new
     * adapter over the same listReasons.
     */
    public void showRideCancelReason() {
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(activity);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pick_Dialog.setCancelable(true);
            pick_Dialog.setContentView(R.layout.pop_ride_cancel_reason);
            pick_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            recyclerCancelReasons = pick_Dialog.findViewById(R.id.recyclerCancelReasons);
            RelativeLayout relativePOPDoNotCancel = pick_Dialog.findViewById(R.id.relativePOPDoNotCancel);
            RelativeLayout relativePOPDCancel = pick_Dialog.findViewById(R.id.relativePOPCancel);
            // Keeps a single selection: tapping position 2 clears every flag, sets only item 2,
            // stores its id in strCancelReason and redraws the whole list.
            rideCancelAdapter = new RideCancelReasonAdapter(activity, listReasons, position -> {
                for (int i = 0; i < listReasons.size(); i++) {
                    listReasons.get(i).setSelection(false);
                }
                listReasons.get(position).setSelection(true);
                strCancelReason = listReasons.get(position).getId();
                rideCancelAdapter.notifyDataSetChanged();
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            recyclerCancelReasons.setLayoutManager(linearLayoutManager);
            recyclerCancelReasons.setItemAnimator(new DefaultItemAnimator());
            recyclerCancelReasons.setAdapter(rideCancelAdapter);
            // Without a chosen reason the device vibrates, a toast asks for one and the dialog
            // stays open. With one, the dialog closes and a yes/no window decides whether the
            // cancel request is sent; choosing no sends nothing.
            relativePOPDCancel.setOnClickListener(v -> {
                if (!strCancelReason.equals("")) {
                    pick_Dialog.dismiss();
                    String alert_msg = getString(R.string.alert_cancel_ride);
                    String yes = getString(R.string.yes);
                    String no = getString(R.string.no);
                    CustomActionWindow.showDoubleButtonWindow(activity, alert_msg, yes, no, new CustomActionWindow.OnActionResult() {
                        @Override
                        public void onClickYes() {
                            // A new access token is built at confirmation time, and the ride,
                            // rider and company ids are taken from the currently loaded ride.
                            getRetro_CancelRide(support.buildAccessToken(activity), rideInfo.getId(), strCancelReason, rideInfo.getRider_id(), rideInfo.getCompany_id());
                        }

                        @Override
                        public void onClickNo() {
                        }
                    });
                } else {
                    support.vibrate(activity);
                    Toast.makeText(activity, getString(R.string.please_select_the_reason), Toast.LENGTH_LONG).show();
                }
            });
            // Closes the dialog without touching the selection, so reopening shows the same reason
            // still picked.
            relativePOPDoNotCancel.setOnClickListener(v -> pick_Dialog.dismiss());

            pick_Dialog.show();
        } else if (pick_Dialog.isShowing()) {
            pick_Dialog.dismiss();
            showRideCancelReason();
        } else {
            pick_Dialog = null;
            showRideCancelReason();
        }
    }

    //Cancel a ride
    final void getRetro_CancelRide(String access_token, String strRideId, String strCancelReason, String strRiderId, String strCompanyId) {
        // The ride's current booking status is sent along with the ids and the reason. A non-null
        // result triggers a fetch by the intent id, so the card re-renders with the new status,
        // and a null result does nothing. A failed call is resent with identical arguments.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getCancelRide(support.buildDBString(activity), access_token, strRideId, strCancelReason, strRiderId, strCompanyId, rideInfo.getBooking_status()), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Common result = support.onPojoBuilder(response, Result_Common.class);
                if (result != null) {
                    getRetro_AccessCurrentRide(access_token, strId);
                    Toast.makeText(activity, getString(R.string.ride_has_been_cancelled), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(final String error) {
                getRetro_CancelRide(access_token, strRideId, strCancelReason, strRiderId, strCompanyId);
            }
        });
    }

}
