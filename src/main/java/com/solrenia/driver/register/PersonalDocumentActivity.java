/*
 * Lets a driver review and edit their personal details, profile photo and address-proof image,
 * then send them to the server. init binds the views and calls loadData, which fills the form from
 * the shared Vars.staDriverInfo record. Submitting checks the fields locally, then chains server
 * steps: a changed email is checked first, then a changed phone number is checked and confirmed
 * through the OTP screen. After that, submitDocument uploads any newly cropped pictures one at a
 * time before validatePersonalReEdit sends the update. The path and uploaded-URL fields are shared
 * state: a new crop clears its URL, and each successful upload calls submitDocument again to reach
 * the next step.
 */
package com.solrenia.driver.register;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;
import com.solrenia.core.base.CoreBaseActivity;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.Constant;
import com.solrenia.core.utils.PojoErrorMessage;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;
import com.solrenia.driver.api_response.Result_Common;
import com.solrenia.driver.api_response.Result_Upload_Image;
import com.solrenia.driver.country_picker.CountryPickerActivity;
import com.solrenia.driver.pojo.PojoSignUp;
import com.solrenia.driver.utils.API_Calls;
import com.solrenia.driver.utils.CustomActionWindow;
import com.solrenia.driver.utils.Vars;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

public class PersonalDocumentActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Request code used when starting OTPVerifyActivity; onActivityResult matches on it to resume
     * submitDocument after a successful verification.
     */
    int OTP_READ = 123;
    ArrayAdapter adapterGender;
    EditText edtName, edtSurname, edtEmailAddress, edtDOB, edtCCP, edtPhoneNumber, edtAddress, edtCity, edtState;
    ImageView imgAppBack, imgUserImage, imgUploadImage, imgAddressProof, imgAddressProofUpload, imgIDCardPhoto,
            imgIDCardPhotoUpload;
    /**
     * Path fields hold the local files of newly cropped images, and URL fields hold image names
     * known to the server. A non-empty path with an empty URL means the picture still has to be
     * uploaded, and submitDocument decides on exactly that pair.
     */
    String profilePicturePath = "", addressProofPicturePath = "", profilePictureUploadedURL = "", addressProofUploadedURL = "";
    ArrayList<String> listGender = new ArrayList<>();
    Spinner spinnerGender;
    RelativeLayout relativeSubmit;

    TextView txtAddressError, txtCityError, txtStateError, txtDOBError, txtEmailError,
            txtNameError, txtPhoneError, txtResendVerification, txtEmailVerified, txtPhoneVerified;
    TextView txtIDCardNumberError, txtButtonText;
    EditText edtIDCardNumber;
    /**
     * Filled from the form when Submit is pressed and read later by asynchronous callbacks
     * (getRetro_VerifyEmailAddress, validatePersonalReEdit), so they must keep their values across
     * the chain. strDOB differs: loadData and onDateSet set it in the stored date form, not the
     * dd-MM-yyyy form shown in edtDOB.
     */
    String strName = "", strSurname = "", strEmail = "", strDOB = "", strGender = "", strAddress = "", strCity = "", strState = "",
            strPhonenumber = "", strCCP = "", strIDCardNumber = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before init, because init looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_document);
        support.accessDriverInfo(PersonalDocumentActivity.this);
        activity = PersonalDocumentActivity.this;
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = PersonalDocumentActivity.this;
        // Runs on every resume. The submit handler's age check compares the birth date against
        // Vars.ServerCurrentTime rather than the device clock.
        getRetro_GetServerTime();
    }


    @Override
    public void onBackPressed() {
        // Also reached from the back image, after a successful update and when the update
        // confirmation is declined, so every exit uses the same slide-out animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    public void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        imgUserImage = findViewById(R.id.imgUserImage);
        imgUploadImage = findViewById(R.id.imgUploadImage);
        edtName = findViewById(R.id.edtName);
        edtSurname = findViewById(R.id.edtSurname);
        edtEmailAddress = findViewById(R.id.edtEmailAddress);
        edtPhoneNumber = findViewById(R.id.edtPhoneNumber);
        edtDOB = findViewById(R.id.edtDOB);
        spinnerGender = findViewById(R.id.spinnerGender);
        edtAddress = findViewById(R.id.edtAddress);
        edtCity = findViewById(R.id.edtCity);
        edtState = findViewById(R.id.edtState);
        edtIDCardNumber = findViewById(R.id.edtIDCardNumber);
        txtResendVerification = findViewById(R.id.txtResendVerification);
        txtEmailVerified = findViewById(R.id.txtEmailVerified);
        txtPhoneVerified = findViewById(R.id.txtPhoneVerified);
        txtIDCardNumberError = findViewById(R.id.txtIDCardNumberError);

        edtCCP = findViewById(R.id.edtCCP);
        txtButtonText = findViewById(R.id.txtButtonText);
        // The country code field only opens the picker when this setting is "true"; otherwise it
        // keeps the code that loadData put there.
        if (App_Setting.country_picker_need.equals("true")) {
            edtCCP.setOnClickListener(this);
        }
        imgAddressProof = findViewById(R.id.imgAddressProof);
        imgAddressProofUpload = findViewById(R.id.imgAddressProofUpload);

        // The same condition is tested after a successful update to decide whether
        // CabDocumentActivity opens next, so the label tells the driver whether another screen
        // follows.
        if (Vars.staDriverInfo.getDriver_status().equals("1") || Vars.staDriverInfo.getCab_info().getCab_number().equals("")) {
            txtButtonText.setText(getString(R.string.save_next));
        } else {
            txtButtonText.setText(getString(R.string.update));
        }

        txtAddressError = findViewById(R.id.txtAddressError);
        txtCityError = findViewById(R.id.txtCityError);
        txtStateError = findViewById(R.id.txtStateError);
        txtDOBError = findViewById(R.id.txtDOBError);
        txtEmailError = findViewById(R.id.txtEmailError);
        txtNameError = findViewById(R.id.txtNameError);
        txtPhoneError = findViewById(R.id.txtPhoneError);
        relativeSubmit = findViewById(R.id.relativeSubmit);
        imgAppBack.setOnClickListener(this);
        imgUploadImage.setOnClickListener(this);
        imgUserImage.setOnClickListener(this);
        imgAddressProof.setOnClickListener(this);
        relativeSubmit.setOnClickListener(this);
        edtDOB.setOnClickListener(this);
        txtResendVerification.setOnClickListener(this);
        // loadData maps a Male or empty gender to position 0 and anything else to position 1, and
        // submit sends listGender at the selected position, so the order of this list decides both
        // what is shown and what is sent.
        listGender = support.getGender(PersonalDocumentActivity.this);
        adapterGender = new ArrayAdapter<String>(PersonalDocumentActivity.this, R.layout.simple_spinner_item_2, listGender);
        adapterGender.setDropDownViewResource(R.layout.simple_spinner_list);
        spinnerGender.setAdapter(adapterGender);


        // Reruns showEmailVerification on every edit so the verification label follows the typed
        // address. It also fires when loadData sets the text.
        edtEmailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                showEmailVerification();
            }
        });

        // Only the phone field has a watcher; when the country code changes through the picker,
        // onActivityResult calls showPhoneVerification itself.
        edtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                showPhoneVerification();
            }
        });
        // Must come after the watchers and all labels are bound: the setText calls in loadData
        // fire the watchers, which change the verification labels.
        loadData();

    }


    public void showEmailVerification() {
        if (edtEmailAddress.getText().toString().equals("")) {
            txtEmailVerified.setVisibility(View.GONE);
            txtResendVerification.setVisibility(View.GONE);
        } else {
            txtEmailVerified.setVisibility(View.VISIBLE);
            if (edtEmailAddress.getText().toString().equals(Vars.staDriverInfo.getEmail())) {
                if (Vars.staDriverInfo.getEmail_verified().equals("0")) {
                    txtResendVerification.setVisibility(View.VISIBLE);
                    txtEmailVerified.setTextColor(getResources().getColor(R.color.colorRed));
                    txtEmailVerified.setText(getString(R.string.not_verified));
                } else {
                    txtEmailVerified.setTextColor(getResources().getColor(R.color.colorGreen));
                    txtEmailVerified.setText(getString(R.string.verified));
                    txtResendVerification.setVisibility(View.GONE);
                }
            } else {
                txtResendVerification.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The verified label shows only when both the country code and the number equal the stored
     * values as exact strings; a change to either one hides it.
     */
    public void showPhoneVerification() {
        if (edtCCP.getText().toString().equals(Vars.staDriverInfo.getCcp())) {
            if (edtPhoneNumber.getText().toString().equals(Vars.staDriverInfo.getPhone())) {//If user not changed phone no
                txtPhoneVerified.setVisibility(View.VISIBLE);
            } else {
                txtPhoneVerified.setVisibility(View.GONE);
            }
        } else {
            txtPhoneVerified.setVisibility(View.GONE);
        }
    }

    public void loadData() {
        // An empty stored country code is replaced by the default and written back into the shared
        // record, so later comparisons with getCcp() in showPhoneVerification and onClick treat
        // the default as the stored code.
        if (Vars.staDriverInfo.getCcp().equals(""))
            Vars.staDriverInfo.setCcp(App_Setting.default_country_code);

        edtName.setText(Vars.staDriverInfo.getName());
        edtSurname.setText(Vars.staDriverInfo.getSurname());
        edtEmailAddress.setText(Vars.staDriverInfo.getEmail());
        edtPhoneNumber.setText(Vars.staDriverInfo.getPhone());
        edtCCP.setText(Vars.staDriverInfo.getCcp());
        // Called explicitly because the phone watcher fired at the line above, before edtCCP held
        // the stored code, so its check ran against the old field text.
        showPhoneVerification();
        // strDOB keeps the stored form used by the age check and the update request, while edtDOB
        // only displays it as dd-MM-yyyy.
        strDOB = Vars.staDriverInfo.getDob();
        edtDOB.setText(support.formatDateFromString(Vars.staDriverInfo.getDob(), "dd-MM-yyyy", ""));
        edtAddress.setText(Vars.staDriverInfo.getAddress());
        edtCity.setText(Vars.staDriverInfo.getCity());
        edtState.setText(Vars.staDriverInfo.getState());
        edtIDCardNumber.setText(Vars.staDriverInfo.getId_card());
        // Comparing with equalsIgnoreCase means "male" or "MALE" also selects position 0.
        if (Vars.staDriverInfo.getGender().equalsIgnoreCase("Male") || Vars.staDriverInfo.getGender().equals("")) {
            spinnerGender.setSelection(0);
        } else {
            spinnerGender.setSelection(1);
        }
        showEmailVerification();
        support.showUserImage(imgUserImage, support.buildServerImage(Vars.staDriverInfo.getImage()));
        support.showImage(imgAddressProof, support.buildServerImage(Vars.staDriverInfo.getAddress_image()));
        // Starting the URLs from the stored image names means unchanged pictures are not uploaded
        // again, since submitDocument only uploads when a URL is empty.
        profilePictureUploadedURL = Vars.staDriverInfo.getImage();
        addressProofUploadedURL = Vars.staDriverInfo.getAddress_image();

    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // REQUEST_PERMISSION_READ_EXTERNAL_STORAGE is the code passed by both image clicks, so the
        // crop screen opens only after those permissions are granted.
        if (requestCode == Constant.REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(PersonalDocumentActivity.this);
        }
    }

    /**
     * Handles every click target registered in init. Submit runs local checks and then starts the
     * chain of server steps that ends in submitDocument.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edtCCP:
                Intent intent = new Intent(PersonalDocumentActivity.this, CountryPickerActivity.class);
                startActivityForResult(intent, Constant.REQUEST_COUNTRY_CODE);
                break;
            case R.id.edtDOB:
                showDOBCalendar();
                break;
            case R.id.imgAddressProof:
                // Records which image the next crop result belongs to; onActivityResult reads it
                // when the crop screen returns.
                selectedPic = "address_pic";
                // On API 21 and later the permissions are requested first, and the crop screen
                // opens from onPermissionsGranted. Older versions open it directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    super.requestAppPermissions(new String[]{
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.CAMERA},
                            Constant.REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                } else {
                    CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(PersonalDocumentActivity.this);
                }
                break;
            case R.id.imgAppBack:
                onBackPressed();
                break;
            case R.id.imgUploadImage:
            // Both the photo and its upload icon pick the profile picture.
            case R.id.imgUserImage:
                selectedPic = "profile_pic";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    super.requestAppPermissions(new String[]{
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.CAMERA},
                            Constant.REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                } else {
                    CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(PersonalDocumentActivity.this);
                }
                break;
            case R.id.relativeSubmit:

                // Only name and surname are trimmed; the other values are checked and sent as
                // typed.
                strName = edtName.getText().toString().trim();
                strSurname = edtSurname.getText().toString().trim();
                strEmail = edtEmailAddress.getText().toString();
                strGender = listGender.get(spinnerGender.getSelectedItemPosition());
                strAddress = edtAddress.getText().toString();
                strCity = edtCity.getText().toString();
                strState = edtState.getText().toString();
                strPhonenumber = edtPhoneNumber.getText().toString();
                strIDCardNumber = edtIDCardNumber.getText().toString();
                strCCP = edtCCP.getText().toString();

                // All error labels are cleared first, so after this pass only the failures of the
                // current attempt are visible.
                txtAddressError.setVisibility(View.GONE);
                txtDOBError.setVisibility(View.GONE);
                txtEmailError.setVisibility(View.GONE);
                txtNameError.setVisibility(View.GONE);
                txtPhoneError.setVisibility(View.GONE);
                txtIDCardNumberError.setVisibility(View.GONE);
                txtCityError.setVisibility(View.GONE);
                txtStateError.setVisibility(View.GONE);

                // A leading zero stops everything else: no field errors are shown, just the alert
                // and a vibration. Example: "0612345678" is rejected, "612345678" goes on to the
                // other checks.
                if (strPhonenumber.startsWith("0")) {
                    support.showAlertWithOutTitle(PersonalDocumentActivity.this, getString(R.string.remove_zero_alert));
                    support.vibrate(activity);
                } else {
                    // invalidate collects failures instead of returning at the first one, so every
                    // missing or invalid field shows its own error in a single pass.
                    boolean invalidate = false;
                    if (strName.equals("")) {
                        txtNameError.setText(getString(R.string.missing_alert_pi_name));
                        txtNameError.setVisibility(View.VISIBLE);
                        invalidate = true;
                    }

                    // An empty email passes unless email_mandatory is "true"; a non-empty email
                    // must always pass validateMailId.
                    if (strEmail.equals("")) {
                        if (App_Setting.email_mandatory.equals("true")) {
                            txtEmailError.setText(getString(R.string.missing_alert_pi_email));
                            txtEmailError.setVisibility(View.VISIBLE);
                            invalidate = true;
                        }
                    } else {
                        if (!support.validateMailId(strEmail)) {
                            txtEmailError.setVisibility(View.VISIBLE);
                            txtEmailError.setText(getString(R.string.invalid_email_address));
                            invalidate = true;
                        }
                    }


                    if (strDOB.equals("")) {
                        txtDOBError.setText(getString(R.string.missing_alert_pi_dob));
                        txtDOBError.setVisibility(View.VISIBLE);
                        invalidate = true;
                    } else {
                        // The year difference is taken against the server time. Example: a birth
                        // date 17 years before Vars.ServerCurrentTime shows the below-18 error,
                        // while 18 years passes.
                        if (support.getYearDifferent(Vars.ServerCurrentTime, strDOB) < 18) {
                            txtDOBError.setText(getString(R.string.you_are_below_18));
                            txtDOBError.setVisibility(View.VISIBLE);
                            invalidate = true;
                        }
                    }

                    if (strPhonenumber.equals("")) {
                        txtPhoneError.setText(getString(R.string.missing_alert_pi_phone_number));
                        txtPhoneError.setVisibility(View.VISIBLE);
                        invalidate = true;
                    }


                    if (strIDCardNumber.equals("")) {
                        txtIDCardNumberError.setText(getString(R.string.missing_alert_pi_id_number));
                        txtIDCardNumberError.setVisibility(View.VISIBLE);
                        invalidate = true;
                    }


                    if (strAddress.equals("")) {
                        txtAddressError.setText(getString(R.string.missing_alert_pi_address));
                        txtAddressError.setVisibility(View.VISIBLE);
                        invalidate = true;
                    }

                    if (strCity.equals("")) {
                        txtCityError.setText(getString(R.string.missing_alert_pi_city));
                        txtCityError.setVisibility(View.VISIBLE);
                        invalidate = true;
                    }

                    if (strState.equals("")) {
                        txtStateError.setText(getString(R.string.missing_alert_pi_state));
                        txtStateError.setVisibility(View.VISIBLE);
                        invalidate = true;
                    }

                    // The picture checks run only when every field passed, and they use an alert
                    // instead of an inline label, so at most one of these two alerts appears. A
                    // profile URL of exactly "drivers/" counts as no picture; a fresh crop sets
                    // the URL to "", which passes here and leaves the upload to submitDocument.
                    if (!invalidate && profilePictureUploadedURL.equals("drivers/")) {
                        support.showAlertWithOutTitle(PersonalDocumentActivity.this, getString(R.string.missing_alert_pi_profile_pic));
                        invalidate = true;
                    }

                    // The address proof counts as missing only when there is neither a stored
                    // server name nor a newly cropped file.
                    if (!invalidate && addressProofUploadedURL.equals("") && addressProofPicturePath.equals("")) {
                        support.showAlertWithOutTitle(PersonalDocumentActivity.this, getString(R.string.missing_alert_pi_address_proof));
                        invalidate = true;
                    }

                    // Every branch ends in submitDocument. An unchanged email and phone go
                    // straight there; a changed email is checked first and then takes the same
                    // phone branch; a changed country code or number is checked, then confirmed by
                    // OTP, and onActivityResult calls submitDocument.
                    if (!invalidate) {
                        if (!strEmail.equals(Vars.staDriverInfo.getEmail())) {//If user changed his mail id, make API call to get verify that Email already exist or not
                            getRetro_VerifyEmailAddress(strEmail);
                        } else {
                            if (strCCP.equals(Vars.staDriverInfo.getCcp())) {//If user never changes mail and mobile number
                                if (strPhonenumber.equals(Vars.staDriverInfo.getPhone())) {
                                    submitDocument();
                                } else {
                                    getRetro_CheckMobileNumberExist(strCCP, strPhonenumber);
                                }
                            } else {
                                getRetro_CheckMobileNumberExist(strCCP, strPhonenumber);
                            }
                        }
                    } else {
                        // A failed check only vibrates; the inline error labels set above carry
                        // the details.
                        support.vibrate(activity);
                    }
                }
                break;
            case R.id.txtResendVerification:
                // The access token is built at click time and passed on, so any retry of this
                // request reuses that same token.
                getRetro_SendEmailVerification(support.buildAccessToken(PersonalDocumentActivity.this));
                break;
        }

    }

    /**
     * For statuses other than "3" and "4" the update goes out with the current status. For "3" or
     * "4" it goes out directly only if name, surname, address, city, state and profile image all
     * match the stored record; otherwise the driver must confirm. Email, phone, birth date,
     * gender, ID number and address proof are not part of that comparison. Example: status "3"
     * with only the city changed opens the dialog.
     */
    public void validatePersonalReEdit() {
        if (!Vars.staDriverInfo.getDriver_status().equals("3") && !Vars.staDriverInfo.getDriver_status().equals("4")) {

            getRetro_UpdatePersonalInformation(support.buildAccessToken(PersonalDocumentActivity.this), strName, strSurname, strCCP, strPhonenumber, strEmail,
                    strDOB, strGender, strIDCardNumber, strAddress, strCity, strState, addressProofUploadedURL, profilePictureUploadedURL, Vars.staDriverInfo.getDriver_status());
        } else if (strName.equals(Vars.staDriverInfo.getName()) && strSurname.equals(Vars.staDriverInfo.getSurname())
                && strAddress.equals(Vars.staDriverInfo.getAddress()) && strCity.equals(Vars.staDriverInfo.getCity())
                && strState.equals(Vars.staDriverInfo.getState()) && profilePictureUploadedURL.equals(Vars.staDriverInfo.getImage())) {

            getRetro_UpdatePersonalInformation(support.buildAccessToken(PersonalDocumentActivity.this), strName, strSurname, strCCP, strPhonenumber, strEmail,
                    strDOB, strGender, strIDCardNumber, strAddress, strCity, strState, addressProofUploadedURL, profilePictureUploadedURL, Vars.staDriverInfo.getDriver_status());

        } else {
            // Changed details need confirmation; confirming sends status "6"
            CustomActionWindow.showDoubleButtonWindow(PersonalDocumentActivity.this, getString(R.string.alert_update_confirmation), getString(R.string.update),
                    getString(R.string.cancel), new CustomActionWindow.OnActionResult() {
                        @Override
                        public void onClickYes() {
                            getRetro_UpdatePersonalInformation(support.buildAccessToken(PersonalDocumentActivity.this), strName, strSurname, strCCP, strPhonenumber, strEmail,
                                    strDOB, strGender, strIDCardNumber, strAddress, strCity, strState, addressProofUploadedURL, profilePictureUploadedURL, "6");

                        }

                        @Override
                        public void onClickNo() {
                            // Declining leaves the screen without sending anything.
                            onBackPressed();
                        }
                    });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cropped image replaces the local path and clears the matching uploaded URL, which
        // marks it as pending for submitDocument; the preview is loaded from the new file. A
        // cancelled crop changes nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                if (selectedPic.equals("profile_pic")) {
                    profilePictureUploadedURL = "";
                    profilePicturePath = resultUri.getPath();
                    Picasso.get()
                            .load(new File(profilePicturePath))
                            .fit()
                            .into(imgUserImage);
                } else {
                    addressProofUploadedURL = "";
                    addressProofPicturePath = resultUri.getPath();
                    Picasso.get()
                            .load(new File(addressProofPicturePath))
                            .fit()
                            .into(imgAddressProof);
                }
            }
        }
        // Only a successful OTP result resumes the chain; a cancelled verification leaves the
        // driver on the form with nothing sent.
        if (requestCode == OTP_READ) {
            if (resultCode == RESULT_OK) {
                try {
                    submitDocument();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The picker returns the code under "country_dial_code"; the phone status is recomputed
        // because edtCCP has no text watcher.
        if (requestCode == Constant.REQUEST_COUNTRY_CODE && resultCode == RESULT_OK) {
            try {
                edtCCP.setText(data.getStringExtra("country_dial_code"));
                showPhoneVerification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Performs one step of the submit chain per call. It uploads at most one pending picture,
     * profile first, and each successful upload stores its server name and calls back here. Once
     * nothing is pending it moves on to validatePersonalReEdit. Example: with both images newly
     * cropped, the first call uploads the profile picture, the second uploads the address proof
     * and the third validates. An exception thrown while starting a step ends the chain without a
     * message.
     */
    public void submitDocument() {
        try {
            if (profilePictureUploadedURL.equals("") && !profilePicturePath.equals("")) {
                getRetro_UpdatePic(support.buildAccessToken(PersonalDocumentActivity.this), profilePicturePath, "profile_pic");
            } else if (addressProofUploadedURL.equals("") && !addressProofPicturePath.equals("")) {
                getRetro_UpdateDocument(support.buildAccessToken(PersonalDocumentActivity.this), addressProofPicturePath, "address_pic");
            } else {
                validatePersonalReEdit();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Compresses the image, builds a multipart form with the file and a "type" field of "drivers",
     * and posts it on a background thread with the dbstring and Authorization headers through the
     * shared okHttpClient. The JSON reply becomes a Result_Upload_Image, and UI work returns to
     * the main thread. Network and parse failures are reported through updateErrorToFireBase and
     * hide the progress.
     */
    public void getRetro_UpdatePic(String accesstoken, String path, String type) {
        showProgress(PersonalDocumentActivity.this);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        path = compressImage(path);
        File file = new File(path);
        // The MIME type is built from the file extension. Example: ".../crop.jpg" gives "jpg" and
        // a media type of "image/jpg".
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
        String filePath = file.getAbsolutePath();
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/" + extension), file);
        // The part's file name is everything after the last slash of the absolute path.
        builder.addFormDataPart("file", filePath.substring(filePath.lastIndexOf("/") + 1), fileBody);
        builder.addFormDataPart("type", "drivers");
        // A one-element array lets the lambda store the response text so the catch block can add
        // it to the error report; it stays "" when the failure happens before the body is read.
        final String[] error = {""};
        // execute() blocks, so the call runs on its own thread, and every view change goes through
        // runOnUiThread.
        new Thread(() -> {
            RequestBody requestBody = builder.build();
            Request request = new Request.Builder()
                    .header("dbstring", support.buildDBString(PersonalDocumentActivity.this))
                    .header("Authorization", accesstoken)
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .url("https://uploads.example/web/package/s3.php")
                    .post(requestBody)
                    .build();

            try {
                Response response = API_Calls.okHttpClient.newCall(request).execute();
                // A non-2xx reply hides the progress and then throws, so the catch block records
                // it like any other failure.
                if (!response.isSuccessful()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CoreBaseActivity.hideProgress(PersonalDocumentActivity.this);
                        }
                    });
                    throw new IOException("Error : " + response);
                }
                error[0] = response.body().string();
                Gson gson = new Gson();
                Result_Upload_Image result = gson.fromJson(error[0], Result_Upload_Image.class);
                // Gson gives null for an empty body; turning that into an IOException sends it
                // down the same reporting path.
                if (result == null) throw new IOException("Empty response");
                runOnUiThread(() -> {
                    String status = result.getStatus();
                    hideProgress(PersonalDocumentActivity.this);
                    // On "true" the returned image name is stored for the given type and
                    // submitDocument runs the next step. Any other status shows the server
                    // message, and the chain stops until the driver submits again.
                    if (status.equals("true")) {
                        if (type.equals("profile_pic")) {
                            profilePictureUploadedURL = result.getData().getImage_name();
                        } else
                            if (type.equals("address_pic")) {
                            addressProofUploadedURL = result.getData().getImage_name();
                        }

                        submitDocument();
                    } else {
                        support.showAlertWithOutTitle(PersonalDocumentActivity.this, result.getMessage());
                    }
                });

            } catch (IOException | JsonParseException e) {
                PojoErrorMessage errorMessage = new PojoErrorMessage();
                errorMessage.setDriver_id(Vars.staDriverInfo.getId());
                errorMessage.setError_screen("PersonalDocumentActivity");
                errorMessage.setError_location("Image Upload");
                errorMessage.setError_title("Error");
                // Example: a profile upload is recorded as "type-drivers-profile_pic".
                errorMessage.setError_message("type-" + "drivers" + "-" + type);
                errorMessage.setApi_input("");
                errorMessage.setApi_response(error[0] + e.getMessage());
                support.updateErrorToFireBase(PersonalDocumentActivity.this, errorMessage);
                runOnUiThread(() -> {
                    hideProgress(PersonalDocumentActivity.this);
                });

                e.printStackTrace();
            }

        }).start();

    }

    /**
     * Uploads the address proof the same way getRetro_UpdatePic uploads the profile picture, but
     * with a "type" of "documents". Failures only hide the progress and print the stack trace; no
     * error report is sent.
     */
    public void getRetro_UpdateDocument(String accesstoken, String path, String type) throws JSONException {

        showProgress(PersonalDocumentActivity.this);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        path = compressImage(path);
        File file = new File(path);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
        String filePath = file.getAbsolutePath();
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/" + extension), file);
        builder.addFormDataPart("file", filePath.substring(filePath.lastIndexOf("/") + 1), fileBody);
        builder.addFormDataPart("type", "documents");

        new Thread(() -> {
            RequestBody requestBody = builder.build();

            Request request = new Request.Builder()
                    .header("dbstring", support.buildDBString(PersonalDocumentActivity.this))
                    .header("Authorization", accesstoken)
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .url("https://uploads.example/web/package/s3.php")
                    .post(requestBody)
                    .build();

            try {
                Response response = API_Calls.okHttpClient.newCall(request).execute();
                if (!response.isSuccessful()) {
                    runOnUiThread(() -> hideProgress(PersonalDocumentActivity.this));
                    throw new IOException("Error : " + response);
                }
                // The body can be read only once, so it is kept in output before parsing.
                String output = response.body().string();
                Gson gson = new Gson();
                Result_Upload_Image result = gson.fromJson(output, Result_Upload_Image.class);
                if (result == null) throw new IOException("Empty response");
                runOnUiThread(() -> {
                    String status = result.getStatus();
                    hideProgress(PersonalDocumentActivity.this);
                    if (status.equals("true")) {

                        if (type.equals("profile_pic")) {
                            profilePictureUploadedURL = result.getData().getImage_name();
                        } else
                            if (type.equals("address_pic")) {
                            addressProofUploadedURL = result.getData().getImage_name();
                        }

                        submitDocument();
                    } else {
                        support.showAlertWithOutTitle(PersonalDocumentActivity.this, result.getMessage());
                    }
                });

            } catch (IOException | JsonParseException e) {
                runOnUiThread(() -> hideProgress(PersonalDocumentActivity.this));
                e.printStackTrace();

            }

        }).start();

    }

    /*Send Email verification*/
    public void getRetro_SendEmailVerification(String accesstoken) {
        // Asks the server to send the verification email again. A "true" status shows a toast, any
        // other status shows the server's message, and an unparsable reply shows nothing.
        API_Calls.getRetro_Call(PersonalDocumentActivity.this,
                API_Calls.service_development.getSendEmailVerification(support.buildDBString(PersonalDocumentActivity.this), accesstoken),
                true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {

                final Result_Common result = support.onPojoBuilder(response, Result_Common.class);
                if (result != null) {
                    if (result.getStatus().equals("true")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.verification_sent), Toast.LENGTH_LONG).show();
                    } else {
                        support.showAlertWithOutTitle(PersonalDocumentActivity.this, result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure, while the screen is open, the same request is sent again with the same token.
                getRetro_SendEmailVerification(accesstoken);
            }
        });
    }

    /*Update Personal Information*/
    public void getRetro_UpdatePersonalInformation(String token, String strName, String strSurname, String strCCP, String strPhonenumber,
                                                   String strEmail, String strDOB, String strGender, String strIDCardNumber,
                                                   String strAddress, String strCity, String strState, String strAddressProofURL,
                                                   String strProfioePictureURL, String strDriverStatus) {
        // The profile image name has every "drivers/" stripped before sending. Example:
        // "drivers/abc.jpg" is sent as "abc.jpg". The retry below passes the unstripped value, so
        // the stripping is applied again on each attempt.
        API_Calls.getRetro_Call(PersonalDocumentActivity.this,
                API_Calls.service_development.getUpdatePersonalInformation(support.buildDBString(PersonalDocumentActivity.this),
                        token, strName, strSurname, strCCP, strPhonenumber, strEmail, strDOB, strGender, strIDCardNumber, strAddress, strCity, strState, strAddressProofURL, strProfioePictureURL.replace("drivers/", ""), strDriverStatus),
                true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {

                final Result_Common result = support.onPojoBuilder(response, Result_Common.class);
                if (result != null) {
                    if (result.getStatus().equals("true")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.personal_information_updated), Toast.LENGTH_LONG).show();
                        // Same condition as the button label in init: status "1" or no cab number
                        // opens the cab document screen. This screen closes on success either way.
                        if (Vars.staDriverInfo.getDriver_status().equals("1") || Vars.staDriverInfo.getCab_info().getCab_number().equals(""))
                        {
                            startActivity(new Intent(PersonalDocumentActivity.this, CabDocumentActivity.class));
                        }

                        onBackPressed();
                    } else {
                        support.showAlertWithOutTitle(PersonalDocumentActivity.this, result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure, while the screen is open, the update is repeated with the original arguments.
                getRetro_UpdatePersonalInformation(token, strName, strSurname, strCCP, strPhonenumber, strEmail, strDOB, strGender, strIDCardNumber, strAddress, strCity, strState, strAddressProofURL, strProfioePictureURL, strDriverStatus);
            }
        });
    }
    /*Update Personal Information*/

    /*Check Mobile number already exist*/
    public void getRetro_CheckMobileNumberExist(String ccp, String tel_no) {
        // Uses the shared existence check with only the country code and number filled. A status
        // of "false" means the number is already taken. Otherwise a new Vars.pojoSignUp carrying
        // the number replaces any earlier one, and the OTP screen opens with action "Update"; its
        // result comes back under OTP_READ.
        API_Calls.getRetro_Call(PersonalDocumentActivity.this,
                API_Calls.service_development.getCheckEmailMobileNumberExist(support.buildDBString(PersonalDocumentActivity.this),
                        ccp, tel_no, ""),
                true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {

                final Result_Common result = support.onPojoBuilder(response, Result_Common.class);
                if (result != null) {
                    if (result.getStatus().equals("false")) {
                        support.showAlertWithOutTitle(PersonalDocumentActivity.this, getString(R.string.no_already_exist));
                    } else {
                        Vars.pojoSignUp = new PojoSignUp();
                        Vars.pojoSignUp.setStrCCP(ccp);
                        Vars.pojoSignUp.setStrPhoneNumber(tel_no);
                        Intent intent = new Intent(PersonalDocumentActivity.this, OTPVerifyActivity.class);
                        intent.putExtra("action", "Update");
                        startActivityForResult(intent, OTP_READ);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure the same check is sent again with the same code and number.
                getRetro_CheckMobileNumberExist(ccp, tel_no);
            }
        });
    }
    /*Check Mobile number already exist*/


    /*Verify Email address*/
    public void getRetro_VerifyEmailAddress(String strEmail) {
        // Uses the same existence check with only the email filled. A status of "false" means the
        // address belongs to someone else. Otherwise the chain continues with the phone branch
        // used by the submit handler.
        API_Calls.getRetro_Call(PersonalDocumentActivity.this,
                API_Calls.service_development.getCheckEmailMobileNumberExist(support.buildDBString(PersonalDocumentActivity.this),
                        "", "", strEmail),
                true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {

                final Result_Common result = support.onPojoBuilder(response, Result_Common.class);
                if (result != null) {
                    if (result.getStatus().equals("false")) {
                        support.showAlertWithOutTitle(PersonalDocumentActivity.this, getString(R.string.email_already_exist));
                    } else {
                        // Reads the activity fields set on submit, not parameters; only the email
                        // is passed into this method.
                        if (strCCP.equals(Vars.staDriverInfo.getCcp())) {
                            if (strPhonenumber.equals(Vars.staDriverInfo.getPhone())) {
                                submitDocument();
                            } else {
                                getRetro_CheckMobileNumberExist(strCCP, strPhonenumber);
                            }
                        } else {
                            getRetro_CheckMobileNumberExist(strCCP, strPhonenumber);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure the same address is checked again.
                getRetro_VerifyEmailAddress(strEmail);
            }
        });
    }
    /*Verify Email address*/


    public void showDOBCalendar() {
        // The picker always opens at 1 January 1990 (month 0 is January), whatever birth date is
        // already stored in strDOB.
        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                .context(PersonalDocumentActivity.this)
                .callback(PersonalDocumentActivity.this)
                .showTitle(true)
                .spinnerTheme(R.style.NumberPickerStyle)
                .showDaySpinner(true)
                .defaultDate(1990, 0, 1);
        builder.build().show();

    }

    /**
     * Month is zero-based, matching Calendar.set. Example: picking 5 March 1995 gives monthOfYear
     * 2. The formatted value goes into strDOB for validation and the update request, and edtDOB
     * shows it as dd-MM-yyyy.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(year, monthOfYear, dayOfMonth);
        edtDOB.setText(support.formatDateFromString(formatSelectedDate(mCalendar), "dd-MM-yyyy", ""));
        strDOB = formatSelectedDate(mCalendar);
    }

}
