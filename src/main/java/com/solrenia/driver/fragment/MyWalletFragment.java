/*
 * Shows the driver's wallet screen: the current balance, any pending withdrawal, recharge and
 * withdraw actions, and a paged list of wallet entries filtered by a single day or by a date
 * range. Creating the view sets the filter mode, which resets paging and calls loadPage; loadPage
 * turns the shown dates into UTC date strings and asks the server for one page. PerformLoad merges
 * each page into walletList and sets ListLoading, which the scroll listener checks before asking
 * for the next page. Each resume fetches driver info, then the dashboard, and only then
 * showBalance, so the balance panel always reads freshly stored driver info. pageCurrent,
 * ListLoading and the date strings are shared by all these paths.
 */
package com.solrenia.driver.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.BaseVars;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.BaseFragment;
import com.solrenia.driver.R;
import com.solrenia.driver.activity.AddMoneyActivity;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.activity.RideDetailsActivity;
import com.solrenia.driver.adapter.MyWalletHistoryAdapter;
import com.solrenia.driver.api_response.Res_Wallet_History;
import com.solrenia.driver.api_response.Res_Wallet_History_List;
import com.solrenia.driver.api_response.Result_Common;
import com.solrenia.driver.api_response.Result_Driver_Info;
import com.solrenia.driver.api_response.Result_Wallet_History_List;
import com.solrenia.driver.api_response.dashboard.Res_Dashboard_Earning_Data;
import com.solrenia.driver.api_response.dashboard.Result_Dashboard;
import com.solrenia.driver.utils.API_Calls;
import com.solrenia.driver.utils.Vars;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A single click handler serves every clickable view, switching on the view id; the popup menu and
 * date pickers call back into the same loading path.
 */
public class MyWalletFragment extends BaseFragment implements View.OnClickListener {

    EditText edtStartDate, edtEndDate, edtDate;
    RecyclerView recyclerWalletHistory;
    RelativeLayout relativeList, relativeNoList;
    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout progressLoadMore;
    LinearLayout linearRangeFilter, linearDateFilter;
    private ImageView imgPrev, imgNext;

    private ImageView imgAppMenu, imgPageMenu;
    private RelativeLayout relativeWithdraw, relativeRecharge;

    private TextView txtBalance, txtPendingRequest;
    /**
     * The one list instance the adapter is built with; PerformLoad clears and refills this same
     * object rather than replacing it, so the adapter and this field stay in step.
     */
    ArrayList<Res_Wallet_History> walletList = new ArrayList<>();
    MyWalletHistoryAdapter mAdapter;
    /**
     * Scroll metrics refreshed on each downward scroll and compared to decide when the last row is
     * on screen.
     */
    int visibleItemCount, totalItemCount, pastVisibleItems;

    /**
     * Paging values are kept as strings because they go straight into the request. pageCurrent
     * holds the page to ask for next: "0" means start over, and PerformLoad moves it to the
     * server's page plus one. filterType is either "Date" or "Range" and picks which date fields
     * loadPage reads.
     */
    String pageTotal = "", pageCurrent = "0", pageSize = "10", itemTotal = "0", strStartDate = "", strEndDate = "", strCurrentDate = "", filterType = "Date";
    /**
     * True only while more entries exist and no scroll-triggered load is in flight; the scroll
     * listener clears it before requesting, and PerformLoad sets it again from the list size
     * against the total.
     */
    private boolean ListLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_wallet, container, false);

        // Replaced before the adapter is built, so the adapter holds this new instance.
        walletList = new ArrayList<>();
        init(view);

        // Tapping a history row opens the ride details, passing the row's booking id under the
        // "id" extra.
        mAdapter = new MyWalletHistoryAdapter(activity, walletList, bookingId -> {
            startActivity(new Intent(activity, RideDetailsActivity.class)
                    .putExtra("id", bookingId));
        });
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerWalletHistory.setLayoutManager(mLayoutManager);
        recyclerWalletHistory.setItemAnimator(new DefaultItemAnimator());
        recyclerWalletHistory.setAdapter(mAdapter);

        // Pull-to-refresh goes back to page "0", so the answer replaces the list instead of
        // appending to it.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            pageCurrent="0";
            loadPage();
        });
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        recyclerWalletHistory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can reach the end of the list and request more.
                if (dy > 0) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (ListLoading) {
                        // Fires once the last row is visible: with 10 items loaded, the first
                        // visible at position 3 and 7 rows on screen, 7 + 3 = 10 reaches the total
                        // and the next page is asked for.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            // Cleared before the request so further scroll events cannot send the
                            // same page again while this one is loading.
                            ListLoading = false;
                            progressLoadMore.setVisibility(View.VISIBLE);
                            loadPage();
                        }
                    }
                }
            }
        });

        // This call makes the first history request, since setFilterFormat always ends by loading
        // page 0.
        setFilterFormat();
        return view;
    }


    /**
     * Shows the filter row for the current mode and hides the other, then reloads from page 0.
     * Used at creation and whenever the popup menu switches the mode.
     */
    private void setFilterFormat() {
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

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen re-reads driver info; that call chains to the dashboard and
        // then showBalance.
        getRetro_AccessDriverInfo(support.buildAccessToken(activity));
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }


    /**
     * Binds the views, seeds the date fields and registers click listeners. It must run before the
     * adapter and scroll listener are set up, because both use the views found here.
     */
    public void init(View v) {

        edtStartDate = v.findViewById(R.id.edtStartDate);
        edtEndDate = v.findViewById(R.id.edtEndDate);
        edtDate = v.findViewById(R.id.edtDate);
        recyclerWalletHistory = v.findViewById(R.id.recyclerWalletHistory);
        relativeList = v.findViewById(R.id.relativeList);
        progressLoadMore = v.findViewById(R.id.progressLoadMore);
        relativeNoList = v.findViewById(R.id.relativeNoList);
        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        linearRangeFilter = v.findViewById(R.id.linearRangeFilter);
        linearDateFilter = v.findViewById(R.id.linearDateFilter);
        imgPrev = v.findViewById(R.id.imgPrev);
        imgNext = v.findViewById(R.id.imgNext);


        /*Set today's date and the current month's range*/
        Calendar c = Calendar.getInstance();
        // Today's date is kept for the single-day field, formatted as yyyy-MM-dd like every date
        // the loaders read back.
        strCurrentDate = support.formatDateFromDate(c.getTime(), "yyyy-MM-dd");
        // Moving the same calendar to its first and then last day gives the current month's range:
        // in a 30-day month the start field shows day 01 and the end field day 30, in a leap
        // February day 29.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        strStartDate = support.formatDateFromDate(c.getTime(), "yyyy-MM-dd");
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        strEndDate = support.formatDateFromDate(c.getTime(), "yyyy-MM-dd");

        edtStartDate.setText(strStartDate);
        edtEndDate.setText(strEndDate);
        edtDate.setText(strCurrentDate);

        imgAppMenu = v.findViewById(R.id.imgAppMenu);
        relativeWithdraw = v.findViewById(R.id.relativeWithdraw);
        relativeRecharge = v.findViewById(R.id.relativeRecharge);
        imgPageMenu = v.findViewById(R.id.imgPageMenu);
        txtBalance = v.findViewById(R.id.txtBalance);
        txtPendingRequest = v.findViewById(R.id.txtPendingRequest);


        imgAppMenu.setOnClickListener(this);
        relativeWithdraw.setOnClickListener(this);
        relativeRecharge.setOnClickListener(this);
        imgPageMenu.setOnClickListener(this);
        edtStartDate.setOnClickListener(this);
        edtEndDate.setOnClickListener(this);
        edtDate.setOnClickListener(this);

        imgPrev.setOnClickListener(this);
        imgNext.setOnClickListener(this);
    }


    /**
     * Builds the date bounds for the request and sends it. In Date mode both bounds come from the
     * single day field, so the request covers that one day; in Range mode they come from the two
     * range fields.
     */
    private void loadPage() {

        if (filterType.equals("Date")) {
            strStartDate = edtDate.getText().toString();
            strEndDate = edtDate.getText().toString();
        } else {
            strStartDate = edtStartDate.getText().toString();
            strEndDate = edtEndDate.getText().toString();
        }

        // Each date is taken at local noon, converted to UTC and cut to its first ten characters,
        // the yyyy-MM-dd part. Noon keeps the calendar day unchanged for offsets up to twelve
        // hours: noon at UTC+5:30 becomes 06:30 UTC on the same day. These converted values also
        // become the pickers' default dates.
        strStartDate = support.convertLocalToUTC(strStartDate + " 12:00:00", "yyyy-MM-dd HH:mm:ss", "").substring(0, 10);
        strEndDate = support.convertLocalToUTC(strEndDate + " 12:00:00", "yyyy-MM-dd HH:mm:ss", "").substring(0, 10);

        // The request reads strStartDate, strEndDate, pageSize and pageCurrent at the moment it is
        // built.
        getRetro_AccessWalletHistory(support.buildAccessToken(activity));
    }

    /**
     * Shows the list area when there is at least one entry and the empty-state view otherwise.
     */
    private void validateList() {

        if (walletList.size() > 0) {
            relativeList.setVisibility(View.VISIBLE);
            relativeNoList.setVisibility(View.GONE);
        } else {
            relativeList.setVisibility(View.GONE);
            relativeNoList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh calendar per click, used only by the previous and next day buttons.
        Calendar c = Calendar.getInstance();
        switch (v.getId()) {

            case R.id.imgPrev:
                // Parses the shown day and steps back one; Calendar.add carries across months and
                // years, so day 1 of a month becomes the last day of the month before.
                c.setTime(support.formatDateFromString(edtDate.getText().toString(), "yyyy-MM-dd"));
                c.add(Calendar.DAY_OF_MONTH, -1);
                edtDate.setText(support.formatDateFromDate(c.getTime(), "yyyy-MM-dd"));

                // Changing the day starts the list over from page 0.
                pageCurrent = "0";
                loadPage();

                break;

            case R.id.imgNext:

                c.setTime(support.formatDateFromString(edtDate.getText().toString(), "yyyy-MM-dd"));
                c.add(Calendar.DAY_OF_MONTH, 1);
                edtDate.setText(support.formatDateFromDate(c.getTime(), "yyyy-MM-dd"));

                pageCurrent = "0";
                loadPage();

                break;

            // The single-day field opens the picker that writes into edtDate.
            case R.id.edtDate:
                showFromEndDateCalendar();
                break;


            case R.id.edtStartDate:
                showFromDateCalendar();
                break;

            case R.id.edtEndDate:

                showEndDateCalendar();
                break;

            case R.id.imgAppMenu:

                ((HomeActivity) activity).onClickMenu();
                break;


            case R.id.relativeWithdraw:
                showWithdrawPopup();
                break;

            case R.id.relativeRecharge:
                startActivity(new Intent(activity, AddMoneyActivity.class));
                break;

            case R.id.imgPageMenu:

                // The popup offers the other filter mode; choosing it sets filterType and reloads
                // through setFilterFormat.
                final PopupMenu popup = new PopupMenu(activity, imgPageMenu);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.history_menu);

                //registering popup with OnMenuItemClickListener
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
                // Hides item 0 in Date mode and item 1 otherwise, so only the mode not in use is
                // offered, provided history_menu lists the date item first.
                if (filterType.equals("Date")) {
                    popup.getMenu().getItem(0).setVisible(false);
                } else {
                    popup.getMenu().getItem(1).setVisible(false);
                }

                popup.show(); //showing popup menu
                break;

        }
    }


    /**
     * Picker for the single-day filter. Its default comes from strStartDate, which after loadPage
     * holds the converted start date. Choosing a day writes edtDate and reloads from page 0.
     */
    public void showFromEndDateCalendar() {

        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                .context(activity)
                .callback((view, year, monthOfYear, dayOfMonth) -> {
                    Calendar selectedCalendar = Calendar.getInstance();
                    // The picker's month is passed straight to Calendar.set, whose months count
                    // from 0; the time of day stays as now and only the date is used.
                    selectedCalendar.set(year, monthOfYear, dayOfMonth);
                    edtDate.setText(formatSelectedDate(selectedCalendar));

                    pageCurrent = "0";
                    loadPage();

                })
                .showTitle(true)
                .spinnerTheme(R.style.NumberPickerStyle)
                .showDaySpinner(true)
                .defaultDate(support.getYearFromDate(strStartDate, "yyyy-MM-dd"),
                        support.getMonthFromDate(strStartDate, "yyyy-MM-dd"),
                        support.getDateFromDate(strStartDate, "yyyy-MM-dd"));

        builder.build().show();
    }

    /**
     * Picker for the start of the range; it writes edtStartDate, opens on the last converted start
     * date and reloads from page 0.
     */
    public void showFromDateCalendar() {

        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                .context(activity)
                .callback((view, year, monthOfYear, dayOfMonth) -> {
                    Calendar selectedCalendar = Calendar.getInstance();
                    selectedCalendar.set(year, monthOfYear, dayOfMonth);
                    edtStartDate.setText(formatSelectedDate(selectedCalendar));

                    pageCurrent = "0";
                    loadPage();

                })
                .showTitle(true)
                .spinnerTheme(R.style.NumberPickerStyle)
                .showDaySpinner(true)
                .defaultDate(support.getYearFromDate(strStartDate, "yyyy-MM-dd"),
                        support.getMonthFromDate(strStartDate, "yyyy-MM-dd"),
                        support.getDateFromDate(strStartDate, "yyyy-MM-dd"));

        builder.build().show();
    }

    /**
     * Picker for the end of the range; it opens on the last converted end date, writes edtEndDate
     * and reloads from page 0.
     */
    public void showEndDateCalendar() {

        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                .context(activity)
                .callback((view, year, monthOfYear, dayOfMonth) -> {
                    Calendar selectedCalendar = Calendar.getInstance();
                    selectedCalendar.set(year, monthOfYear, dayOfMonth);
                    edtEndDate.setText(formatSelectedDate(selectedCalendar));

                    pageCurrent = "0";
                    loadPage();

                })
                .showTitle(true)
                .spinnerTheme(R.style.NumberPickerStyle)
                .showDaySpinner(true)
                .defaultDate(support.getYearFromDate(strEndDate, "yyyy-MM-dd"),
                        support.getMonthFromDate(strEndDate, "yyyy-MM-dd"),
                        support.getDateFromDate(strEndDate, "yyyy-MM-dd"));

        builder.build().show();
    }


    /**
     * Opens a titleless, cancelable dialog whose window background is transparent so only the
     * layout's own drawing shows, and checks the typed amount before any request is made.
     */
    private void showWithdrawPopup() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_withdraw_window);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText edtAmount = dialog.findViewById(R.id.edtAmount);
        RelativeLayout relativePOPSubmit = dialog.findViewById(R.id.relativePOPSubmit);

        // The most that can be withdrawn is the wallet amount less the app's minimum balance, times
        // the user's currency rate. At rate 1, with 500 in the wallet and a minimum of 100, requests up to 400 pass; zero or negative
        // amounts are rejected.
        relativePOPSubmit.setOnClickListener(v -> {
            // The typed text is read only when submit is pressed, so edits made after an error
            // message are picked up on the next press.
            double mRequestAmount = support.convertToDouble(edtAmount.getText().toString());
            double mWalletAmount = support.convertToDouble(Vars.staDriverInfo.getWallet_amount());
            double userBalance = (mWalletAmount - App_Setting.wallet_minimum_balance) * BaseVars.staUserCurrency.getRate();

            if (mRequestAmount <= 0) {
                edtAmount.setError(activity.getResources().getString(R.string.please_enter_valid_amount));
            } else if (mRequestAmount > userBalance) {
                edtAmount.setError(activity.getResources().getString(R.string.please_enter_less_amount));
            } else {
                dialog.dismiss();
                // As on the dashboard, the amount is typed in the user's currency and sent back in
                // wallet units (divided by the rate), in Java double text form.
                getRetro_WithdrawRequest(support.buildAccessToken(activity), mRequestAmount / BaseVars.staUserCurrency.getRate() + "");
            }

        });


        dialog.show();
    }


    /*Retrofit*/
    private void getRetro_WithdrawRequest(String token, String request_amount) {

        // Sends the withdrawal with the database string, token, the driver's country short name
        // and the amount already converted to wallet units.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getRequestWithdrawAmount(
                support.buildDBString(activity),
                token,
                Vars.staDriverInfo.getCountry_short_name(),
                request_amount
        ), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {

                Result_Common mResult_wallet = support.onPojoBuilder(result, Result_Common.class);

                if (mResult_wallet != null) {
                    // Status arrives as the text "true". On success, driver info is reloaded so
                    // showBalance can show the new pending request and hide the withdraw button.
                    if (mResult_wallet.getStatus().equals("true")) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.your_request_sent), Toast.LENGTH_LONG).show();
                        getRetro_AccessDriverInfo(token);
                    } else {
                        support.showAlertWithTitle(activity, activity.getResources().getString(R.string.error), mResult_wallet.getMessage());
                    }
                }

            }

            @Override
            public void onFailure(String message) {
                // A withdrawal is not sent again on its own: the server may have stored it, so
                // the driver sees the failure and decides whether to try again.
                BaseActivity.hideProgress(activity);
                support.showAlertWithTitle(activity, activity.getResources().getString(R.string.error),
                        activity.getResources().getString(R.string.internet_alert));
            }
        });

    }

    /**
     * Reads the driver profile, stores it through the support helpers and then loads the
     * dashboard, keeping the balance panel after the profile update.
     */
    private void getRetro_AccessDriverInfo(String token) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessDriverInfo(
                support.buildDBString(activity),
                token
        ), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                Result_Driver_Info mDriverInfoResult = support.onPojoBuilder(result, Result_Driver_Info.class);

                if (mDriverInfoResult != null) {
                    support.updateProfileInfo(activity, mDriverInfoResult.getData());
                    support.accessDriverInfo(activity);


                    // Chained after the profile update, so showBalance reads the driver info
                    // just refreshed.
                    getRetro_AccessDashboard(token);
                }
            }

            @Override
            public void onFailure(String message) {
                // On failure the same request is sent again with the same token while the screen
                // is still added.
                if (isAdded())
                    getRetro_AccessDriverInfo(token);
            }
        });
    }


    /**
     * Loads the dashboard earnings; only a "true" status updates the balance panel, any other
     * answer leaves it as it was. A failure sends the same request again while the screen is
     * added.
     */
    private void getRetro_AccessDashboard(String token) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessDashboard(
                support.buildDBString(activity),
                token), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                Result_Dashboard response = support.onPojoBuilder(result, Result_Dashboard.class);
                if (response != null) {
                    if (response.getStatus().equals("true")) {
                        showBalance(response.getData());

                    }
                }
            }

            @Override
            public void onFailure(String message) {
                if (isAdded())
                    getRetro_AccessDashboard(token);
            }
        });
    }


    /**
     * Requests one history page with the current bounds and page; the false flag here differs from
     * the true passed by the other calls. A failed request is rebuilt from the fields, so a filter
     * change made meanwhile sends the retry with the new dates.
     */
    private void getRetro_AccessWalletHistory(String token) {

        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessWalletHistory(
                support.buildDBString(activity),
                token, strStartDate, strEndDate, pageSize, pageCurrent), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                Result_Wallet_History_List mWallet = support.onPojoBuilder(result, Result_Wallet_History_List.class);

                if (mWallet != null) {
                    // Any status other than "true" leaves the list, pageCurrent and ListLoading as
                    // they were.
                    if (mWallet.getStatus().equals("true")) {

                        /*Perform Page Load*/
                        PerformLoad(mWallet.getData());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // Both loading indicators are cleared before retrying so they do not stay on
                // screen during the repeated request.
                progressLoadMore.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                if (isAdded())
                    getRetro_AccessWalletHistory(token);
            }
        });

    }

    /**
     * Merges one page of results into walletList, works out the next page, decides whether more
     * can be loaded and refreshes the views.
     */
    private void PerformLoad(Res_Wallet_History_List data) {

        // Set here and recomputed below from the size against the total.
        ListLoading = true;
        pageTotal = data.getTotalPages();
        pageCurrent = data.getCurrentPage();
        // A page reported as "0" by the server is a fresh start, so earlier entries are dropped
        // before merging.
        if (pageCurrent.equals("0")) {
            walletList.clear();
        }

        // The next request asks for the following page: a reply for page "0" leaves pageCurrent at
        // "1", a reply for page "1" leaves it at "2".
        pageCurrent = "" + (support.convertToInteger(data.getCurrentPage()) + 1);
        itemTotal = data.getTotalHits();
        progressLoadMore.setVisibility(View.GONE);

        // Existing entries are copied aside and the shared list emptied, so new entries can be
        // checked against the copy and the result put back into the same instance.
        ArrayList<Res_Wallet_History> copyList = new ArrayList<>(walletList);
        walletList.clear();

        // Append only entries whose id is not already listed
        for (int i = 0; i < data.getResult().size(); i++) {
            boolean addValid = true;
            for (int j = 0; j < copyList.size(); j++) {
                // Matching by id drops an entry already listed, such as one that shifts onto the
                // next page when new entries arrive between requests.
                if (copyList.get(j).getId().equals(data.getResult().get(i).getId())) {
                    addValid = false;
                }
            }

            if (addValid) {
                copyList.add(data.getResult().get(i));
            }

        }

        // More pages load only while fewer entries are held than the server's total: with a total
        // of 25, two pages of 10 give 20 and loading stays on; the third page of 5 reaches 25 and
        // turns it off.
        ListLoading = copyList.size() < support.convertToInteger(itemTotal);

        // Puts the merged entries back into the same list instance the adapter holds.
        walletList.addAll(copyList);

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
     * When the driver's company id is empty, recharge is shown; with no pending withdrawal the
     * withdraw button appears only if support.canRequestWithdraw allows it, and with one pending
     * the first request is shown in its place. With a company id, recharge, withdraw and the
     * pending note are all hidden.
     */
    private void showBalance(Res_Dashboard_Earning_Data data) {

        if (Vars.staDriverInfo.getCompany_info().getCompany_id().equals("")) {
            relativeRecharge.setVisibility(View.VISIBLE);
            if (Vars.staDriverInfo.getWithdraw_req().size() == 0) {
                txtPendingRequest.setVisibility(View.GONE);

                if (support.canRequestWithdraw(activity)) {
                    relativeWithdraw.setVisibility(View.VISIBLE);
                } else {
                    relativeWithdraw.setVisibility(View.GONE);
                }

            } else {
                relativeWithdraw.setVisibility(View.GONE);
                txtPendingRequest.setVisibility(View.VISIBLE);
                // Reads as the request label, the formatted amount, and the request time converted
                // to local time in brackets, on a 12-hour clock with AM or PM.
                String strPendingRequest = "" + activity.getResources().getString(R.string.request) + " "
                        + support.formatAmount(Vars.staDriverInfo.getWithdraw_req().get(0).getAmount(), true)
                        + " (" + support.convertUTCToLocal(Vars.staDriverInfo.getWithdraw_req().get(0).getRequest_at()
                        , "dd-MM-yyyy hh:mm a", "")
                        + ")";
                txtPendingRequest.setText(strPendingRequest);
            }
        } else {
            relativeWithdraw.setVisibility(View.GONE);
            relativeRecharge.setVisibility(View.GONE);
            txtPendingRequest.setVisibility(View.GONE);
        }


        // The balance comes from the dashboard data and is set in every branch above.
        txtBalance.setText(support.formatAmount(data.getBalance(), true));
    }


}
