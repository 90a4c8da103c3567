/*
 * Sets up the on-duty driver's screen and switches its content. onCreate loads the stored profile
 * into Vars.staDriverInfo before init, because the menu reads the company from it. It then starts
 * the location service and AccessFCMToken and opens the dashboard for push type "5" or the map
 * otherwise. Every menu fragment goes through showFragment, which records it in fragment, replaces
 * frameContainer and closes the drawer. The new-ride listener lives only between onResume and
 * onPause, and back steps through the drawer, the map and the other fragments in that order.
 */
package com.solrenia.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;
import com.solrenia.driver.fragment.AboutFragment;
import com.solrenia.driver.fragment.DashboardFragment;
import com.solrenia.driver.fragment.FeedbackFragment;
import com.solrenia.driver.fragment.InviteFriendsFragment;
import com.solrenia.driver.fragment.MapRideFragment;
import com.solrenia.driver.fragment.MyEarningsFragment;
import com.solrenia.driver.fragment.MyWalletFragment;
import com.solrenia.driver.fragment.NotificationFragment;
import com.solrenia.driver.fragment.RidesFragment;
import com.solrenia.driver.fragment.SettingsFragment;
import com.solrenia.driver.fragment.TermsFragment;
import com.solrenia.driver.utils.Vars;

/**
 * Home of a driver with status "3". It shows MapRideFragment or one of the menu fragments in
 * frameContainer, and the menu in a drawer. BaseActivity.fragment always holds the fragment on
 * display, which the new-ride listener checks.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    DrawerLayout drawerLayout;
    TextView txtMenuHome, txtMenuDashboard, txtMenuEarnings, txtMenuWallet, txtMenuRides, txtMenuNotification,
            txtMenuSettings, txtMenuInviteFriends, txtMenuFeedback, txtMenuAbout, txtMenuTerms, txtMenuFleetChat, txtMenuLogout, txtMenuExit;
    /**
     * The push type forwarded by Index ("5" is a withdraw update), "0" when none.
     */
    String strNotification = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        activity = HomeActivity.this;
        support.accessDriverInfo(activity);

        Bundle extras = getIntent().getExtras();
        // Without extras or a "notification" string, strNotification stays "0", which opens the
        // map.
        if (extras != null && extras.getString("notification") != null) {
            strNotification = extras.getString("notification");
        }

        init();
        // DriverStatusActivity stops this service before opening HomeActivity, so it is started
        // again here.
        startLocationService();
        AccessFCMToken();

        // Example: "5" shows DashboardFragment; "0" or any other value shows MapRideFragment with
        // id 0.
        if (strNotification.equals("5")) {
            showFragment(new DashboardFragment());
        } else {
            MoveToMapScreen(0);
        }
    }

    public void init() {
        drawerLayout = findViewById(R.id.drawerLayout);
        txtMenuHome = findViewById(R.id.txtMenuHome);
        txtMenuDashboard = findViewById(R.id.txtMenuDashboard);
        txtMenuEarnings = findViewById(R.id.txtMenuEarnings);
        txtMenuWallet = findViewById(R.id.txtMenuWallet);
        txtMenuRides = findViewById(R.id.txtMenuRides);
        txtMenuNotification = findViewById(R.id.txtMenuNotification);
        txtMenuSettings = findViewById(R.id.txtMenuSettings);
        txtMenuInviteFriends = findViewById(R.id.txtMenuInviteFriends);
        txtMenuFeedback = findViewById(R.id.txtMenuFeedback);
        txtMenuAbout = findViewById(R.id.txtMenuAbout);
        txtMenuTerms = findViewById(R.id.txtMenuTerms);
        txtMenuFleetChat = findViewById(R.id.txtMenuFleetChat);
        txtMenuLogout = findViewById(R.id.txtMenuLogout);
        txtMenuExit = findViewById(R.id.txtMenuExit);

        txtMenuHome.setOnClickListener(this);
        txtMenuDashboard.setOnClickListener(this);
        txtMenuEarnings.setOnClickListener(this);
        txtMenuWallet.setOnClickListener(this);
        txtMenuRides.setOnClickListener(this);
        txtMenuNotification.setOnClickListener(this);
        txtMenuSettings.setOnClickListener(this);
        txtMenuInviteFriends.setOnClickListener(this);
        txtMenuFeedback.setOnClickListener(this);
        txtMenuAbout.setOnClickListener(this);
        txtMenuTerms.setOnClickListener(this);
        txtMenuFleetChat.setOnClickListener(this);
        // Fleet chat is with the driver's company, so only a fleet driver has it.
        txtMenuFleetChat.setVisibility(Vars.staDriverInfo.getCompany_info().getCompany_id().isEmpty() ? View.GONE : View.VISIBLE);
        txtMenuLogout.setOnClickListener(this);
        txtMenuExit.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = HomeActivity.this;
        // Paired with removeNewRideListener in onPause, so new rides are listened for only while
        // this screen is in front.
        createNewRideListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        removeNewRideListener();
    }

    /**
     * Called by the fragments' menu button.
     */
    public void onClickMenu() {
        // Opens from the start edge, the same side that closeDrawer uses throughout.
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Shows a fresh MapRideFragment; pos is its newInstance id (1 opens the ride chat).
     */
    public void MoveToMapScreen(int pos) {
        // Each call makes a new instance, so Home rebuilds the map fragment rather than reusing
        // the one shown.
        showFragment(MapRideFragment.newInstance(pos));
    }

    public void showFragment(Fragment newFragment) {
        // Assigned before the transaction, which commit only schedules, so instanceof checks such
        // as the one in onBackPressed see the new fragment at once.
        fragment = newFragment;
        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frameContainer, newFragment);
        // Callers may come from API callbacks after onSaveInstanceState.
        ft.commitAllowingStateLoss();
        // Every showFragment path closes the drawer, so menu choices that show a fragment need no
        // close of their own.
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onClick(View v) {
        // Each fragment entry builds a new instance; the last three entries do something other
        // than show a fragment, so they close the drawer themselves.
        switch (v.getId()) {
            case R.id.txtMenuHome:
                MoveToMapScreen(0);
                break;
            case R.id.txtMenuDashboard:
                showFragment(new DashboardFragment());
                break;
            case R.id.txtMenuEarnings:
                showFragment(new MyEarningsFragment());
                break;
            case R.id.txtMenuWallet:
                showFragment(new MyWalletFragment());
                break;
            case R.id.txtMenuRides:
                showFragment(new RidesFragment());
                break;
            case R.id.txtMenuNotification:
                showFragment(new NotificationFragment());
                break;
            case R.id.txtMenuSettings:
                showFragment(new SettingsFragment());
                break;
            case R.id.txtMenuInviteFriends:
                showFragment(new InviteFriendsFragment());
                break;
            case R.id.txtMenuFeedback:
                showFragment(new FeedbackFragment());
                break;
            case R.id.txtMenuAbout:
                showFragment(new AboutFragment());
                break;
            case R.id.txtMenuTerms:
                showFragment(new TermsFragment());
                break;
            case R.id.txtMenuFleetChat:
                drawerLayout.closeDrawer(GravityCompat.START);
                // The chat gets the company id and name from Vars.staDriverInfo and the driver id
                // from the "Pref_Driver_ID" preference; it can be reached only when the company id
                // is non-empty, because the menu item is hidden otherwise.
                startActivity(new Intent(this, MainChatRoomActivity.class)
                        .putExtra("fleet_id", Vars.staDriverInfo.getCompany_info().getCompany_id())
                        .putExtra("driver_id", support.getPref(this, "Pref_Driver_ID"))
                        .putExtra("name", Vars.staDriverInfo.getCompany_info().getCompany_name()));
                break;
            case R.id.txtMenuLogout:
                drawerLayout.closeDrawer(GravityCompat.START);
                // onLogoutClicked and onExitClicked come from BaseActivity.
                onLogoutClicked();
                break;
            case R.id.txtMenuExit:
                drawerLayout.closeDrawer(GravityCompat.START);
                onExitClicked();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Example: with the drawer shut, back on RidesFragment shows the map and back on the map
        // goes to MapRideFragment; an open drawer is closed first, whatever is shown.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (fragment instanceof MapRideFragment) {
            // The map asks for a second press before it exits.
            ((MapRideFragment) fragment).onBackPressed();
        } else {
            MoveToMapScreen(0);
        }
    }
}
