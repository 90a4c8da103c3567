/*
 * Shows four document rows whose status text and colour come from the profile held in
 * Vars.staDriverInfo, and sends a tap on each row to its document screen. Every resume fetches the
 * profile, stores it, loads it back into Vars.staDriverInfo and then redraws the rows, so that
 * order must hold. The submit row sends the approval request; on success the profile is fetched a
 * second time and the status screen replaces the whole task. Both network calls send themselves
 * again with the same arguments when they fail.
 */
package com.solrenia.driver.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;
import com.solrenia.driver.activity.DriverStatusActivity;
import com.solrenia.driver.api_response.Result_Common;
import com.solrenia.driver.api_response.Result_Driver_Info;
import com.solrenia.driver.utils.API_Calls;
import com.solrenia.driver.utils.Vars;

/**
 * Hub of the four document screens. Extra "from" is "create" (sign-up, task cleared) or "edit"
 * (from the profile or the status screen). Each resume reloads the profile, because the document
 * screens do not refresh it, and marks which documents are done. When all are done and the
 * driver is new, rejected or changed ("1", "5", "6"), relativeSubmit asks for approval.
 */
public class DocumentActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgAppBack;
    TextView txtLogout, txtPersonalStatus, txtCabStatus, txtLicenceStatus, txtBankStatus;
    RelativeLayout relativePersonal, relativeCab, relativeLicence, relativeBank, relativeSubmit;
    /**
     * Stays "create" unless the intent carries a "from" extra; only the exact value "edit" shows
     * the back arrow, and any other value shows logout.
     */
    String strFrom = "create";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        activity = DocumentActivity.this;

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("from")) {
            strFrom = extras.getString("from");
        }

        init();
    }

    public void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        txtLogout = findViewById(R.id.txtLogout);
        txtPersonalStatus = findViewById(R.id.txtPersonalStatus);
        txtCabStatus = findViewById(R.id.txtCabStatus);
        txtLicenceStatus = findViewById(R.id.txtLicenceStatus);
        txtBankStatus = findViewById(R.id.txtBankStatus);
        relativePersonal = findViewById(R.id.relativePersonal);
        relativeCab = findViewById(R.id.relativeCab);
        relativeLicence = findViewById(R.id.relativeLicence);
        relativeBank = findViewById(R.id.relativeBank);
        relativeSubmit = findViewById(R.id.relativeSubmit);

        // Sign-up has no screen to go back to, so it offers logout instead.
        if (strFrom.equals("edit")) {
            txtLogout.setVisibility(View.GONE);
        } else {
            imgAppBack.setVisibility(View.GONE);
        }
        // Hidden until showDocumentStatus has judged the freshly fetched profile.
        relativeSubmit.setVisibility(View.GONE);

        imgAppBack.setOnClickListener(this);
        txtLogout.setOnClickListener(this);
        relativePersonal.setOnClickListener(this);
        relativeCab.setOnClickListener(this);
        relativeLicence.setOnClickListener(this);
        relativeBank.setOnClickListener(this);
        relativeSubmit.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = DocumentActivity.this;
        // false means the reply only redraws the rows; the status screen opens only after an
        // approval request.
        getRetro_AccessDriverInfo(support.buildAccessToken(activity), false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppBack:
                finish();
                break;
            case R.id.txtLogout:
                onLogoutClicked();
                break;
            case R.id.relativePersonal:
                startActivity(new Intent(activity, PersonalDocumentActivity.class));
                break;
            case R.id.relativeCab:
                startActivity(new Intent(activity, CabDocumentActivity.class));
                break;
            case R.id.relativeLicence:
                startActivity(new Intent(activity, LicenceDocumentActivity.class));
                break;
            case R.id.relativeBank:
                startActivity(new Intent(activity, BankDocumentActivity.class));
                break;
            case R.id.relativeSubmit:
                // No check runs here; the row is tappable only while showDocumentStatus has made
                // it visible.
                getRetro_SendForApproval(support.buildAccessToken(activity));
                break;
        }
    }

    public void showDocumentStatus() {
        // A document counts as done when its one key field is non-null and not empty: date of
        // birth, cab number, licence number and account number.
        boolean personalDone = isFilled(Vars.staDriverInfo.getDob());
        boolean cabDone = isFilled(Vars.staDriverInfo.getCab_info().getCab_number());
        boolean licenceDone = isFilled(Vars.staDriverInfo.getLicence_info().getDl_number());
        boolean bankDone = isFilled(Vars.staDriverInfo.getAccount_info().getAccount_number());

        setDocumentStatus(txtPersonalStatus, personalDone);
        setDocumentStatus(txtCabStatus, cabDone);
        setDocumentStatus(txtLicenceStatus, licenceDone);
        setDocumentStatus(txtBankStatus, bankDone);

        String strDriverStatus = Vars.staDriverInfo.getDriver_status();
        // Worked case: all four done with status "5" shows submit; all four done with status "2",
        // or three done with status "1", hides it.
        if (personalDone && cabDone && licenceDone && bankDone
                && (strDriverStatus.equals("1") || strDriverStatus.equals("5") || strDriverStatus.equals("6"))) {
            relativeSubmit.setVisibility(View.VISIBLE);
        } else {
            relativeSubmit.setVisibility(View.GONE);
        }
    }

    /**
     * Null and "" both count as not filled.
     */
    private boolean isFilled(String value) {
        return value != null && !value.equals("");
    }

    /**
     * Sets both the text and its colour, green for completed and red for pending, so a row never
     * keeps the other state's colour.
     */
    private void setDocumentStatus(TextView txtStatus, boolean done) {
        if (done) {
            txtStatus.setText(getString(R.string.document_completed));
            txtStatus.setTextColor(ContextCompat.getColor(activity, R.color.colorGreen));
        } else {
            txtStatus.setText(getString(R.string.document_pending));
            txtStatus.setTextColor(ContextCompat.getColor(activity, R.color.colorRed));
        }
    }

    /**
     * With openStatus true (after the approval request) the status screen opens once the profile
     * is stored.
     */
    private void getRetro_AccessDriverInfo(String accessToken, boolean openStatus) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessDriverInfo(support.buildDBString(activity), accessToken), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                Result_Driver_Info pojoDriverInfo = support.onPojoBuilder(result, Result_Driver_Info.class);
                // A null parse result is ignored, and the rows keep whatever they last showed.
                if (pojoDriverInfo != null) {
                    if (pojoDriverInfo.getStatus().equals("true")) {
                        // updateProfileInfo writes the profile JSON to preferences and
                        // accessDriverInfo reads it back into Vars.staDriverInfo;
                        // showDocumentStatus reads only Vars.staDriverInfo, so both must run
                        // before it.
                        support.updateProfileInfo(activity, pojoDriverInfo.getData());
                        support.accessDriverInfo(activity);
                        if (openStatus) {
                            // Clearing the task removes this hub and any sign-up screens below it,
                            // so back cannot return to them.
                            startActivity(new Intent(activity, DriverStatusActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        } else {
                            showDocumentStatus();
                        }
                    } else {
                        // Any status other than "true" is treated as a lost session: sign-in opens
                        // as the only screen in a new task.
                        startActivity(new Intent(activity, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed call is sent again with the same token and flag, with no count or delay
                // in this class.
                getRetro_AccessDriverInfo(accessToken, openStatus);
            }
        });
    }

    private void getRetro_SendForApproval(String accessToken) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getSendForApproval(support.buildDBString(activity), accessToken), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                Result_Common pojoCommon = support.onPojoBuilder(result, Result_Common.class);
                if (pojoCommon != null) {
                    if (pojoCommon.getStatus().equals("true")) {
                        // Success does not redraw here; the profile is fetched again with
                        // openStatus true so the stored profile is current before the status
                        // screen opens.
                        getRetro_AccessDriverInfo(accessToken, true);
                    } else {
                        // The server's message is shown and the submit row stays visible, so the
                        // request can be sent again.
                        support.showAlertWithOutTitle(activity, pojoCommon.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // Resends the approval request with the same token after a failure.
                getRetro_SendForApproval(accessToken);
            }
        });
    }
}
