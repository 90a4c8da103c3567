/*
 * Lets a driver review and edit driving-licence details and the front and rear licence photos,
 * starting from the values in Vars.staDriverInfo. Tapping a photo requests storage and camera
 * permissions and then opens the cropper; onActivityResult stores the cropped file path and blanks
 * that side's uploaded name so the photo will be sent. Submit checks the fields and dates against
 * Vars.ServerCurrentTime, then submitDocument uploads at most one pending photo per call on a
 * background thread, and each successful upload calls submitDocument again until no photo is
 * pending. The last step, validateLicenceReEdit, picks the driver status to send and posts the
 * licence record, after which the screen closes and may open the bank details screen.
 */
package com.solrenia.driver.register;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;
import com.solrenia.core.utils.Constant;
import com.solrenia.core.utils.PojoErrorMessage;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;
import com.solrenia.driver.api_response.Result_Common;
import com.solrenia.driver.api_response.Result_Upload_Image;
import com.solrenia.driver.utils.API_Calls;
import com.solrenia.driver.utils.CustomActionWindow;
import com.solrenia.driver.utils.Vars;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LicenceDocumentActivity extends BaseActivity implements View.OnClickListener {
    EditText edtRegNumber, edtLicenceNumber, edtIssuedOn, edtExpiryOn;
    TextView txtButtonText, txtRegNumberError, txtLicenceNumberError, txtIssueError, txtExpiryError;
    ImageView imgAppBack, imgLicenceFront, imgLicenceFrontUpload, imgLicenceBack, imgLicenceBackUpload;
    RelativeLayout relativeSubmit;

    /**
     * The picture paths hold local cropped files; the uploaded fields hold server image names such
     * as "licences/..." and are blanked when a new crop replaces them. strIssued and strExpiry
     * keep the unformatted date strings used for validation and the request, while the edit texts
     * show dd-MM-yyyy. Every field starts as "" so the equals checks never see null.
     */
    String licenceFrontPicturePath = "", licenceRearPicturePath = "", licenceFrontUploadedURL = "", licenceRearUploadedURL = "",
            strRegNumber = "", strLicenceNumber = "", strIssued = "", strExpiry = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licence_document);
        // support.accessDriverInfo runs before init because init and loadData read
        // Vars.staDriverInfo throughout.
        support.accessDriverInfo(LicenceDocumentActivity.this);
        activity = LicenceDocumentActivity.this;
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets activity on return from other screens such as the cropper, so calls that take it,
        // like support.vibrate(activity), target this screen.
        activity = LicenceDocumentActivity.this;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finish closes the screen and the slide animation plays
        // for the exit. Several success and cancel paths below also leave through here.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * REQUEST_PERMISSION_READ_EXTERNAL_STORAGE is the request code used for both image taps in
     * onClick. Once permissions are granted, the cropper opens for whichever image selectedPic
     * names.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
        if (requestCode == Constant.REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(LicenceDocumentActivity.this);
        }
    }

    public void init() {
        edtLicenceNumber = findViewById(R.id.edtLicenceNumber);
        edtRegNumber = findViewById(R.id.edtRegNumber);
        edtIssuedOn = findViewById(R.id.edtIssuedOn);
        edtExpiryOn = findViewById(R.id.edtExpiryOn);

        imgAppBack = findViewById(R.id.imgAppBack);
        imgLicenceFront = findViewById(R.id.imgLicenceFront);
        imgLicenceFrontUpload = findViewById(R.id.imgLicenceFrontUpload);
        imgLicenceBack = findViewById(R.id.imgLicenceBack);
        imgLicenceBackUpload = findViewById(R.id.imgLicenceBackUpload);

        txtButtonText = findViewById(R.id.txtButtonText);
        txtRegNumberError = findViewById(R.id.txtRegNumberError);
        txtLicenceNumberError = findViewById(R.id.txtLicenceNumberError);
        txtIssueError = findViewById(R.id.txtIssueError);
        txtExpiryError = findViewById(R.id.txtExpiryError);
        relativeSubmit = findViewById(R.id.relativeSubmit);

        imgAppBack.setOnClickListener(this);
        imgLicenceFront.setOnClickListener(this);
        imgLicenceFrontUpload.setOnClickListener(this);
        imgLicenceBack.setOnClickListener(this);
        imgLicenceBackUpload.setOnClickListener(this);
        imgLicenceBack.setOnClickListener(this);
        edtIssuedOn.setOnClickListener(this);
        edtExpiryOn.setOnClickListener(this);
        relativeSubmit.setOnClickListener(this);

        // The label matches where a successful save goes: driver status "1" or an empty bank id
        // shows "save & next" and later opens BankDocumentActivity, and any other case shows
        // "update".
        if (Vars.staDriverInfo.getDriver_status() != null && Vars.staDriverInfo.getDriver_status().equals("1")) {
            txtButtonText.setText(getString(R.string.save_next));
        } else if (Vars.staDriverInfo.getAccount_info().getBank_id().equals("")) {
            txtButtonText.setText(getString(R.string.save_next));
        } else {
            txtButtonText.setText(getString(R.string.update));
        }

        loadData();
    }

    /**
     * Copies the stored licence record into the form. The date boxes get a dd-MM-yyyy display
     * string, and the raw strings go into strIssued and strExpiry.
     */
    public void loadData() {
        edtRegNumber.setText(Vars.staDriverInfo.getLicence_info().getReg_no());
        edtLicenceNumber.setText(Vars.staDriverInfo.getLicence_info().getDl_number());
        edtIssuedOn.setText(support.formatDateFromString(Vars.staDriverInfo.getLicence_info().getIssued(), "dd-MM-yyyy", ""));
        edtExpiryOn.setText(support.formatDateFromString(Vars.staDriverInfo.getLicence_info().getExpiry(), "dd-MM-yyyy", ""));

        strExpiry = Vars.staDriverInfo.getLicence_info().getExpiry();
        strIssued = Vars.staDriverInfo.getLicence_info().getIssued();

        support.showImage(imgLicenceFront, support.buildServerImage(Vars.staDriverInfo.getLicence_info().getFront_image()));
        support.showImage(imgLicenceBack, support.buildServerImage(Vars.staDriverInfo.getLicence_info().getRear_image()));


        // Seeding the uploaded names from the server means a submit without a new crop skips the
        // upload step and sends the existing names.
        licenceFrontUploadedURL = Vars.staDriverInfo.getLicence_info().getFront_image();
        licenceRearUploadedURL = Vars.staDriverInfo.getLicence_info().getRear_image();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.imgAppBack:
                onBackPressed();
                break;
            // The photo and its upload icon share one handler. selectedPic is set before the
            // cropper opens so onActivityResult knows which side the result belongs to.
            case R.id.imgLicenceFront:
            case R.id.imgLicenceFrontUpload:
                selectedPic = "licence_front";
                // On API 21 and above the cropper opens only from onPermissionsGranted once
                // BaseActivity.requestAppPermissions reports a grant; on older versions it opens
                // right away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    super.requestAppPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    }, Constant.REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                } else {
                    CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(LicenceDocumentActivity.this);
                }
                break;
            case R.id.imgLicenceBack:
            case R.id.imgLicenceBackUpload:
                selectedPic = "licence_rear";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    super.requestAppPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    }, Constant.REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                } else {
                    CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(LicenceDocumentActivity.this);
                }
                break;
            case R.id.edtIssuedOn:
                showLicenceIssuedCalendar();
                break;
            case R.id.edtExpiryOn:
                showLicenceExpiredCalendar();
                break;
            case R.id.relativeSubmit:
                // Errors are hidden first so messages from an earlier submit do not stay on
                // screen. Among the text fields only the licence number is required; the
                // registration number is only read for the request.
                strRegNumber = edtRegNumber.getText().toString().trim();
                strLicenceNumber = edtLicenceNumber.getText().toString().trim();
                boolean isError = false;
                txtLicenceNumberError.setVisibility(View.GONE);
                txtIssueError.setVisibility(View.GONE);
                txtExpiryError.setVisibility(View.GONE);
                if (strLicenceNumber.equals("")) {
                    isError = true;
                    txtLicenceNumberError.setVisibility(View.VISIBLE);
                }
                // An empty issue date shows the missing-date message; otherwise
                // support.isBeforeDate compares Vars.ServerCurrentTime with the issue date, and a
                // false result shows the invalid-date message.
                if (strIssued.equals("")) {
                    txtIssueError.setText(getString(R.string.missing_alert_licence_issue_date));
                    txtIssueError.setVisibility(View.VISIBLE);
                    isError = true;
                } else if (!support.isBeforeDate(Vars.ServerCurrentTime, strIssued)) {
                    txtIssueError.setText(getString(R.string.invalid_issued_date));
                    txtIssueError.setVisibility(View.VISIBLE);
                    isError = true;
                }
                // The expiry date gets the same two-step check, using support.isAfterDate against
                // Vars.ServerCurrentTime.
                if (strExpiry.equals("")) {
                    txtExpiryError.setText(getString(R.string.missing_alert_licence_expiry_date));
                    txtExpiryError.setVisibility(View.VISIBLE);
                    isError = true;
                } else if (!support.isAfterDate(Vars.ServerCurrentTime, strExpiry)) {
                    txtExpiryError.setText(getString(R.string.invalid_expiry_date));
                    txtExpiryError.setVisibility(View.VISIBLE);
                    isError = true;
                }
                // A bare folder prefix means no image has been uploaded yet
                if (!isError && licenceFrontUploadedURL.equals("licences/")) {
                    isError = true;
                    support.showAlertWithOutTitle(LicenceDocumentActivity.this, getString(R.string.please_upload_licence_front_image));
                }
                // The photo checks run only when the fields passed, so one alert at most appears,
                // with the front photo checked before the rear.
                if (!isError && licenceRearUploadedURL.equals("licences/")) {
                    isError = true;
                    support.showAlertWithOutTitle(LicenceDocumentActivity.this, getString(R.string.please_upload_licence_rear_image));
                }
                if (!isError) {
                    submitDocument();
                } else {
                    support.vibrate(activity);
                }
                break;
        }
    }

    /**
     * For driver status "3" or "4", an unchanged licence record is resent with the current status,
     * while any change needs confirmation and is sent with status "6"; choosing cancel leaves the
     * screen. Every other status sends the record directly with its current status.
     */
    public void validateLicenceReEdit() {
        if (Vars.staDriverInfo.getDriver_status().equals("3") || Vars.staDriverInfo.getDriver_status().equals("4")) {
            // All six values are compared with the stored record, images included, so a new photo
            // counts as a change even when the text fields are the same.
            if (strLicenceNumber.equals(Vars.staDriverInfo.getLicence_info().getDl_number())
                    && strRegNumber.equals(Vars.staDriverInfo.getLicence_info().getReg_no())
                    && strIssued.equals(Vars.staDriverInfo.getLicence_info().getIssued())
                    && strExpiry.equals(Vars.staDriverInfo.getLicence_info().getExpiry())
                    && licenceFrontUploadedURL.equals(Vars.staDriverInfo.getLicence_info().getFront_image())
                    && licenceRearUploadedURL.equals(Vars.staDriverInfo.getLicence_info().getRear_image())) {

                getRetro_UpdateLicenceInformation(support.buildAccessToken(this),
                        strRegNumber, strLicenceNumber, strIssued, strExpiry, licenceFrontUploadedURL,
                        licenceRearUploadedURL, Vars.staDriverInfo.getDriver_status());

            } else {
                CustomActionWindow.showDoubleButtonWindow(LicenceDocumentActivity.this,
                        getString(R.string.alert_update_confirmation), getString(R.string.update), getString(R.string.cancel),
                        new CustomActionWindow.OnActionResult() {
                            @Override
                            public void onClickYes() {
                                getRetro_UpdateLicenceInformation(support.buildAccessToken(LicenceDocumentActivity.this),
                                        strRegNumber, strLicenceNumber, strIssued, strExpiry, licenceFrontUploadedURL,
                                        licenceRearUploadedURL, "6");
                            }

                            @Override
                            public void onClickNo() {
                                onBackPressed();
                            }
                        });
            }
        } else {
            getRetro_UpdateLicenceInformation(support.buildAccessToken(this),
                    strRegNumber, strLicenceNumber, strIssued, strExpiry, licenceFrontUploadedURL,
                    licenceRearUploadedURL, Vars.staDriverInfo.getDriver_status());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Results from other request codes are passed to super and ignored here; a cancelled or
        // failed crop leaves both photo slots as they were.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                if (selectedPic.equals("licence_front")) {
                    // Blanking the uploaded name marks this side as pending, so submitDocument
                    // will upload the new file instead of sending the old server name.
                    licenceFrontUploadedURL = "";
                    licenceFrontPicturePath = resultUri.getPath();
                    Picasso.get().load(new File(licenceFrontPicturePath)).fit().into(imgLicenceFront);
                } else {
                    licenceRearUploadedURL = "";
                    licenceRearPicturePath = resultUri.getPath();
                    Picasso.get().load(new File(licenceRearPicturePath)).fit().into(imgLicenceBack);
                }
            }
        }
    }

    /**
     * Runs as a chain: a pending front photo is uploaded first, and its success handler calls this
     * method again, which then uploads a pending rear photo, and the next call reaches
     * validateLicenceReEdit. A side counts as pending when its uploaded name is "" and a local
     * path exists.
     */
    public void submitDocument() {
        try {
            if (licenceFrontUploadedURL.equals("") && !licenceFrontPicturePath.equals("")) {
                getRetro_UpdatePic(support.buildAccessToken(LicenceDocumentActivity.this), licenceFrontPicturePath, "licence_front");
            } else if (licenceRearUploadedURL.equals("") && !licenceRearPicturePath.equals("")) {
                getRetro_UpdatePic(support.buildAccessToken(LicenceDocumentActivity.this), licenceRearPicturePath, "licence_rear");
            } else {
                validateLicenceReEdit();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a multipart form with the compressed image under "file" and the folder name
     * "licences" under "type". The request runs on a new thread, and its results come back to the
     * UI thread through runOnUiThread.
     */
    public void getRetro_UpdatePic(String strAccessToken, String picPath, String type) {
        showProgress(LicenceDocumentActivity.this);
        MultipartBody.Builder buildernew = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(compressImage(picPath));
        // For a compressed path ending in "IMG_1.jpg", the extension is "jpg", the part's media
        // type is "image/jpg" and the sent file name is "IMG_1.jpg".
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
        String filePath = file.getAbsolutePath();
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        RequestBody body = RequestBody.create(MediaType.parse("image/" + extension), file);
        buildernew.addFormDataPart("file", fileName, body);
        buildernew.addFormDataPart("type", "licences");

        // A one-element array lets the worker thread store the raw body so that the catch block
        // can attach it to the error report; it stays "" if the failure happens before the body is
        // read.
        final String[] responseBody = {""};
        new Thread(() -> {
            MultipartBody requestBody = buildernew.build();
            Request request = new Request.Builder()
                    .header("dbstring", support.buildDBString(LicenceDocumentActivity.this))
                    .header("Authorization", strAccessToken)
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .url("https://app.ridehub.example/web/package/s3.php")
                    .post(requestBody)
                    .build();
            try {
                Response response = API_Calls.okHttpClient.newCall(request).execute();
                // A non-success HTTP status hides the progress and then throws, so it takes the
                // same error-report path as a network or parse failure.
                if (!response.isSuccessful()) {
                    runOnUiThread(() -> hideProgress(LicenceDocumentActivity.this));
                    throw new IOException("Error : " + response);
                }

                responseBody[0] = response.body().string();
                Result_Upload_Image staResult = new Gson().fromJson(responseBody[0], Result_Upload_Image.class);
                if (staResult == null) throw new IOException("Empty response");
                // On success the returned image name is stored for the matching side and
                // submitDocument is called again to continue the chain. A status other than "true"
                // shows the server message and stops the chain.
                runOnUiThread(() -> {
                    String strStatus = staResult.getStatus();
                    hideProgress(LicenceDocumentActivity.this);
                    if (strStatus.equals("true")) {
                        if (type.equals("licence_front")) {
                            licenceFrontUploadedURL = staResult.getData().getImage_name();
                        } else if (type.equals("licence_rear")) {
                            licenceRearUploadedURL = staResult.getData().getImage_name();
                        }
                        submitDocument();
                    } else {
                        support.showAlertWithOutTitle(LicenceDocumentActivity.this, staResult.getMessage());
                    }
                });
            } catch (IOException | JsonParseException e) {
                // Failures are sent to support.updateErrorToFireBase with the upload side and the
                // raw response plus the exception text. The chain stops, and the driver must press
                // submit again.
                PojoErrorMessage staError = new PojoErrorMessage();
                staError.setDriver_id(Vars.staDriverInfo.getId());
                staError.setError_screen("LicenceDocumentActivity");
                staError.setError_location("Image Upload");
                staError.setError_title("Error");
                staError.setError_message("type-licences-" + type);
                staError.setApi_input("");
                staError.setApi_response(responseBody[0] + e.getLocalizedMessage());
                support.updateErrorToFireBase(LicenceDocumentActivity.this, staError);
                runOnUiThread(() -> hideProgress(LicenceDocumentActivity.this));
                e.printStackTrace();
            }
        }).start();
    }

    public void showLicenceIssuedCalendar() {
        // Defaults the picker to 1 January 1990, because Calendar months start at 0. The chosen
        // date is stored raw in strIssued and shown as dd-MM-yyyy.
        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                .context(LicenceDocumentActivity.this)
                .callback((view, year, monthOfYear, dayOfMonth) -> {
                    Calendar calendar = Calendar.getInstance();
                    // Calendar.set with year, month and day leaves the time-of-day fields at the
                    // current time, so only formatSelectedDate decides which parts end up in the
                    // stored string.
                    calendar.set(year, monthOfYear, dayOfMonth);
                    String strDate = formatSelectedDate(calendar);
                    edtIssuedOn.setText(support.formatDateFromString(strDate, "dd-MM-yyyy", ""));
                    strIssued = strDate;
                })
                .showTitle(true)
                .spinnerTheme(R.style.NumberPickerStyle)
                .showDaySpinner(true)
                .defaultDate(1990, 0, 1);

        builder.build().show();
    }

    public void showLicenceExpiredCalendar() {
        // Same as the issue picker, except that it opens on the server's current date, read from
        // Vars.ServerCurrentTime in "yyyy-MM-dd HH:mm:ss" form.
        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                .context(LicenceDocumentActivity.this)
                .callback((view, year, monthOfYear, dayOfMonth) -> {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, monthOfYear, dayOfMonth);
                    String strDate = formatSelectedDate(calendar);
                    edtExpiryOn.setText(support.formatDateFromString(strDate, "dd-MM-yyyy", ""));
                    strExpiry = strDate;
                })
                .showTitle(true)
                .spinnerTheme(R.style.NumberPickerStyle)
                .showDaySpinner(true)
                .defaultDate(support.getYearFromDate(Vars.ServerCurrentTime, "yyyy-MM-dd HH:mm:ss"),
                        support.getMonthFromDate(Vars.ServerCurrentTime, "yyyy-MM-dd HH:mm:ss"),
                        support.getDateFromDate(Vars.ServerCurrentTime, "yyyy-MM-dd HH:mm:ss"));

        builder.build().show();
    }


    /**
     * Posts the licence record through API_Calls.getRetro_Call, which is passed true as its third
     * argument. A success toasts and leaves the screen, while a status other than "true" shows the
     * server message and keeps the screen open.
     */
    public void getRetro_UpdateLicenceInformation(String strAccessToken, String strRegistrationNumber, String strLicenceNumber,
                                                  String strLicenceIssuedOn, String strLicenceExpiredOn, String strLicenceFrontImage,
                                                  String strLicenceRearImage, String strDriverStatus) {
        // The folder prefix is removed before sending, so "licences/abc.jpg" goes out as
        // "abc.jpg"; names that lack the prefix are sent unchanged.
        API_Calls.getRetro_Call(LicenceDocumentActivity.this,
                API_Calls.service_development.getUpdateLicenceInformation(support.buildDBString(LicenceDocumentActivity.this),
                        strAccessToken, strRegistrationNumber, strLicenceNumber, strLicenceIssuedOn, strLicenceExpiredOn,
                        strLicenceFrontImage.replace("licences/", ""),
                        strLicenceRearImage.replace("licences/", ""),
                        strDriverStatus),
                true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Common staResult = support.onPojoBuilder(response, Result_Common.class);
                if (staResult != null) {
                    if (staResult.getStatus().equals("true")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.licence_information_updated), Toast.LENGTH_LONG).show();
                        // Uses the same condition as the button label in init, so a screen
                        // labelled "save & next" opens BankDocumentActivity before onBackPressed
                        // closes this one.
                        if (Vars.staDriverInfo.getDriver_status().equals("1")) {
                            startActivity(new Intent(LicenceDocumentActivity.this, BankDocumentActivity.class));
                        } else if (Vars.staDriverInfo.getAccount_info().getBank_id().equals("")) {
                            startActivity(new Intent(LicenceDocumentActivity.this, BankDocumentActivity.class));
                        }
                        onBackPressed();
                    } else {
                        support.showAlertWithOutTitle(LicenceDocumentActivity.this, staResult.getMessage());
                    }
                }
            }

            // While the screen is open, a failure sends the same request again with identical arguments.
            @Override
            public void onFailure(String errorMessage) {
                getRetro_UpdateLicenceInformation(strAccessToken, strRegistrationNumber, strLicenceNumber,
                        strLicenceIssuedOn, strLicenceExpiredOn, strLicenceFrontImage, strLicenceRearImage,
                        strDriverStatus);
            }
        });
    }

}
