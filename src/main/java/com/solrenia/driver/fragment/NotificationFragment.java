/*
 * Shows the driver's notifications as a paged list that grows as the user scrolls and starts over
 * on pull-to-refresh. onCreateView wires the adapter, the refresh and scroll listeners, and then
 * requests the first page. Every request goes through loadPage to getRetro_AccessNotificationList,
 * whose success handler passes the page to PerformLoad, which merges it into notificationList and
 * hands the list to the adapter. pageCurrent and ListLoading are the shared state: pageCurrent is
 * the next page to ask for, and ListLoading is true only while more items remain and no
 * scroll-triggered request is pending. Tapping an item opens its details by id, and tapping a link
 * opens the item's web address.
 */
package com.solrenia.driver.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solrenia.driver.BaseFragment;
import com.solrenia.driver.R;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.activity.NotificationViewActivity;
import com.solrenia.driver.adapter.NotificationListAdapter;
import com.solrenia.driver.api_response.Res_Notifications;
import com.solrenia.driver.api_response.Res_Notifications_List;
import com.solrenia.driver.api_response.Result_Notifications_List;
import com.solrenia.driver.utils.API_Calls;

import java.util.ArrayList;

public class NotificationFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout relativeList, progressLoadMore, relativeNoList;
    private RecyclerView recyclerNotificationList;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The same list object is passed to the adapter's constructor and to every reloadAdapter call,
     * and PerformLoad clears and refills it in place rather than replacing it.
     */
    private ArrayList<Res_Notifications> notificationList = new ArrayList<>();
    private NotificationListAdapter mAdapter;

    /**
     * pageCurrent is sent as the page number of the next request and starts at "0". pageSize asks
     * for ten items per page. itemTotal is the server's total hit count, which decides whether
     * more pages remain.
     */
    private String pageTotal = "", pageCurrent = "0", pageSize = "10", itemTotal = "0";
    private int pastVisibleItems, visibleItemCount, totalItemCount;
    /**
     * Gates infinite scroll. It is set true once a page has arrived and more items remain. It is
     * set false just before a scroll-triggered load, so later scroll events cannot start a second
     * request.
     */
    private boolean ListLoading = false;

    ImageView imgAppMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notificaitons, container, false);

        // A recreated view starts with an empty list until the first page arrives.
        notificationList = new ArrayList<>();

        init(root);

        // Tapping an item opens the details screen with the notification id as the "id" extra.
        mAdapter = new NotificationListAdapter(activity, notificationList, new NotificationListAdapter.OnClickNotificationList() {
            @Override
            public void onClickOpenNotificationDetails(Res_Notifications notification) {
                Intent intent = new Intent(activity, NotificationViewActivity.class)
                        .putExtra("id", notification.getId());
                startActivity(intent);
            }

            @Override
            public void onClickNotificationLink(Res_Notifications notification) {
                String url = notification.getWeb_url();

                if (!url.startsWith("http")) {
                    url = "http://" + url;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerNotificationList.setLayoutManager(mLayoutManager);
        recyclerNotificationList.setItemAnimator(new DefaultItemAnimator());
        recyclerNotificationList.setAdapter(mAdapter);

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Resetting to "0" makes the server reply for page "0", and PerformLoad treats that
            // reply as the signal to clear the list before merging.
            pageCurrent = "0";
            loadPage();
        });

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        recyclerNotificationList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger loading the next page.
                if (dy > 0)
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (ListLoading) {
                        // Fires when the last loaded item is on screen. For example, with 10 items
                        // loaded, the first visible item at position 6 and 4 children shown, 6 + 4
                        // = 10 >= 10 starts the next page.
                        if ( (visibleItemCount + pastVisibleItems) >= totalItemCount ) {
                            // Cleared before the request so further scroll events do nothing.
                            // Either PerformLoad or the non-success branch sets it again.
                            ListLoading = false;
                            progressLoadMore.setVisibility(View.VISIBLE);
                            loadPage();
                        }
                    }
                }
            }
        });

        // The first page is requested once for each view creation, with pageCurrent at "0".
        loadPage();

        return root;
    }

    /**
     * Must run before the adapter and listeners are attached, because onCreateView uses the views
     * it looks up. Clicks on the menu button go to onClick.
     */
    public void init(View root) {
        relativeList = root.findViewById(R.id.relativeList);
        progressLoadMore = root.findViewById(R.id.progressLoadMore);
        relativeNoList = root.findViewById(R.id.relativeNoList);

        recyclerNotificationList = root.findViewById(R.id.recyclerNotificationList);
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);

        imgAppMenu = root.findViewById(R.id.imgAppMenu);
        imgAppMenu.setOnClickListener(this);
    }

    /**
     * Builds a fresh access token for each request. The page sent is whatever pageCurrent holds at
     * the moment of the call.
     */
    private void loadPage() {
        String token = support.buildAccessToken(activity);

        getRetro_AccessNotificationList(token);
    }

    /**
     * Toggles only the empty-state view. The list container keeps its layout visibility.
     */
    private void validateList() {
        if (notificationList.size() > 0) {
            relativeNoList.setVisibility(View.GONE);
        } else {
            relativeNoList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Merges one server page into the list. For example, a reply with currentPage "0", 10 results
     * and totalHits "25" clears the list, sets pageCurrent to "1" and holds 10 items; since 10 <
     * 25, ListLoading stays true. Page "1" brings the count to 20, and page "2" adds the last 5.
     * Then 25 < 25 is false, so scrolling stops requesting pages.
     */
    private void PerformLoad(Res_Notifications_List response) {
        ListLoading = true;
        pageTotal = response.getTotalPages();
        pageCurrent = response.getCurrentPage();

        // Old items are dropped only for a page "0" reply, which comes from the first load or a
        // refresh. Replies for later pages are appended.
        if (pageCurrent.equals("0")) {
            notificationList.clear();
        }

        // The next page to request is the server's current page plus one. For example, a reply for
        // "2" makes the next request ask for "3".
        pageCurrent = "" + (support.convertToInteger(response.getCurrentPage()) + 1);
        itemTotal = response.getTotalHits();

        progressLoadMore.setVisibility(View.GONE);

        // Existing items are copied so each new result can be checked against them. New results
        // are appended after them, which keeps older items first.
        ArrayList<Res_Notifications> newList = new ArrayList<>(notificationList);
        notificationList.clear();

        boolean isNewData;

        // Append only results whose id is not already in the list
        for (int i = 0; i < response.getResult().size(); i++) {
            isNewData = true;

            for (int j = 0; j < newList.size(); j++) {
                if (newList.get(j).getId().equals(response.getResult().get(i).getId())) {
                    isNewData = false;
                }
            }

            if (isNewData)
                newList.add(response.getResult().get(i));
        }

        // More pages are expected only while the list holds fewer items than the server's total.
        // Results skipped by the id check do not add to the count.
        ListLoading = newList.size() < support.convertToInteger(itemTotal);

        notificationList.addAll(newList);

        refreshNotificationList();
        validateList();
    }

    private void PerformLoad(ArrayList<Res_Notifications> result) {
        notificationList.clear();

        notificationList.addAll(result);

        refreshNotificationList();
        validateList();
    }

    /**
     * Stops the pull-to-refresh spinner after both refreshes and scroll loads, then gives the
     * adapter the updated list.
     */
    private void refreshNotificationList() {
        swipeRefreshLayout.setRefreshing(false);
        mAdapter.reloadAdapter(notificationList);
    }

    /**
     * Sends the database string, token, page size and current page. The token is a final parameter
     * so the failure handler can resend exactly the same request.
     */
    private void getRetro_AccessNotificationList(final String token) {
        String db = support.buildDBString(activity);

        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessNotificationList(db, token, pageSize, pageCurrent), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                // Converts the raw response into Result_Notifications_List. A null result is
                // handled by the branch below.
                Result_Notifications_List responseResult = support.onPojoBuilder(response, Result_Notifications_List.class);

                // A null result or a status other than "true" leaves the list as it was, stops
                // both indicators and lets a scroll load again.
                if (responseResult != null && responseResult.getStatus().equals("true")) {
                    PerformLoad(responseResult.getData());
                } else {
                    ListLoading = true;
                    progressLoadMore.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(String failResMsg) {
                // Each failure sends the same request again with the same token while the screen
                // is still added.
                if (isAdded())
                    getRetro_AccessNotificationList(token);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The menu button forwards to the host's onClickMenu. The cast requires this fragment to
        // be shown inside HomeActivity.
        switch (view.getId()) {
            case R.id.imgAppMenu:
                ((HomeActivity) activity).onClickMenu();
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }
}
