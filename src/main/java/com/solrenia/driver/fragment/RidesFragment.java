/*
 * Hosts two tabs of ride lists in a ViewPager linked to a TabLayout, along with a menu button that
 * hands control to HomeActivity. onCreateView looks up the views in init and then attaches
 * SimpleFragmentPagerAdapter. Page 0 is a RideListFragment of type "1" titled from
 * R.string.upcoming, and page 1 is one of type "2" titled from R.string.past. Each page fetches
 * and keeps its own list, and this fragment holds no list state.
 */
package com.solrenia.driver.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solrenia.driver.BaseFragment;
import com.solrenia.driver.R;
import com.solrenia.driver.activity.HomeActivity;

public class RidesFragment extends BaseFragment implements View.OnClickListener {
    View view;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    ImageView imgAppMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ride, container, false);

        init(root);

        setAdapter();

        return root;
    }

    /**
     * Must run before setAdapter, which needs viewPager and tabLayout. Clicks on the menu button
     * are routed to onClick.
     */
    public void init(View root) {
        viewPager = root.findViewById(R.id.viewPager);
        tabLayout = root.findViewById(R.id.tabLayout);

        imgAppMenu = root.findViewById(R.id.imgAppMenu);
        imgAppMenu.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    private void setAdapter() {
        // Uses the child fragment manager, so the ride pages belong to this fragment rather than
        // to the activity.
        SimpleFragmentPagerAdapter viewPagerAdapter = new SimpleFragmentPagerAdapter(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        // Passing true makes the tabs rebuild from the adapter's titles whenever the adapter's
        // data changes.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    /**
     * getItem, getPageTitle and getCount must agree on two pages. Only positions 0 and 1 have a
     * page and a title, and any other position yields null.
     */
    public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
        private Context mContext;

        SimpleFragmentPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            mContext = context;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                RideListFragment fragment = new RideListFragment();
                // The static newInstance returns a new fragment whose arguments carry type "1",
                // and that returned fragment is the page shown.
                return fragment.newInstance("1");
            } else if (position == 1) {
                RideListFragment fragment = new RideListFragment();
                return fragment.newInstance("2");
            } else {
                return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    // Titles are read through the outer fragment's activity field, not through
                    // mContext.
                    return activity.getResources().getString(R.string.upcoming);
                case 1:
                    return activity.getResources().getString(R.string.past);
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public void onClick(View view) {
        // Forwards the menu tap to the host. The cast requires this fragment to be shown inside
        // HomeActivity.
        switch (view.getId()) {
            case R.id.imgAppMenu:
                ((HomeActivity) activity).onClickMenu();
                break;
        }
    }
}
