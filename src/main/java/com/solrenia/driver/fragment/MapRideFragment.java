package com.solrenia.driver.fragment;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.heatmaps.Gradient;
import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.solrenia.driver.R;
import com.solrenia.driver.adapter.RideCancelReasonAdapter;
import com.solrenia.driver.api_response.Res_Cancel_Reason;
import com.solrenia.driver.api_response.Res_Heat_Map_List;
import com.solrenia.driver.api_response.ride_vehicle_type_list.Res_Ride_VehicleType;
import com.solrenia.driver.database.DBAdapter;
import com.solrenia.driver.utils.API_Calls;
import com.solrenia.driver.utils.CustomActionWindow;
import com.solrenia.driver.utils.SingleTonSupport;
import com.solrenia.driver.utils.Vars;
import java.util.ArrayList;

public class MapRideFragment extends MapBaseFragment implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Colors run from low to high density: green, yellow, red.
     */
    private static final int[] HEATMAP_COLORS = new int[] {HeatmapColors.GREEN.color, HeatmapColors.YELLOW.color, HeatmapColors.RED.color};
    /**
     * Start points must rise and must match HEATMAP_COLORS one for one. Green starts at 0.1 of the
     * peak intensity, yellow at 0.25 and red at 0.4.
     */
    private static final float[] ALT_HEATMAP_GRADIENT_START_POINTS = new float[] {0.1f, 0.25f, 0.4f};
    private static final Gradient ALT_HEATMAP_GRADIENT = new Gradient(HEATMAP_COLORS, ALT_HEATMAP_GRADIENT_START_POINTS);
    /**
     * Opacity runs from 0 (clear) to 1 (solid).
     */
    private static final double ALT_HEATMAP_OPACITY = 0.8;
    /**
     * The heatmap library accepts a radius only between 10 and 50 and throws outside that range,
     * so keep this value inside it.
     */
    private static final int ALT_HEATMAP_RADIUS = 30;
    private static MediaPlayer mPlayer;
    private static boolean timerCompleted = false;
    private static Handler handlerRideRequest = new Handler(Looper.getMainLooper());
    private static Runnable runnableRideRequest;
    ImageView imgCall, imgChat;
    RelativeLayout relativeRechargeNow;
    boolean GPSClick = true;
    View layoutAddons;
    ImageView imgCompanyInfo;
    boolean messageLoad = false;
    TextView txtChangeToCashPayment;
    private TextView txtCurrentRiding, txtSourceAddress, txtDropAddress, txtPayableAmount,
            txtRideType, txtBookingTime, txtRideEstimateDistance, txtRideEstimateDuration, txtTotalFare,
            txtPackageName, txtAppliedDiscount, txtPayAmountMessage, txtInvoicePackageName,
            txtInvoiceDuration, txtInvoiceDistance, txtInvoiceSourceAddress, txtInvoiceDropAddress,
            txtRentalSourceAddress, txtStartReading, txtMessageCount, txtWalletPayment, txtCardPayment,
            txtRechargeMessage, txtFeedbackRiderName, txtLockReleaseDate, txtRiderMinimizeName,
            txtRiderMinimizeStatus, txtEstimatedFare, txtRiderName, txtOnlineStatus,
            txtRequestDuration;
    private ProgressBar circularProgressBar;
    private RecyclerView recyclerCancelReasons;
    private RideCancelReasonAdapter rideCancelAdapter;
    private SharedPreferences sharedpreferences;
    private SharedPreferences.OnSharedPreferenceChangeListener slistener;
    private LinearLayout linearLayoutNoService, linearLayoutNoRide, linearLayoutCalculatingFare,
            linearRequestAction, linearRideAction, linearLowBalance, linearDriverBlocked,
            linearNoVehicle, linearInvoicePackage, linearRentalPackage, linearLayoutInvoiceAndFeedback,
            linearRideEstimation, linearCallChat, linearFeedback, linearTotalFare,
            linearLayoutRider;
    private CardView cardStatusAction, cardDirection;

    public enum HeatmapColors {
        //@formatter:off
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

    private RelativeLayout relativeStartRide, relativeEndRide, relativeCurrentlyRiding, relativeCancelRide,
            relativePaymentCompleted, relativeDummySpace, relativeMessage, relativeMessageCount,
            relativeWalletPayment, relativeCardPayment, relativePackage, relativeRequestTimer, relativeArrived,
            relativeMinimizeViews, relativeBottomViews, relativeOnline, relativeOffline,
            relativeHeatMap, relativeStartReading, relativeRentalRideLocation, relativeNormalRideLocation,
            relativeEstimatedDistance, relativeEstimatedFare;
    private TileOverlay tileOverlay;
    private EditText edtFeedback;
    private SimpleRatingBar rattingRiderRatting, rattingFeedbackRating;
    private ImageView imgRiderMinimizeImage, imgFeedbackRiderImage, imgHeatMap, imgReading,
            imgRiderImage;
    private View viewDummyRequestTimer, viewEstimateDistanceBar;
    private String strPaymentMethod = "1", strCoupon = "", strRideType = "", strRideVehicleType = "",
            strRideCategory = "", strRideFareType = "", strRideEstimatedFare = "";
    String strCancelReason = "";
    private String selectedRideDate = "", selectedRideTime = "", oldOnlineStatus = "",
            selectedPic = "", strReadingImage = "", strReadingValue = "";
    private String currentWalletBalance = "0";
    private String currentOnlineStatus = "";
    private String currentDriverStatus = "";
    private ArrayList<Res_Cancel_Reason> listReasons;
    private ArrayList<Res_Ride_VehicleType> listVehicleType = new ArrayList<>();
    private int requestTimerCount = 0;
    private String strSourceCity = "", rejectedCount = "0", lastRejectOn = "";
    private boolean isHeatMapShown = false;
    private boolean showDestinationAlert = false;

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

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_ride, container, false);
        sharedpreferences = activity.getSharedPreferences("TaxiLiveAfrica", Context.MODE_PRIVATE);
        try {
            db = new DBAdapter(activity, activity.getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception ignore) {}
        // This expects the arguments set by newInstance. An id of 1 turns on messageLoad.
        if (getArguments().getInt("id") == 1) {
            messageLoad = true;
        }
        listReasons = support.accessCancelReasonInfo(activity);
        init(view);

        // Latitude and longitude are joined with a comma to form the string that
        // formatLatLngFromString reads.
        currentLocation = support.formatLatLngFromString(
                support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));
        currentWalletBalance = Vars.staDriverInfo.getWallet_amount();
        currentOnlineStatus = Vars.staDriverInfo.getOnline_status();
        currentDriverStatus = Vars.staDriverInfo.getDriver_status();

        initMap();

        ClearRideExistingValues();

        // The runnable posts itself again after every call, so polling runs until onPause removes
        // it.
        runnableStatus = new Runnable() {
                @Override
                public void run() {
                    getRetro_AccessCurrentStatus(support.buildAccessToken(activity), false, false);
                    handlerStatus.postDelayed(this, apiCallDelay);
                }
        };

        //  SharedPreferenceListener
        slistener = (sharedPreferences, key) -> {
            if (key.equals("Pref_RefreshChat")) {
                refreshMessageCount();
            }
            if (key.equals("Pref_Listener_Ride_Update") || key.equals("Pref_Listener_New_Request") || key.equals("Pref_Listener_Withdraw") ||
                    key.equals("Pref_Listener_Ride_Update_Destination")) {
                getRetro_AccessCurrentStatus(support.buildAccessToken(activity), false, true);
            }

            if (key.equals("Pref_Location_LastUpdate")) {
                // Location updates redraw the ride only once the map and ride details exist, and
                // only for statuses 2, 3, 4 and 11.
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

    @Override
    public void showDestinationChangeAlert() {
        // The flag stops repeated destination updates from stacking dialogs. Both buttons clear it
        // so a later change can alert again.
        if (!showDestinationAlert) {
            showDestinationAlert = true;
            CustomActionWindow.showSingleButtonWindow(activity, "Passenger has been changed their drop off location, please check the drop off address",
                    activity.getResources().getString(R.string.ok),
                    new CustomActionWindow.OnActionResult() {
                        @Override
                        public void onClickYes() {
                            showDestinationAlert = false;
                            // Both stored statuses are reset before the refetch, so the new status
                            // is handled from a cleared state rather than the one before the
                            // drop-off change.
                            strPrevRideStatus = "";
                            strRideStatus = "0";
                            // Saving the change time records that this drop-off change has been
                            // acknowledged.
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

    public void onBackPressed() {
        // A second back press within 2000 ms of the first ends the activity and the process. The
        // first press only arms the flag and shows a toast.
        if (doubleBackToExitPressedOnce) {
            activity.finish();
            System.exit(0);
        }
        doubleBackToExitPressedOnce = true;
        Toast.makeText(activity, getString(R.string.please_click_back_again_to_exit), Toast.LENGTH_SHORT).show();
        new Handler(Looper.getMainLooper()).postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
    }

    @Override
    public void onResume() {
        super.onResume();
        polySource = null;
        sharedpreferences.registerOnSharedPreferenceChangeListener(slistener);
        refreshMessageCount();
        API_Calls.onCalling = false;
        if (mGoogleMap != null) {
            // With the map already ready the status is polled at once. Otherwise the first poll
            // waits 200 ms while getMapAsync completes.
            handlerStatus.post(runnableStatus);
        } else {
            handlerStatus.postDelayed(runnableStatus, 200);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering the listener and removing the poller here pairs with onResume, so neither
        // runs while the fragment is paused.
        sharedpreferences.unregisterOnSharedPreferenceChangeListener(slistener);
        handlerStatus.removeCallbacks(runnableStatus);
        stopArrivedCountDown();

    }

    private void refreshMessageCount() {
        // With no current ride, unread messages are counted under ride id "0".
        String strRideId = rideInfo != null ? rideInfo.getId() : "0";
        String strCount = db.AccessRideUnreadCount("D_" + Vars.staDriverInfo.getId(), strRideId);
        txtMessageCount.setText(strCount);
        txtWaitingMessageCount.setText(strCount);
        // The badges hide only when the count is exactly "0". The main and waiting views always
        // change together.
        if (strCount.equals("0")) {
            relativeMessageCount.setVisibility(View.GONE);
            relativeWaitingMessageCount.setVisibility(View.GONE);
        } else {
            relativeMessageCount.setVisibility(View.VISIBLE);
            relativeWaitingMessageCount.setVisibility(View.VISIBLE);
        }
    }

    private void addHeatMap(ArrayList<Res_Heat_Map_List> listHeatMap) {
        ArrayList<LatLng> latlngList = new ArrayList<>();
        float maxDistance = 0;
        for (int i = 0; i < listHeatMap.size(); i++) {
            latlngList.add(new LatLng(support.convertToDouble(listHeatMap.get(i).getLat()), support.convertToDouble(listHeatMap.get(i).getLng())));
            // maxDistance keeps the largest distance among the points and stays 0 if none is
            // larger. It sets how wide the camera view is, for example 2.5 km becomes 2500 m.
            if (maxDistance < support.convertToFloat(listHeatMap.get(i).getDistance())) {
                maxDistance = support.convertToFloat(listHeatMap.get(i).getDistance());
            }
        }
        // The heatmap builder rejects an empty point list, so listHeatMap must hold at least one
        // point.
        HeatmapTileProvider provider = new HeatmapTileProvider.Builder().data(latlngList).build();
        provider.setGradient(ALT_HEATMAP_GRADIENT);
        provider.setOpacity(ALT_HEATMAP_OPACITY);
        provider.setRadius(ALT_HEATMAP_RADIUS);
        // The overlay is kept so removeHeatMap can clear it later.
        tileOverlay = mGoogleMap.addTileOverlay(new TileOverlayOptions().tileProvider(provider));
        LatLng latLng = support.formatLatLngFromString(support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));
        // distance is in kilometres, zoom calculation expects metres
        double dblZoom = SingleTonSupport.getZoomForMetersWide(activity, support.convertToDouble("" + maxDistance) * 1000.0, support.convertToDouble(support.getPref(activity, "Pref_Current_Latitude")));
        moveCameraToLatLong(latLng, support.convertToFloat("" + dblZoom));
    }

    private void removeHeatMap() {
        // The overlay is null until addHeatMap has run once.
        if (tileOverlay != null) {
            tileOverlay.remove();
        }
    }

    private void initMap() {
        // The map is requested only once, and onMapReady fills mGoogleMap. R.id.map must be a
        // SupportMapFragment inside this fragment's layout.
        if (mGoogleMap == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Request code 1107 opens the camera. Every other code is treated as a location grant.
        if (requestCode == 1107) {
            openCamera(activity);
        } else {
            // setMyLocationEnabled throws a SecurityException unless fine or coarse location
            // permission is held, so a grant without either stops here.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (mGoogleMap != null) {
                mGoogleMap.setMyLocationEnabled(true);
                // The my-location dot is shown, but the map's built-in location button stays
                // hidden.
                mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
        }
    }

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
                // Without fine or coarse location permission the method returns here, so the
                // camera move and checkAutoStartEnabled below are skipped too.
                return;
            }
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        }

        if (mGoogleMap != null && currentLocation != null) {
            // This re-reads the stored position even when currentLocation is already set, so the
            // camera starts at the latest saved coordinates.
            currentLocation = support.formatLatLngFromString(
                    support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));
            moveCameraToLatLong(currentLocation, defaultZoom);
        }
        checkAutoStartEnabled();
    }
}
