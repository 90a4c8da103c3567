/*
 * Shows a driver's earnings for one month as totals and a daily bar chart, with buttons to step to
 * the previous or next month. The month and year start from the server time, and each resume or
 * arrow tap requests that month's data. A successful response overwrites month, year and
 * currentPeriod with the server's values, fills the totals, and rebuilds the chart from the daily
 * list. currentPeriod, the first day of the shown month, is the base the arrow buttons step from.
 * The new-ride listener is registered only between onResume and onPause.
 */
package com.solrenia.driver.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.solrenia.core.utils.BaseVars;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;
import com.solrenia.driver.api_response.earnings.Res_Details_Earning;
import com.solrenia.driver.api_response.earnings.Res_Details_Earning_Data;
import com.solrenia.driver.api_response.earnings.Result_Details_Earning;
import com.solrenia.driver.utils.API_Calls;
import com.solrenia.driver.utils.MyValueFormatter;
import com.solrenia.driver.utils.Vars;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Activity class to display the details of the earnings of the driver.
 */
public class DetailedEarningActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgAppBack, imgMonthNext, imgMonthPrev;
    BarChart chartEarnings;
    int start = 0;
    TextView txtTotalEarnings, txtTotalRide, txtTotalDuration, txtTotalDistance, txtMonthName, txtNoRecordData;
    /**
     * Daily rows of the last successful response; the chart's x-axis labels are read from this
     * field, so it must be set before loadEarnings runs.
     */
    ArrayList<Res_Details_Earning> dataEarnings = new ArrayList<>();
    /**
     * Month number sent to the server and the year beside it; set in init, by the arrow buttons,
     * and again by each successful response.
     */
    int month = 1, year = 0;
    /**
     * Text in yyyy-MM-dd form for day 01 of the month on screen, parsed by the arrow buttons to
     * find the neighbouring month.
     */
    String currentPeriod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_earning);
        activity = this;
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = this;
        createNewRideListener();
        // Requesting here rather than in onCreate reloads the selected month each time the screen
        // comes back to the front.
        getRetro_AccessDetailedEarnings(support.buildAccessToken(activity), month + "", year + "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        removeNewRideListener();
    }

    public void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        chartEarnings = findViewById(R.id.chartEarnings);
        imgMonthPrev = findViewById(R.id.imgMonthPrev);
        imgMonthNext = findViewById(R.id.imgMonthNext);
        txtMonthName = findViewById(R.id.txtMonthName);
        txtNoRecordData = findViewById(R.id.txtNoRecordData);

        txtTotalEarnings = findViewById(R.id.txtTotalEarnings);
        txtTotalDistance = findViewById(R.id.txtTotalDistance);
        txtTotalDuration = findViewById(R.id.txtTotalDuration);
        txtTotalRide = findViewById(R.id.txtTotalRide);

        imgAppBack.setOnClickListener(this);
        imgMonthPrev.setOnClickListener(this);
        imgMonthNext.setOnClickListener(this);

        // Month is stored one above what getMonthFromDate returns, the same offset the arrow
        // buttons add to Calendar.MONTH.
        year = support.getYearFromDate(Vars.ServerCurrentTime, "yyyy-MM-dd HH:mm:ss");
        month = support.getMonthFromDate(Vars.ServerCurrentTime, "yyyy-MM-dd HH:mm:ss") + 1;
        currentPeriod = formatSelectedDate("01", "" + month, "" + year);
    }

    public void formatBarData(Res_Details_Earning_Data mainData) {
        // The server's month and year replace the requested ones, so the label, currentPeriod and
        // later arrow steps follow whatever period the response describes.
        month = support.convertToInteger(mainData.getMonth());
        year = support.convertToInteger(mainData.getYear());
        currentPeriod = formatSelectedDate("01", "" + month, "" + year);
        txtTotalEarnings.setText(support.formatAmount(mainData.getTotal_earning(), true));
        txtTotalDistance.setText(support.formatTravelDistance(mainData.getTotal_distance()));
        txtTotalDuration.setText(support.formatTravelDurationInHours(mainData.getTotal_duration()));
        txtTotalRide.setText(mainData.getTotal_ride());
        txtMonthName.setText(support.getMonthName(support.convertToInteger(mainData.getMonth())) + "-" + mainData.getYear());
    }

    public void loadEarnings(ArrayList<Res_Details_Earning> data) {
        // An empty list hides the chart and shows the no-record text, but the chart is still
        // configured below with an empty data set.
        if (data.size() == 0) {
            txtNoRecordData.setVisibility(View.VISIBLE);
            chartEarnings.setVisibility(View.GONE);
        } else {
            txtNoRecordData.setVisibility(View.GONE);
            chartEarnings.setVisibility(View.VISIBLE);
        }
        chartEarnings.setDrawBarShadow(false);
        chartEarnings.setDrawValueAboveBar(true);
        Typeface mTfLight = Typeface.createFromAsset(activity.getAssets(), "fonts/montserrat_medium.ttf");

        chartEarnings.getDescription().setEnabled(false);
        chartEarnings.setMaxVisibleValueCount(60);
        chartEarnings.setPinchZoom(false);
        chartEarnings.setDrawGridBackground(false);

        final ArrayList<String> xVals = new ArrayList<String>();
        // Each label joins two values taken from the row's date with a line break; index i matches
        // the x position of that row's bar below.
        for (int i = 0; i < data.size(); i++) {
            xVals.add(i, support.getDateFromDate(dataEarnings.get(i).getDate(), "yyyy-MM-dd") + "\n" + support.getDayFromDate(dataEarnings.get(i).getDate(), "yyyy-MM-dd"));
        }
        XAxis xAxis = chartEarnings.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps axis steps on whole indices, so each step maps to one label; seven
        // labels are requested.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(7);

        xAxis.setValueFormatter(new MyXAxisFormatter(xVals));

        MyValueFormatter custom = new MyValueFormatter(" " + BaseVars.staUserCurrency.getCurrency_symbol());

        YAxis leftAxis = chartEarnings.getAxisLeft();
        leftAxis.setDrawGridLines(false);

        leftAxis.setTypeface(mTfLight);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setValueFormatter(custom);
        // Starting the axis at zero keeps bar heights proportional even when every day's earnings
        // are small.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = chartEarnings.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = chartEarnings.getLegend();
        l.setEnabled(false);

        // Bars sit one unit apart at x = 0, 1, 2 and so on, so a width of 0.9 leaves a gap of 0.1
        // between neighbours.
        float barWidth = 0.9f;

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        for (int i = 0; i < data.size(); i++) {
            // Earnings pass through formatAmount without the symbol and are parsed back to float,
            // so bar heights use the formatted amount; the x value is the row index.
            yVals1.add(new BarEntry(i, support.convertToFloat(support.formatAmount(data.get(i).getEarnings(), false)), "test"));
        }

        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "");
        set1.setDrawIcons(false);

        int startColor = ContextCompat.getColor(activity, R.color.gStartColor);
        int endColor = ContextCompat.getColor(activity, R.color.gEndColor);
        List<GradientColor> gradientColors = new ArrayList<>();
        // Only one start and end pair is given, so every bar uses the same gradient.
        gradientColors.add(new GradientColor(startColor, endColor));

        set1.setGradientColors(gradientColors);
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        BarData data1 = new BarData(dataSets);
        data1.setValueTextSize(10f);
        data1.setValueTypeface(mTfLight);
        data1.setBarWidth(barWidth);
        chartEarnings.setData(data1);
        chartEarnings.invalidate();
        // Both axes animate for 1000 ms once the new data is set, so every reload replays the
        // growth animation.
        chartEarnings.animateXY(1000, 1000);
    }

    public String formatSelectedDate(String strDay, String strMonth, String strYear) {
        // Prefixing a zero and keeping the last two characters pads single digits: "01" becomes
        // "001" and is cut back to "01", month "3" becomes "03", and "12" becomes "012" and is cut
        // to "12". The year is used as given.
        strDay = "0" + strDay;
        String FinalDate = strDay.substring(strDay.length() - 2);

        strMonth = "0" + strMonth;
        String FinalMonth = strMonth.substring(strMonth.length() - 2);

        strYear = "" + strYear;
        String FinalYear = strYear;

        return FinalYear + "-" + FinalMonth + "-" + FinalDate;
    }

    @Override
    public void onClick(View v) {
        // Calendar.MONTH is zero-based, hence the +1 after each step; adding -1 to a January
        // period rolls back to December, and the year is read after the step, so it drops by one.
        Calendar c = Calendar.getInstance();
        switch (v.getId()){
            case R.id.imgAppBack:
                finish();
                break;
            case R.id.imgMonthPrev:
                c.setTime(support.formatDateFromString(currentPeriod, "yyyy-MM-dd"));
                c.add(Calendar.MONTH, -1);
                // Only month and year change here; currentPeriod waits for the response, so
                // repeated taps before it arrives all step from the same base.
                month = c.get(Calendar.MONTH) + 1;
                year = c.get(Calendar.YEAR);
                getRetro_AccessDetailedEarnings(support.buildAccessToken(activity), month + "", year + "");
                break;
            case R.id.imgMonthNext:
                c.setTime(support.formatDateFromString(currentPeriod, "yyyy-MM-dd"));
                c.add(Calendar.MONTH, 1);
                month = c.get(Calendar.MONTH) + 1;
                year = c.get(Calendar.YEAR);
                getRetro_AccessDetailedEarnings(support.buildAccessToken(activity), month + "", year + "");
                break;
        }
    }

    private void getRetro_AccessDetailedEarnings(String access_token, String month, String year) {
        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessDetailedEarning(support.buildDBString(this), access_token, month, year), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object res) {
                Result_Details_Earning obj = support.onPojoBuilder(res, Result_Details_Earning.class);
                if (obj != null) {
                    // Any other status, or a null result, leaves the previous figures and chart in
                    // place.
                    if (obj.getStatus().equals("true")) {
                        dataEarnings = obj.getData().getDetailed_earning();
                        formatBarData(obj.getData());
                        loadEarnings(dataEarnings);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // A failure repeats the request while the screen is open.
                getRetro_AccessDetailedEarnings(access_token, month, year);
            }
        });
    }

    /**
     * X axis data formatter.
     */
    class MyXAxisFormatter extends ValueFormatter {

        ArrayList<String> labels;

        public MyXAxisFormatter(ArrayList<String> labels) {
            this.labels = labels;
        }

        @Override
        public String getAxisLabel(float value, AxisBase axis) {
            // The float position is truncated to an index; positions at or past the label count,
            // which the fixed label count can request, get an empty label.
            int val = (int) value;
            if (val < labels.size()) {
                return labels.get(val);
            } else {
                return "";
            }
        }
    }
}
