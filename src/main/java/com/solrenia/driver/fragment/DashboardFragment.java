/*
 * Driver dashboard showing the wallet balance, earning, distance, duration and ride totals,
 * referral figures and a monthly earnings bar chart, with buttons for recharge, withdrawal,
 * detailed earnings and wallet history. On each resume it fetches the driver profile first, and
 * that call's success then requests the dashboard data, so the two always run in series. A
 * dashboard success stores the month list and fills the text views and chart through formatBarData
 * and loadEarnings. The withdraw and recharge controls are chosen from the static
 * Vars.staDriverInfo. A withdrawal entered in the dialog is converted from the display currency
 * back to the base amount before it is sent. Its success restarts the profile and dashboard chain,
 * so a pending request shows up on screen.
 */
package com.solrenia.driver.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.BaseVars;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.BaseFragment;
import com.solrenia.driver.R;
import com.solrenia.driver.activity.AddMoneyActivity;
import com.solrenia.driver.activity.DetailedEarningActivity;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.activity.WalletHistoryActivity;
import com.solrenia.driver.api_response.Result_Common;
import com.solrenia.driver.api_response.Result_Driver_Info;
import com.solrenia.driver.api_response.dashboard.Res_Dashboard_Details_Earning;
import com.solrenia.driver.api_response.dashboard.Res_Dashboard_Earning_Data;
import com.solrenia.driver.api_response.dashboard.Result_Dashboard;
import com.solrenia.driver.utils.API_Calls;
import com.solrenia.driver.utils.MyValueFormatter;
import com.solrenia.driver.utils.Vars;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class DashboardFragment extends BaseFragment implements View.OnClickListener {

    ImageView imgAppMenu;
    CardView cardBalance;
    /**
     * Indexed by month number minus one, so "1" gives "JAN" and "12" gives "DEC"; a month outside
     * 1..12 throws ArrayIndexOutOfBoundsException in loadEarnings.
     */
    private final String[] mMonths = new String[]{
            "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"
    };
    private ImageView imgPageMenu;
    private BarChart chartEarnings;
    private RelativeLayout relativeDetails;
    private RelativeLayout relativeWithdraw;
    private RelativeLayout relativeRecharge;
    private TextView txtBalance;
    private TextView txtPendingRequest;
    private TextView txtTotalEarnings;
    private TextView txtTotalDistance;
    private TextView txtTotalDuration;
    private TextView txtTotalRide;
    private TextView txtReferralCount;
    private TextView txtReferralEarnings;
    private TextView txtNoRecordData;
    /**
     * Starts empty and is replaced by the server's list on each successful dashboard response;
     * formatBarData charts whatever this field holds at that moment.
     */
    private ArrayList<Res_Dashboard_Details_Earning> dataDashboardEarnings = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        init(view);
        return view;
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the profile request starts here; the dashboard request is sent from its success
        // callback, so dashboard data is never formatted before the profile call has finished.
        getRetro_AccessDriverInfo(support.buildAccessToken(activity));
    }

    public void init(View view) {

        imgAppMenu = view.findViewById(R.id.imgAppMenu);
        chartEarnings = view.findViewById(R.id.chartEarnings);
        relativeDetails = view.findViewById(R.id.relativeDetails);
        relativeWithdraw = view.findViewById(R.id.relativeWithdraw);
        relativeRecharge = view.findViewById(R.id.relativeRecharge);
        imgPageMenu = view.findViewById(R.id.imgPageMenu);
        cardBalance = view.findViewById(R.id.cardBalance);
        txtNoRecordData = view.findViewById(R.id.txtNoRecordData);
        txtBalance = view.findViewById(R.id.txtBalance);
        txtPendingRequest = view.findViewById(R.id.txtPendingRequest);
        txtTotalEarnings = view.findViewById(R.id.txtTotalEarnings);
        txtTotalDistance = view.findViewById(R.id.txtTotalDistance);
        txtTotalDuration = view.findViewById(R.id.txtTotalDuration);
        txtTotalRide = view.findViewById(R.id.txtTotalRide);
        txtReferralCount = view.findViewById(R.id.txtReferralCount);
        txtReferralEarnings = view.findViewById(R.id.txtReferralEarnings);

        imgAppMenu.setOnClickListener(this);
        relativeDetails.setOnClickListener(this);
        relativeWithdraw.setOnClickListener(this);
        relativeRecharge.setOnClickListener(this);
        imgPageMenu.setOnClickListener(this);

        // The balance card is made visible whenever the view is built, independent of any server
        // data.
        cardBalance.setVisibility(View.VISIBLE);
    }

    private void formatBarData(Res_Dashboard_Earning_Data info) {
        // An empty company id shows the recharge button and decides the withdraw controls. Any
        // other value hides recharge, withdraw and the pending-request text together.
        if (Vars.staDriverInfo.getCompany_info().getCompany_id().equals("")) {
            relativeRecharge.setVisibility(View.VISIBLE);
            // The withdraw button is considered only when no withdraw request is pending, and then
            // it also needs support.canRequestWithdraw to allow it.
            if (Vars.staDriverInfo.getWithdraw_req().size() == 0) {
                txtPendingRequest.setVisibility(View.GONE);
                if (support.canRequestWithdraw(activity)) {
                    relativeWithdraw.setVisibility(View.VISIBLE);
                } else {
                    relativeWithdraw.setVisibility(View.GONE);
                }
            } else {
                // With one or more pending requests, only the first entry (index 0) is shown. The
                // text reads the request word, the formatted amount and the local time in
                // brackets, for example "Request 50.00 (03-04-2024 02:15 PM)".
                relativeWithdraw.setVisibility(View.GONE);
                txtPendingRequest.setVisibility(View.VISIBLE);
                txtPendingRequest.setText(activity.getResources().getString(R.string.request) + " " + support.formatAmount(Vars.staDriverInfo.getWithdraw_req().get(0).getAmount(), true) + " (" + support.convertUTCToLocal(Vars.staDriverInfo.getWithdraw_req().get(0).getRequest_at(), "dd-MM-yyyy hh:mm a", "") + ")");
            }
        } else {
            relativeWithdraw.setVisibility(View.GONE);
            relativeRecharge.setVisibility(View.GONE);
            txtPendingRequest.setVisibility(View.GONE);
        }
        // The totals come from the dashboard response, while the button visibility above comes
        // from the stored driver profile.
        txtBalance.setText(support.formatAmount(info.getBalance(), true));
        txtTotalEarnings.setText(support.formatAmount(info.getTotal_earning(), true));
        txtTotalDistance.setText(support.formatTravelDistance(info.getTotal_distance()));
        txtTotalDuration.setText(support.formatTravelDurationInHours(info.getTotal_duration()));
        txtTotalRide.setText(info.getTotal_ride());
        txtReferralCount.setText(info.getReferral_count());
        txtReferralEarnings.setText(support.formatAmount(info.getReferral_earnings(), true));
        // The chart is drawn from the field, which the dashboard callback replaces just before
        // calling this method.
        loadEarnings(dataDashboardEarnings);
    }

    /**
     * An empty list shows the "no record" text and hides the chart, but the setup below still runs
     * and gives the chart an empty data set.
     */
    public void loadEarnings(ArrayList<Res_Dashboard_Details_Earning> detailedEarning) {
        if (detailedEarning.size() == 0) {
            txtNoRecordData.setVisibility(View.VISIBLE);
            chartEarnings.setVisibility(View.GONE);
        } else {
            txtNoRecordData.setVisibility(View.GONE);
            chartEarnings.setVisibility(View.VISIBLE);
        }

        chartEarnings.setDrawBarShadow(false);

        chartEarnings.setDrawValueAboveBar(true);

        // The font is loaded from the assets each time this method runs.
        Typeface mTfLight = Typeface.createFromAsset(activity.getAssets(), "fonts/montserrat_medium.ttf");

        chartEarnings.getDescription().setEnabled(false);

        // scaling can now only be done on x- and y-axis separately
        chartEarnings.setMaxVisibleValueCount(60);
        chartEarnings.setPinchZoom(false);

        chartEarnings.setDrawGridBackground(false);

        final ArrayList<String> xLabel = new ArrayList<>();
        for (int i = 0; i < detailedEarning.size(); i++) {
            // One label per entry, at the same index as its bar; for example, month "3" converts
            // to 3, minus 1 gives index 2, which is "MAR".
            xLabel.add(i, mMonths[support.convertToInteger(detailedEarning.get(i).getMonth()) - 1]);
        }
        XAxis xAxis = chartEarnings.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // A granularity of 1 stops the axis from labelling fractional positions, so
        // MyXAxisFormatter only gets whole indices that match the entries.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(7);
        xAxis.setValueFormatter(new MyXAxisFormatter(xLabel));

        // Each left-axis value gets a space and the user's currency symbol appended.
        MyValueFormatter formatter = new MyValueFormatter(" " + BaseVars.staUserCurrency.getCurrency_symbol());
        YAxis leftAxis = chartEarnings.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setTypeface(mTfLight);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setValueFormatter(formatter);
        // The left axis is fixed to start at zero, so each bar's height is measured from zero.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = chartEarnings.getAxisRight();
        rightAxis.setEnabled(false);


        Legend l = chartEarnings.getLegend();
        l.setEnabled(false);

        ArrayList<BarEntry> values = new ArrayList<>();
        for (int i = 0; i < detailedEarning.size(); i++) {
            // Bar i sits at x = i, matching xLabel index i. Its height is the formatAmount string
            // (flag false) parsed back to a float, so for example "125.50" becomes 125.5f.
            values.add(new BarEntry(i,
                    support.convertToFloat(support.formatAmount(detailedEarning.get(i).getEarnings(), false)), "test"));
        }

        BarDataSet dataSet = new BarDataSet(values, "");

        dataSet.setDrawIcons(false);

        int startColor = ContextCompat.getColor(activity, R.color.gStartColor);
        int endColor = ContextCompat.getColor(activity, R.color.gEndColor);

        List<GradientColor> gradientColors = new ArrayList<>();
        // One gradient from gStartColor to gEndColor is applied to every bar in the set.
        gradientColors.add(new GradientColor(startColor, endColor));

        dataSet.setGradientColors(gradientColors);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);

        data.setValueTypeface(mTfLight);
        // With bars one x-unit apart, a width of 0.9 leaves a gap of 0.1 between neighbouring
        // bars.
        data.setBarWidth(0.9f);

        chartEarnings.setData(data);
        // invalidate redraws the chart with the new data, and animateXY then animates both axes
        // over 1000 ms each.
        chartEarnings.invalidate();
        chartEarnings.animateXY(1000, 1000);

    }

    /**
     * Turns an x position into its month label by casting the float to an int, so 2.0 returns
     * month.get(2); a position outside the list throws IndexOutOfBoundsException.
     */
    class MyXAxisFormatter extends ValueFormatter {

        /**
         * The constructor replaces this empty list with the labels built in loadEarnings.
         */
        ArrayList<String> month = new ArrayList<>();

        public MyXAxisFormatter(ArrayList<String> month) {

            this.month = month;
        }

        @Override
        public String getAxisLabel(float value, AxisBase axis) {

            return month.get((int) value);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppMenu:
                ((HomeActivity) activity).onClickMenu();
                break;

            case R.id.imgPageMenu:
                PopupMenu menu = new PopupMenu(getActivity(), imgPageMenu);
                menu.inflate(R.menu.dashboard_menu);
                // Only the wallet history item opens a screen; any other item does nothing, and
                // false is returned in every case.
                menu.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.itemWalletHistory:
                            startActivity(new Intent(activity, WalletHistoryActivity.class));
                            break;
                    }
                    return false;
                });
                menu.show();
                break;

            case R.id.relativeDetails:
                startActivity(new Intent(activity, DetailedEarningActivity.class));
                break;

            case R.id.relativeRecharge:
                startActivity(new Intent(activity, AddMoneyActivity.class));
                break;

            case R.id.relativeWithdraw:
                showWithdrawPopup();
                break;
        }
    }

    /**
     * When the status is "true", the month list is stored and the views are filled; any other
     * status leaves the screen as it was, with no alert. A failure sends the same request again
     * with the same token while the fragment is still added.
     */
    private void getRetro_AccessDashboard(final String accessToken) {
        Observable<Object> call = API_Calls.service_development.getAccessDashboard(support.buildDBString(activity), accessToken);
        API_Calls.getRetro_Call(activity, call, true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                final Result_Dashboard response = support.onPojoBuilder(result, Result_Dashboard.class);
                if (response != null) {
                    if (response.getStatus().equals("true")) {

                        dataDashboardEarnings = response.getData().getDetailed_earning();
                        formatBarData(response.getData());
                        // formatBarData has already built the chart from this same list, so this
                        // builds it a second time and restarts its animation.
                        loadEarnings(dataDashboardEarnings);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                if (isAdded())
                    getRetro_AccessDashboard(accessToken);
            }
        });
    }

    private void showWithdrawPopup() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_withdraw_window);
        dialog.setCancelable(true);
        // The transparent window background lets only the dialog layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText edtAmount = dialog.findViewById(R.id.edtAmount);

        RelativeLayout relativePOPSubmit = dialog.findViewById(R.id.relativePOPSubmit);

        relativePOPSubmit.setOnClickListener(v -> {
            double amount = support.convertToDouble(edtAmount.getText().toString());
            // The limit is (wallet amount − minimum balance) × rate, in the display currency. For
            // example, a wallet of 100, a minimum of 20 and a rate of 2 give a limit of 160.
            double maxAmount = support.convertToDouble(Vars.staDriverInfo.getWallet_amount()) *
                    BaseVars.staUserCurrency.getRate() -
                    (App_Setting.wallet_minimum_balance * BaseVars.staUserCurrency.getRate());
            // Zero or negative amounts get the "valid amount" error and anything above the limit
            // gets the "less amount" error; in both cases the dialog stays open.
            if (amount <= 0) {
                edtAmount.setError(activity.getResources().getString(R.string.please_enter_valid_amount));
            } else if (amount > maxAmount) {
                edtAmount.setError(activity.getResources().getString(R.string.please_enter_less_amount));
            } else {
                dialog.dismiss();
                // Dividing by the rate turns the amount back into the base currency. For example,
                // 160 / 2 = 80.0 is sent as the string "80.0". The dialog is closed before the
                // request starts.
                getRetro_WithdrawRequest(support.buildAccessToken(activity), amount / BaseVars.staUserCurrency.getRate() + "");
            }
        });

        dialog.show();
    }

    /**
     * The request sends the driver's country short name and the base-currency amount. On success,
     * a toast is shown and the profile is fetched again, which in turn reloads the dashboard. A
     * status other than "true" shows the server's message in an alert.
     */
    private void getRetro_WithdrawRequest(final String accessToken, final String amount) {
        Observable<Object> call = API_Calls.service_development.getRequestWithdrawAmount(support.buildDBString(activity),
                accessToken,
                Vars.staDriverInfo.getCountry_short_name(),
                amount);
        API_Calls.getRetro_Call(activity, call, true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                final Result_Common result_common = support.onPojoBuilder(result, Result_Common.class);
                if (result_common != null) {
                    if (result_common.getStatus().equals("true")) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.your_request_sent), Toast.LENGTH_LONG).show();
                        getRetro_AccessDriverInfo(accessToken);
                    } else {
                        support.showAlertWithTitle(activity, activity.getResources().getString(R.string.error),
                                result_common.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // A withdrawal is not sent again on its own: the server may have stored it, so
                // the driver sees the failure and decides whether to try again.
                BaseActivity.hideProgress(activity);
                // The dialog has already been closed, so the driver has to open it again to retry.
                support.showAlertWithTitle(activity, activity.getResources().getString(R.string.error),
                        activity.getResources().getString(R.string.internet_alert));
            }
        });
    }

    /**
     * Only a null parse result is rejected here; the status field is not checked. The profile
     * update runs before the dashboard request is sent, so whatever it refreshes is in place when
     * the dashboard response is formatted. A failure repeats this request while the fragment is
     * still added.
     */
    private void getRetro_AccessDriverInfo(final String accessToken) {
        Observable<Object> call = API_Calls.service_development.getAccessDriverInfo(support.buildDBString(activity), accessToken);
        API_Calls.getRetro_Call(activity, call, true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                final Result_Driver_Info userInfo = support.onPojoBuilder(result, Result_Driver_Info.class);
                if (userInfo != null) {
                    support.updateProfileInfo(activity, userInfo.getData());
                    support.accessDriverInfo(activity);
                    getRetro_AccessDashboard(accessToken);
                }
            }

            @Override
            public void onFailure(String message) {
                if (isAdded())
                    getRetro_AccessDriverInfo(accessToken);
            }
        });
    }
}
