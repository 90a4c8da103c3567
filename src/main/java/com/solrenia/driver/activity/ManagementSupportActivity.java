/*
 * Offers three support actions: opening the login screen, opening the dialer with the support
 * number, and composing an email to the suggestion address. The screen finishes itself in onPause,
 * so leaving it by any of these actions removes it from the back stack.
 */
package com.solrenia.driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.solrenia.core.utils.App_Setting;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;
import com.solrenia.driver.register.LoginActivity;

public class ManagementSupportActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout relativeLogin, relativeSupportCall, relativeSupportMail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_support);
        init();
    }

    /**
     * @Description Initialization
     */
    public void init() {
        relativeSupportCall = findViewById(R.id.relativeSupportCall);
        relativeSupportMail = findViewById(R.id.relativeSupportMail);
        relativeLogin = findViewById(R.id.relativeLogin);
        /*.. on Click ..*/
        relativeSupportCall.setOnClickListener(this);
        relativeSupportMail.setOnClickListener(this);
        relativeLogin.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any launched screen pauses this one, so returning from the dialer, mail app or login
        // never shows it again.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relativeLogin:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.relativeSupportCall:
                String support_number = App_Setting.support_number;
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intentCall = new Intent(Intent.ACTION_DIAL);
                intentCall.setData(Uri.parse("tel:" + support_number));
                startActivity(intentCall);
                break;
            case R.id.relativeSupportMail:
                // startActivity throws when no app handles the mailto intent; that case is
                // swallowed and nothing is shown.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + App_Setting.suggestion_email));
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.passenger_support));
                    startActivity(intent);
                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * BaseActivity's permission callbacks; this screen takes no action on either result.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
        
    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }
}
