/*
 * Handles the one-time code step for driver sign-up, login and number updates, then sends the
 * driver on to the next screen. The screen reads an "action" extra. It then either skips the code
 * step, when login verification is off, or requests a code and checks the typed pin against it on
 * the device. After a match, one chain of requests runs: sign-up then login, or a login check then
 * a device check then login. Each login then fetches driver info, and the driver status in that
 * reply picks the next screen. The shared Vars.pojoSignUp and Vars.CurrentOTP carry the phone data
 * and the expected code between these steps.
 */
package com.solrenia.driver.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;
import com.solrenia.driver.activity.DriverStatusActivity;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.api_response.Result_Common;
import com.solrenia.driver.api_response.Result_Driver_Info;
import com.solrenia.driver.api_response.Result_Generate_Token;
import com.solrenia.driver.api_response.Result_OTP;
import com.solrenia.driver.utils.API_Calls;
import com.solrenia.driver.utils.CustomActionWindow;
import com.solrenia.driver.utils.Vars;

import me.philio.pinentry.PinEntryView;

import org.json.JSONObject;

public class OTPVerifyActivity extends BaseActivity implements View.OnClickListener {

    Button btnContinue;
    TextView txtResend;
    LinearLayout linearOTP;
    PinEntryView pinEntry;
    /**
     * Holds the step that follows a verified code: "Register", "RegisterNow", "Login" or "Update".
     * It stays empty when the launching intent has no "action" extra, and then neither switch in
     * this class matches a case, so no step runs.
     */
    String strAction = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_otpverify);

        Bundle extras = getIntent().getExtras();

        if (extras != null && extras.containsKey("action")) {
            strAction = extras.getString("action");
        }

        init();

        declareBottomLanguageUpdate();
    }

    public void init() {

        pinEntry = findViewById(R.id.pinEntry);
        txtResend = findViewById(R.id.txtResend);
        linearOTP = findViewById(R.id.linearOTP);
        btnContinue = findViewById(R.id.btnContinue);

        btnContinue.setOnClickListener(this);
        txtResend.setOnClickListener(this);

        // The string setting "false" turns verification off. The code entry is hidden and the
        // action switch runs at once, with no code sent; any other value shows the entry and
        // requests a code.
        if (App_Setting.login_verification.equals("false")) {

            linearOTP.setVisibility(View.GONE);

            // Register opens the registration form. RegisterNow signs up with the data already in
            // Vars.pojoSignUp and then logs in. Login checks which device holds the account before
            // logging in, and Update only reports success to the caller.
            switch (strAction) {
                case "Register":

                    Intent register_intent = new Intent(this, RegisterActivity.class);
                    // NEW_TASK with CLEAR_TASK removes this and earlier screens from the back
                    // stack, so Back from the next screen cannot return here.
                    register_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(register_intent);

                    break;

                case "RegisterNow":
                    getRetro_SignUp();
                    break;

                case "Login":
                    getRetro_LoginCheck(Vars.pojoSignUp.getStrPhoneNumber());
                    break;

                case "Update":
                    // Update returns RESULT_OK to the screen that started this one for a result,
                    // with an empty intent that carries no data.
                    setResult(RESULT_OK, new Intent());
                    finish();
                    break;
            }

        } else {
            linearOTP.setVisibility(View.VISIBLE);
            getRetro_SendOTP(Vars.pojoSignUp.getStrCCP(), Vars.pojoSignUp.getStrPhoneNumber());
        }


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnContinue) {

            // The check happens on the device. The trimmed pin text must equal the code saved by
            // the most recent successful send response, so a code from an earlier message no
            // longer matches after a resend.
            String otp = pinEntry.getText().toString().trim();

            if (otp.equals("")) {
                support.showAlertWithOutTitle(OTPVerifyActivity.this, getString(R.string.please_enter_the_otp));
            } else if (!otp.equals(Vars.CurrentOTP)) {
                support.showAlertWithOutTitle(OTPVerifyActivity.this, getString(R.string.invalid_otp));
            } else {

                // Mirrors the switch in init, so for each action the verified path and the
                // skipped-verification path lead to the same next step.
                switch (strAction) {
                    case "Register":

                        Intent register_intent = new Intent(this, RegisterActivity.class);
                        register_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(register_intent);

                        break;

                    case "RegisterNow":
                        getRetro_SignUp();
                        break;

                    case "Login":
                        getRetro_LoginCheck(Vars.pojoSignUp.getStrPhoneNumber());
                        break;

                    case "Update":
                        setResult(RESULT_OK, new Intent());
                        finish();
                        break;
                }

            }

        } else if (id == R.id.txtResend) {
            // Requests a fresh code for the country code and number held in Vars.pojoSignUp. On
            // success it overwrites Vars.CurrentOTP.
            getRetro_SendOTP(Vars.pojoSignUp.getStrCCP(), Vars.pojoSignUp.getStrPhoneNumber());
        }
    }

    /* API CONNECTION */

    public void getRetro_SendOTP(String strCCP, String strPhoneNumber) {
        // A response with status "true" stores the returned code as the one onClick compares
        // against; any other status shows the server message.
        API_Calls.OnApiResult onApiResult = new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                Result_OTP res = support.onPojoBuilder(result, Result_OTP.class);
                if (res != null) {
                    if (res.getStatus().equals("true")) {

                        Vars.CurrentOTP = res.getData().getOtp();

                        // When SMS sending is off, the code is filled into the pin entry, so the
                        // user only has to press Continue.
                        if (App_Setting.sms_enable.equals("false")) {
                            pinEntry.setText(Vars.CurrentOTP);
                        }

                        Toast.makeText(OTPVerifyActivity.this, "OTP Sent", Toast.LENGTH_LONG).show();

                    } else {
                        support.showAlertWithOutTitle(OTPVerifyActivity.this, res.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // A failed call sends the same request again with the same country code and
                // number. The login check, login and driver info calls handle failure the same
                // way.
                getRetro_SendOTP(strCCP, strPhoneNumber);
            }
        };

        API_Calls.getRetro_Call(OTPVerifyActivity.this, API_Calls.service_development.getSendOTP(support.buildDBString(this), strCCP, strPhoneNumber), true, onApiResult);
    }

    public void getRetro_SignUp() {
        API_Calls.OnApiResult onApiResult = new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                Result_Common res = support.onPojoBuilder(result, Result_Common.class);
                if (res != null) {

                    if (res.getStatus().equals("true")) {

                        // The phone number is copied before the shared sign-up object is cleared,
                        // because the login below needs it and the setters blank it.
                        String strPhoneNumber = Vars.pojoSignUp.getStrPhoneNumber();

                        Vars.pojoSignUp.setStrName("");
                        Vars.pojoSignUp.setStrSurname("");
                        Vars.pojoSignUp.setStrPassword("");
                        Vars.pojoSignUp.setStrReferral("");
                        Vars.pojoSignUp.setStrEmail("");
                        // The country code goes back to the app default rather than blank, so the
                        // next sign-up form starts with it.
                        Vars.pojoSignUp.setStrCCP(App_Setting.default_country_code);
                        Vars.pojoSignUp.setStrPhoneNumber("");

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.register_success), Toast.LENGTH_LONG).show();

                        // Logs in with only the saved phone number, an empty email and password,
                        // and this device's id.
                        getRetro_Login("", strPhoneNumber, "", support.getDeviceId(OTPVerifyActivity.this), "Android");

                    } else {
                        support.showAlertWithOutTitle(OTPVerifyActivity.this, res.getMessage());
                    }
                }
            }

            // Unlike the other calls, a failed sign-up request is not sent again, and the screen
            // stays as it is.
            @Override
            public void onFailure(String errorMessage) {
            }
        };

        // Sends the sign-up fields from Vars.pojoSignUp together with the country code and country
        // from Vars.staAppInfo, this device's id and "Android".
        API_Calls.getRetro_Call(OTPVerifyActivity.this, API_Calls.service_development.getAccessSignUp(support.buildDBString(this), Vars.pojoSignUp.getStrName(), Vars.pojoSignUp.getStrSurname(), Vars.pojoSignUp.getStrEmail(), Vars.pojoSignUp.getStrCCP(), Vars.pojoSignUp.getStrPhoneNumber(), "", Vars.staAppInfo.getCountry_code(), Vars.staAppInfo.getCountry(), Vars.pojoSignUp.getStrReferral(), support.getDeviceId(OTPVerifyActivity.this), "Android"), true, onApiResult);
    }

    public void getRetro_LoginCheck(String tel_no) {
        API_Calls.OnApiResult onApiResult = new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // The raw result goes back through Gson into JSON so that single fields can be
                    // read without a response class. A missing "data", "online_status",
                    // "driver_status" or "device_id" key throws, and control passes to the catch.
                    JSONObject jRes = new JSONObject(new Gson().toJson(result));

                    JSONObject jsnData = jRes.getJSONObject("data");

                    String online_status = jsnData.getString("online_status");
                    // Fails the check when the response has no driver status
                    jsnData.getString("driver_status");
                    String device_id = jsnData.getString("device_id");

                    validateDevice(device_id, online_status);

                } catch (Exception e) {
                    // The same result is read there as a common response, and its message is shown
                    // under an error title.
                    Result_Common res = support.onPojoBuilder(result, Result_Common.class);
                    support.showAlertWithTitle(OTPVerifyActivity.this, getString(R.string.error), res.getMessage());
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                getRetro_LoginCheck(tel_no);
            }
        };

        // Asks for the account state tied to this phone number; the reply's device id and online
        // status feed validateDevice.
        API_Calls.getRetro_Call(OTPVerifyActivity.this, API_Calls.service_development.getAccessLoginCheck(support.buildDBString(this), "", tel_no), true, onApiResult);
    }

    /**
     * Decides whether to log in at once or first warn that the account is tied to another device.
     * A null or empty stored id, or one equal to this device's id, logs in directly. For example,
     * with a different stored id and online_status "2", a single-button notice is shown whose OK
     * still logs in. With "0", "1", "3" or an empty status, the user chooses between logging in
     * here and returning to the login screen.
     */
    public void validateDevice(String maindevice_id, String online_status) {
        if (maindevice_id != null && !maindevice_id.equals(support.getDeviceId(this)) && !maindevice_id.equals("")) {
            if (!online_status.equals("1") && !online_status.equals("0") && !online_status.equals("3") && !online_status.equals("")) {

                CustomActionWindow.showSingleButtonWindow(OTPVerifyActivity.this, getString(R.string.already_register_error1), getString(R.string.ok), new CustomActionWindow.OnActionResult() {
                    @Override
                    public void onClickYes() {
                        getRetro_Login("", Vars.pojoSignUp.getStrPhoneNumber(), "", support.getDeviceId(OTPVerifyActivity.this), "Android");
                    }

                    @Override
                    public void onClickNo() {
                    }
                });

            } else {
                CustomActionWindow.showDoubleButtonWindow(OTPVerifyActivity.this, getString(R.string.already_register_error), getString(R.string.yes), getString(R.string.no), new CustomActionWindow.OnActionResult() {
                    @Override
                    public void onClickYes() {
                        getRetro_Login("", Vars.pojoSignUp.getStrPhoneNumber(), "", support.getDeviceId(OTPVerifyActivity.this), "Android");
                    }

                    @Override
                    public void onClickNo() {
                        // Choosing No returns to the login screen and clears the task, so this
                        // screen is gone too.
                        Intent intent = new Intent(OTPVerifyActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });

            }
        } else {
            getRetro_Login("", Vars.pojoSignUp.getStrPhoneNumber(), "", support.getDeviceId(OTPVerifyActivity.this), "Android");
        }
    }

    public void getRetro_Login(String email, String tel_no, String password, String device_id, String device_type) {
        API_Calls.OnApiResult onApiResult = new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                Result_Generate_Token res = support.onPojoBuilder(result, Result_Generate_Token.class);
                if (res != null) {
                    if (res.getStatus().equals("true")) {

                        // The new token is stored before the driver info request, whose token
                        // argument comes from buildAccessToken rather than from this response.
                        support.updateToken(OTPVerifyActivity.this, res.getData().getAccessToken());

                        getRetro_AccessDriverInfo(support.buildAccessToken(OTPVerifyActivity.this));

                    } else {
                        support.showAlertWithOutTitle(OTPVerifyActivity.this, res.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                getRetro_Login(email, tel_no, password, device_id, device_type);
            }
        };

        // Every caller in this class passes an empty email and password and "Android" as the
        // device type. A retry repeats exactly the arguments it was given.
        API_Calls.getRetro_Call(OTPVerifyActivity.this, API_Calls.service_development.getAccessLogin(support.buildDBString(this), email, tel_no, password, device_id, device_type), true, onApiResult);
    }

    private void getRetro_AccessDriverInfo(String strToken) {
        API_Calls.OnApiResult onApiResult = new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                Result_Driver_Info res = support.onPojoBuilder(result, Result_Driver_Info.class);
                if (res != null) {
                    if (res.getStatus().equals("true")) {

                        // The returned profile is saved before routing, so the screens opened
                        // below start after it is stored.
                        support.updateProfileInfo(OTPVerifyActivity.this, res.getData());

                        support.accessDriverInfo(OTPVerifyActivity.this);

                        Intent intent;
                        // Routes on driver_status. "1" and "6" show a notice whose OK opens the
                        // document screen with "from" set to "create". "3" stops the location
                        // service and opens home, and "2", "4" and "5" open the driver status
                        // screen. Any other value matches no case, so nothing is started and this
                        // screen stays open.
                        switch (res.getData().getDriver_status()) {

                            case "1":
                            case "6":

                                String message = getString(R.string.already_register_alert1);
                                String button_label = getString(R.string.ok);

                                CustomActionWindow.showSingleButtonWindow(OTPVerifyActivity.this, message, button_label, new CustomActionWindow.OnActionResult() {
                                    @Override
                                    public void onClickYes() {
                                        Intent document = new Intent(OTPVerifyActivity.this, DocumentActivity.class);
                                        document.putExtra("from", "create");
                                        document.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(document);
                                    }

                                    @Override
                                    public void onClickNo() {
                                    }
                                });


                                break;

                            case "3":
                                stopLocationService();
                                intent = new Intent(OTPVerifyActivity.this, HomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                break;

                            case "2":
                            case "4":
                            case "5":

                                intent = new Intent(OTPVerifyActivity.this, DriverStatusActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                                break;
                        }

                    } else {
                        support.showAlertWithOutTitle(OTPVerifyActivity.this, res.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                getRetro_AccessDriverInfo(strToken);
            }
        };

        // Like the other requests here, this passes the activity, the built service call, true and
        // the callback to API_Calls.getRetro_Call, which reports back through onApiResult.
        API_Calls.getRetro_Call(OTPVerifyActivity.this, API_Calls.service_development.getAccessDriverInfo(support.buildDBString(this), strToken), true, onApiResult);
    }
}
