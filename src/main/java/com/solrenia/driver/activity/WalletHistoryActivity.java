/*
 * Shows wallet history entries for either one day or a date range, fetched a page at a time from
 * the server, with pull-to-refresh and load-more on scroll. Every reload goes through loadPage,
 * which reads the active filter's fields, turns them into UTC dates and calls
 * getRetro_AccessWalletHistory; a successful response goes to PerformLoad, which merges the page
 * into walletList and sets up the next request. pageCurrent and ListLoading are shared by all
 * these paths: each caller that wants a fresh list sets pageCurrent to "0" before calling
 * loadPage.
 */
package com.solrenia.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;
import com.solrenia.driver.adapter.MyWalletHistoryAdapter;
import com.solrenia.driver.api_response.Res_Wallet_History;
import com.solrenia.driver.api_response.Res_Wallet_History_List;
import com.solrenia.driver.api_response.Result_Wallet_History_List;
import com.solrenia.driver.utils.API_Calls;

import java.util.ArrayList;
import java.util.Calendar;

public class WalletHistoryActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView recyclerWalletHistory;
    /**
     * Holds the shown entries and is handed to the adapter. PerformLoad clears and refills this
     * same object rather than replacing it.
     */
    ArrayList<Res_Wallet_History> walletList = new ArrayList<>();
    MyWalletHistoryAdapter mAdapter;
    RelativeLayout relativeList, progressLoadMore, relativeNoList;
    ImageView imgPageMenu, imgAppBack, imgPrev, imgNext;
    /**
     * True only while more entries may remain and no load-more request is pending. The scroll
     * listener clears it before asking for the next page, so scrolling starts at most one such
     * request until a response sets it again.
     */
    private boolean ListLoading = false;

    //pagination parameter
    String pageTotal = "", pageCurrent = "0", pageSize = "10", itemTotal = "0";
    //pagination parameter

    EditText edtStartDate, edtEndDate, edtDate;
    /**
     * After loadPage these hold the UTC dates sent to the server, not the text of the date fields;
     * the pickers also read them for their starting date.
     */
    String strStartDate = "", strEndDate = "", strCurrentDate = "";
    int visibleItemCount, totalItemCount, pastVisibleItems;
    LinearLayout linearRangeFilter, linearDateFilter;

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Either "Date" or "Range". It decides which date fields loadPage reads and which filter panel
     * is visible.
     */
    String filterType = "Date";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run first: the adapter, listeners and setFilterFormat below all use the views
        // it binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_history);
        activity = this;
        walletList = new ArrayList<>();
        init();

        // Tapping an entry opens RideDetailsActivity with the adapter's clickCode in the "id"
        // extra.
        mAdapter = new MyWalletHistoryAdapter(this, walletList, new MyWalletHistoryAdapter.OnClickWalletHistory() {
            @Override
            public void onClickWallet(String clickCode) {

                startActivity(new Intent(activity, RideDetailsActivity.class)
                        .putExtra("id", clickCode)
                );
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerWalletHistory.setLayoutManager(mLayoutManager);
        recyclerWalletHistory.setItemAnimator(new DefaultItemAnimator());
        recyclerWalletHistory.setAdapter(mAdapter);

        // Resets to the first page; PerformLoad clears the old list when the server reports page
        // "0".
        swipeRefreshLayout.setOnRefreshListener(() -> {
            pageCurrent = "0";
            loadPage();
        });

        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        recyclerWalletHistory.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                    // Example: with 10 items loaded, the first visible at position 4 and 6 on
                    // screen, 4 + 6 >= 10, so the next page is requested.
                    if (ListLoading) {
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            ListLoading = false;
                            progressLoadMore.setVisibility(View.VISIBLE);
                            loadPage();
                        }
                    }
                }
            }
        });

        // Starts the first load, after the adapter is attached, because PerformLoad reloads
        // mAdapter.
        setFilterFormat();
    }

    /**
     * Binds the views, makes this activity their click handler, and fills the default dates: the
     * range covers the whole current month and the single date is today.
     */
    public void init() {
        imgPageMenu = findViewById(R.id.imgPageMenu);
        imgAppBack = findViewById(R.id.imgAppBack);
        edtStartDate = findViewById(R.id.edtStartDate);
        edtEndDate = findViewById(R.id.edtEndDate);
        edtDate = findViewById(R.id.edtDate);
        recyclerWalletHistory = findViewById(R.id.recyclerWalletHistory);
        relativeList = findViewById(R.id.relativeList);
        progressLoadMore = findViewById(R.id.progressLoadMore);
        relativeNoList = findViewById(R.id.relativeNoList);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        linearRangeFilter = findViewById(R.id.linearRangeFilter);
        linearDateFilter = findViewById(R.id.linearDateFilter);
        imgPrev = findViewById(R.id.imgPrev);
        imgNext = findViewById(R.id.imgNext);

        imgAppBack.setOnClickListener(this);
        edtStartDate.setOnClickListener(this);
        edtEndDate.setOnClickListener(this);
        edtDate.setOnClickListener(this);
        imgPageMenu.setOnClickListener(this);
        imgPrev.setOnClickListener(this);
        imgNext.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        strCurrentDate = support.formatDateFromDate(calendar.getTime(), "yyyy-MM-dd");
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        strStartDate = support.formatDateFromDate(calendar.getTime(), "yyyy-MM-dd");

        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        strEndDate = support.formatDateFromDate(calendar.getTime(), "yyyy-MM-dd");

        edtStartDate.setText(strStartDate);
        edtEndDate.setText(strEndDate);
        edtDate.setText(strCurrentDate);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.history_menu, menu);
        return true;
    }

    /**
     * In Date mode the single date becomes both start and end, so the server is asked for one day.
     */
    public void loadPage() {

        if (filterType.equals("Date")) {
            strStartDate = edtDate.getText().toString();
            strEndDate = edtDate.getText().toString();
        } else {
            strStartDate = edtStartDate.getText().toString();
            strEndDate = edtEndDate.getText().toString();
        }

        // Noon is added before the UTC conversion, so a zone offset under 12 hours keeps the
        // calendar day: noon local at UTC+5:30 is 06:30 UTC on the same day. Only the first ten
        // characters are kept as the date, so a result shorter than ten characters would throw
        // StringIndexOutOfBoundsException.
        strStartDate = support.convertLocalToUTC(strStartDate + " 12:00:00", "yyyy-MM-dd HH:mm:ss", "");
        strStartDate = strStartDate.substring(0, 10);

        strEndDate = support.convertLocalToUTC(strEndDate + " 12:00:00", "yyyy-MM-dd HH:mm:ss", "");
        strEndDate = strEndDate.substring(0, 10);

        // The request uses whatever pageCurrent holds now: "0" for a fresh list, or the next page
        // set by PerformLoad.
        String token = support.buildAccessToken(activity);
        getRetro_AccessWalletHistory(token);
    }

    /**
     * Shows the list panel when there are entries, otherwise the empty-state panel.
     */
    public void validateList() {
        if (walletList.size() > 0) {
            relativeList.setVisibility(View.VISIBLE);
            relativeNoList.setVisibility(View.GONE);
        } else {
            relativeList.setVisibility(View.GONE);
            relativeNoList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {

        // Only the previous/next day cases use this calendar.
        Calendar cal = Calendar.getInstance();

        switch (view.getId()) {

            case R.id.edtStartDate:
                showFromDateCalendar();
                break;

            case R.id.edtEndDate:
                showEndDateCalendar();
                break;

            case R.id.edtDate:
                showFromEndDateCalendar();
                break;

            case R.id.imgAppBack:
                finish();
                break;

            // Parses the single date, moves it one day forward and reloads from the first page.
            // Calendar.add rolls over month and year ends, so the last day of a month becomes the
            // first of the next.
            case R.id.imgNext:
                cal.setTime(support.formatDateFromString(edtDate.getText().toString(), "yyyy-MM-dd"));
                cal.add(Calendar.DATE, 1);
                edtDate.setText(support.formatDateFromDate(cal.getTime(), "yyyy-MM-dd"));
                pageCurrent = "0";
                loadPage();
                break;

            case R.id.imgPrev:
                cal.setTime(support.formatDateFromString(edtDate.getText().toString(), "yyyy-MM-dd"));
                cal.add(Calendar.DATE, -1);
                edtDate.setText(support.formatDateFromDate(cal.getTime(), "yyyy-MM-dd"));
                pageCurrent = "0";
                loadPage();
                break;

            case R.id.imgPageMenu:

                // The popup inflates the same history_menu as the action bar.
                PopupMenu popup = new PopupMenu(activity, imgPageMenu);
                popup.inflate(R.menu.history_menu);

                popup.setOnMenuItemClickListener(item -> {

                    switch (item.getItemId()) {

                        case R.id.item_date_vise:
                            filterType = "Date";
                            setFilterFormat();
                            break;

                        case R.id.item_range_vise:
                            filterType = "Range";
                            setFilterFormat();
                            break;
                    }

                    return false;
                });

                // Index 0 is hidden in Date mode and index 1 otherwise, so which entry disappears
                // depends on the item order in history_menu.
                if (filterType.equals("Date")) {
                    popup.getMenu().getItem(0).setVisible(false);
                } else {
                    popup.getMenu().getItem(1).setVisible(false);
                }

                popup.show();
                break;
        }
    }

    /**
     * Swaps the visible filter panel and reloads from the first page.
     */
    public void setFilterFormat() {

        if (filterType.equals("Date")) {
            linearRangeFilter.setVisibility(View.GONE);
            linearDateFilter.setVisibility(View.VISIBLE);
        } else {
            linearRangeFilter.setVisibility(View.VISIBLE);
            linearDateFilter.setVisibility(View.GONE);
        }

        pageCurrent = "0";
        loadPage();
    }

    /**
     * Picker for the single date. The picked date goes into edtDate and the list reloads from page
     * zero. It pre-selects the day parsed from strStartDate.
     */
    public void showFromEndDateCalendar() {

        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // getInstance keeps the current time of day; only year, month and day come
                        // from the picker.
                        Calendar cal = Calendar.getInstance();
                        cal.set(year, monthOfYear, dayOfMonth);

                        edtDate.setText(formatSelectedDate(cal));
                        pageCurrent = "0";
                        loadPage();
                    }
                });
        builder.showTitle(true)
                .spinnerTheme(R.style.NumberPickerStyle)
                .showDaySpinner(true)
                .defaultDate(support.getYearFromDate(strStartDate, "yyyy-MM-dd"),
                        support.getMonthFromDate(strStartDate, "yyyy-MM-dd"),
                        support.getDateFromDate(strStartDate, "yyyy-MM-dd"))
                .build().show();
    }

    /**
     * Picker for the range start; it opens on strStartDate and reloads from page zero after a
     * pick.
     */
    public void showFromDateCalendar() {

        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(year, monthOfYear, dayOfMonth);
                        edtStartDate.setText(formatSelectedDate(cal));
                        pageCurrent = "0";
                        loadPage();
                    }
                });
        builder.showTitle(true)
                .spinnerTheme(R.style.NumberPickerStyle)
                .showDaySpinner(true)
                .defaultDate(support.getYearFromDate(strStartDate, "yyyy-MM-dd"),
                        support.getMonthFromDate(strStartDate, "yyyy-MM-dd"),
                        support.getDateFromDate(strStartDate, "yyyy-MM-dd"))
                .build().show();
    }

    /**
     * Picker for the range end; it opens on strEndDate and reloads from page zero after a pick.
     */
    public void showEndDateCalendar() {

        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        Calendar cal = Calendar.getInstance();
                        cal.set(year, monthOfYear, dayOfMonth);

                        edtEndDate.setText(formatSelectedDate(cal));
                        pageCurrent = "0";
                        loadPage();
                    }
                });
        builder.showTitle(true)
                .spinnerTheme(R.style.NumberPickerStyle)
                .showDaySpinner(true)
                .defaultDate(support.getYearFromDate(strEndDate, "yyyy-MM-dd"),
                        support.getMonthFromDate(strEndDate, "yyyy-MM-dd"),
                        support.getDateFromDate(strEndDate, "yyyy-MM-dd"))
                .build().show();
    }

    /**
     * Applies one page of results. A page numbered "0" replaces the list; any later page is added
     * to it.
     */
    public void PerformLoad(Res_Wallet_History_List data) {

        //pagination onSuccess - Start
        ListLoading = true;
        pageTotal = data.getTotalPages();
        pageCurrent = data.getCurrentPage();

        if (pageCurrent.equals("0")) {
            walletList.clear();
        }

        // pageCurrent becomes the page to request next: if the server returns "2", the next
        // load-more asks for "3".
        pageCurrent = (support.convertToInteger(data.getCurrentPage()) + 1) + "";
        itemTotal = data.getTotalHits();
        progressLoadMore.setVisibility(View.GONE);

        // Merge: tempList starts as the old entries, and each result is appended unless an entry
        // with the same id is already there. Because appended results join tempList, duplicates
        // within one page are also dropped.
        ArrayList<Res_Wallet_History> tempList = new ArrayList<>();
        tempList.addAll(walletList);

        boolean allowInsert;
        walletList.clear();
        for (int r = 0; r < data.getResult().size(); r++) {
            allowInsert = true;
            for (int p = 0; p < tempList.size(); p++) {
                if (tempList.get(p).getId().equals(data.getResult().get(r).getId())) {
                    allowInsert = false;
                }
            }
            if (allowInsert) {
                tempList.add(data.getResult().get(r));
            }
        }

        // Load-more stops once the merged count reaches the server's total. Example: total "25"
        // with pages of 10 reaches 10, 20, then 25, and 25 >= 25 ends paging.
        if (tempList.size() >= support.convertToInteger(itemTotal)) {
            ListLoading = false;
        } else {
            ListLoading = true;
        }

        // Refills the same list object the adapter holds, then updates the adapter and the
        // empty-state view.
        walletList.addAll(tempList);
        refreshWalletList();
        validateList();
    }

    /**
     * Stops the pull-to-refresh spinner and hands the current list to the adapter.
     */
    private void refreshWalletList() {
        swipeRefreshLayout.setRefreshing(false);
        mAdapter.reloadAdapter(walletList);
    }

    /**
     * Sends the UTC dates from loadPage, a page size of 10 and pageCurrent with the token.
     */
    public void getRetro_AccessWalletHistory(final String token) {

        API_Calls.getRetro_Call(activity,
                API_Calls.service_development.getAccessWalletHistory(support.buildDBString(this), token, strStartDate, strEndDate, pageSize, pageCurrent),
                false, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object output) {
                        // A page that is not applied stops the spinners too.
                        swipeRefreshLayout.setRefreshing(false);
                        progressLoadMore.setVisibility(View.GONE);

                        // Only a parsed response whose status is "true" is applied. Otherwise
                        // nothing changes, and if a scroll had cleared ListLoading it stays false,
                        // so load-more does not start again until a fresh load.
                        Result_Wallet_History_List mainRes = (Result_Wallet_History_List)
                                support.onPojoBuilder(output, Result_Wallet_History_List.class);

                        if (mainRes != null) {
                            if (mainRes.getStatus().equals("true")) {

                                Res_Wallet_History_List data = mainRes.getData();

                                PerformLoad(data);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        swipeRefreshLayout.setRefreshing(false);
                        progressLoadMore.setVisibility(View.GONE);
                        // Retries the same call with the same token and parameters. There is no
                        // retry count, so each failure starts another identical request.
                        getRetro_AccessWalletHistory(token);
                    }
                });
    }
}
