/*
 * Shows one category of the driver's rides as a paged list. The category comes from the "type"
 * argument set by newInstance and is sent with every request. The list reloads from the first page
 * on each resume and on pull-to-refresh, and it grows page by page as the user scrolls down.
 * Requests go through loadPage to getRetro_AccessRideList, whose success handler passes each page
 * to PerformLoad, which merges it into rideList without duplicate ids and hands the result to the
 * adapter. pageCurrent and ListLoading are shared by the scroll listener, both reload paths and
 * PerformLoad.
 */
package com.solrenia.driver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solrenia.driver.BaseFragment;
import com.solrenia.driver.R;
import com.solrenia.driver.activity.RideDetailsActivity;
import com.solrenia.driver.adapter.MyRideListAdapter;
import com.solrenia.driver.api_response.Res_Ride;
import com.solrenia.driver.api_response.Res_Rides_List;
import com.solrenia.driver.api_response.Result_Rides_List;
import com.solrenia.driver.utils.API_Calls;

import java.util.ArrayList;

public class RideListFragment extends BaseFragment {
    private RelativeLayout relativeList, progressLoadMore, relativeNoList;
    private RecyclerView recyclerRideList;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The ride category read from the arguments. It is sent unchanged as the type parameter of
     * every ride-list request.
     */
    private String type = "";
    private ArrayList<Res_Ride> rideList = new ArrayList<>();
    private MyRideListAdapter mAdapter;

    /**
     * pageCurrent is the page number for the next request, starting at "0". pageSize asks for ten
     * rides per page. itemTotal holds the server's total hit count.
     */
    private String pageCurrent = "0", pageSize = "10", itemTotal = "0";
    private int pastVisibleItems, visibleItemCount, totalItemCount;
    /**
     * True only when more rides remain and no scroll-triggered request is pending.
     */
    private boolean ListLoading = false;

    /**
     * Stores the type in the arguments bundle, so it is kept when the fragment is recreated and is
     * read back in onCreateView.
     */
    public static RideListFragment newInstance(String type) {
        Bundle args = new Bundle();

        args.putString("type", type);

        RideListFragment fragment = new RideListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ride_list, container, false);

        rideList = new ArrayList<>();

        // Requires that the fragment was created through newInstance. Without arguments,
        // getArguments() returns null and this line throws.
        type = getArguments().getString("type");

        init(root);

        // Tapping a ride opens its details screen with the ride id as the "id" extra.
        mAdapter = new MyRideListAdapter(activity, rideList, ride -> {
            Intent intent = new Intent(activity, RideDetailsActivity.class)
                    .putExtra("id", ride.getId());
            startActivity(intent);
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerRideList.setLayoutManager(mLayoutManager);
        recyclerRideList.setItemAnimator(new DefaultItemAnimator());
        recyclerRideList.setAdapter(mAdapter);

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Resetting to "0" makes the reply clear the list in PerformLoad before merging.
            pageCurrent = "0";
            loadPage();
        });

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        recyclerRideList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked.
                if (dy > 0)
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (ListLoading) {
                        // Loads the next page once the first visible position plus the visible
                        // children reaches the item count, for example 6 + 4 >= 10. Clearing
                        // ListLoading first keeps later scroll events from sending a duplicate
                        // request.
                        if ( (visibleItemCount + pastVisibleItems) >= totalItemCount ) {
                            ListLoading = false;
                            progressLoadMore.setVisibility(View.VISIBLE);
                            loadPage();
                        }
                    }
                }
            }
        });

        // No request is made here. Because onResume always follows view creation, the first load
        // happens there.
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume and reloads from page "0", so the list is refreshed, not appended.
        pageCurrent = "0";
        loadPage();
    }

    public void init(View root) {
        relativeList = root.findViewById(R.id.relativeList);
        progressLoadMore = root.findViewById(R.id.progressLoadMore);
        relativeNoList = root.findViewById(R.id.relativeNoList);

        recyclerRideList = root.findViewById(R.id.recyclerRideList);
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
    }

    /**
     * A fresh token is built for each request, and the request uses the current values of type and
     * pageCurrent.
     */
    private void loadPage() {
        String token = support.buildAccessToken(activity);

        getRetro_AccessRideList(token);
    }

    /**
     * Shows either the list container or the empty-state view, never both at once.
     */
    private void validateList() {
        if (rideList.size() > 0) {
            relativeList.setVisibility(View.VISIBLE);
            relativeNoList.setVisibility(View.GONE);
        } else {
            relativeList.setVisibility(View.GONE);
            relativeNoList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For example, a first reply with currentPage "0", 10 rides and totalHits "12" clears the
     * list, sets pageCurrent to "1" and keeps ListLoading true because 10 < 12. Page "1" adds the
     * remaining 2. Then 12 < 12 is false, so scrolling stops requesting pages.
     */
    private void PerformLoad(Res_Rides_List response) {
        ListLoading = true;
        pageCurrent = response.getCurrentPage();

        // Only a page "0" reply, from a resume or a refresh, discards the previous rides.
        if (pageCurrent.equals("0")) {
            rideList.clear();
        }

        // The next request asks for the server's page plus one, so a reply for "0" leads to a
        // request for "1".
        pageCurrent = "" + (support.convertToInteger(response.getCurrentPage()) + 1);
        itemTotal = response.getTotalHits();

        progressLoadMore.setVisibility(View.GONE);

        // Existing rides stay first, and results from this page with unseen ids are appended in
        // server order.
        ArrayList<Res_Ride> newList = new ArrayList<>();
        newList.addAll(rideList);
        rideList.clear();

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

        // Further pages are expected only while the list holds fewer rides than the server's total
        // hit count.
        ListLoading = newList.size() < support.convertToInteger(itemTotal);

        rideList.addAll(newList);

        refreshRideList();
        validateList();
    }

    /**
     * Stops the pull-to-refresh spinner, whichever path triggered the load, and gives the adapter
     * the merged list.
     */
    private void refreshRideList() {
        swipeRefreshLayout.setRefreshing(false);
        mAdapter.reloadAdapter(rideList);
    }

    /**
     * The token is a final parameter so the failure handler can resend the identical request.
     */
    private void getRetro_AccessRideList(final String token) {
        String db = support.buildDBString(activity);

        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessRideList(db, token, type, pageSize, pageCurrent), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                // Converts the raw response into Result_Rides_List. A null result falls into the
                // else branch below.
                Result_Rides_List responseResult = support.onPojoBuilder(response, Result_Rides_List.class);

                // A null result or a status other than "true" leaves the list as it was, stops
                // both spinners and lets a scroll load again.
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
                // Every failure resends the same request with the same token while the screen is
                // still added.
                if (isAdded())
                    getRetro_AccessRideList(token);
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }
}
