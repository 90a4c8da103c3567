/*
 * Lists the driver's earnings and their total, either for one day or for a date range. The string
 * filterType ("Date" or "Range") decides which row is shown and which EditTexts loadPage reads.
 * Every change goes through loadPage: onResume, swipe-to-refresh, the prev and next arrows, the
 * date pickers and the filter menu. loadPage turns the chosen dates into UTC dates,
 * getRetro_AccessEarningHistory sends them, and on success PerformLoad fills the total, reloads
 * the adapter and picks the list or the empty view. Tapping a row opens RideDetailsActivity with
 * that ride's id.
 */
package com.solrenia.driver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;
import com.solrenia.driver.BaseFragment;
import com.solrenia.driver.R;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.activity.RideDetailsActivity;
import com.solrenia.driver.adapter.MyEarningsHistoryAdapter;
import com.solrenia.driver.api_response.Res_Earning_History;
import com.solrenia.driver.api_response.Res_Earning_History_List;
import com.solrenia.driver.api_response.Result_Earning_History_List;
import com.solrenia.driver.utils.API_Calls;

import java.util.ArrayList;
import java.util.Calendar;

public class MyEarningsFragment extends BaseFragment implements View.OnClickListener {
    TextView txtAmount;
    EditText edtStartDate, edtEndDate, edtDate;
    LinearLayout linearRangeFilter, linearDateFilter;
    private ImageView imgPrev, imgNext;
    RecyclerView recyclerEarningHistory;
    RelativeLayout relativeList, relativeNoList;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * PerformLoad replaces this reference with the list from each response, then hands it to the
     * adapter.
     */
    ArrayList<Res_Earning_History> earningList = new ArrayList<>();
    MyEarningsHistoryAdapter mAdapter;
    ImageView imgAppMenu;
    private ImageView imgPageMenu;

    /**
     * init first sets the start and end to the local month's first and last days, and each
     * loadPage overwrites them with the UTC dates that the request sends.
     */
    String strStartDate = "", strEndDate = "", strCurrentDate = "", filterType = "Date";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_earnings, container, false);
        // A fresh list is made on each view creation, so the new adapter starts out empty.
        earningList = new ArrayList<>();
        init(view);
        // The row callback passes its ride id on as the "id" extra.
        mAdapter = new MyEarningsHistoryAdapter(activity, earningList, rideId -> startActivity(new Intent(activity, RideDetailsActivity.class)
                .putExtra("id", rideId)));
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerEarningHistory.setLayoutManager(mLayoutManager);
        recyclerEarningHistory.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerEarningHistory.setItemAnimator(new DefaultItemAnimator());
        recyclerEarningHistory.setAdapter(mAdapter);
        // A swipe passes false, so the request runs without its progress indicator, because the
        // swipe spinner already shows progress.
        swipeRefreshLayout.setOnRefreshListener(() -> loadPage(false));
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // This must run after init because it uses the filter rows found there; the default "Date"
        // mode shows only the single-day row.
        setFilterFormat();
        return view;
    }
    public void setFilterFormat() {
        if (filterType.equals("Date")) {
            linearRangeFilter.setVisibility(View.GONE);
            linearDateFilter.setVisibility(View.VISIBLE);
        }else {
            linearRangeFilter.setVisibility(View.VISIBLE);
            linearDateFilter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here makes the list reload each time the screen comes back, such as on return
        // from ride details.
        loadPage(true);
    }

    public void init(View view) {
        txtAmount = view.findViewById(R.id.txtAmount);
        edtStartDate = view.findViewById(R.id.edtStartDate);
        edtEndDate = view.findViewById(R.id.edtEndDate);
        edtDate = view.findViewById(R.id.edtDate);
        recyclerEarningHistory = view.findViewById(R.id.recyclerEarningHistory);
        relativeList = view.findViewById(R.id.relativeList);
        relativeNoList = view.findViewById(R.id.relativeNoList);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        linearRangeFilter = view.findViewById(R.id.linearRangeFilter);
        linearDateFilter = view.findViewById(R.id.linearDateFilter);
        imgPrev = view.findViewById(R.id.imgPrev);
        imgNext = view.findViewById(R.id.imgNext);

        Calendar calendar = Calendar.getInstance();
        strCurrentDate = support.formatDateFromDate(calendar.getTime(), "yyyy-MM-dd");

        // The same calendar is moved to the current month's first day and then to its last; in a
        // 30-day month that gives day 1 and day 30.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        strStartDate = support.formatDateFromDate(calendar.getTime(), "yyyy-MM-dd");

        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        strEndDate = support.formatDateFromDate(calendar.getTime(), "yyyy-MM-dd");

        // From here on, the EditTexts hold the dates that loadPage reads, not the string fields.
        edtStartDate.setText(strStartDate);
        edtEndDate.setText(strEndDate);
        edtDate.setText(strCurrentDate);
        imgAppMenu = view.findViewById(R.id.imgAppMenu);
        imgPageMenu = view.findViewById(R.id.imgPageMenu);


        imgAppMenu.setOnClickListener(this);
        imgPageMenu.setOnClickListener(this);
        edtStartDate.setOnClickListener(this);
        edtEndDate.setOnClickListener(this);
        edtDate.setOnClickListener(this);
        imgPageMenu.setOnClickListener(this);
        imgPrev.setOnClickListener(this);
        imgNext.setOnClickListener(this);
    }

    /**
     * In Date mode the start and end are both the single day. In Range mode they come from the two
     * range fields.
     */
    public void loadPage(boolean isRefresh) {
        if (filterType.equals("Date")){
            strStartDate = edtDate.getText().toString();
            strEndDate = edtDate.getText().toString();
        }else {
            strStartDate = edtStartDate.getText().toString();
            strEndDate = edtEndDate.getText().toString();
        }
        // Each date is set to local noon, converted to UTC, and cut to its first ten characters as
        // yyyy-MM-dd. Noon keeps the calendar day for offsets under twelve hours: at UTC+5:30,
        // local noon becomes 06:30 UTC on the same day.
        strStartDate = support.convertLocalToUTC(strStartDate +" "+  "12:00:00", "yyyy-MM-dd HH:mm:ss", "").substring(0, 10);
        strEndDate = support.convertLocalToUTC(strEndDate +" "+  "12:00:00", "yyyy-MM-dd HH:mm:ss", "").substring(0, 10);
        // isRefresh is passed on as the progress flag, so a resume, picker or menu load shows
        // progress and a swipe does not.
        getRetro_AccessEarningHistory(support.buildAccessToken(activity), isRefresh);
    }

    public void validateList() {
        // An empty result hides the list and shows the no-list view instead.
        if (earningList.size() > 0) {
            relativeList.setVisibility(View.VISIBLE);
            relativeNoList.setVisibility(View.GONE);
        } else {
            relativeList.setVisibility(View.GONE);
            relativeNoList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The calendar is used only by the prev and next cases, to shift the single-day date.
        Calendar calendar = Calendar.getInstance();
        switch (view.getId()) {
            case R.id.imgAppMenu:
                ((HomeActivity) activity).onClickMenu();
                break;
            case R.id.edtStartDate:
                showFromDateCalendar();
                break;
            case R.id.edtEndDate:
                showEndDateCalendar();
                break;
            case R.id.imgPageMenu:
                PopupMenu popupMenu = new PopupMenu(activity, imgPageMenu);
                popupMenu.inflate(R.menu.history_menu);
                // Each choice sets the mode, swaps the visible filter row and reloads with the
                // dates already in that row's fields.
                popupMenu.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.item_date_vise:
                            filterType = "Date";
                            setFilterFormat();
                            loadPage(true);
                            break;
                        case R.id.item_range_vise:
                            filterType = "Range";
                            setFilterFormat();
                            loadPage(true);
                            break;
                    }
                    return false;
                });
                // In Date mode item 0 is hidden, and item 1 otherwise, so the menu only offers the
                // other mode; this relies on the order of items in history_menu.
                if (filterType.equals("Date")) {
                    popupMenu.getMenu().getItem(0).setVisible(false);
                }else {
                    popupMenu.getMenu().getItem(1).setVisible(false);
                }
                popupMenu.show();
                break;
            case R.id.imgNext:
                // Adding one day with Calendar.add rolls over month and year ends, so the last day
                // of a month moves to the first day of the next.
                calendar.setTime(support.formatDateFromString(edtDate.getText().toString(), "yyyy-MM-dd"));
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                edtDate.setText(support.formatDateFromDate(calendar.getTime(), "yyyy-MM-dd"));
                loadPage(true);
                break;
            case R.id.imgPrev:
                // Subtracting a day also rolls back across month and year ends before the reload.
                calendar.setTime(support.formatDateFromString(edtDate.getText().toString(), "yyyy-MM-dd"));
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                edtDate.setText(support.formatDateFromDate(calendar.getTime(), "yyyy-MM-dd"));
                loadPage(true);
                break;
            case R.id.edtDate:
                showFromEndDateCalendar();
                break;
        }
    }

    /**
     * Picks the single-day date. Its starting date is taken from strStartDate, which after a load
     * holds the UTC start date.
     */
    public void showFromEndDateCalendar() {
        new SpinnerDatePickerDialogBuilder()
                .context(activity)
                .callback((view, year, monthOfYear, dayOfMonth) -> {
                    Calendar calendar = Calendar.getInstance();
                    // Only year, month and day are set, and the time of day stays at now; loadPage
                    // later reads the text as yyyy-MM-dd.
                    calendar.set(year, monthOfYear, dayOfMonth);
                    edtDate.setText(formatSelectedDate(calendar));
                    loadPage(true);
                })
                .showTitle(true)
                .spinnerTheme(R.style.NumberPickerStyle)
                .showDaySpinner(true)
                .defaultDate(support.getYearFromDate(strStartDate,"yyyy-MM-dd"),support.getMonthFromDate(strStartDate,"yyyy-MM-dd")
                        ,support.getDateFromDate(strStartDate,"yyyy-MM-dd"))
                .build()
                .show();
    }
    /**
     * Picks the range start. The new value is written to edtStartDate and a reload starts at once.
     */
    public void showFromDateCalendar() {
        new SpinnerDatePickerDialogBuilder()
                .context(activity)
                .callback((view, year, monthOfYear, dayOfMonth) -> {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, monthOfYear, dayOfMonth);
                    edtStartDate.setText(formatSelectedDate(calendar));
                    loadPage(true);
                })
                .showTitle(true)
                .spinnerTheme(R.style.NumberPickerStyle)
                .showDaySpinner(true)
                .defaultDate(support.getYearFromDate(strStartDate,"yyyy-MM-dd"),support.getMonthFromDate(strStartDate,"yyyy-MM-dd")
                        ,support.getDateFromDate(strStartDate,"yyyy-MM-dd"))
                .build()
                .show();
    }
    /**
     * Picks the range end, starting from strEndDate; the start and end are chosen independently of
     * each other.
     */
    public void showEndDateCalendar() {
        new SpinnerDatePickerDialogBuilder()
                .context(activity)
                .callback((view, year, monthOfYear, dayOfMonth) -> {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, monthOfYear, dayOfMonth);
                    edtEndDate.setText(formatSelectedDate(calendar));
                    loadPage(true);
                })
                .showTitle(true)
                .spinnerTheme(R.style.NumberPickerStyle)
                .showDaySpinner(true)
                .defaultDate(support.getYearFromDate(strEndDate,"yyyy-MM-dd"),support.getMonthFromDate(strEndDate,"yyyy-MM-dd")
                        ,support.getDateFromDate(strEndDate,"yyyy-MM-dd"))
                .build()
                .show();
    }

    /**
     * The request uses the strStartDate and strEndDate fields, so loadPage must have set them
     * first.
     */
    public void getRetro_AccessEarningHistory(String token, boolean isProgress) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessEarningHistory(support.buildDBString(activity), token, strStartDate, strEndDate)
                , isProgress, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        // The response object is mapped into the list result type before its
                        // string status is checked.
                        Result_Earning_History_List result = support.onPojoBuilder(responseObj, Result_Earning_History_List.class);
                        // Only the string status "true" updates the screen. Any other status, or a
                        // null result, leaves the total and the list as they were and stops the
                        // swipe spinner.
                        if (result != null && result.getStatus().equals("true")) {
                            PerformLoad(result.getData());
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // A failure repeats the same call with the same token, dates and progress
                        // flag while the screen is still added.
                        if (isAdded())
                            getRetro_AccessEarningHistory(token, isProgress);
                    }
                });
    }

    /**
     * Shows the total as a formatted amount, then replaces the list, stops the spinner and updates
     * which view is visible.
     */
    private void PerformLoad(Res_Earning_History_List resEarningHistoryList) {
        txtAmount.setText(support.formatAmount(resEarningHistoryList.getTotal_earnings(), true));
        // The fragment's list is replaced, not filled, so the adapter gets this new list in
        // refreshEarningsList.
        earningList = resEarningHistoryList.getResult();
        refreshEarningsList();
        validateList();
    }

    private void refreshEarningsList() {
        // The spinner is stopped here on success; the other branch in onSuccess stops it when the
        // status is not "true".
        swipeRefreshLayout.setRefreshing(false);
        mAdapter.reloadAdapter(earningList);
    }

    /**
     * Permission results are ignored here, because this screen requests no permissions.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }
}
