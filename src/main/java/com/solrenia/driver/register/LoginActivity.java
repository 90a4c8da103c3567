/*
 * Lets a driver sign in with a country dial code and a phone number, then chains server calls to
 * reach the right screen. The first call, getRetro_CheckEmailMobileNumberExist, decides between
 * the OTP screen and, when the login_verification setting is "false", a direct login check.
 * getRetro_LoginCheck compares the device id on record with this device before getRetro_Login
 * runs. A successful login stores the access token and fetches driver info, which routes by driver
 * status. The dial code and phone travel between these steps and other screens in the shared
 * Vars.pojoSignUp, and every call repeats itself when it fails.
 */
package com.solrenia.driver.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.Constant;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;
import com.solrenia.driver.activity.DriverStatusActivity;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.api_response.Result_Common;
import com.solrenia.driver.api_response.Result_Driver_Info;
import com.solrenia.driver.api_response.Result_Generate_Token;
import com.solrenia.driver.country_picker.CountryPickerActivity;
import com.solrenia.driver.pojo.PojoSignUp;
import com.solrenia.driver.utils.API_Calls;
import com.solrenia.driver.utils.CustomActionWindow;
import com.solrenia.driver.utils.Vars;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    Button btnContinue;
    EditText edtCCP, edtPhoneNumber;

    /**
     * Request code checked in onActivityResult; a RESULT_OK carrying it starts the login check for
     * the phone number held in Vars.pojoSignUp.
     */
    int OTP_READ = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        init();
        declareBottomLanguageUpdate();
    }

    public void init() {

        // Replaces the shared sign-up object each time the screen is built, so dial code and phone
        // from an earlier flow are dropped before this screen fills them in.
        Vars.pojoSignUp = new PojoSignUp();
        btnContinue = findViewById(R.id.btnContinue);

        edtPhoneNumber = findViewById(R.id.edtPhoneNumber);

        edtCCP = findViewById(R.id.edtCCP);
        edtCCP.setText(App_Setting.default_country_code);

        // The picker is wired only when the setting is exactly the string "true"; otherwise the
        // field shows the default code but tapping it does nothing, since onClick is never
        // registered for it.
        if (App_Setting.country_picker_need.equals("true")) {
            edtCCP.setOnClickListener(this);
            edtCCP.setText(App_Setting.default_country_code);
        }

        btnContinue.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnContinue:

                String strPhone = edtPhoneNumber.getText().toString();
                String strCCP = edtCCP.getText().toString();

                // The leading-zero check comes first and does not catch empty input, because ""
                // does not start with "0"; for example "0712" raises the alert while "" falls
                // through to the field error.
                if (strPhone.startsWith("0")) {
                    support.showAlertWithOutTitle(this, getString(R.string.remove_zero_alert));
                    support.vibrate(activity);
                } else if (strPhone.equals("")) {
                    edtPhoneNumber.setError(getString(R.string.please_enter_valid_phone_number));
                    support.vibrate(activity);
                } else {

                    // Email is passed as an empty string, so the lookup uses only the dial code
                    // and phone.
                    getRetro_CheckEmailMobileNumberExist(strCCP, strPhone, "");
                }

                break;

            case R.id.edtCCP:
                // The chosen code returns through onActivityResult under
                // Constant.REQUEST_COUNTRY_CODE.
                startActivityForResult(new Intent(this, CountryPickerActivity.class), Constant.REQUEST_COUNTRY_CODE);
                break;

        }
    }

    public void getRetro_CheckEmailMobileNumberExist(final String strCCP, final String strPhone, final String strEmail) {

        API_Calls.getRetro_Call(this, API_Calls.service_development.getCheckEmailMobileNumberExist(support.buildDBString(this), strCCP, strPhone, strEmail), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                // If the response cannot be turned into a Result_Common, nothing happens and the
                // user stays on this screen.
                Result_Common pojoCommon = support.onPojoBuilder(result, Result_Common.class);
                if (pojoCommon != null) {
                    String strStatus = pojoCommon.getStatus();

                    // A status of "false" leads to the login path; any other value sends the user
                    // to OTP verification with action "Register".
                    if (strStatus.equals("false")) {

                        // onClick already rejects an empty phone, so for calls from there this
                        // test holds; the number is saved to the shared object before any next
                        // screen reads it.
                        if (!strPhone.equals("")) {

                            Vars.pojoSignUp.setStrCCP(strCCP);
                            Vars.pojoSignUp.setStrPhoneNumber(strPhone);

                            // With verification turned off the OTP screen is skipped and the login
                            // check runs at once; otherwise OTPVerifyActivity is opened with
                            // action "Login".
                            if (App_Setting.login_verification.equals("false")) {

                                getRetro_LoginCheck(Vars.pojoSignUp.getStrPhoneNumber());

                            } else {
                                Intent mIntent = new Intent(LoginActivity.this, OTPVerifyActivity.class);
                                mIntent.putExtra("action", "Login");
                                startActivity(mIntent);
                            }


                        }

                    } else {

                        if (!strPhone.equals("")) {
                            Vars.pojoSignUp.setStrCCP(strCCP);
                            Vars.pojoSignUp.setStrPhoneNumber(strPhone);

                            Intent mIntent = new Intent(LoginActivity.this, OTPVerifyActivity.class);
                            mIntent.putExtra("action", "Register");
                            startActivity(mIntent);

                        }


                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // On failure the same request is sent again with identical arguments, with no
                // limit on repeats.
                getRetro_CheckEmailMobileNumberExist(strCCP, strPhone, strEmail);

            }
        });

    }

    public void getRetro_LoginCheck(String phoneNumber) {

        // The first lookup argument is sent empty, so the check is made by phone number alone.
        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessLoginCheck(support.buildDBString(this), "", phoneNumber), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // Gson serialises the parsed result back to JSON so fields can be read by
                    // name; a missing "data" object or key throws and lands in the catch block
                    // below.
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(result));
                    JSONObject jsonDataObj = jsonObject.getJSONObject("data");

                    String online_status = jsonDataObj.getString("online_status");
                    // The value is not kept, but getString throws when "driver_status" is absent,
                    // which sends such a response to the error alert.
                    jsonDataObj.getString("driver_status");
                    String device_id = jsonDataObj.getString("device_id");

                    LoginActivity.this.validateDevice(device_id, online_status);


                } catch (Exception e) {
                    // On any parse error the same result is read as a Result_Common and its
                    // message is shown under an error title.
                    Result_Common pojoCommon = support.onPojoBuilder(result, Result_Common.class);
                    support.showAlertWithTitle(LoginActivity.this, getString(R.string.error), pojoCommon.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed call is repeated with the same phone number.
                getRetro_LoginCheck(phoneNumber);

            }
        });
    }


    public void validateDevice(String device_id, String online_status) {
        // Login proceeds straight away when no device is on record or the recorded id matches this
        // device; for example a stored "" logs in directly, while a different stored id first asks
        // the user to confirm.
        if (device_id == null || device_id.equals(support.getDeviceId(this)) || device_id.equals("")) {
            getRetro_Login("", Vars.pojoSignUp.getStrPhoneNumber(), "", support.getDeviceId(this), "Android");
        } else {
            if (online_status.equals("1")) {//online
                //do nothing

            } else if (online_status.equals("0")) {//offline

            }

            String strMessage = getString(R.string.already_register_error);
            String yes = getString(R.string.yes);
            String no = getString(R.string.no);

            // Yes logs in with this device's id; No restarts this screen in a fresh task, whose
            // init clears the shared sign-up data.
            CustomActionWindow.showDoubleButtonWindow(this, strMessage, yes, no, new CustomActionWindow.OnActionResult() {
                @Override
                public void onClickYes() {
                    getRetro_Login("", Vars.pojoSignUp.getStrPhoneNumber(), "", support.getDeviceId(LoginActivity.this), "Android");
                }

                @Override
                public void onClickNo() {
                    Intent i = new Intent(LoginActivity.this, LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            });
        }
    }

    public void getRetro_Login(final String email, final String phone, final String password, final String device_id, final String device_type) {

        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessLogin(support.buildDBString(this), email, phone, password, device_id, device_type), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                Result_Generate_Token pojoData = support.onPojoBuilder(result, Result_Generate_Token.class);
                if (pojoData != null) {
                    String strStatus = pojoData.getStatus();

                    // On "true" the new token is stored first, and the driver-info request then
                    // takes its token from support.buildAccessToken rather than from this
                    // response.
                    if (strStatus.equals("true")) {
                        support.updateToken(LoginActivity.this, pojoData.getData().getAccessToken());

                        getRetro_AccessDriverInfo(support.buildAccessToken(LoginActivity.this));
                    } else {
                        support.showAlertWithOutTitle(LoginActivity.this, pojoData.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed login is repeated with all five original arguments.
                getRetro_Login(email, phone, password, device_id, device_type);

            }
        });
    }

    /*retrofit assessDriverInfo*/
    private void getRetro_AccessDriverInfo(String accessToken) {

        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessDriverInfo(support.buildDBString(this), accessToken), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                Result_Driver_Info pojoDriverInfo = support.onPojoBuilder(result, Result_Driver_Info.class);
                if (pojoDriverInfo != null) {
                    String strStatus = pojoDriverInfo.getStatus();

                    if (strStatus.equals("true")) {
                        // Profile data is stored and accessDriverInfo called before routing, so
                        // the next screen starts after both.
                        support.updateProfileInfo(LoginActivity.this, pojoDriverInfo.getData());
                        support.accessDriverInfo(LoginActivity.this);
                        String strDriverStatus = pojoDriverInfo.getData().getDriver_status();
                        // Routes by driver_status: "1" or "6" go to documents after the OK prompt,
                        // "2", "4" and "5" to the status screen, "3" to home; any other value
                        // leaves the user here.
                        switch (strDriverStatus) {
                            case "1":
                            case "6": {

                                String strMessage = getString(R.string.already_register_alert1);
                                String ok = getString(R.string.ok);

                                CustomActionWindow.showSingleButtonWindow(LoginActivity.this, strMessage, ok, new CustomActionWindow.OnActionResult() {
                                    @Override
                                    public void onClickYes() {
                                        Intent mIntent = new Intent(LoginActivity.this, DocumentActivity.class);
                                        mIntent.putExtra("from", "create");
                                        // New-task and clear-task flags empty the back stack, so
                                        // Back from the document screen does not return to login.
                                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(mIntent);
                                    }

                                    @Override
                                    public void onClickNo() {

                                    }
                                });

                                break;
                            }
                            case "2":
                            case "4":
                            case "5":

                                Intent mIntent = new Intent(LoginActivity.this, DriverStatusActivity.class);
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(mIntent);

                                break;

                            case "3":
                                // The location service is stopped before the home screen is
                                // started.
                                stopLocationService();
                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                break;

                        }


                    } else {
                        support.showAlertWithOutTitle(LoginActivity.this, pojoDriverInfo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed call is repeated with the same access token.
                getRetro_AccessDriverInfo(accessToken);

            }
        });

    }


    private void getRetro_AccessMigration(String accessToken) {

        // Unlike the other calls, this request passes false as its third argument; on status
        // "true" it fetches driver info with a freshly built token.
        API_Calls.getRetro_Call(this, API_Calls.service_development.getUpdateCountryMigration(support.buildDBString(this), accessToken), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                Result_Common pojoDriverInfo = support.onPojoBuilder(result, Result_Common.class);
                if (pojoDriverInfo != null) {
                    String strStatus = pojoDriverInfo.getStatus();

                    if (strStatus.equals("true")) {
                        getRetro_AccessDriverInfo(support.buildAccessToken(LoginActivity.this));
                    } else {
                        support.showAlertWithOutTitle(LoginActivity.this, pojoDriverInfo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed call is repeated with the same access token.
                getRetro_AccessMigration(accessToken);

            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == OTP_READ && resultCode == Activity.RESULT_OK) {
            try {

                // Uses the phone number saved to the shared object, not the text field.
                getRetro_LoginCheck(Vars.pojoSignUp.getStrPhoneNumber());


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (requestCode == Constant.REQUEST_COUNTRY_CODE && resultCode == Activity.RESULT_OK) {
            try {

                // A missing intent or extra throws and is only printed, leaving the current code
                // in the field.
                edtCCP.setText(data.getStringExtra("country_dial_code"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
