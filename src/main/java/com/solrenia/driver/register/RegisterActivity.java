/*
 * Collects name, surname, email, referral, dial code and phone, checks them in a fixed order, and
 * only when every check passes copies them into the shared Vars.pojoSignUp before opening
 * verification. The dial code starts from the stored sign-up value or the app default, and can be
 * replaced through CountryPickerActivity when App_Setting.country_picker_need is "true", its
 * result arriving in onActivityResult.
 */
package com.solrenia.driver.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.Constant;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;
import com.solrenia.driver.activity.TermsActivity;
import com.solrenia.driver.country_picker.CountryPickerActivity;
import com.solrenia.driver.utils.Vars;

/**
 * Sign-up form. It fills Vars.pojoSignUp (name, surname, email, referral, country code and
 * phone) and hands over to OTPVerifyActivity with action "RegisterNow", which signs up.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgAppBack;
    EditText edtName, edtSurname, edtEmailAddress, edtCCP, edtPhoneNumber, edtReferral;
    Button btnContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        activity = RegisterActivity.this;

        init();
    }

    public void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        edtName = findViewById(R.id.edtName);
        edtSurname = findViewById(R.id.edtSurname);
        edtEmailAddress = findViewById(R.id.edtEmailAddress);
        edtCCP = findViewById(R.id.edtCCP);
        edtPhoneNumber = findViewById(R.id.edtPhoneNumber);
        edtReferral = findViewById(R.id.edtReferral);
        btnContinue = findViewById(R.id.btnContinue);

        // A number checked on the login screen comes in already filled.
        String strCCP = Vars.pojoSignUp.getStrCCP();
        // An empty stored code falls back to App_Setting.default_country_code; a non-empty one is
        // shown as stored.
        edtCCP.setText(strCCP.equals("") ? App_Setting.default_country_code : strCCP);
        edtPhoneNumber.setText(Vars.pojoSignUp.getStrPhoneNumber());

        // Without this listener a tap on the code field never reaches onClick, so the picker
        // cannot open.
        if (App_Setting.country_picker_need.equals("true")) {
            edtCCP.setOnClickListener(this);
        }
        imgAppBack.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        findViewById(R.id.txtTerms).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgAppBack:
                finish();
                break;

            case R.id.edtCCP:
                startActivityForResult(new Intent(this, CountryPickerActivity.class), Constant.REQUEST_COUNTRY_CODE);
                break;

            case R.id.txtTerms:
                startActivity(new Intent(this, TermsActivity.class));
                break;

            case R.id.btnContinue:
                String strName = edtName.getText().toString().trim();
                String strSurname = edtSurname.getText().toString().trim();
                String strEmail = edtEmailAddress.getText().toString().trim();
                // The dial code is taken as shown, untrimmed, and no check below looks at it.
                String strCCP = edtCCP.getText().toString();
                String strPhone = edtPhoneNumber.getText().toString().trim();
                String strReferral = edtReferral.getText().toString().trim();

                // Checks stop at the first failing field, so one tap marks one error; an empty
                // name with a bad email flags only the name.
                if (strName.equals("")) {
                    edtName.setError(getString(R.string.missing_alert_pi_name));
                    support.vibrate(activity);
                } else if (strSurname.equals("")) {
                    edtSurname.setError(getString(R.string.missing_alert_surname));
                    support.vibrate(activity);
                } else if (strEmail.equals("")) {
                    edtEmailAddress.setError(getString(R.string.missing_alert_pi_email));
                    support.vibrate(activity);
                } else if (!support.validateMailId(strEmail)) {
                    edtEmailAddress.setError(getString(R.string.invalid_email_address));
                    support.vibrate(activity);
                } else if (strPhone.startsWith("0")) {
                    support.showAlertWithOutTitle(this, getString(R.string.remove_zero_alert));
                    support.vibrate(activity);
                } else if (strPhone.equals("")) {
                    edtPhoneNumber.setError(getString(R.string.please_enter_valid_phone_number));
                    support.vibrate(activity);
                } else {
                    Vars.pojoSignUp.setStrName(strName);
                    Vars.pojoSignUp.setStrSurname(strSurname);
                    Vars.pojoSignUp.setStrEmail(strEmail);
                    // Password is reset to "" on every continue; this form has no password field.
                    Vars.pojoSignUp.setStrPassword("");
                    Vars.pojoSignUp.setStrReferral(strReferral);
                    Vars.pojoSignUp.setStrCCP(strCCP);
                    Vars.pojoSignUp.setStrPhoneNumber(strPhone);

                    // The values reach OTPVerifyActivity through Vars.pojoSignUp; the intent
                    // carries only the action.
                    Intent mIntent = new Intent(this, OTPVerifyActivity.class);
                    mIntent.putExtra("action", "RegisterNow");
                    startActivity(mIntent);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a finished pick with data changes the code; a cancelled picker leaves the field as
        // it was.
        if (requestCode == Constant.REQUEST_COUNTRY_CODE && resultCode == Activity.RESULT_OK && data != null) {
            edtCCP.setText(data.getStringExtra("country_dial_code"));
        }
    }
}
