/*
 * Tells a driver who may not work yet why, and offers refresh, document editing, logout and
 * support. The status to show is chosen once in onCreate: the "driver_status" extra when present,
 * otherwise the profile that support.accessDriverInfo loads into the shared Vars.staDriverInfo. On
 * refresh the server's profile is stored and loaded into Vars.staDriverInfo again. Only after that
 * does validateDriverStatus either redraw this screen or leave it.
 */
package com.solrenia.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;
import com.solrenia.driver.api_response.Result_Driver_Info;
import com.solrenia.driver.register.DocumentActivity;
import com.solrenia.driver.register.LoginActivity;
import com.solrenia.driver.utils.API_Calls;
import com.solrenia.driver.utils.Vars;

/**
 * Shown to a driver whose status is "2" pending, "4" blocked or "5" rejected. Refresh loads the
 * profile again and routes as Index does.
 */
public class DriverStatusActivity extends BaseActivity implements View.OnClickListener {

    TextView txtStatusTitle, txtStatusMessage;
    RelativeLayout relativeRefresh, relativeEditDocument, relativeLogout, relativeSupport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_status);
        // activity is the BaseActivity field that support and the API callbacks receive as their
        // context, so it is set before the first call that passes it.
        activity = DriverStatusActivity.this;
        // Fills Vars.staDriverInfo, which the fallback below reads, so this must run first.
        support.accessDriverInfo(activity);

        // Binds the two TextViews that showStatus writes; they are null until this runs.
        init();
        // the poll hands on the status it routed for; the stored profile has the one before
        String routedFor = getIntent().getStringExtra("driver_status");
        showStatus(routedFor != null ? routedFor : Vars.staDriverInfo.getDriver_status());
    }

    public void init() {
        txtStatusTitle = findViewById(R.id.txtStatusTitle);
        txtStatusMessage = findViewById(R.id.txtStatusMessage);
        relativeRefresh = findViewById(R.id.relativeRefresh);
        relativeEditDocument = findViewById(R.id.relativeEditDocument);
        relativeLogout = findViewById(R.id.relativeLogout);
        relativeSupport = findViewById(R.id.relativeSupport);

        relativeRefresh.setOnClickListener(this);
        relativeEditDocument.setOnClickListener(this);
        relativeLogout.setOnClickListener(this);
        relativeSupport.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = DriverStatusActivity.this;
    }

    /**
     * Anything other than "4" or "5" shows the pending text, so "2" and an unexpected value such
     * as "3" from the extra look the same.
     */
    public void showStatus(String driverStatus) {
        switch (driverStatus) {
            case "4": //BLOCK
                txtStatusTitle.setText(getString(R.string.driver_status_blocked));
                txtStatusMessage.setText(getString(R.string.driver_status_blocked_message));
                break;
            case "5": //REJECT
                txtStatusTitle.setText(getString(R.string.driver_status_rejected));
                txtStatusMessage.setText(getString(R.string.driver_status_rejected_message));
                break;
            default: //PENDING
                txtStatusTitle.setText(getString(R.string.driver_status_pending));
                txtStatusMessage.setText(getString(R.string.driver_status_pending_message));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeRefresh:
                // A token is built on each press, and getRetro_AccessDriverInfo handles the
                // answer.
                getRetro_AccessDriverInfo(support.buildAccessToken(activity));
                break;
            case R.id.relativeEditDocument:
                // Started without clearing flags, so back from the document screen returns here.
                startActivity(new Intent(activity, DocumentActivity.class).putExtra("from", "edit"));
                break;
            case R.id.relativeLogout:
                onLogoutClicked();
                break;
            case R.id.relativeSupport:
                // The messages ask a blocked or rejected driver to contact support
                startActivity(new Intent(activity, ManagementSupportActivity.class));
                break;
        }
    }

    private void getRetro_AccessDriverInfo(String accessToken) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessDriverInfo(support.buildDBString(activity), accessToken), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                Result_Driver_Info pojoDriverInfo = support.onPojoBuilder(result, Result_Driver_Info.class);
                // If the answer cannot be parsed into Result_Driver_Info, nothing happens and this
                // screen stays as it is.
                if (pojoDriverInfo != null) {
                    if (pojoDriverInfo.getStatus().equals("true")) {
                        // Order matters: the new data is stored, Vars.staDriverInfo is reloaded
                        // from it, and only then is the status routed; routing first would act on
                        // the status from before the refresh.
                        support.updateProfileInfo(activity, pojoDriverInfo.getData());
                        support.accessDriverInfo(activity);
                        validateDriverStatus();
                    } else {
                        // Any status other than "true" goes to login, and the flags clear the task
                        // so back cannot return here.
                        startActivity(new Intent(activity, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // Sends the same request again with the same token, and does so again on each
                // further failure.
                getRetro_AccessDriverInfo(accessToken);
            }
        });
    }

    /**
     * The routing of Index.validateDriverStatus; "2", "4" and "5" stay here with the new status.
     */
    public void validateDriverStatus() {
        // Example: if a refresh turns "2" into "3", the location service is stopped and
        // HomeActivity opens in a cleared task, where onCreate starts the service again. Any value
        // other than "2" to "5", such as "1", opens DocumentActivity to create documents.
        switch (Vars.staDriverInfo.getDriver_status()) {
            case "2":
            case "4":
            case "5":
                // Only the texts change; for example, "2" becoming "4" swaps the pending text for
                // the blocked one.
                showStatus(Vars.staDriverInfo.getDriver_status());
                break;
            case "3":
                stopLocationService();
                startActivity(new Intent(activity, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                break;
            default:
                startActivity(new Intent(activity, DocumentActivity.class).putExtra("from", "create").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                break;
        }
    }
}
