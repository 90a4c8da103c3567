/*
 * Runs the driver's map screen through a ride's life by polling the server for the driver's status
 * on a main-thread loop while the fragment is resumed, and by reacting to preference keys written
 * into the shared preference file. When the booking status changes, or a poll is forced, the full
 * ride is fetched; updateRide then moves the camera, markers and route lines before updateLayout
 * picks the panels. Taps on the panels fire server calls, and on success most of them force a
 * fresh status poll, so the screen is rebuilt from the server's answer rather than from the tap.
 * The inherited fields strRideStatus and strPrevRideStatus carry the state between these steps: a
 * repeated status only redraws the map, while a new one runs the panel setup once. A second path
 * books street pickups, and ending a ride first waits for a route from the actual start to the
 * driver's position before the end call.
 */
package com.solrenia.driver.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.maps.android.heatmaps.Gradient;
import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.BaseVars;
import com.solrenia.core.utils.Constant;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;
import com.solrenia.driver.activity.AddMoneyActivity;
import com.solrenia.driver.activity.ChatRoomActivity;
import com.solrenia.driver.activity.ChooseLocationActivity;
import com.solrenia.driver.activity.CompanyUsersActivity;
import com.solrenia.driver.activity.DriverStatusActivity;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.adapter.RideCancelReasonAdapter;
import com.solrenia.driver.api_response.Res_Cancel_Reason;
import com.solrenia.driver.api_response.Res_Heat_Map_List;
import com.solrenia.driver.api_response.Result_Common;
import com.solrenia.driver.api_response.Result_Heat_Map_List;
import com.solrenia.driver.api_response.Result_Passenger_Info;
import com.solrenia.driver.api_response.Result_Upload_Image;
import com.solrenia.driver.api_response.ride_vehicle_type_list.Res_Ride_VehicleType;
import com.solrenia.driver.api_response.ride_vehicle_type_list.Result_Ride_VehicleType;
import com.solrenia.driver.database.DBAdapter;
import com.solrenia.driver.pojo.PojoLocationPick;
import com.solrenia.driver.pojo.Pojo_Document_Image;
import com.solrenia.driver.register.DocumentActivity;
import com.solrenia.driver.utils.API_Calls;
import com.solrenia.driver.utils.CustomActionWindow;
import com.solrenia.driver.utils.SingleTonSupport;
import com.solrenia.driver.utils.Vars;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.wang.avi.AVLoadingIndicatorView;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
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

/**
 * Driver map screen for a ride. Every widget reference is looked up once in init, and every
 * tappable view reports to this fragment as its click listener. Fields that init assigns but this
 * class does not declare (relativeStreetPickup, txtRideWaiting, imgAppMenu and others) must come
 * from MapBaseFragment, because Java only resolves them through inheritance.
 * Fragment for the driver's ride screen. updateLayout sets which views are shown, and what they
 * contain, from the ride status string.
 * Fragment that switches the driver map between ride states. Each show method records the state in
 * layoutValue, clears the panels through hideAllLayouts and then shows its own views.
 */
public class MapRideFragment extends MapBaseFragment implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Colours run from green to red and pair one to one with the three start points in
     * ALT_HEATMAP_GRADIENT; a heatmaps Gradient must get arrays of equal length with rising start
     * points. With these values green takes over from about a tenth of peak intensity, yellow from
     * a quarter and red from 0.4.
     */
    private static final int[] HEATMAP_COLORS = new int[] {HeatmapColors.GREEN.color, HeatmapColors.YELLOW.color, HeatmapColors.RED.color};
    private static final float[] ALT_HEATMAP_GRADIENT_START_POINTS = new float[] {0.1f, 0.25f, 0.4f};
    private static final Gradient ALT_HEATMAP_GRADIENT = new Gradient(HEATMAP_COLORS, ALT_HEATMAP_GRADIENT_START_POINTS);
    /**
     * Applied to each provider built in addHeatMap: the overlay is drawn at 80 percent opacity and
     * every point is spread over a 30 pixel radius.
     */
    private static final double ALT_HEATMAP_OPACITY = 0.8;
    private static final int ALT_HEATMAP_RADIUS = 30;
    /**
     * Static, so one player is shared by every instance of the fragment. A countdown tick creates
     * it only while it is null, and stopCountDown releases it and sets it back to null, so at most
     * one alert tone is held at a time.
     */
    private static MediaPlayer mPlayer;
    //booking hold timer
    private static boolean timerCompleted = false;
    /**
     * Bound to the main looper, so countdown ticks run on the UI thread and may set views
     * directly. Each tick first reads the static timerCompleted flag declared above, and
     * stopCountDown removes the queued tick from this handler.
     */
    private static Handler handlerRideRequest = new Handler(Looper.getMainLooper());
    /**
     * Replaced by each startCountDownTimer call; it reposts itself once a second, and
     * stopCountDown removes the instance held here.
     */
    private static Runnable runnableRideRequest;
    /**
     * imgChat is also clicked from code at the end of updateLayout when the fragment was opened
     * with messageLoad set, so the chat opens without a tap.
     */
    ImageView imgCall, imgChat;
    /**
     * Shown by checkOnlineStatus only for a low balance when the driver has no company id; a
     * company driver sees a contact-your-company message instead of this button.
     */
    RelativeLayout relativeRechargeNow;
    /**
     * Flipped on every GPS tap during a ride before the ride is redrawn.
     * When true, the camera fits the ride points; when false, it follows the driver closely.
     */
    boolean GPSClick = true;
    /**
     * Hidden at the end of init; nothing else in this class shows it again.
     */
    View layoutAddons;
    /**
     * Shown in the accept, arrived and running panels only when the ride's rider id is "0"; in
     * that case calls, chat and images use rideCompanyInfo instead of rideUserInfo, and the
     * message button is hidden.
     */
    ImageView imgCompanyInfo;
    /**
     * Set in onCreateView when the fragment argument "id" is 1, and cleared the first time
     * updateLayout sees a status change, which is also when it opens the chat by clicking imgChat.
     */
    boolean messageLoad = false;
    /**
     * Offered only on the status "5" invoice when the payable amount is not "0" and the payment
     * mode is "2"; tapping it asks the server to switch the ride to payment method "1".
     */
    TextView txtChangeToCashPayment;
    private TextView txtCurrentRiding, txtSourceAddress, txtDropAddress, txtPayableAmount,
            txtRideType, txtBookingTime, txtRideEstimateDistance, txtRideEstimateDuration, txtTotalFare,
            txtPackageName, txtAppliedDiscount, txtPayAmountMessage, txtInvoicePackageName,
            txtInvoiceDuration, txtInvoiceDistance, txtInvoiceSourceAddress, txtInvoiceDropAddress,
            txtRentalSourceAddress, txtStartReading, txtMessageCount, txtWalletPayment, txtCardPayment,
            txtRechargeMessage, txtFeedbackRiderName, txtLockReleaseDate, txtRiderMinimizeName,
            txtRiderMinimizeStatus, txtEstimatedFare, txtRiderName, txtOnlineStatus,
            txtRequestDuration;
    /**
     * Its maximum is App_Setting.polling_time, and each countdown tick sets its progress to the
     * seconds left, so a request whose countdown equals polling_time starts with a full ring and
     * empties as it runs.
     */
    private ProgressBar circularProgressBar;
    /**
     * Rebuilt with each cancel dialog; rideCancelAdapter is held in a field because the item
     * callback calls notifyDataSetChanged on it after moving the selection.
     */
    private RecyclerView recyclerCancelReasons;
    private RideCancelReasonAdapter rideCancelAdapter;
    /**
     * Opened in onCreateView; the listener below is registered on it in onResume and removed in
     * onPause, so key changes are only handled while the fragment is resumed.
     */
    private SharedPreferences sharedpreferences;
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly; a listener
     * with no other strong reference could be collected and stop receiving changes.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener slistener;
    /**
     * linearLayoutNoService wraps the three blocked-state panels for no vehicle, low balance and a
     * blocked driver; checkOnlineStatus and showNoRideLayout show it with exactly one of those
     * three.
     */
    private LinearLayout linearLayoutNoService, linearLayoutNoRide, linearLayoutCalculatingFare,
            linearRequestAction, linearRideAction, linearLowBalance, linearDriverBlocked,
            linearNoVehicle, linearInvoicePackage, linearRentalPackage, linearLayoutInvoiceAndFeedback,
            linearRideEstimation, linearCallChat, linearFeedback, linearTotalFare,
            linearLayoutRider;
    /**
     * cardDirection opens turn-by-turn navigation; updateLayout hides it on every status change
     * and shows it again for statuses "2", "3", "4" and "11".
     */
    private CardView cardStatusAction, cardDirection;

    /**
     * Supplies the three heatmap colours. HEATMAP_COLORS reads them as green, yellow, red, the
     * reverse of the order declared here, so the order in that array decides the gradient.
     */
    public enum HeatmapColors {
        //@formatter:off
        // Custom colors for heatmap.
        RED(Color.rgb(178, 34, 34)),
        YELLOW(Color.rgb(255, 255, 102)),
        GREEN(Color.rgb(50, 205, 50)),
        ;
        //@formatter:on

        private final int color;

        HeatmapColors(int color) {
            this.color = color;
        }
    }

    /**
     * relativeArrived, relativeStartRide, relativeEndRide and relativeCancelRide are the ride
     * action buttons; the accept, arrived and running panels each show a different subset and hide
     * the rest explicitly.
     */
    private RelativeLayout relativeStartRide, relativeEndRide, relativeCurrentlyRiding, relativeCancelRide,
            relativePaymentCompleted, relativeDummySpace, relativeMessage, relativeMessageCount,
            relativeWalletPayment, relativeCardPayment, relativePackage, relativeRequestTimer, relativeArrived,
            relativeMinimizeViews, relativeBottomViews, relativeOnline, relativeOffline,
            relativeHeatMap, relativeStartReading, relativeRentalRideLocation, relativeNormalRideLocation,
            relativeEstimatedDistance, relativeEstimatedFare;
    /**
     * The most recent heatmap overlay added by addHeatMap; removeHeatMap removes only this one.
     */
    private TileOverlay tileOverlay;
    private EditText edtFeedback;
    private SimpleRatingBar rattingRiderRatting, rattingFeedbackRating;
    /**
     * imgReading is re-bound to each meter-reading dialog, so the cropped photo is shown in the
     * dialog that asked for it.
     */
    private ImageView imgRiderMinimizeImage, imgFeedbackRiderImage, imgHeatMap, imgReading,
            imgRiderImage;
    private View viewDummyRequestTimer, viewEstimateDistanceBar;
    /**
     * Values for a street-pickup booking: relativeConfirm fills the ride type, vehicle type,
     * category "3", fare type and estimated fare from the first vehicle type, and
     * getRetro_PassengerInformation hands them all to getRetro_CreateRide. strPaymentMethod stays
     * "1" and strCoupon stays empty in this class.
     */
    private String strPaymentMethod = "1", strCoupon = "", strRideType = "", strRideVehicleType = "",
            strRideCategory = "", strRideFareType = "", strRideEstimatedFare = "";
    /**
     * Id of the reason picked in the cancel dialog; emptied each time the dialog is built, and the
     * cancel button refuses to go on while it is empty.
     */
    String strCancelReason = "";
    /**
     * oldOnlineStatus starts empty, so the first successful poll that carries a non-empty online
     * status differs from it and restarts the location service once. selectedPic marks whether the
     * next cropped photo belongs to a start or an end reading. strReadingImage first holds the
     * cropped file's path and, after upload, the server's image name that the start and end calls
     * send.
     */
    private String selectedRideDate = "", selectedRideTime = "", oldOnlineStatus = "",
            selectedPic = "", strReadingImage = "", strReadingValue = "";
    /**
     * Starts at "0", so it reads as below the minimum whenever that minimum is positive.
     * Kept as a string and parsed when the layout is chosen. Until it is updated, the balance
     * compares as 0.
     */
    private String currentWalletBalance = "0";
    /**
     * Seeded from Vars.staDriverInfo in onCreateView and overwritten by each status poll that
     * carries online_status. The status toggle sends the opposite of this value: "0" when it is
     * "1", and "1" for anything else.
     */
    private String currentOnlineStatus = "";
    /**
     * Routes the driver in checkOnlineStatus: "1" opens the document screen, "2", "4" and "5" open
     * the driver status screen, and only "3" keeps this map usable.
     */
    private String currentDriverStatus = "";
    /**
     * Loaded once in onCreateView; the per-item selection flags are cleared each time the cancel
     * dialog is built.
     */
    private ArrayList<Res_Cancel_Reason> listReasons;
    /**
     * Starts empty, so relativeConfirm does nothing until a vehicle type reply arrives; every use
     * reads only element 0.
     */
    private ArrayList<Res_Ride_VehicleType> listVehicleType = new ArrayList<>();
    /**
     * Seconds left on the incoming request, taken from rideInfo's request countdown and decreased
     * by one each tick.
     */
    private int requestTimerCount = 0;
    /**
     * rejectedCount is held as text and parsed when the rejection warning is checked.
     * Both are kept as server text. The count is stripped of ".0".
     */
    private String strSourceCity = "", rejectedCount = "0", lastRejectOn = "";
    /**
     * Toggled by the heat map button; true means an overlay was requested and the button shows its
     * on state.
     */
    private boolean isHeatMapShown = false;
    /**
     * Set while the destination-change dialog is open so repeated redraws do not stack more
     * dialogs; either dialog button clears it.
     */
    private boolean showDestinationAlert = false;

    /**
     * Stores pos under "id"; onCreateView reads it back and treats 1 as a request to open the chat
     * once the first status change has been drawn.
     */
    public static MapRideFragment newInstance(int pos) {
        Bundle args = new Bundle();
        args.putInt("id", pos);
        MapRideFragment fragment = new MapRideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters here: the preference file, database and cancel reasons must exist before init
     * wires the views, because refreshMessageCount reads db and the cancel dialog reads
     * listReasons. The poll runnable and the preference listener are only built here; onResume
     * starts them and onPause stops them.
     */
    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_ride, container, false);
        sharedpreferences = activity.getSharedPreferences("TaxiLiveAfrica", Context.MODE_PRIVATE);
        // Opens the local database that refreshMessageCount queries and that the ride handlers
        // clear through ClearTable; an exception while opening or preparing it is ignored.
        try {
            db = new DBAdapter(activity, activity.getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception ignore) {}
        // Reads the Bundle that newInstance sets, so the fragment is expected to be created
        // through newInstance.
        if (getArguments().getInt("id") == 1) {
            messageLoad = true;
        }
        listReasons = support.accessCancelReasonInfo(activity);
        init(view);

        // Preferences hold the last position as separate latitude and longitude strings; they are
        // joined as "lat,lng" because formatLatLngFromString takes that form, and the same joining
        // recurs throughout the class.
        currentLocation = support.formatLatLngFromString(
                support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));
        // Wallet, online and driver status start from the cached driver info and stay so until the
        // first status poll overwrites them.
        currentWalletBalance = Vars.staDriverInfo.getWallet_amount();
        currentOnlineStatus = Vars.staDriverInfo.getOnline_status();
        currentDriverStatus = Vars.staDriverInfo.getDriver_status();

        // The map arrives asynchronously; mGoogleMap stays null until onMapReady, which is why
        // onResume delays its first poll by 200 ms when the map is missing.
        initMap();

        ClearRideExistingValues();

        // The runnable polls silently, with no progress dialog and not forced, then reposts itself
        // after apiCallDelay, which every successful poll resets from the server's delay setting.
        runnableStatus = new Runnable() {
                @Override
                public void run() {
                    getRetro_AccessCurrentStatus(support.buildAccessToken(activity), false, false);
                    handlerStatus.postDelayed(this, apiCallDelay);
                }
        };

        //  SharedPreferenceListener
        slistener = (sharedPreferences, key) -> {
            // Preference keys act as signals here: the chat key refreshes the unread badges, the
            // ride, request, withdraw and destination keys force an immediate status poll, and a
            // new location redraws the map.
            if (key.equals("Pref_RefreshChat")) {
                refreshMessageCount();
            }
            if (key.equals("Pref_Listener_Ride_Update") || key.equals("Pref_Listener_New_Request") || key.equals("Pref_Listener_Withdraw") ||
                    key.equals("Pref_Listener_Ride_Update_Destination")) {
                // Forced, so the full ride is fetched even when the booking status has not
                // changed, since the signal may be about other ride details.
                getRetro_AccessCurrentStatus(support.buildAccessToken(activity), false, true);
            }

            // A location update only moves markers and routes without asking the server, and only
            // once both the map and a ride snapshot exist and the status is one of "2", "3", "4"
            // or "11".
            if (key.equals("Pref_Location_LastUpdate")) {
                if (mGoogleMap != null && rideDetails != null) {
                    switch (strRideStatus) {
                        case "2":
                        case "3":
                        case "4":
                        case "11":
                            updateRide(rideDetails);
                            break;
                    }
                }
            }
        };
        return view;
    }

    /**
     * Shows the destination-change notice once. Confirming stores the ride's new change time in
     * Pref_Destination_Date, so updateRide's comparison matches next time, and clears
     * strPrevRideStatus and sets strRideStatus to "0", so the forced poll that follows counts as a
     * status change and rebuilds the panels. onClickNo only clears the guard, so the next redraw
     * shows the notice again.
     */
    @Override
    public void showDestinationChangeAlert() {
        if (!showDestinationAlert) {
            showDestinationAlert = true;
            CustomActionWindow.showSingleButtonWindow(activity, "Passenger has been changed their drop off location, please check the drop off address",
                    activity.getResources().getString(R.string.ok),
                    new CustomActionWindow.OnActionResult() {
                        @Override
                        public void onClickYes() {
                            showDestinationAlert = false;
                            strPrevRideStatus = "";
                            strRideStatus = "0";
                            support.setPref(activity, "Pref_Destination_Date", rideInfo.getDestination_change_time());
                            getRetro_AccessCurrentStatus(support.buildAccessToken(activity), false, true);
                        }

                        @Override
                        public void onClickNo() {
                            showDestinationAlert = false;
                        }
                    });
        }
    }

    /**
     * Exits only on a second press within 2000 ms: the first press sets
     * doubleBackToExitPressedOnce and posts its reset after two seconds, and a press while it is
     * still set finishes the activity and ends the process with System.exit(0).
     */
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            activity.finish();
            System.exit(0);
        }
        doubleBackToExitPressedOnce = true;
        Toast.makeText(activity, getString(R.string.please_click_back_again_to_exit), Toast.LENGTH_SHORT).show();
        new Handler(Looper.getMainLooper()).postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
    }

    /**
     * polySource is nulled so the first redraw asks for a fresh driver route. API_Calls.onCalling
     * is cleared because getRetro_AccessCurrentStatus drops silent polls while it is set, and a
     * flag left from before the pause would swallow this first poll.
     */
    @Override
    public void onResume() {
        super.onResume();
        polySource = null;
        sharedpreferences.registerOnSharedPreferenceChangeListener(slistener);
        refreshMessageCount();
        API_Calls.onCalling = false;
        if (mGoogleMap != null) {
            handlerStatus.post(runnableStatus);
        } else {
            // Without the map, the first poll waits 200 ms, giving getMapAsync time to deliver it.
            handlerStatus.postDelayed(runnableStatus, 200);
        }
    }

    /**
     * Stops what onResume started, and the arrival countdown as well, so no poll tick or
     * preference callback touches the views while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        sharedpreferences.unregisterOnSharedPreferenceChangeListener(slistener);
        handlerStatus.removeCallbacks(runnableStatus);
        stopArrivedCountDown();

    }

    /**
     * The unread count comes from the local chat table, keyed by "D_" plus the driver id and the
     * ride id, or "0" with no ride. The normal badge and the waiting-panel badge show the same
     * count and both hide when it is exactly "0".
     */
    private void refreshMessageCount() {
        String strRideId = rideInfo != null ? rideInfo.getId() : "0";
        String strCount = db.AccessRideUnreadCount("D_" + Vars.staDriverInfo.getId(), strRideId);
        txtMessageCount.setText(strCount);
        txtWaitingMessageCount.setText(strCount);
        if (strCount.equals("0")) {
            relativeMessageCount.setVisibility(View.GONE);
            relativeWaitingMessageCount.setVisibility(View.GONE);
        } else {
            relativeMessageCount.setVisibility(View.VISIBLE);
            relativeWaitingMessageCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one unweighted point per server entry and keeps the largest distance among them, then
     * frames the camera so that distance fits across the screen at the current latitude. Example:
     * entries at 1.2 and 3.5 give maxDistance 3.5, which reaches getZoomForMetersWide as 3500.0,
     * and the zoom it returns is used as a float.
     */
    private void addHeatMap(ArrayList<Res_Heat_Map_List> listHeatMap) {
        ArrayList<LatLng> latlngList = new ArrayList<>();
        float maxDistance = 0;
        for (int i = 0; i < listHeatMap.size(); i++) {
            latlngList.add(new LatLng(support.convertToDouble(listHeatMap.get(i).getLat()), support.convertToDouble(listHeatMap.get(i).getLng())));
            if (maxDistance < support.convertToFloat(listHeatMap.get(i).getDistance())) {
                maxDistance = support.convertToFloat(listHeatMap.get(i).getDistance());
            }
        }
        // The provider is configured after build; the gradient, opacity and radius constants at
        // the top of the class shape every tile it draws.
        HeatmapTileProvider provider = new HeatmapTileProvider.Builder().data(latlngList).build();
        provider.setGradient(ALT_HEATMAP_GRADIENT);
        provider.setOpacity(ALT_HEATMAP_OPACITY);
        provider.setRadius(ALT_HEATMAP_RADIUS);
        // Only this latest overlay is remembered, for removeHeatMap to take off the map.
        tileOverlay = mGoogleMap.addTileOverlay(new TileOverlayOptions().tileProvider(provider));
        LatLng latLng = support.formatLatLngFromString(support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));
        // distance is in kilometres, zoom calculation expects metres
        double dblZoom = SingleTonSupport.getZoomForMetersWide(activity, support.convertToDouble("" + maxDistance) * 1000.0, support.convertToDouble(support.getPref(activity, "Pref_Current_Latitude")));
        moveCameraToLatLong(latLng, support.convertToFloat("" + dblZoom));
    }

    private void removeHeatMap() {
        if (tileOverlay != null) {
            tileOverlay.remove();
        }
    }

    /**
     * Requests the map only while mGoogleMap is null; once onMapReady has set it, later calls do
     * nothing.
     */
    private void initMap() {
        if (mGoogleMap == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Request code REQUEST_PERMISSION_READ_EXTERNAL_STORAGE opens the camera. Every other code
        // is treated as a location grant.
        if (requestCode == Constant.REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {
            openCamera(activity);
        } else {
            // Either fine or coarse location is enough; with neither, the my-location layer stays
            // off. The built-in button is disabled because relativeGPS does its own recentering.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (mGoogleMap != null) {
                mGoogleMap.setMyLocationEnabled(true);
                mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
        }
    }

    /**
     * Applies the raw-resource map style, then turns on the my-location layer when permitted.
     * Without either location permission the method returns at that check, so the camera move and
     * checkAutoStartEnabled below are skipped on that call.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        MapStyleOptions style = MapStyleOptions.loadRawResourceStyle(activity, R.raw.maps_style);
        mGoogleMap.setMapStyle(style);
        if (currentLocation == null) {
            currentLocation = support.formatLatLngFromString(
                    support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));
        }

        if (mGoogleMap != null) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        }

        // Recentres on the freshest stored position rather than the one read in onCreateView.
        if (mGoogleMap != null && currentLocation != null) {
            currentLocation = support.formatLatLngFromString(
                    support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));
            moveCameraToLatLong(currentLocation, defaultZoom);
        }
        checkAutoStartEnabled();
    }

    /**
     * Binds the views and registers this fragment as their click listener. It ends by applying the
     * cached statuses through checkOnlineStatus so a panel appears before the first poll answers.
     */
    public void init(View view) {
        layoutAddons = view.findViewById(R.id.layoutAddons);
        relativeStreetPickup = view.findViewById(R.id.relativeStreetPickup);
        txtPickupLocation = view.findViewById(R.id.txtPickupLocation);
        txtDropLocation = view.findViewById(R.id.txtDropLocation);
        relativeCategoryProgress = view.findViewById(R.id.relativeCategoryProgress);
        relativeMyVehicleType = view.findViewById(R.id.relativeMyVehicleType);
        txtVehicleTypeName = view.findViewById(R.id.txtVehicleTypeName);
        txtVehicleTypeEstimatedFare = view.findViewById(R.id.txtVehicleTypeEstimatedFare);
        imgVehicleTypeCab = view.findViewById(R.id.imgVehicleTypeCab);
        relativeConfirm = view.findViewById(R.id.relativeConfirm);
        relativeCancel = view.findViewById(R.id.relativeCancel);
        relativeChooseLocation = view.findViewById(R.id.relativeChooseLocation);
        relativeRechargeNow = view.findViewById(R.id.relativeRechargeNow);
        linearStreetPickupConfirm = view.findViewById(R.id.linearStreetPickupConfirm);
        cardArrivalTimer = view.findViewById(R.id.cardArrivalTimer);
        linearDays = view.findViewById(R.id.linearDays);
        linearHours = view.findViewById(R.id.linearHours);
        linearMinutes = view.findViewById(R.id.linearMinutes);
        linearSec = view.findViewById(R.id.linearSec);
        txtDays = view.findViewById(R.id.txtDays);
        txtHours = view.findViewById(R.id.txtHours);
        txtMinutes = view.findViewById(R.id.txtMinutes);
        txtSec = view.findViewById(R.id.txtSec);

        txtLockReleaseDate = view.findViewById(R.id.txtLockReleaseDate);
        txtRideWaiting = view.findViewById(R.id.txtRideWaiting);
        imgAppMenu = view.findViewById(R.id.imgAppMenu);

        txtAppHeader = view.findViewById(R.id.txtAppHeader);

        relativeGPS = view.findViewById(R.id.relativeGPS);
        relativeSOS = view.findViewById(R.id.relativeSOS);
        relativeEndWaiting = view.findViewById(R.id.relativeEndWaiting);
        relativeHeatMap = view.findViewById(R.id.relativeHeatMap);
        imgHeatMap = view.findViewById(R.id.imgHeatMap);
        cardDirection = view.findViewById(R.id.cardDirection);
        RelativeLayout relativeMinimizePanel = view.findViewById(R.id.relativeMinimizePanel);
        RelativeLayout relativeMaximizePanel = view.findViewById(R.id.relativeMaximizePanel);
        relativeBottomViews = view.findViewById(R.id.relativeBottomViews);
        relativeMinimizeViews = view.findViewById(R.id.relativeMinimizeViews);
        imgRiderMinimizeImage = view.findViewById(R.id.imgRiderMinimizeImage);
        txtRiderMinimizeName = view.findViewById(R.id.txtRiderMinimizeName);
        txtRiderMinimizeStatus = view.findViewById(R.id.txtRiderMinimizeStatus);

        linearLayoutNoRide = view.findViewById(R.id.linearLayoutNoRide);
        linearLayoutRider = view.findViewById(R.id.linearLayoutRider);
        linearLayoutInvoiceAndFeedback = view.findViewById(R.id.linearLayoutInvoiceAndFeedback);
        linearLayoutCalculatingFare = view.findViewById(R.id.linearLayoutCalculatingFare);
        linearDriverBlocked = view.findViewById(R.id.linearDriverBlocked);
        linearLowBalance = view.findViewById(R.id.linearLowBalance);
        linearNoVehicle = view.findViewById(R.id.linearNoVehicle);
        txtRechargeMessage = view.findViewById(R.id.txtRechargeMessage);
        linearLayoutNoService = view.findViewById(R.id.linearLayoutNoService);
        cardStatusAction = view.findViewById(R.id.cardStatusAction);
        relativeOffline = view.findViewById(R.id.relativeOffline);
        relativeOnline = view.findViewById(R.id.relativeOnline);
        txtOnlineStatus = view.findViewById(R.id.txtOnlineStatus);
        relativePackage = view.findViewById(R.id.relativePackage);
        relativeCurrentlyRiding = view.findViewById(R.id.relativeCurrentlyRiding);
        relativeStartReading = view.findViewById(R.id.relativeStartReading);
        linearRideEstimation = view.findViewById(R.id.linearRideEstimation);
        linearRentalPackage = view.findViewById(R.id.linearRentalPackage);
        txtPackageName = view.findViewById(R.id.txtPackageName);
        txtStartReading = view.findViewById(R.id.txtStartReading);
        txtCurrentRiding = view.findViewById(R.id.txtCurrentRiding);
        relativeNormalRideLocation = view.findViewById(R.id.relativeNormalRideLocation);
        relativeRentalRideLocation = view.findViewById(R.id.relativeRentalRideLocation);
        txtRentalSourceAddress = view.findViewById(R.id.txtRentalSourceAddress);
        txtRideType = view.findViewById(R.id.txtRideType);
        txtBookingTime = view.findViewById(R.id.txtBookingTime);
        txtSourceAddress = view.findViewById(R.id.txtSourceAddress);
        txtDropAddress = view.findViewById(R.id.txtDropAddress);
        ImageView imgStartReading = view.findViewById(R.id.imgStartReading);
        circularProgressBar = view.findViewById(R.id.circularProgressBar);
        // The request-countdown ring is scaled to polling_time seconds; startCountDownTimer sets
        // its progress to the seconds remaining on each tick.
        circularProgressBar.setMax(App_Setting.polling_time);

        relativeDummySpace = view.findViewById(R.id.relativeDummySpace);
        relativeEstimatedFare = view.findViewById(R.id.relativeEstimatedFare);
        relativeEstimatedDistance = view.findViewById(R.id.relativeEstimatedDistance);
        viewEstimateDistanceBar = view.findViewById(R.id.viewEstimateDistanceBar);
        linearCallChat = view.findViewById(R.id.linearCallChat);
        relativeRequestTimer = view.findViewById(R.id.relativeRequestTimer);
        viewDummyRequestTimer = view.findViewById(R.id.viewDummyRequestTimer);
        linearRequestAction = view.findViewById(R.id.linearRequestAction);
        linearRideAction = view.findViewById(R.id.linearRideAction);
        txtEstimatedFare = view.findViewById(R.id.txtEstimatedFare);
        txtRideEstimateDistance = view.findViewById(R.id.txtRideEstimateDistance);
        txtRideEstimateDuration = view.findViewById(R.id.txtRideEstimateDuration);
        imgRiderImage = view.findViewById(R.id.imgRiderImage);
        txtRiderName = view.findViewById(R.id.txtRiderName);
        rattingRiderRatting = view.findViewById(R.id.rattingRiderRatting);
        txtRequestDuration = view.findViewById(R.id.txtRequestDuration);

        imgWaitingCall = view.findViewById(R.id.imgWaitingCall);
        imgWaitingChat = view.findViewById(R.id.imgWaitingChat);
        imgStartWaiting = view.findViewById(R.id.imgStartWaiting);
        relativeEndWaiting = view.findViewById(R.id.relativeEndWaiting);
        relativeWaitingMessage = view.findViewById(R.id.relativeWaitingMessage);
        relativeWaitingMessageCount = view.findViewById(R.id.relativeWaitingMessageCount);
        txtWaitingMessageCount = view.findViewById(R.id.txtWaitingMessageCount);
        relativeWaitingTime = view.findViewById(R.id.relativeWaitingTime);
        txtRideWaiting = view.findViewById(R.id.txtRideWaiting);
        imgCall = view.findViewById(R.id.imgCall);
        imgChat = view.findViewById(R.id.imgChat);
        imgCompanyInfo = view.findViewById(R.id.imgCompanyInfo);
        relativeMessage = view.findViewById(R.id.relativeMessage);
        relativeMessageCount = view.findViewById(R.id.relativeMessageCount);
        txtMessageCount = view.findViewById(R.id.txtMessageCount);
        RelativeLayout relativeAccept = view.findViewById(R.id.relativeAccept);
        RelativeLayout relativeReject = view.findViewById(R.id.relativeReject);
        relativeArrived = view.findViewById(R.id.relativeArrived);
        relativeStartRide = view.findViewById(R.id.relativeStartRide);
        relativeEndRide = view.findViewById(R.id.relativeEndRide);
        relativeCancelRide = view.findViewById(R.id.relativeCancelRide);

        txtInvoicePackageName = view.findViewById(R.id.txtInvoicePackageName);
        linearInvoicePackage = view.findViewById(R.id.linearInvoicePackage);
        imgFeedbackRiderImage = view.findViewById(R.id.imgFeedbackRiderImage);
        txtFeedbackRiderName = view.findViewById(R.id.txtFeedbackRiderName);
        txtInvoiceSourceAddress = view.findViewById(R.id.txtInvoiceSourceAddress);
        txtInvoiceDropAddress = view.findViewById(R.id.txtInvoiceDropAddress);
        txtInvoiceDistance = view.findViewById(R.id.txtInvoiceDistance);
        txtInvoiceDuration = view.findViewById(R.id.txtInvoiceDuration);
        txtPayableAmount = view.findViewById(R.id.txtFinalFare);
        txtAppliedDiscount = view.findViewById(R.id.txtAppliedDiscount);
        TextView txtFinalFareDetails = view.findViewById(R.id.txtFinalFareDetails);
        txtPayAmountMessage = view.findViewById(R.id.txtPayAmountMessage);
        relativePaymentCompleted = view.findViewById(R.id.relativePaymentCompleted);
        txtChangeToCashPayment = view.findViewById(R.id.txtChangeToCashPayment);
        RelativeLayout relativeSubmitFeedback = view.findViewById(R.id.relativeSubmitFeedback);
        edtFeedback = view.findViewById(R.id.edtFeedback);
        rattingFeedbackRating = view.findViewById(R.id.rattingFeedbackRating);
        linearFeedback = view.findViewById(R.id.linearFeedback);
        linearTotalFare = view.findViewById(R.id.linearTotalFare);
        txtTotalFare = view.findViewById(R.id.txtTotalFare);
        txtCardPayment = view.findViewById(R.id.txtCardPayment);
        txtWalletPayment = view.findViewById(R.id.txtWalletPayment);
        relativeWalletPayment = view.findViewById(R.id.relativeWalletPayment);
        relativeCardPayment = view.findViewById(R.id.relativeCardPayment);

        // Every listener points at this fragment's onClick, which switches on the view id; a new
        // tappable view needs both a registration here and a case there.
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
        txtPickupLocation.setOnClickListener(this);
        txtDropLocation.setOnClickListener(this);
        relativeStreetPickup.setOnClickListener(this);
        relativeConfirm.setOnClickListener(this);
        relativeCancel.setOnClickListener(this);


        // The loading indicator's style name comes from the hosting activity's "indicator" extra;
        // it shows while vehicle types load, and updateVehicleType hides its container once a type
        // arrives.
        String indicator = activity.getIntent().getStringExtra("indicator");
        AVLoadingIndicatorView aviCategoryProgress = view.findViewById(R.id.aviCategoryProgress);
        aviCategoryProgress.setIndicator(indicator);
        aviCategoryProgress.show();

        checkOnlineStatus();

        layoutAddons.setVisibility(View.GONE);

    }

    /**
     * Routes the driver by driver status and, for "3", decides which panel the map shows. The
     * document and status screens are started so this screen leaves the back stack. For "3" the
     * checks run in order: no cab number, then low wallet or an active reject lock, else the
     * online toggle is styled. A blocked driver still online ("1") is sent offline, and the
     * success callback calls this method again with status "0", which stops further requests.
     */
    private void checkOnlineStatus() {
        if (currentDriverStatus.equals("1") || Vars.staDriverInfo.getDriver_status().equals("6")) {
            Intent intent = new Intent(activity, DocumentActivity.class);
            intent.putExtra("from", "create");
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (currentDriverStatus.equals("2") || currentDriverStatus.equals("4") ||
                currentDriverStatus.equals("5")) {
            Intent intent = new Intent(activity, DriverStatusActivity.class);
            intent.putExtra("driver_status", currentDriverStatus);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (currentDriverStatus.equals("3")) {
            // An empty cab number and "0" both count as no vehicle.
            if (Vars.staDriverInfo.getCab_info().getCab_number().equals("") || Vars.staDriverInfo.getCab_info().getCab_number().equals("0")) {
                linearLayoutNoService.setVisibility(View.VISIBLE);
                linearNoVehicle.setVisibility(View.VISIBLE);
                linearLowBalance.setVisibility(View.GONE);
                linearDriverBlocked.setVisibility(View.GONE);
                support.setPref(activity, "Pref_Driver_Online_Status", currentOnlineStatus);
                if (currentOnlineStatus.equals("1")) {
                    // Inside this branch the status is "1", so the ternary always sends "0".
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
                    // Drivers without a company id may recharge themselves; company drivers are
                    // told to contact their company and get no recharge button.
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
                    getRetro_UpdateDriverOnlineStatus(support.buildAccessToken(activity), currentOnlineStatus.equals("1") ? "0" : "1");
                }
            } else {
                linearLayoutNoService.setVisibility(View.GONE);
                support.setPref(activity, "Pref_Driver_Online_Status", currentOnlineStatus);
                // Online and offline differ only in card colour, label text and colour, and which
                // of relativeOnline or relativeOffline is visible.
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
                // Rider id "0" selects rideCompanyInfo's phone and name, anything else
                // rideUserInfo's. If the ride names a separate contact through booking_for name or
                // phone, a two-entry dial list is shown; only when both are empty does the dialer
                // open directly.
                if (rideInfo.getRider_id().equals("0")) {
                    strCallMobileNumber = support.formatPhoneCCP(rideCompanyInfo.getCcp(), rideCompanyInfo.getMobile());
                    strCallPassengerName = rideCompanyInfo.getName();
                } else {
                    strCallMobileNumber = support.formatPhoneCCP(rideUserInfo.getCcp(), rideUserInfo.getMobile());
                    strCallPassengerName = rideUserInfo.getName();
                }
                String strContactName = rideInfo.getBooking_for_name();
                String strContactMobile = rideInfo.getBooking_for_phone();
                Intent intentCall = new Intent(Intent.ACTION_DIAL);
                intentCall.setData(Uri.parse("tel:" + strCallMobileNumber));
                if (rideInfo.getBooking_for_name().equals("") && rideInfo.getBooking_for_phone().equals("")) {
                    startActivity(intentCall);
                } else {
                    showCallActionList(strCallPassengerName, strCallMobileNumber, strContactName, strContactMobile);
                }
                break;
            case R.id.imgChat:
            case R.id.imgWaitingChat:
                // The chat screen gets the driver and ride ids plus the same name and passenger id
                // choice as the call button.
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

            // The side menu is HomeActivity's; this cast, like the others in the class, requires
            // the host activity to be HomeActivity.
            case R.id.imgAppMenu:
                ((HomeActivity) activity).onClickMenu();
                break;

            // The target depends on status: "2" heads to the ride's estimated pickup, "3" and "4"
            // to its estimated drop-off; any other status leaves the tap without effect. Both
            // start from the stored current position.
            case R.id.cardDirection:
                double currentLatitude = support.convertToDouble(support.getPref(activity, "Pref_Current_Latitude"));
                double currentLongitude = support.convertToDouble(support.getPref(activity, "Pref_Current_Longitude"));
                switch (strRideStatus) {
                    case "2":
                        navigate(currentLatitude, currentLongitude,
                                support.convertToDouble(rideEstimatedSource.getLatitude()),
                                support.convertToDouble(rideEstimatedSource.getLongitude()));
                        break;
                    case "3":
                    case "4":
                        navigate(currentLatitude, currentLongitude,
                                support.convertToDouble(rideEstimatedDestination.getLatitude()),
                                support.convertToDouble(rideEstimatedDestination.getLongitude()));
                        break;
                }
                break;

            // Requests the opposite online state; the panel changes only after the server
            // confirms, in the success callback of getRetro_UpdateDriverOnlineStatus.
            case R.id.cardStatusAction:
                getRetro_UpdateDriverOnlineStatus(support.buildAccessToken(activity), currentOnlineStatus.equals("1") ? "0" : "1");
                break;
            // Minimize and maximize only swap relativeBottomViews and relativeMinimizeViews;
            // updateLayout restores the full panel on each status change.
            case R.id.relativeMinimizePanel:
                relativeBottomViews.setVisibility(View.GONE);
                relativeMinimizeViews.setVisibility(View.VISIBLE);
                break;
            // Shows the stored start-reading photo in HomeActivity's document viewer as a one-item
            // list.
            case R.id.imgStartReading:
                ArrayList<Pojo_Document_Image> docList = new ArrayList<>();
                Pojo_Document_Image pojo = new Pojo_Document_Image();
                pojo.setDocument("Start Reading");
                pojo.setImage(rideRentalInfo.getStart_reading_image());
                docList.add(pojo);
                ((HomeActivity) activity).showDocumentImage(docList);
                break;

            // After confirmation the waiting call sends waiting id "0" with action "11"; "11" is
            // also the booking status for which showRunningLayout starts the waiting timer.
            case R.id.imgStartWaiting:
                String strStartWaitingText = activity.getResources().getString(R.string.alert_waiting_start);
                String strYes = activity.getResources().getString(R.string.yes);
                String strNo = activity.getResources().getString(R.string.no);
                CustomActionWindow.showDoubleButtonWindow(activity, strStartWaitingText, strYes, strNo, new CustomActionWindow.OnActionResult() {
                    @Override
                    public void onClickYes() {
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
            // With status "0" it just recentres on the stored position. During a ride it fits the
            // map to the bounds of the last redraw, flips GPSClick and redraws, so repeated taps
            // alternate between the fitted view and the close follow at zoom 19.
            case R.id.relativeGPS:
                if (strRideStatus.equals("0")) {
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
                // Pickup and drop share request code Pick_Place_API. Only the "type" extra differs
                // between the two.
                startActivityForResult(intent, Constant.Pick_Place_API);
                break;
            case R.id.txtDropLocation:
                Intent intent1 = new Intent(activity, ChooseLocationActivity.class);
                intent1.putExtra("type", "drop");
                startActivityForResult(intent1, Constant.Pick_Place_API);
                break;
            // Checks run in order: pickup, drop, then at least one vehicle type; with no type
            // loaded the tap does nothing. The ride values come from element 0 of listVehicleType,
            // with the fare type built as "id,type" from its fare breakup.
            case R.id.relativeConfirm:
                if (sourceLatLng == null) {
                    Toast.makeText(activity, getString(R.string.please_choose_pickup_location), Toast.LENGTH_LONG).show();
                    support.vibrate(activity);
                } else if (destinationLatLng == null) {
                    Toast.makeText(activity, getString(R.string.please_choose_drop_location), Toast.LENGTH_LONG).show();
                    support.vibrate(activity);
                } else if (listVehicleType.size() > 0) {
                    strRideType = "Now";
                    // The current local time is split into a date string and a time string;
                    // getRetro_CreateRide joins them with a space before converting to UTC.
                    selectedRideDate = support.formatDateTimeFromString(support.getCurrentDateInFormat("yyyy-MM-dd HH:mm:ss"),
                            "yyyy-MM-dd", "");
                    selectedRideTime = support.formatDateTimeFromString(support.getCurrentDateInFormat("yyyy-MM-dd HH:mm:ss"),
                            " HH:mm:ss", "");
                    strRideVehicleType = listVehicleType.get(0).getId() + "";
                    strRideCategory = "3";
                    strRideFareType = listVehicleType.get(0).getFare_breakup().getId() + "," + listVehicleType.get(0).getFare_breakup().getType();
                    strSourceCity = listVehicleType.get(0).getCity_name();
                    strRideEstimatedFare = listVehicleType.get(0).getRide_estimate().getEstimated_fare() + "";

                    // strSDDistance is set to "0" when a location is picked and only changes when
                    // a purpose "4" route arrives, and it stays "0" if that route has zero length;
                    // either way booking is refused with the different-drop message. An empty or
                    // zero fare means no estimate has come back, so the driver is asked to wait.
                    if (strSDDistance.equals("0")) {
                        support.showAlertWithOutTitle(activity, getString(R.string.please_choose_different_drop_location));
                    } else if (!strRideEstimatedFare.equals("") && support.convertToDouble(strRideEstimatedFare) != 0.0) {
                        showPassengerPhoneReadPopup();
                    } else {
                        support.showAlertWithOutTitle(activity, getString(R.string.please_wait_we_are_calculating));
                    }
                }
                break;

            // Switches the ride to payment method "1"; the success callback clears
            // strPrevRideStatus so the invoice panel is rebuilt with the new mode.
            case R.id.txtChangeToCashPayment:
                getRetro_AccessUpdatePaymentMethod(support.buildAccessToken(activity), rideInfo.getId());
                break;
            // Opens CompanyUsersActivity with the ride id and the whole rideCompanyInfo object as
            // extras.
            case R.id.imgCompanyInfo:
                startActivity(new Intent(activity, CompanyUsersActivity.class)
                        .putExtra("ride_id", rideInfo.getId())
                        .putExtra("company_info", rideCompanyInfo));
                break;
            // Accept and reject both clear the current ride id, the stored destination change time
            // and the ride_locations table before answering. A manual reject sends reject count
            // "1"; the automatic reject in updateRide sends "0".
            case R.id.relativeReject:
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
            // Arrived clears the ride id and tracked points but keeps Pref_Destination_Date, so a
            // destination change already confirmed is not reported again.
            case R.id.relativeArrived:
                support.setPref(activity, "Pref_Current_Ride_Id", "");
                db.ClearTable("ride_locations");
                getRetro_UpdateRideRequestStatus(support.buildAccessToken(activity), rideInfo.getId(),
                        "ARRIVED", "0", rideInfo.getRider_id(), rideInfo.getCompany_id());
                break;

            case R.id.relativeCancelRide:
                showRideCancelReason();
                break;
            // Leaves street-pickup mode: the street pickup button comes back only when support
            // reports it available, the status returns to "0", and clearStreetPickup resets the
            // panels and map.
            case R.id.relativeCancel:
                if (support.isStreetPickupAvailable()) {
                    relativeStreetPickup.setVisibility(View.VISIBLE);
                } else {
                    relativeStreetPickup.setVisibility(View.GONE);
                }
                strRideStatus = "0";
                clearStreetPickup();
                break;
            // All three rider images open the same enlarged photo, chosen by rider id as
            // elsewhere.
            case R.id.imgFeedbackRiderImage:
            case R.id.imgRiderImage:
            case R.id.imgRiderMinimizeImage:
                if (rideInfo.getRider_id().equals("0")) {
                    ((HomeActivity) activity).ShowUserPop(support.buildServerImage(rideCompanyInfo.getImage()));
                } else {
                    ((HomeActivity) activity).ShowUserPop(support.buildServerImage(rideUserInfo.getImage()));
                }
                break;

            // With ride_otp_need "true" the start goes through askRideOTP, which calls
            // startRideControl only after a matching code.
            case R.id.relativeStartRide:
                if (App_Setting.ride_otp_need.equals("true")) {
                    askRideOTP(rideInfo.getOtp());
                } else {
                    startRideControl();
                }
                break;
            case R.id.relativeEndRide:
                endRideControl();
                break;
            // Ends the most recent waiting period, the last entry in rideWaiting, with action "4".
            case R.id.relativeEndWaiting:
                getRetro_UpdateWaiting(support.buildAccessToken(activity), rideInfo.getId(),
                        rideWaiting.get(rideWaiting.size() - 1).getId(), "4");
                break;
            // A zero rating is refused; otherwise the rating goes out as a float string such as
            // "4.0" together with the optional text.
            case R.id.relativeSubmitFeedback:
                float fltRating = rattingFeedbackRating.getRating();
                String strFeedback = edtFeedback.getText().toString();
                if (fltRating == 0) {
                    support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.please_give_your_rating));
                } else {
                    getRetro_SubmitFeedback(support.buildAccessToken(activity), rideInfo.getId(), fltRating + "", strFeedback, rideInfo.getRider_id(), rideInfo.getCompany_id());
                }
                break;
            // Sends the trip's payable amount and the fare breakup's commission together with the
            // ride's country short name.
            case R.id.relativePaymentCompleted:
                getRetro_UpdatePaymentCompleted(support.buildAccessToken(activity), rideInfo.getId(), rideInfo.getRider_id(), rideInfo.getCompany_id(),
                        rideInfo.getCountry_short_name(), rideTripInfo.getPayable_amount(), rideFareBreakupInfo.getCommission());
                break;
            // The SOS report and the dialer start together: the dial intent does not wait for the
            // server reply, and the report repeats itself if the request fails.
            case R.id.relativeSOS:
                getRetro_UpdateSOS(support.buildAccessToken(activity), support.getPref(activity, "Pref_Current_Latitude"), support.getPref(activity, "Pref_Current_Longitude"));
                String strSOSNumber = App_Setting.sos;
                Intent intentSOSCall = new Intent(Intent.ACTION_DIAL);
                intentSOSCall.setData(Uri.parse("tel:" + strSOSNumber));
                startActivity(intentSOSCall);
                break;
            // Switching on geocodes the current position with purpose "heatmap", which finds city
            // names and then loads and draws the overlay. Switching off removes the overlay and
            // resets the map through HomeActivity.
            case R.id.relativeHeatMap:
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
            // A RESULT_OK from the wallet screen forces a status poll in onActivityResult, which
            // refreshes the balance and the blocked panels.
            case R.id.relativeRechargeNow:
                startActivityForResult(new Intent(activity, AddMoneyActivity.class), Constant.WALLET_RECHARGE);
                break;
            // Only a driver whose online status is not "0" may book. The current position becomes
            // the pickup and one LatLng object goes into sourceLatLng, Vars.sourceDriverLatlng and
            // prevSourceLatLng; because callVehicleTypeAPI compares by reference, this stops it
            // from geocoding the same pickup again after doGetAddress("source") fills the address
            // and city names. Status "-1" keeps polls with no ride from resetting it to "0".
            case R.id.relativeStreetPickup:
                if (!currentOnlineStatus.equals("0")) {
                    LatLng sourceLatLng = support.formatLatLngFromString(support.getPref(activity, "Pref_Current_Latitude")
                            + "," + support.getPref(activity, "Pref_Current_Longitude"));
                    this.sourceLatLng = sourceLatLng;
                    Vars.sourceDriverLatlng = sourceLatLng;
                    prevSourceLatLng = sourceLatLng;
                    pojoSource = new PojoLocationPick("Current Locations", "Fetching address",
                            support.getPrefDefault(activity, "Pref_Current_Latitude", "0.0"),
                            support.getPrefDefault(activity, "Pref_Current_Longitude", "0.0"), "0");
                    doGetAddress(this.sourceLatLng, "source");
                    txtPickupLocation.setText(R.string.current_location);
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
     * Undoes showStreetPickupLayout: the bottom panel returns, the confirm and location pickers
     * hide, the fare text is cleared, and HomeActivity resets the map.
     */
    private void clearStreetPickup() {
        relativeBottomViews.setVisibility(View.VISIBLE);
        linearStreetPickupConfirm.setVisibility(View.GONE);
        relativeChooseLocation.setVisibility(View.GONE);
        txtVehicleTypeEstimatedFare.setText("");
        resetMap();
    }

    /**
     * Category "2" needs a start meter reading first, and the reading upload then calls
     * startRideWithAddress. Other categories set the current ride id and reverse-geocode the
     * current position, whose address feeds getRetro_StartRide.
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
     * Same split as starting: category "2" asks for the end reading, whose upload then calls
     * endRideWithAddress.
     */
    private void endRideControl() {
        if (rideInfo.getCategory_id().equals("2")) {
            showMeterReadingPopup("end");
        } else {
            endRideWithAddress();
        }
    }

    /**
     * Clears the route results first so the poll below can tell a fresh answer from a stale one,
     * then asks for a route from the ride's actual start to the driver's current position with
     * purpose "1", which only stores distance, duration and polyline. The toll fare starts at "0"
     * for each end.
     */
    private void endRideWithAddress() {
        linearLayoutCalculatingFare.setVisibility(View.VISIBLE);
        strSDPolyLine = "";
        strSDDistance = "";
        strSDDuration = "";
        strSDTollFare = "0";
        strErrorCode = "";
        strErrorMessage = "";
        strSDCity = "";
        final LatLng sourcePoint = support.formatLatLngFromString(rideActualSource.getLatitude() + "," + rideActualSource.getLongitude());
        final LatLng destinationPoint = support.formatLatLngFromString(support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));
        strSDCity = rideInfo.getCity_name();
        support.setPref(activity, "Pref_Current_Ride_Id", "");
        setUpPolyLine(sourcePoint, destinationPoint, "1");
        // Polls until the route request has produced a polyline or an error
        runnableEndRide = new Runnable() {
            @Override
            public void run() {
                // Error codes come from doGetPolyline: a reply carrying error_message stores its
                // status, and a null reply stores "NO_DATA". Any of these ends the poll with the
                // stored message and hides the calculating panel.
                if (strErrorCode.equals("OVER_QUERY_LIMIT") || strErrorCode.equals("REQUEST_DENIED")) {
                    linearLayoutCalculatingFare.setVisibility(View.GONE);
                    support.showAlertWithOutTitle(activity, strErrorMessage);
                } else if (strErrorCode.equals("NO_DATA")) {
                    linearLayoutCalculatingFare.setVisibility(View.GONE);
                    support.showAlertWithOutTitle(activity, strErrorMessage);
                } else {
                    // An empty polyline means no answer yet, so the check repeats after 2000 ms;
                    // "ERROR" is set when the route request fails or finds no route.
                    if (strSDPolyLine.equals("")) {
                        handlerEndRide.postDelayed(runnableEndRide, 2000);
                    } else if (strSDPolyLine.equals("ERROR")) {
                        linearLayoutCalculatingFare.setVisibility(View.GONE);
                        support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.we_could_not_get_the_destination_Please_try_again));
                    } else {
                        // The billed distance is the larger of the route distance and the distance
                        // tracked for this ride, and distance and duration are both raised to at
                        // least 1. Example: route "3.4" with tracked "4.1" bills 4.1; route "0.3"
                        // with tracked "0.2" bills "1".
                        if (rideInfo != null) {
                            String rideDistance = CalculateRideDistance(rideInfo.getId());
                            if (support.convertToDouble(rideDistance) > support.convertToDouble(strSDDistance))
                                strSDDistance = rideDistance;
                        }
                        if (support.convertToDouble(strSDDistance) < 1)
                            strSDDistance = "1";
                        if (support.convertToDouble(strSDDuration) < 1)
                            strSDDuration = "1";
                        linearLayoutCalculatingFare.setVisibility(View.GONE);
                        // With toll fares enabled the driver is asked about tolls before the end
                        // point is geocoded; otherwise it is geocoded at once with purpose "end".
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
        // The first check comes after 2000 ms, giving the route request time to answer.
        handlerEndRide.postDelayed(runnableEndRide, 2000);
    }

    /**
     * Called after a start meter reading upload; it repeats the non-reading branch of
     * startRideControl.
     */
    private void startRideWithAddress() {
        support.setPref(activity, "Pref_Current_Ride_Id", rideInfo.getId());
        LatLng startPoint = support.formatLatLngFromString(support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));
        getAddressFromLocation(startPoint, "start");
    }

    /**
     * On a confirmed change it stores the new status and re-runs checkOnlineStatus to restyle the
     * toggle; a failed request is repeated at once with the same arguments.
     */
    private void getRetro_UpdateDriverOnlineStatus(final String strAccessToken, final String strOnlineStatus) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateOnlineStatus(support.buildDBString(activity), strAccessToken, strOnlineStatus), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object mResult) {
                Result_Common result_common = support.onPojoBuilder(mResult, Result_Common.class);
                if (result_common != null)
                    if (result_common.getStatus().equals("true")) {
                        currentOnlineStatus = strOnlineStatus;
                        checkOnlineStatus();
                    }
            }

            @Override
            public void onFailure(String mErrorMessage) {
                getRetro_UpdateDriverOnlineStatus(strAccessToken, strOnlineStatus);
            }
        });
    }

    /**
     * Reports the driver's position for the current ride; a Toast confirms when the server answers
     * "true".
     */
    private void getRetro_UpdateSOS(final String strAccessToken, final String strLatitude, final String strLongitude) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessCallSOS(support.buildDBString(activity), strAccessToken, rideInfo.getId(), strLatitude, strLongitude), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object mResult) {
                Result_Common result_common = support.onPojoBuilder(mResult, Result_Common.class);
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

    /**
     * stopCountDown(false) runs first, so the tone and request timer stop before the answer
     * arrives without the timer's own status poll. Success forces a poll, which rebuilds the
     * screen for the new booking status; a "false" answer shows the server message.
     */
    private void getRetro_UpdateRideRequestStatus(final String strAccessToken, final String strRideId, final String strStatus, final String strRejectCount, final String strRiderId, final String strCompanyId) {
        stopCountDown(false);
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateRideRequestStatus(support.buildDBString(activity), strAccessToken, strRideId, strStatus, strRejectCount, strRiderId, strCompanyId, rideInfo.getBooking_status()), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object mResult) {
                Result_Common result_common = support.onPojoBuilder(mResult, Result_Common.class);
                if (result_common != null)
                    if (result_common.getStatus().equals("true")) {
                        // A ride of type "Later" accepted here is added to the upcoming list, and
                        // the driver is told so in a dialog.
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
                            // rejectedCount still holds the count before this rejection, so adding
                            // 1 gives the new count. Example: reject_allowed 3 and rejectedCount
                            // "1" give 3 - 2 = 1, so the driver is warned that one more rejection
                            // blocks them for driver_blocked_hours. Automatic rejections from
                            // updateRide take this path too.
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
                        // The forced poll with progress is what moves the screen on; the tap
                        // itself changes no panel.
                        getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                    } else {
                        support.showAlertWithOutTitle(activity, result_common.getMessage());
                    }
            }

            @Override
            public void onFailure(String mErrorMessage) {
                getRetro_UpdateRideRequestStatus(strAccessToken, strRideId, strStatus, strRejectCount, strRiderId, strCompanyId);
            }
        });
    }

    /**
     * Starts or ends a waiting period; the waiting id and action string come from the two waiting
     * buttons in onClick, and the ride's current booking status goes with them.
     */
    private void getRetro_UpdateWaiting(final String strAccessToken, final String strRideId, final String strRideWaitingId, final String strAction) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateWaiting(support.buildDBString(activity), strAccessToken, strRideId, rideInfo.getRider_id(), strRideWaitingId, strAction, rideInfo.getBooking_status()), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object mResult) {
                Result_Common result_common = support.onPojoBuilder(mResult, Result_Common.class);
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

    /**
     * The ride_locations table is cleared before the start call. Reading value and image are sent
     * with every start and are only filled by the meter-reading flow.
     */
    private void getRetro_StartRide(final String strAccessToken, final String strRideId, final String strSourceLatitude, final String strSourceLongitude, final String strStartAddress, final String strRiderId, final String strCompanyId) {
        db.ClearTable("ride_locations");
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateRideStart(support.buildDBString(activity), strAccessToken, strRideId, strSourceLatitude, strSourceLongitude, strStartAddress, strRiderId, strCompanyId, strReadingValue, strReadingImage, rideInfo.getBooking_status()),
                true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object mResult) {
                        Result_Common result_common = support.onPojoBuilder(mResult, Result_Common.class);
                        if (result_common != null)
                            if (result_common.getStatus().equals("true")) {
                                // On success the forced poll redraws for the new status and
                                // navigation opens from the stored position to the estimated
                                // drop-off.
                                getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                                double sourceLat = support.convertToDouble(support.getPref(activity, "Pref_Current_Latitude"));
                                double sourceLong = support.convertToDouble(support.getPref(activity, "Pref_Current_Longitude"));
                                double desLat = support.convertToDouble(rideEstimatedDestination.getLatitude());
                                double desLong = support.convertToDouble(rideEstimatedDestination.getLongitude());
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

    /**
     * Category "2" bills the meter difference with fare type "rental" instead of the route
     * distance; for example end reading 12540 and start reading 12500 give "40.0". Other
     * categories send strDistance and the ride's own fare breakup type.
     */
    private void getRetro_EndRide(final String strAccessToken, final String strRideId, final String strCityName, final String strDestinationLatitude, final String strDestinationLongitude, final String strDestinationAddress, final String strTollFare, final String strDistance, final String strEstimatedDuration, final String strPolyline, final String strRiderId, final String strCompanyId, final String strFareBreakupId, final String strFareBreakupType) {
        String taxi_distance = strDistance;
        String fareType = strFareBreakupType;
        if (rideInfo.getCategory_id().equals("2")) {
            taxi_distance = "" + (support.convertToDouble(strReadingValue) - support.convertToDouble(rideRentalInfo.getStart_reading()));
            fareType = "rental";
        }
        // Waiting minutes from every rideWaiting entry are summed and sent as text, for example
        // entries of 3 and 5 minutes give "8".
        long totalWaiting = 0;
        for (int i = 0; i < rideWaiting.size(); i++) {
            totalWaiting = totalWaiting + support.convertToLong(rideWaiting.get(i).getMinute());
        }
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateRideEnd(support.buildDBString(activity), strAccessToken, strRideId, strCityName, strDestinationLatitude, strDestinationLongitude, strDestinationAddress, strTollFare, taxi_distance, strEstimatedDuration, strPolyline, strFareBreakupId, fareType, rideInfo.getCategory_id(), strRiderId, strCompanyId, strReadingValue, strReadingImage, rideInfo.getBooking_status(), "-1", "" + totalWaiting),
                true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object mResult) {
                        Result_Common result_common = support.onPojoBuilder(mResult, Result_Common.class);
                        if (result_common != null)
                            if (result_common.getStatus().equals("true")) {
                                // On success the ride's chat messages are cleared before the
                                // forced poll redraws for the new status.
                                clearChatMessage();
                                getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                            } else {
                                support.showAlertWithOutTitle(activity, result_common.getMessage());
                            }
                    }

                    @Override
                    public void onFailure(String mErrorMessage) {
                        getRetro_EndRide(strAccessToken, strRideId, strCityName, strDestinationLatitude, strDestinationLongitude, strDestinationAddress, strTollFare, strDistance, strEstimatedDuration, strPolyline, strRiderId, strCompanyId, strFareBreakupId, strFareBreakupType);
                    }
                });
    }

    /**
     * Confirms collection for the invoice; success forces a poll so the panel follows the server's
     * new status.
     */
    private void getRetro_UpdatePaymentCompleted(final String strAccessToken, final String strRideId, final String strRiderId, final String strCompanyId, final String strRiderCountry, final String strAmount, final String strCommission) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdatePaymentCompleted(support.buildDBString(activity), strAccessToken, strRideId, strRiderId, strCompanyId, strRiderCountry, strAmount, strCommission, rideInfo.getBooking_status()), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object mResult) {
                Result_Common result_common = support.onPojoBuilder(mResult, Result_Common.class);
                if (result_common != null)
                    if (result_common.getStatus().equals("true")) {
                        getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                    } else {
                        support.showAlertWithOutTitle(activity, result_common.getMessage());
                    }
            }

            @Override
            public void onFailure(String mErrorMessage) {
                getRetro_UpdatePaymentCompleted(strAccessToken, strRideId, strRiderId, strCompanyId, strRiderCountry, strAmount, strCommission);
            }
        });
    }

    /**
     * Success forces a poll, thanks the driver with a Toast and plays the feedback speech through
     * HomeActivity.
     */
    private void getRetro_SubmitFeedback(final String strAccessToken, final String strRideId, final String strRating, final String strFeedback, final String strRiderId, final String strCompanyId) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateFeedback(support.buildDBString(activity), strAccessToken, strRideId, strRating, strFeedback, strRiderId, strCompanyId), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object mResult) {
                Result_Common result_common = support.onPojoBuilder(mResult, Result_Common.class);
                if (result_common != null)
                    if (result_common.getStatus().equals("true")) {
                        getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                        Toast.makeText(activity, activity.getResources().getString(R.string.thanks_for_your_feedback), Toast.LENGTH_LONG).show();
                        ((HomeActivity) activity).speechComment(BaseVars.SPEECH_FEEDBACK_THANKS);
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

    /**
     * Acknowledges a cancelled ride after the driver closes the cancellation dialog; chat messages
     * are cleared before the call, and success forces a poll.
     */
    private void getRetro_UpdateCancelledView(final String strAccessToken, final String strRideId) {
        clearChatMessage();
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateCancelledView(support.buildDBString(activity), strAccessToken, strRideId), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object mResult) {
                Result_Common result_common = support.onPojoBuilder(mResult, Result_Common.class);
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

    /**
     * Package-private and final, unlike the private calls around it, so other classes in this
     * package can call it. Chat messages are cleared before the request.
     */
    final void getRetro_CancelRide(final String strAccessToken, final String strRideId, final String strReason, final String strRiderId, final String strCompanyId) {
        clearChatMessage();
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getCancelRide(support.buildDBString(activity), strAccessToken, strRideId, strReason, strRiderId, strCompanyId, rideInfo.getBooking_status()), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object mResult) {
                Result_Common result_common = support.onPojoBuilder(mResult, Result_Common.class);
                if (result_common != null) {
                    if (result_common.getStatus().equals("true")) {
                        // On success the map is reset, a poll is forced and a Toast confirms the
                        // cancellation.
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
                getRetro_CancelRide(strAccessToken, strRideId, strReason, strRiderId, strCompanyId);
            }
        });
    }

    /**
     * strCity and strCity2 are the district and locality names found by the geocode; both are
     * empty when the geocode answer could not be read. Success hands the points to addHeatMap.
     */
    private void getRetro_HeatMap(String strCity, String strCity2, String strLatitude, String strLongitude) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessHeatMap(support.buildDBString(activity), support.buildAccessToken(activity), strCity, strCity2, strLatitude, strLongitude), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object mResult) {
                Result_Heat_Map_List result_heat_map_list = support.onPojoBuilder(mResult, Result_Heat_Map_List.class);
                if (result_heat_map_list != null) {
                    if (result_heat_map_list.getStatus().equals("true")) {
                        addHeatMap(result_heat_map_list.getData());
                    } else {
                        support.showAlertWithOutTitle(activity, result_heat_map_list.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String mErrorMessage) {
                getRetro_HeatMap(strCity, strCity2, strLatitude, strLongitude);
            }
        });
    }

    /**
     * Routes longer than normal_ride_maximum_distance get an alert instead of a request. Example:
     * 62.3 against a maximum of 50 alerts, while 48.0 sends the request. When distanceAlert is
     * already set, the request is sent instead of a second alert.
     */
    private void getRetro_AccessVehicleType(String token, String strPickupCity, String strDropCity, String strSourceLat, String strSourceLng, String strDestinationLat, String strDestinationLng, String strDistance, String strDuration) {
        if (support.convertToDouble(strDistance) > support.convertToDouble(App_Setting.normal_ride_maximum_distance + "") && !distanceAlert) {
            showDistanceAlert();
        } else {
            API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessVehicleType(support.buildDBString(activity), token, Vars.staDriverInfo.getCab_info().getVehicle_type_id(),
                    strPickupCity, strDropCity, strSourceLat, strSourceLng, strDestinationLat, strDestinationLng, strDistance, strDuration, Vars.staDriverInfo.getCab_info().getVehicle_type_id()), false, new API_Calls.OnApiResult() {
                @Override
                public void onSuccess(Object o) {
                    Result_Ride_VehicleType staData = support.onPojoBuilder(o, Result_Ride_VehicleType.class);
                    if (staData != null) {
                        if (staData.getStatus().equals("true")) {
                            // A "true" reply replaces the list; any other status empties it, and
                            // updateVehicleType then leaves the previous display as it was.
                            listVehicleType = staData.getData();
                        } else {
                            listVehicleType = new ArrayList<>();
                        }
                        updateVehicleType();
                    }
                }

                @Override
                public void onFailure(String message) {
                    getRetro_AccessVehicleType(token, strPickupCity, strDropCity, strSourceLat, strSourceLng, strDestinationLat, strDestinationLng, strDistance, strDuration);
                }
            });
        }
    }

    /**
     * Asks the server to set payment method "1" for the ride; its success callback forces a poll
     * and shows a Toast.
     */
    private void getRetro_AccessUpdatePaymentMethod(String token, String ride_id) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateRidePaymentMethod(support.buildDBString(activity), token, ride_id, rideInfo.getRider_id(), rideInfo.getCompany_id(), "1")
                , false, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object o) {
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
     * Sends the country code and phone to the passenger sign-up call; the id in its reply becomes
     * the rider id, and the street-pickup values gathered on confirm go to getRetro_CreateRide.
     */
    public void getRetro_PassengerInformation(String strCCP, String strPhoneNumber) {
        API_Calls.getRetro_Call(
                activity, API_Calls.service_development.getAccessPassengerSignUp(support.buildDBString(activity), "", "", strCCP, strPhoneNumber, "", Vars.staAppInfo.getCountry_code(), Vars.staAppInfo.getCountry(), "", "", ""), true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object o) {
                        Result_Passenger_Info staData = support.onPojoBuilder(o, Result_Passenger_Info.class);
                        if (staData != null) {
                            if (staData.getStatus().equals("true")) {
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
     * Source and drop come from the picked locations; distance, duration and polyline come from
     * the last purpose "4" route.
     */
    private void getRetro_CreateRide(String token, String rider_id, String driver_id, PojoLocationPick pojoSource, PojoLocationPick pojoDrop, String strPaymentMethod, String strRideDate, String strRideTime, String strCoupon, String strRideVehicleType, String strRideCategory, String strFareType, String strRideType, String strEstimatedFare) {
        String strSourceAddress, strDropAddress, strSourceLat, strSourceLng, strDropLat, strDropLng;
        strSourceAddress = pojoSource.getStrAddress();
        strSourceLat = pojoSource.getStrLat();
        strSourceLng = pojoSource.getStrLng();
        strDropAddress = pojoDrop.getStrAddress();
        strDropLat = pojoDrop.getStrLat();
        strDropLng = pojoDrop.getStrLng();

        // The joined date and time are read as local "yyyy-MM-dd HH:mm:ss" and sent in UTC.
        String rideDate = strRideDate + " " + strRideTime;
        rideDate = support.convertLocalToUTC(rideDate, "yyyy-MM-dd HH:mm:ss", "");

        API_Calls.getRetro_Call(activity, API_Calls.service_development.getCreateRide(support.buildDBString(activity), token, rider_id, driver_id, strSourceCity, "", strSourceAddress,
                strSourceLat, strSourceLng, "", strDropAddress, strDropLat, strDropLng, strPaymentMethod, strCoupon, rideDate, strRideVehicleType, strRideCategory, strFareType,
                strRideType, "", "", strSDDistance, strSDDuration, strEstimatedFare, Vars.staAppInfo.getCountry_code(), Vars.staAppInfo.getCountry(), strSDPolyLine, "", ""), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object o) {
                Result_Common staData = support.onPojoBuilder(o, Result_Common.class);
                if (staData != null) {
                    if (staData.getStatus().equals("true")) {
                        if (strRideType.equals("Now")) {
                            // Only a "Now" ride leaves street-pickup mode and forces a poll that
                            // picks up the new ride; relativeConfirm only ever sets "Now".
                            strRideStatus = "0";
                            clearStreetPickup();
                            getRetro_AccessCurrentStatus(token, true, true);
                        }
                    } else {
                        support.showAlertWithOutTitle(activity, staData.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // Retries with the same fare type as the first attempt
                getRetro_CreateRide(token, rider_id, driver_id, pojoSource, pojoDrop, strPaymentMethod, strRideDate, strRideTime, strCoupon, strRideVehicleType, strRideCategory, strFareType, strRideType, strEstimatedFare);
            }
        });
    }


    /**
     * Central refresh. It sends the ride id with the distance tracked for it, or an empty id and
     * "0" with no ride.
     */
    private void getRetro_AccessCurrentStatus(String token, boolean isProgress, boolean isForce) {
        String strRideId = "", distance = "0";

        if (rideInfo != null) {
            strRideId = rideInfo.getId();
            distance = CalculateRideDistance(strRideId);
        }
        // While another call is in flight a silent poll is dropped, since the poll loop asks
        // again, but a call with progress retries every 500 ms until it can go.
        if (!API_Calls.onCalling) {
            API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessCurrentStatus(support.buildDBString(activity), token, support.getPrefDefault(activity, "Pref_Driver_ID", ""), strRideId, distance), isProgress, new API_Calls.OnApiResult() {
                @Override
                public void onSuccess(Object o) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(new Gson().toJson(o));
                        if (jsonObject.getString("status").equals("true")) {
                            // The server gives the poll delay in seconds; for example "5" makes
                            // the loop wait 5000 ms.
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
                                // Counts may arrive as "2.0"; removing ".0" leaves an integer
                                // string for convertToInteger in isLocked and the reject warning.
                                rejectedCount = dataArray.getString("rejected_count").replace(".0", "");
                            }
                            if (dataArray.has("last_reject_on")) {
                                lastRejectOn = dataArray.getString("last_reject_on");
                                // Turns the server's 'T'-separated time ending in ".000Z" into the
                                // "yyyy-MM-dd HH:mm:ss" form that isLocked parses.
                                lastRejectOn = lastRejectOn.replace("T", " ").replace(".000Z", "");
                            }

                            // A change in online status restarts HomeActivity's location service,
                            // stopping it before starting it again.
                            if (!oldOnlineStatus.equals(currentOnlineStatus)) {
                                oldOnlineStatus = currentOnlineStatus;
                                ((HomeActivity) activity).stopLocationService();
                                ((HomeActivity) activity).startLocationService();
                            }
                            // Re-run on every successful poll, so balance, lock and status changes
                            // from the server reach the panel and may send the driver offline.
                            checkOnlineStatus();

                            // No ride: the my-location layer replaces the ride markers, any
                            // request countdown stops, and the status falls back to "0" unless the
                            // driver is in street-pickup mode ("-1").
                            if (rideArray.length() == 0) {
                                rideDetails = null;
                                polySource = null;
                                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                mGoogleMap.setMyLocationEnabled(true);
                                stopCountDown(false);
                                if (!strRideStatus.equals("-1")) {
                                    strRideStatus = "0";
                                }
                                updateLayout();
                                ClearRideExistingValues();
                                support.setPref(activity, "Pref_Destination_Date", "");

                                // Online statuses "2" and "3" are set back to "1" when no ride is
                                // left.
                                if (currentOnlineStatus.equals("2") || currentOnlineStatus.equals("3")) {
                                    getRetro_UpdateDriverOnlineStatus(support.buildAccessToken(activity), "1");
                                }
                            } else {
                                // Only the last ride in the list is followed, with any ".0"
                                // removed from its id and status. The local strRideStatus shadows
                                // the field of the same name, so this comparison leaves the field
                                // unchanged. An unchanged status on a silent poll redraws from
                                // this summary; a change or a forced poll fetches the full ride
                                // first.
                                rideDetails = rideArray.getJSONObject(rideArray.length() - 1);
                                final String strRideId = support.replaceDotZero(rideDetails.getString("id"));
                                final String strRideStatus = support.replaceDotZero(rideDetails.getString("booking_status"));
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
                        // Any parse or view error in this reply is only printed; the next poll
                        // tries again.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String message) {
                    // A failed request retries after 500 ms with the same flags.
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
     * Takes the first ride in the reply, fills all ride fields through formatRideDataAll, then
     * redraws with updateRide.
     */
    private void getRetro_AccessCurrentRide(String token, String strRideId) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessRide(support.buildDBString(activity), token, strRideId), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(o));
                    JSONObject dataArray = jsonObject.getJSONObject("data");
                    JSONArray rideArray = dataArray.getJSONArray("rides");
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
     * Shows the first vehicle type with its estimate. A fare that parses to zero leaves the fare
     * text empty: "0" gives "", while "120" gives the estimated-fare label plus the formatted
     * amount. An empty list changes nothing, so the loading indicator stays.
     */
    private void updateVehicleType() {
        if (listVehicleType.size() > 0) {
            relativeCategoryProgress.setVisibility(View.GONE);
            relativeMyVehicleType.setVisibility(View.VISIBLE);
            txtVehicleTypeName.setText(listVehicleType.get(0).getDisplay_name());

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
     * Redraws the map for the current ride and returns at once without a location permission.
     */
    private void updateRide(JSONObject rideData) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The my-location layer is turned off because the driver is drawn as its own marker during
        // a ride.
        mGoogleMap.setMyLocationEnabled(false);
        formatRideData(rideData);
        // When the ride's destination change time differs from Pref_Destination_Date, the change
        // dialog is shown and this redraw stops before updateLayout; confirming stores the new
        // time so the next redraw passes.
        if (!support.getPref(activity, "Pref_Destination_Date").equals(rideInfo.destination_change_time)) {
            showDestinationChangeAlert();
            return;
        } else {
            switch (strRideStatus) {
                case "1":
                    // A request whose countdown has run out (0 or less) is rejected automatically;
                    // startCountDownTimer posts nothing for it.
                    if (support.convertToInteger(rideInfo.getRequest_countdown()) <= 0) {
                        getRetro_UpdateRideRequestStatus(support.buildAccessToken(activity), rideInfo.getId(), "REJECT", "0", rideInfo.getRider_id(), rideInfo.getCompany_id());
                    }
                    break;
                // Status "2" targets the pickup. With GPSClick the camera fits pickup and driver;
                // otherwise it follows the driver at zoom 19. Markers are rebuilt on a status
                // change, and the driver-to-pickup route is refreshed only when the status changed
                // or the driver marker moved.
                case "2":
                    stopCountDown(false);
                    startMessageService();
                    currentLocation = support.formatLatLngFromString(support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));
                    if (GPSClick) {
                        boundBuilder = new LatLngBounds.Builder();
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
                    if (!strRideStatus.equals(strPrevRideStatus)) {
                        removeAllMarkers();
                        showSourceMarker(rideSourceLatLng);
                        showDriverMarker(currentLocation);
                        needsRedraw = true;
                    }

                    if (driverMarker != null) {
                        // The double negative reads: a redraw is needed, or the marker's position
                        // differs from currentLocation. Coordinates are compared exactly, so any
                        // change at all moves the marker.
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
                // Status "3" targets the drop-off, with the same camera and marker rules as "2".
                case "3":
                    startMessageService();
                    // The arrival time is worked out once, as server time minus arrival time,
                    // while arrivedTimeFlag is false; any old arrival countdown is stopped before
                    // a new one starts.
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

                    // Unlike status "2", the drop-off route check runs on every redraw;
                    // prepareDriverToDestinationMarkers itself limits requests by in-flight state
                    // and distance moved.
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
                // Statuses "4" and "11" share the drop-off redraw and stop the arrival countdown.
                case "4":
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
                // Statuses "6", "7" and "9" stop the request countdown and call
                // stopMessageService; "5" keeps the message service started.
                case "6":
                case "7":
                case "9":
                    stopCountDown(false);
                    stopMessageService();
                    break;
                case "5":
                    startMessageService();
                    break;
            }
        }
        // Runs after every branch of the switch; only the destination-change path returns before
        // it.
        updateLayout();
    }

    // Refreshes the ride screen when the ride status has changed since the last update
    private void updateLayout() {
        // Statuses "0" and "-1" are re-applied on every call, not just on a change, so the balance
        // and lock checks in showNoRideLayout refresh with each poll.
        if (strRideStatus.equals("0")) {
            showNoRideLayout();
        } else if (strRideStatus.equals("-1")) {
            showStreetPickupLayout();
        }

        // strPrevRideStatus is updated before the switch, so the setup below runs once per status
        // change, and clearing it elsewhere forces a rebuild. polySource is reset so the next
        // redraw asks for a fresh route.
        if (!strRideStatus.equals(strPrevRideStatus)) {
            polySource = null;
            relativeBottomViews.setVisibility(View.VISIBLE);
            relativeMinimizeViews.setVisibility(View.GONE);
            cardDirection.setVisibility(View.GONE);
            removeSourceDestinationPolyline();
            strPrevRideStatus = strRideStatus;
            switch (strRideStatus) {
                case "0":
                    showNoRideLayout();
                    break;

                case "1":

                    // The flag must be cleared before the timer starts, because each tick stops
                    // when it is true and stopCountDown left it true.
                    timerCompleted = false;
                    startCountDownTimer();
                    showSearchLayout();
                    ((HomeActivity)activity).speechComment(BaseVars.SPEECH_RIDE_REQUEST);
                    // Categories "1" and "3" show the pickup and drop block with estimates; "2"
                    // shows the single pickup address with the package name instead. The same
                    // split repeats for statuses "2", "3" and the running statuses.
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
                    // Both ride types show the booking time converted from UTC to local
                    // "dd-MM-yyyy hh:mm a"; only the label differs.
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
                        rattingRiderRatting.setRating(support.convertToFloat( rideCompanyInfo.getRating()));
                        support.showUserImage(imgRiderImage, support.buildServerImage( rideCompanyInfo.getImage()));
                    } else {
                        txtRiderName.setText(rideUserInfo.getName());
                        rattingRiderRatting.setRating(support.convertToFloat(rideUserInfo.getRating()));
                        support.showUserImage(imgRiderImage, support.buildServerImage(rideUserInfo.getImage()));
                    }
                    break;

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
                    // The minimized panel shows the status name that formatCustomStatus gives for
                    // the booking status.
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

                // Running and waiting share this panel; category "2" also shows the start meter
                // reading. Ride type and booking time are hidden while driving.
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

                // Statuses "5" and "9" share the invoice: "5" gets the payment buttons, "9" the
                // feedback form.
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

                    // The fare breakdown appears only for "5" when card or wallet paid a part: the
                    // total fare, then each non-zero part with a minus sign. Example: total 150
                    // with 50 from wallet shows 150 and "-50", with the card line hidden. For "9"
                    // the payable line shows the trip amount instead.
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
                        if(strRideStatus.equals("9"))
                        {
                            txtPayableAmount.setText(support.formatAmount(rideTripInfo.getAmount(),true));
                        }
                    }
                    // An empty or "0" discount hides the line; otherwise it reads as the formatted
                    // amount followed by " Discount Applied".
                    if(rideTripInfo.getDiscount().equals("") || rideTripInfo.getDiscount().equals("0")){
                        txtAppliedDiscount.setVisibility(View.GONE);
                    }
                    else{
                        txtAppliedDiscount.setVisibility(View.VISIBLE);
                        txtAppliedDiscount.setText(support.formatAmount( rideTripInfo.getDiscount(),true) + " Discount Applied");
                    }

                    // For "9", payment modes "1", "2" and any other get the cash collected, card
                    // and wallet messages; for "5", modes "1" and "2" get the collect-cash and
                    // will-pay-by-card messages and other modes no message.
                    if(strRideStatus.equals("9"))
                    {
                        ((HomeActivity)activity).speechComment(BaseVars.SPEECH_FEEDBACK_REQUEST);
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

                    // On "5" with something to pay, mode "2" offers the switch to cash instead of
                    // the completed button, and other modes get the completed button. Status "9"
                    // or a payable of "0" hides the completed button.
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

                    // The rating is reset to 0 so the submit check demands a fresh rating for each
                    // ride.
                    rattingFeedbackRating.setRating(0);
                    if (rideInfo.getRider_id().equals("0")) {
                        support.showUserImage(imgFeedbackRiderImage, support.buildServerImage( rideCompanyInfo.getImage()));
                        txtFeedbackRiderName.setText(rideCompanyInfo.getName());
                    } else {
                        support.showUserImage(imgFeedbackRiderImage, support.buildServerImage(rideUserInfo.getImage()));
                        txtFeedbackRiderName.setText(rideUserInfo.getName());
                    }

                    if(strRideStatus.equals("9")){
                        linearFeedback.setVisibility(View.VISIBLE);

                    }else{

                        linearFeedback.setVisibility(View.GONE);
                    }
                    break;

                // Status "6" returns to the no-ride panel and waits for the driver to confirm the
                // cancellation, which then tells the server it was seen.
                case "6":
                    ((HomeActivity)activity).speechComment(BaseVars.SPEECH_RIDE_CANCELLED_RIDER);

                    removeAllMarkers();
                    showNoRideLayout();
                    String message =activity.getResources().getString(R.string.your_ride_has_been_cancelled_by_rider);
                    String str_ok=activity.getResources().getString(R.string.ok);
                    CustomActionWindow.showSingleButtonWindow(activity, message,str_ok, new CustomActionWindow.OnActionResult() {
                        @Override
                        public void onClickYes() {

                            getRetro_UpdateCancelledView(support.buildAccessToken(activity), rideInfo.getId());

                        }

                        @Override
                        public void onClickNo() {

                        }
                    });
                    break;
                // Status "7" only plays the speech and clears the panel; no acknowledgement call
                // is made.
                case "7":
                    ((HomeActivity)activity).speechComment(BaseVars.SPEECH_RIDE_CANCELLED_DRIVER);

                    removeAllMarkers();
                    showNoRideLayout();
                    break;

                case "-1":
                    showStreetPickupLayout();
                    break;

                // Status "10" shows the admin message and acknowledges it the same way as "6".
                case "10":
                    removeAllMarkers();
                    showNoRideLayout();
                    ((HomeActivity)activity).speechComment(BaseVars.SPEECH_RIDE_ADMIN_CANCEL);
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


                // Runs once per status change, after the panels are set, so the chat opens over
                // the new layout; the flag is cleared before the click so this happens only once.
                if(messageLoad)
                {
                    messageLoad =false;
                    imgChat.callOnClick();
                }


        }
    }

    /**
     * Hides the panels that belong to a single state. Views shared by several states, such as the
     * ride action buttons and relativeBottomViews, are set explicitly by each show method instead.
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

    /**
     * Hides the bottom panel and shows the pickup confirm and location picker for street-pickup
     * mode.
     */
    private void showStreetPickupLayout() {

        layoutValue = "street_pickup";
        hideAllLayouts();
        relativeStreetPickup.setVisibility(View.GONE);
        relativeBottomViews.setVisibility(View.GONE);
        linearStreetPickupConfirm.setVisibility(View.VISIBLE);
        relativeChooseLocation.setVisibility(View.VISIBLE);
    }

    /**
     * Checks run in the order cab number, wallet balance, reject lock; here low balance is shown
     * before a lock is checked, while checkOnlineStatus shows the lock first. The heat map button,
     * and the street pickup button when available, appear only when all checks pass.
     */
    private void showNoRideLayout() {

        layoutValue = "no_ride";
        hideAllLayouts();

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

    /**
     * Incoming request: the timer, estimate bar and accept and reject buttons show, while call,
     * chat and the ride actions hide.
     */
    private void showSearchLayout() {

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

    /**
     * The accept panel offers call, chat, Arrived and Cancel, with the request timer and accept
     * and reject buttons hidden.
     */
    private void showAcceptLayout() {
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

        // For rider id "0" the company info button replaces the message button.
        if (rideInfo.getRider_id().equals("0")) {
            imgCompanyInfo.setVisibility(View.VISIBLE);
            relativeMessage.setVisibility(View.GONE);
        } else {
            imgCompanyInfo.setVisibility(View.GONE);
            relativeMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as the accept panel except that Start Ride replaces Arrived.
     */
    private void showArrivedLayout() {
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

    /**
     * Only End Ride remains among the ride actions, and SOS is shown. stopWaiting runs at the
     * start and again before the waiting check, so a booking status of "11" restarts the timer
     * from a stopped state.
     */
    private void showRunningLayout() {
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

        // The waiting button needs ride_waiting "true" and a category of "1" or "3".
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

        // In waiting status "11" the start-waiting button is hidden and the waiting time shown
        // instead.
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
     * Counts down from the request's countdown value once a second on the main handler. Example: a
     * countdown of 3 shows 3, 2, 1 and 0 a second apart; the next decrement gives -1 and
     * stopCountDown(true) forces a poll. A countdown of 0 or less posts nothing.
     */
    private void startCountDownTimer() {

        requestTimerCount = support.convertToInteger(rideInfo.getRequest_countdown());

        runnableRideRequest = () -> {

            if (!timerCompleted) {

                txtRequestDuration.setText("" + requestTimerCount);
                circularProgressBar.setProgress(requestTimerCount);

                // While no player exists, the tick sets the music volume and creates and starts
                // the alert tone; a failed create leaves mPlayer null, so the next tick tries
                // again.
                if (mPlayer == null) {

                    AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                    // setStreamVolume takes an absolute index on STREAM_MUSIC, and 20 is applied
                    // before the tone is created.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
                    mPlayer = MediaPlayer.create(activity, R.raw.alert_tone);
                    if (mPlayer != null)
                        mPlayer.setVolume(1, 1);

                    if (mPlayer != null && !mPlayer.isPlaying()) {
                        mPlayer.start();
                    }
                }


                // Decrementing after the display is what makes 0 the last number shown before the
                // stop.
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
     * callAPI is true only from the timer's own ticks, so the server decides the request's fate
     * once time runs out; taps pass false because their own calls poll afterwards.
     */
    private void stopCountDown(boolean callAPI) {

        timerCompleted = true;

        if (handlerRideRequest != null)
            handlerRideRequest.removeCallbacks(runnableRideRequest);

        // The player is released whether or not the tone is still playing, so the next request
        // creates a new one and plays its tone.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }


        if (callAPI)
            getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
    }

    /**
     * The map reset belongs to HomeActivity; 0 is passed to it as it stands.
     */
    private void resetMap() {
        ((HomeActivity) activity).MoveToMapScreen(0);
    }

    //show call action list for the creator and the passenger
    private void showCallActionList(String callerName, String callerNumber, String passengerName, String passengerNumber) {
        // pick_Dialog is shared with the cancel-reason dialog. An existing one is dismissed if
        // showing, or dropped if not, and the method calls itself to build a fresh dialog, so the
        // numbers shown are always those of this call.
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

            // Each row dials its own number through ACTION_DIAL, which opens the dialer without
            // placing the call.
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
        // Built fresh on each call like the call list, since pick_Dialog may hold either dialog.
        // Selections are cleared and strCancelReason emptied so a reason from an earlier attempt
        // is not reused.
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(activity);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pick_Dialog.setCancelable(true);
            pick_Dialog.setContentView(R.layout.pop_ride_cancel_reason);
            pick_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            recyclerCancelReasons = pick_Dialog.findViewById(R.id.recyclerCancelReasons);
            RelativeLayout relativePOPDoNotCancel = pick_Dialog.findViewById(R.id.relativePOPDoNotCancel);
            RelativeLayout relativePOPCancel = pick_Dialog.findViewById(R.id.relativePOPCancel);

            for (int i = 0; i < listReasons.size(); i++) {
                listReasons.get(i).setSelection(false);
            }
            strCancelReason = "";

            // Single choice: a tap clears every flag, marks the tapped row, records its id and
            // redraws the list.
            rideCancelAdapter = new RideCancelReasonAdapter(activity, listReasons, position -> {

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

            // Without a reason the button vibrates and shows a Toast; with one the list closes and
            // a yes/no confirmation follows, handled by CancelRideConfirmResult, which receives
            // the fragment because this inside a lambda refers to the enclosing instance.
            relativePOPCancel.setOnClickListener(v -> {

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
     * distanceAlert set here stops getRetro_AccessVehicleType from opening another alert; OK
     * clears it and resets the map.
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
        // Yes leads to the toll amount popup; No geocodes the end point with the toll left at the
        // "0" set in endRideWithAddress.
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

                LatLng latlag = support.formatLatLngFromString(support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));
                getAddressFromLocation(latlag, "end");
            }
        });
    }

    //show toll fare dialog and get toll fare amount
    private void showTollFarePopup() {
        // The toll dialog is not stored in a field, so each end builds its own.
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_toll_fare_add_window);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        EditText edtField = dialog.findViewById(R.id.edtField);
        RelativeLayout relativePOPSubmit = dialog.findViewById(R.id.relativePOPSubmit);


        relativePOPSubmit.setOnClickListener(v -> {
            String strTollFare = edtField.getText().toString();

            if (strTollFare.equals("")) {
                edtField.setError(activity.getResources().getString(R.string.please_enter_valid_amount));
            } else {
                dialog.dismiss();
                // An empty amount is refused; anything else is parsed by convertToDouble and
                // stored back as text, for example "25" becomes "25.0", before the end point is
                // geocoded.
                strSDTollFare = "" + support.convertToDouble(strTollFare);
                LatLng latlag = support.formatLatLngFromString(support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));
                getAddressFromLocation(latlag, "end");
            }
        });

        dialog.show();
    }

    //show passenger phone number popup for street pickup
    private void showPassengerPhoneReadPopup() {

        // Collects the passenger's phone for a street pickup, with the country code prefilled from
        // default_country_code.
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

            // A number starting with "0" is refused before the empty check, so the driver must
            // enter it without the leading zero.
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

        // Skip sends the configured Vars.StreetPickupPassenger value as the phone number with the
        // entered country code.
        relativePOPSkip.setOnClickListener(v -> {
            dialog.dismiss();
            getRetro_PassengerInformation(edtCCP.getText().toString(), Vars.StreetPickupPassenger);
        });

        dialog.show();
    }

    //show meter reading layout and get reading for start ride and end ride
    private void showMeterReadingPopup(String value) {

        // One dialog serves start and end readings; value sets its title and decides later whether
        // the ride starts or ends.
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_rental_reading);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // selectedPic records whether the photo taken next belongs to the start or the end
        // reading. Each popup needs its own photo, so the start photo is not taken for the end.
        selectedPic = value;
        strReadingImage = "";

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
            // On Lollipop and later the camera opens only from onPermissionsGranted once storage
            // and camera permissions are granted; older versions open it directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Request code REQUEST_PERMISSION_READ_EXTERNAL_STORAGE must match the code checked in
                // the permission result handler that opens the camera.
                super.requestAppPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, Constant.REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
            } else {
                openCamera(activity);
            }
        });

        relativePOPSubmit.setOnClickListener(v -> {

            // strReadingImage is a field filled by the camera result for this popup.
            strReadingValue = edtReading.getText().toString();

            // Checks run in order: a reading, then a photo, then a reading not below the ride's
            // start reading. Example: start reading 12500 and an entry of 12480 is refused, while
            // 12540 goes on to upload.
            if (strReadingValue.equals("")) {
                edtReading.setError(activity.getResources().getString(R.string.please_enter_valid_reading));
            } else if (strReadingImage.equals("")) {
                support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.please_upload_meter_image));
            } else if (support.convertToDouble(strReadingValue) < support.convertToDouble(rideRentalInfo.getStart_reading())) {
                support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.alert_reading_error));
            } else {
                // The dialog closes before the upload; the upload then starts or ends the ride
                // according to value.
                try {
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

    /**
     * The dialog is built fresh for each start tap and compares the entered pin with validOTP.
     */
    private void askRideOTP(String validOTP) {
        final Dialog mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.pop_ride_otp);
        mDialog.setCancelable(true);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout relativeSubmit = mDialog.findViewById(R.id.relativeSubmit);
        PinEntryView pinEntry = mDialog.findViewById(R.id.pinEntry);

        // When SMS is disabled the expected code is filled in, so the driver only confirms it.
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
            // The dialog closes after any submit, so an empty or wrong code needs another Start
            // Ride tap.
            mDialog.dismiss();
        });
        mDialog.show();
    }

    /**
     * A category other than "source" is treated as the drop. The pickup is also copied to
     * Vars.sourceDriverLatlng. Vehicle types are then requested and the markers redrawn.
     */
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

    /**
     * updateLayout runs first so the street-pickup panel stays in place. A new pickup object
     * clears the city names and geocodes it with purpose "category"; the geocode callback calls
     * this method again, and that second pass sends the vehicle type request with the filled city
     * names.
     */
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

        // != compares references, not coordinates: a fresh LatLng for the same place still
        // triggers a new geocode, while the street-pickup tap stores one object in both fields to
        // skip it.
        if (prevSourceLatLng == null || sourceLatLng != prevSourceLatLng) {
            source_city_priority_1 = "";
            source_city_priority_2 = "";
            source_city_priority_3 = "";
            prevSourceLatLng = sourceLatLng;
            doGetAddress(sourceLatLng, "category");
        }

        // Vehicle types need at least a district or locality name; without one the request waits
        // for the geocode callback to fill them.
        if (!source_city_priority_1.equals("") || !source_city_priority_2.equals("")) {
            getRetro_AccessVehicleType(support.buildAccessToken(activity), source_city_priority_1, source_city_priority_2, source_lat, source_lng, destination_lat, destination_lng, strSDDistance, strSDDuration);
        }
    }

    /**
     * Rebuilds the pickup and drop markers and the camera bounds from scratch each time it runs.
     */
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

        // Marker bitmaps are decoded once and kept in static Vars fields for reuse.
        if (Vars.bitmapSourceMarker == null) {
            Vars.bitmapSourceMarker = BitmapFactory.decodeResource(activity.getResources(), R.drawable.marker_source);
        }

        if (Vars.bitmapDestinationMarker == null) {
            Vars.bitmapDestinationMarker = BitmapFactory.decodeResource(activity.getResources(), R.drawable.marker_destination);
        }

        if (support.isValidLocation(sourceLatLng) && Vars.bitmapSourceMarker != null && mGoogleMap != null) {
            // The pickup marker is anchored at its centre; the drop marker keeps the default
            // bottom-centre anchor.
            MarkerOptions markerOptions = new MarkerOptions().snippet("").position(sourceLatLng).icon(BitmapDescriptorFactory.fromBitmap(support.resizeSourceMarker(activity, Vars.bitmapSourceMarker))).anchor(0.5f, 0.5f).title("Source");
            sourceMarker = mGoogleMap.addMarker(markerOptions);
            boundBuilder.include(sourceMarker.getPosition());
        }

        if (support.isValidLocation(destinationLatLng) && Vars.bitmapDestinationMarker != null && mGoogleMap != null) {
            MarkerOptions markerOptions = new MarkerOptions().snippet("").position(destinationLatLng).icon(BitmapDescriptorFactory.fromBitmap(support.resizeDestinationMarker(activity, Vars.bitmapDestinationMarker)));
            destinationMarker = mGoogleMap.addMarker(markerOptions);
            boundBuilder.include(destinationMarker.getPosition());
        }

        // With both points valid, a purpose "4" route is requested and the camera fits both; with
        // only a pickup the camera centres on it at the default zoom.
        if (support.isValidLocation(sourceLatLng) && support.isValidLocation(destinationLatLng)) {
            setUpPolyLine(sourceLatLng, destinationLatLng, "4");
            focusCenterToMap();
        } else if (support.isValidLocation(sourceLatLng)) {
            moveCameraToLatLong(sourceLatLng, defaultZoom);
        }
    }

    /**
     * Handles four results: a wallet recharge forces a poll, a picked place updates pickup or
     * drop, a camera shot is sent to cropping, and a crop result stores the image for a meter
     * reading.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Constant.WALLET_RECHARGE && resultCode == Activity.RESULT_OK) {
            getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
        }

        if (requestCode == Constant.Pick_Place_API && resultCode == Activity.RESULT_OK) {

            Bundle extras = data.getExtras();
            if (extras != null && extras.containsKey("places")) {
                // Resetting to "0" makes relativeConfirm refuse booking until a new purpose "4"
                // route sets them.
                strSDDistance = "0";
                strSDDuration = "0";
                PojoLocationPick pojoSearchLocation = (PojoLocationPick) extras.getSerializable("places");
                String strCategory = extras.getString("type");
                updateReceivedLocation(pojoSearchLocation, strCategory);
            }
        }

        if (requestCode == Constant.CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            // grabImage loads the photo into imageUri; the crop is started with this fragment so
            // its result comes back here.
            grabImage(activity);
            CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).start(activity, this);
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == Activity.RESULT_OK) {
                final Uri resultUri = result.getUri();

                // Only a crop taken for a start or end reading is kept; its path goes into
                // strReadingImage and is shown in the reading dialog.
                if (selectedPic.equals("start") || selectedPic.equals("end")) {
                    strReadingImage = resultUri.getPath();
                    Picasso.get().load(new File(strReadingImage)).fit().into(imgReading);
                }
            }
        }
    }

    /**
     * Uploads the meter photo as multipart form data on its own thread, because the OkHttp execute
     * call blocks; results return to the UI thread through runOnUiThread.
     */
    private void getRetro_UploadReading(String strToken, String filePath, String strType) throws JSONException {

        BaseActivity.showProgress(activity);

        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        final File file = new File(filePath);

        // The MIME type is "image/" plus the file extension, for example "image/jpg" for a .jpg
        // file.
        final String mime = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
        final String fullPath = file.getAbsolutePath();
        final RequestBody fileToBeUploaded = RequestBody.create(MediaType.parse("image/" + mime), file);

        // The file part is named by the last path segment and goes with a "type" field of
        // "reading".
        builder.addFormDataPart("file", fullPath.substring(fullPath.lastIndexOf("/") + 1), fileToBeUploaded);
        builder.addFormDataPart("type", "reading");

        new Thread(() -> {

            final RequestBody requestBody = builder.build();
            final Request request = new Request.Builder()
                    .header("dbstring", support.buildDBString(activity))
                    .header("Authorization", strToken)
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .url("https://app.ridehost.example/web/package/s3.php").post(requestBody).build();

            try {
                Response res = API_Calls.okHttpClient.newCall(request).execute();

                // A reply outside the 2xx range hides progress and is thrown as IOException, which
                // the catch below handles.
                if (!res.isSuccessful()) {
                    activity.runOnUiThread(() -> BaseActivity.hideProgress(activity));
                    throw new IOException("Error : " + res);
                }

                Result_Upload_Image objResultUploadImage = new Gson().fromJson(res.body().string(), Result_Upload_Image.class);
                activity.runOnUiThread(() -> {
                    String status = objResultUploadImage.getStatus();
                    BaseActivity.hideProgress(activity);
                    if (status.equals("true")) {
                        // On "true" the server's image name replaces the local path in
                        // strReadingImage, which the start and end calls then send, and the ride
                        // starts or ends according to strType.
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

    /**
     * Routes are only requested between two valid points.
     */
    private void setUpPolyLine(LatLng start, LatLng end, String purpose) {
        if (support.isValidLocation(start) && support.isValidLocation(end)) {
            doGetPolyline(start, end, purpose);
        }
    }

    /**
     * Requests a driver-to-pickup route (purpose "2") only while none is in flight and only after
     * enough movement. polySource is where the last route started, and a new one needs a distance
     * from it of at least draw_polyline_distance. Example: a threshold of 50 and a move of 30
     * sends nothing, while 60 sends a request. polySource is null after a status change or resume,
     * which forces a request.
     */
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
            // polySource is set before the request, so redraws that follow measure from this
            // point.
            polySource = sourceLatLng;
            setUpPolyLine(sourceLatLng, dest_lat_lng, "2");
        }
    }

    /**
     * Same rules for the driver-to-drop route (purpose "3"); both methods share polySource.
     */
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

    /**
     * Locked when the reject count has reached reject_allowed and fewer whole hours than
     * driver_blocked_hours have passed since the last reject, measured against
     * Vars.ServerCurrentTime. Example: 24 blocked hours and a reject 23 h 59 min ago give 23 hours
     * by integer division, so the driver is still locked.
     */
    public boolean isLocked() {

        boolean isLocked = false;

        int rejectedCountInt = support.convertToInteger(rejectedCount), allowedRejectInt = support.convertToInteger(App_Setting.reject_allowed);

        if (rejectedCountInt >= allowedRejectInt) {
            Date curDt = support.formatDateFromString(Vars.ServerCurrentTime, "yyyy-MM-dd HH:mm:ss");
            Date rejectDt = support.formatDateFromString(lastRejectOn, "yyyy-MM-dd HH:mm:ss");

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(rejectDt);
            // As a side effect the unlock time, reject time plus the blocked hours, is converted
            // to local time and written into txtLockReleaseDate.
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
        // No pickup point known yet: there is nothing to look up.
        if (sourceLatLng == null) return;
        // Reverse-geocodes through the map web service. Purpose "source" also fills the pickup
        // address from the first result, or "Undefined Address" when there is none; every purpose
        // then collects city names and calls callVehicleTypeAPI.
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

                    // City names are taken first-found: administrative_area_level_2 fills priority
                    // 1, locality priority 2 and administrative_area_level_1 priority 3. Example:
                    // components [locality "X"] and [administrative_area_level_2 "Y"] give
                    // priority 1 "Y" and priority 2 "X".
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

                                // This break leaves only the types loop; the component and result
                                // loops go on, but the empty checks keep later values from
                                // overwriting.
                                if (!source_city_priority_1.equals("") && !source_city_priority_2.equals("")) {
                                    break;
                                }
                            }
                        }

                        // When a result yields neither of the first two names, the level-1 name
                        // fills priority 1.
                        if (source_city_priority_1.equals("") && source_city_priority_2.equals("")) {
                            source_city_priority_1 = source_city_priority_3;
                        }
                    }
                    callVehicleTypeAPI();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed lookup changes nothing, so no vehicle type request is sent for this pickup.
            @Override
            public void onFailure(String strMessage) {

            }
        });
    }

    /**
     * Tries the device Geocoder first on a background thread, since getFromLocation blocks. An
     * IOException, any other throwable, no address, or an address beginning with "Unnamed Road"
     * falls back to the web geocode in doGetAddressToStartEndRide. Purpose "end" shows the
     * calculating panel instead of the progress dialog.
     */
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
                    // Other throwables still schedule the fallback before being rethrown on this
                    // background thread.
                    throw e;
                }

                BaseActivity.hideProgress(activity);
                if (result != null) {
                    String finalResult = result;

                    activity.runOnUiThread(() -> {
                                // A usable address goes straight to the start or end call; the end
                                // path hides the calculating panel first.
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

    /**
     * Web geocode for start, end and heatmap. Start and end use the first result's
     * formatted_address, and if the reply cannot be read they go ahead with "Could not find this
     * address", so a lookup problem does not hold up starting or ending.
     */
    private void doGetAddressToStartEndRide(LatLng myLatLng, String purpose) {
        if (purpose.equals("end"))
            linearLayoutCalculatingFare.setVisibility(View.VISIBLE);
        else BaseActivity.showProgress(activity);

        API_Calls.getRetro_Call(activity, API_Calls.service_map_development.getGeocode(myLatLng.latitude + "," + myLatLng.longitude, App_Setting.api_key), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object myResult) {

                String strResult = new Gson().toJson(myResult);

                try {
                    JSONObject myMainObject = new JSONObject(strResult);
                    JSONArray myResults = (JSONArray) myMainObject.get("results");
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
                                        if ((types.get(k).equals("administrative_area_level_2")) && admin1.equals("")) {
                                            admin1 = name;
                                        } else if ((types.get(k).equals("locality")) && admin2.equals("")) {
                                            admin2 = name;
                                        }
                                        if (admin1.equals("") == false && admin2.equals("") == false) {
                                            break;
                                        }
                                    }
                                }
                            }
                            // Names that never matched are sent as empty strings.
                            getRetro_HeatMap(admin1, admin2, myLatLng.latitude + "", myLatLng.longitude + "");
                            break;
                    }
                } catch (Exception e) {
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

                // Progress is hidden after every outcome handled in this callback, including the
                // fallbacks.
                BaseActivity.hideProgress(activity);
            }

            @Override
            public void onFailure(String error) {
                // A failed lookup for a start or an end goes the way of an unreadable answer
                // above: the ride starts or ends with the placeholder address.
                if (!purpose.equals("heatmap"))
                    onSuccess(null);
            }
        });
    }

    /**
     * Fetches a route and acts by purpose: "1" stores distance, duration and polyline for ending a
     * ride; "2" and "3" draw the driver's route to pickup or drop; "4" stores the street-pickup
     * route, draws it and asks for vehicle types. The in-flight flags for "2" and "3" are cleared
     * on every reply or failure so the next move may request again.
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
                    // Gson turns a null reply into "null"; that case records "NO_DATA" for the
                    // end-ride poll.
                    if (strResult != null && !strResult.equals("null")) {
                        JsonParser parser = new JsonParser();
                        JsonObject mObject = parser.parse(strResult).getAsJsonObject();
                        JSONObject myResponse = new JSONObject(mObject.toString());
                        // A reply with error_message records its status and text; only the
                        // end-ride poll reads them.
                        if ((myResponse).has("error_message")) {
                            strErrorCode = myResponse.getString("status");
                            strErrorMessage = myResponse.getString("error_message");
                        } else {
                            // parse runs before Single.just receives its value; the subscriber
                            // runs on the main thread, where drawing and the field updates happen.
                            Single.just(parse(myResponse)).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(result -> {
                                        if (result.size() == 0 && purpose.equals("1")) {
                                            // No route (e.g. ZERO_RESULTS): the end ride poll stops with its message
                                            strSDPolyLine = "ERROR";
                                        }
                                        if (result.size() > 0) {
                                            JSONObject data = (JSONObject) (myResponse.getJSONArray("routes")).get(0);
                                            JSONObject leg = (JSONObject) (data.getJSONArray("legs")).get(0);
                                            // Distance arrives in metres and duration in seconds:
                                            // for example 3456 m becomes 3.456 before "#.#"
                                            // formatting, and 725 s gives 12 minutes by integer
                                            // division.
                                            long newDistance = leg.getJSONObject("distance").getLong("value");
                                            long newDuration = leg.getJSONObject("duration").getLong("value");
                                            if (purpose.equals("1")) {
                                                strSDDistance = support.formatDoubleValue((newDistance / 1000.0) + "", "#.#");
                                                strSDDuration = (newDuration / 60) + "";
                                                strSDPolyLine = data.getJSONObject("overview_polyline").getString("points");
                                            }
                                            if (purpose.equals("4")) {
                                                strSDDistance = support.formatDoubleValue((newDistance / 1000.0) + "", "#.#");
                                                strSDDuration = (newDuration / 60) + "";
                                                strSDPolyLine = data.getJSONObject("overview_polyline").getString("points");
                                                drawPolylineSourceToDestination(result);
                                                // Vehicle types are requested again now that the
                                                // route distance is known.
                                                callVehicleTypeAPI();
                                            }
                                            // Driver routes are drawn without touching
                                            // strSDDistance, strSDDuration or strSDPolyLine.
                                            if (purpose.equals("2") || purpose.equals("3")) {
                                                drawPolylineDriverToNextLocation(result);
                                            }
                                        }
                                    });
                        }
                    } else {
                        strErrorCode = "NO_DATA";
                        strErrorMessage = "Could not find route";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                // A failed request ends the end ride poll and frees the route flags
                if (purpose.equals("1")) strSDPolyLine = "ERROR";
                if (purpose.equals("2")) isRunPolyDriverToSource = false;
                if (purpose.equals("3")) isRunPolyDriverToDestination = false;
            }
        });
    }
} // end class MapRideFragment
