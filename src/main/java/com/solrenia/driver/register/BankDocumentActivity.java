/*
 * Lets a driver view and edit the bank account details held in Vars.staDriverInfo and send them to
 * the server. onCreate fills the form from that shared driver info and asks the server for the
 * bank list that feeds the bank-name autocomplete, while onResume requests the server time on each
 * resume. Tapping the document image asks for storage and camera permissions and then opens the
 * crop screen, whose result replaces the preview. Submit checks that four fields are non-empty,
 * then submitDocument leads to validateBankReEdit, which picks the status to send with the update.
 * A successful update shows a toast and leaves the screen.
 */
package com.solrenia.driver.register;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.solrenia.core.utils.Constant;
import com.solrenia.core.utils.PojoErrorMessage;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;
import com.solrenia.driver.api_response.Result_Common;
import com.solrenia.driver.api_response.Result_Upload_Image;
import com.solrenia.driver.api_response.bank_lookup_info.Res_Bank_Lookup_Info;
import com.solrenia.driver.api_response.bank_lookup_info.Result_Bank_Lookup_Info;
import com.solrenia.driver.utils.API_Calls;
import com.solrenia.driver.utils.CustomActionWindow;
import com.solrenia.driver.utils.Vars;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BankDocumentActivity extends BaseActivity implements View.OnClickListener {
    ImageView imgAppBack, imgBankDocument,imgBankDocumentUpload;
    RelativeLayout relativeSubmit;
    EditText edtAccountHolderName,edtAccountNumber,edtBankCode;
    AutoCompleteTextView autoBankName;
    ArrayAdapter bankAdapter;
    TextView txtBankError,txtAccountHolderNameError,txtAccountNumberError,txtBankCodeError;
    /**
     * Local path of the last cropped image, and the document name sent with the update; a new crop
     * clears the name, and a successful upload fills it from the server reply.
     */
    String bankDocumentPicturePath = "", bankDocumentUploadedURL = "";
    /**
     * Bank entries from the lookup call, refilled in place on each successful reply and shown
     * through bankAdapter.
     */
    ArrayList<Res_Bank_Lookup_Info> bank_info = new ArrayList<>();
    LinearLayout linearBankCode,linearBankDocument;
    /**
     * Form values captured on submit; validateBankReEdit compares them with the stored account
     * info and passes them to the update call.
     */
    String strBankId = "", strBankName = "",strAccountHolderName="",strAccountNumber="",strBankCode="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_document);
        // Runs before init, whose loadOldData reads Vars.staDriverInfo to fill the form.
        support.accessDriverInfo(this);
        // activity is a base-class field, set again in onResume so that calls such as
        // support.vibrate(activity) target this screen when it returns to the front.
        activity = BankDocumentActivity.this;
        init();
        getRetro_AccessBankInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = BankDocumentActivity.this;
        getRetro_GetServerTime();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Only the storage request code opens the cropper; any other granted request is ignored
        // here.
        if (requestCode == Constant.REQUEST_PERMISSION_READ_EXTERNAL_STORAGE)
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
    }

    public void init() {
        imgAppBack= findViewById(R.id.imgAppBack);
        autoBankName = findViewById(R.id.autoBankName);
        edtAccountHolderName = findViewById(R.id.edtAccountHolderName);
        edtAccountNumber= findViewById(R.id.edtAccountNumber);
        edtBankCode = findViewById(R.id.edtBankCode);
        relativeSubmit = findViewById(R.id.relativeSubmit);
        imgBankDocument= findViewById(R.id.imgBankDocument);
        imgBankDocumentUpload= findViewById(R.id.imgBankDocumentUpload);
        txtBankError = findViewById(R.id.txtBankError);
        txtAccountHolderNameError = findViewById(R.id.txtAccountHolderNameError);
        txtAccountNumberError = findViewById(R.id.txtAccountNumberError);
        txtBankCodeError = findViewById(R.id.txtBankCodeError);
        linearBankCode = findViewById(R.id.linearBankCode);
        linearBankDocument = findViewById(R.id.linearBankDocument);

        imgAppBack.setOnClickListener(this);
        imgBankDocument.setOnClickListener(this);
        imgBankDocumentUpload.setOnClickListener(this);
        relativeSubmit.setOnClickListener(this);

        linearBankDocument.setVisibility(View.GONE);
        linearBankCode.setVisibility(View.VISIBLE);

        // Runs after every view is bound, so the saved values land in the fields just found.
        loadOldData();
    }

    public void loadOldData() {
        strBankId = Vars.staDriverInfo.getAccount_info().getBank_id();
        autoBankName.setText(Vars.staDriverInfo.getAccount_info().getBank_name());
        edtAccountHolderName.setText(Vars.staDriverInfo.getAccount_info().getAccount_holder_name());
        edtAccountNumber.setText(Vars.staDriverInfo.getAccount_info().getAccount_number());
        // The stored IFSC code fills the bank code field, which the update call later sends as
        // strIFSCCode.
        edtBankCode.setText(Vars.staDriverInfo.getAccount_info().getIfsc_code());
        support.showImage(imgBankDocument, support.buildServerImage(Vars.staDriverInfo.getAccount_info().getBank_document()));
        // The stored document name becomes bankDocumentUploadedURL, so a form submitted without a
        // new picture keeps the current server name.
        bankDocumentUploadedURL = Vars.staDriverInfo.getAccount_info().getBank_document();
    }

    public void loadBank() {
        // bank_info holds Res_Bank_Lookup_Info objects, so the adapter shows each one through its
        // toString.
        bankAdapter = new ArrayAdapter(this, R.layout.simple_spinner_list, bank_info);
        autoBankName.setAdapter(bankAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only crop results are handled; a cancelled or failed crop leaves the preview and both
        // document fields unchanged.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // The stored document name is dropped once a new picture is picked, and the
                // preview is loaded from the cropped file, fitted to the view.
                bankDocumentUploadedURL = "";
                bankDocumentPicturePath = resultUri.getPath();
                Picasso.get().load(new File(bankDocumentPicturePath)).fit().into(imgBankDocument);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppBack:
                onBackPressed();
                break;
            case R.id.imgBankDocument:
            case R.id.imgBankDocumentUpload:
                selectedPic = "vehicle_document";
                // From Lollipop up, the cropper opens only after onPermissionsGranted reports the
                // storage request code; older versions open it at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    super.requestAppPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, Constant.REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                } else CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
                break;
            case R.id.relativeSubmit:
                strBankName = autoBankName.getText().toString();
                strAccountHolderName = edtAccountHolderName.getText().toString();
                strAccountNumber = edtAccountNumber.getText().toString();
                strBankCode = edtBankCode.getText().toString();

                // All four error labels are hidden first, and each empty field then shows its own
                // label, so every missing field is flagged in one pass instead of stopping at the
                // first.
                boolean isValidateError = false;
                txtBankError.setVisibility(View.GONE);
                txtAccountHolderNameError.setVisibility(View.GONE);
                txtAccountNumberError.setVisibility(View.GONE);
                txtBankCodeError.setVisibility(View.GONE);


                if (strBankName.equals("")) {
                    txtBankError.setVisibility(View.VISIBLE);
                    isValidateError = true;
                }

                if (strAccountHolderName.equals("")) {
                    txtAccountHolderNameError.setVisibility(View.VISIBLE);
                    isValidateError = true;
                }

                if (strAccountNumber.equals("")) {
                    txtAccountNumberError.setVisibility(View.VISIBLE);
                    isValidateError = true;
                }

                if (strBankCode.equals("")) {
                    txtBankCodeError.setVisibility(View.VISIBLE);
                    isValidateError = true;
                }

                // Only a fully filled form reaches submitDocument; otherwise the device vibrates
                // and the shown labels mark what is missing.
                if (!isValidateError) {
                    submitDocument();
                } else support.vibrate(activity);
                break;
        }
    }

    public void validateBankReEdit() {
        // Status "3" or "4" means an edit needs confirmation. For example, with status "3" and
        // only the account number changed, the dialog appears, and Update sends status "6" while
        // Cancel leaves the screen. With all four fields unchanged, the current status is sent as
        // it is. Any other status sends the current status straight away.
        if (Vars.staDriverInfo.getDriver_status().equals("3") || Vars.staDriverInfo.getDriver_status().equals("4")) {
            if (strBankName.equals(Vars.staDriverInfo.getAccount_info().getBank_name())
                    && strBankCode.equals(Vars.staDriverInfo.getAccount_info().getIfsc_code())
                    && strAccountHolderName.equals(Vars.staDriverInfo.getAccount_info().getAccount_holder_name())
                    && strAccountNumber.equals(Vars.staDriverInfo.getAccount_info().getAccount_number())) {
                getRetro_UpdateBankInformation(support.buildAccessToken(this), strBankName, strAccountHolderName, strAccountNumber,
                        strBankCode, bankDocumentUploadedURL, Vars.staDriverInfo.getDriver_status());
            } else {
                CustomActionWindow.showDoubleButtonWindow(this, getString(R.string.alert_update_confirmation), getString(R.string.update), getString(R.string.cancel), new CustomActionWindow.OnActionResult() {
                    @Override
                    public void onClickYes() {
                        getRetro_UpdateBankInformation(support.buildAccessToken(BankDocumentActivity.this), strBankName, strAccountHolderName, strAccountNumber,
                                strBankCode, bankDocumentUploadedURL, "6");
                    }

                    @Override
                    public void onClickNo() {
                        onBackPressed();
                    }
                });
            }
        } else
            getRetro_UpdateBankInformation(support.buildAccessToken(BankDocumentActivity.this), strBankName, strAccountHolderName, strAccountNumber,
                    strBankCode, bankDocumentUploadedURL, Vars.staDriverInfo.getDriver_status());
    }

    public void submitDocument() {
        try {
            bankDocumentUploadedURL = "Bank";
            if (bankDocumentUploadedURL.equals("") && !bankDocumentPicturePath.equals(""))
                    getRetro_UpdatePic(support.buildAccessToken(this), bankDocumentPicturePath);
            else
                validateBankReEdit();
        } catch (Exception e) {
        }
    }

    /**
     * Uploads the compressed image as a multipart form; the parts are added on the calling thread,
     * and the body is built and sent on a new background thread.
     */
    public void getRetro_UpdatePic(String accessToken, String filePath) {
        showProgress(this);
        MultipartBody.Builder buildBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(compressImage(filePath));

        // The extension taken from the path sets the part's media type, so a file ending in .jpg
        // is sent as image/jpg; the part's file name is everything after the last slash.
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
        String fileName = file.getAbsolutePath();
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/" + extension), file);
        buildBody.addFormDataPart("file", fileName.substring(fileName.lastIndexOf("/") + 1), fileBody);
        buildBody.addFormDataPart("type","documents");
        // One-element array so the lambda can store the raw body and the catch block can still log
        // it; it stays empty when the call fails before a body is read.
        final String[] response = {""};
        Thread bgRetro = new Thread(() -> {
            MultipartBody requestBody = buildBody.build();
            Request request = new Request.Builder()
                    .header("dbstring", support.buildDBString(this))
                    .header("Authorization", accessToken)
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .url("https://app.example/web/package/s3.php")
                    .post(requestBody).build();
            try {
                Response mRetroRes = API_Calls.okHttpClient.newCall(request).execute();
                // A non-success HTTP code hides the progress and reaches the catch block through
                // the thrown IOException, so it is logged the same way as a network failure.
                if (!mRetroRes.isSuccessful()) {
                    runOnUiThread(() -> {
                        hideProgress(this);
                    });
                    throw new IOException("Error : " + mRetroRes);
                }
                response[0] = mRetroRes.body().string();
                Result_Upload_Image result = new Gson().fromJson(response[0], Result_Upload_Image.class);
                // Gson returns null for an empty body, and this turns that into an error so that
                // it is logged too.
                if (result == null) throw new IOException("Empty response");
                // Field writes and UI work are posted to the main thread. On status "true" the
                // server's image name is stored and submitDocument runs again to continue with the
                // update; any other status shows the server message.
                runOnUiThread(() -> {
                    String result_status = result.getStatus();
                    hideProgress(this);
                    if (result_status.equals("true")) {
                        bankDocumentUploadedURL = result.getData().getImage_name();
                        submitDocument();
                    } else {
                        support.showAlertWithOutTitle(this, result.getMessage());
                    }
                });
            } catch (IOException | JsonParseException e) {
                // Log errors
                PojoErrorMessage errorMessage = new PojoErrorMessage();
                // The report carries the driver ID, screen, location, and the raw response joined
                // with the exception message, and is sent through support.updateErrorToFireBase.
                errorMessage.setDriver_id(Vars.staDriverInfo.getId());
                errorMessage.setError_screen("BankDocumentActivity");
                errorMessage.setError_location("Image Upload");
                errorMessage.setError_title("Error");
                errorMessage.setError_message("type-documents");
                errorMessage.setApi_input("");
                errorMessage.setApi_response(response[0] + e.getMessage());
                support.updateErrorToFireBase(this, errorMessage);
                runOnUiThread(() -> {
                    hideProgress(this);
                });
                e.printStackTrace();
            }
        });
        bgRetro.start();
    }

    public void getRetro_AccessBankInfo() {
        // On failure the lookup is requested again from onFailure; a reply that is null or whose
        // status is not "true" leaves the list as it was.
        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessBankLookup(support.buildDBString(this)), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Bank_Lookup_Info result = support.onPojoBuilder(response, Result_Bank_Lookup_Info.class);
                if (result != null) {
                    // The list is cleared before it is refilled and a new adapter is set, so
                    // repeated replies don't duplicate banks.
                    if (result.getStatus().equals("true")) {
                        bank_info.clear();
                        bank_info.addAll(result.getData());
                        loadBank();
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                getRetro_AccessBankInfo();
            }
        });
    }

    /**
     * Sends the form values with "0" as the second field plus the chosen status. On success a
     * toast is shown and the screen closes through onBackPressed; if the server reports an error
     * its message is shown; if the call fails the same request is sent again with the same
     * arguments.
     */
    public void getRetro_UpdateBankInformation(String accessToken, String strBankName, String strAccountHolderName,
                                               String strAccountNumber, String strIFSCCode, String bankDocumentUploadedURL, String STATUS) {
        API_Calls.getRetro_Call(this, API_Calls.service_development.getUpdateBankInformation(support.buildDBString(this), accessToken
                , "0", strBankName, strAccountHolderName, strAccountNumber, strIFSCCode, bankDocumentUploadedURL, STATUS), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Common result = support.onPojoBuilder(response, Result_Common.class);
                if (result != null) {
                    if (result.getStatus().equals("true")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.bank_information_updated), Toast.LENGTH_LONG).show();
                        onBackPressed();
                    } else support.showAlertWithOutTitle(BankDocumentActivity.this, result.getMessage());
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                getRetro_UpdateBankInformation(accessToken, strBankName, strAccountHolderName, strAccountNumber, strIFSCCode, bankDocumentUploadedURL, STATUS);
            }
        });
    }
}
