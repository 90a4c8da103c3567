/*
 * Shows the driver's profile (personal, vehicle, licence, bank and fleet company details) and lets
 * the user open stored document images. Each time the screen resumes it asks the server for the
 * driver info using an access token. On a "true" status it hands the data to support helpers, then
 * fills the views from the shared Vars.staDriverInfo object; any other status sends the user to
 * the login screen in a cleared task, and a failed request is retried. Views are bound once in
 * init() from onCreate, before the first onResume. All clicks go through one onClick switch that
 * toggles collapsible sections, opens the edit flow or shows one document image.
 */
package com.solrenia.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;
import com.solrenia.driver.api_response.Result_Driver_Info;
import com.solrenia.driver.pojo.Pojo_Document_Image;
import com.solrenia.driver.register.DocumentActivity;
import com.solrenia.driver.register.LoginActivity;
import com.solrenia.driver.utils.API_Calls;
import com.solrenia.driver.utils.Vars;

import java.util.ArrayList;

/**
 * Registers itself as the click listener for every tappable view, so onClick must branch on the
 * view id to tell them apart.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener {
    ImageView imgAppBack, imgUserImage, imgUploadImage, imgEdit, imgFleetLogo;
    /**
     * Text views filled by UpdateDriverData; the document-name ones (address proof, vehicle
     * photos, insurance, licence images, bank document) also act as tap targets that open the
     * matching image.
     */
    TextView txtName, txtDriverID, txtTotalRide, txtTotalKm, txtAcceptanceRate,
            txtPhoneNumber, txtEmailAddress, txtDOB, txtGender, txtDriverCity, txtAddressProof,
            txtAddress, txtState, txtCity, txtIDCardNumber, txtVehicleType, txtVehicleNumber,
            txtVehicleColor, txtVehicleDocument, txtPassengerLiability, txtVehiclePhoto, txtCabModel,
            txtVehicleRearPhoto, txtVehicleInsurance, txtRegisterNumber, txtLicenceNumber, txtRideCategory,
            txtIssueDate, txtExpiryDate, txtLicenceFrontImage, txtLicenceRearImage, txtBankName, txtAccountHolderName,
            txtAccountNumber, txtIFSCCode, txtBankDocument, txtCompanyName, txtContactPerson, txtCompanyRegister,
            txtCompanyPhone, txtCompanyAltNo, txtCompanyEmail, txtCompanyAltEmail, txtCompanyAddress;
    SimpleRatingBar rattingFeedbackRating;
    /**
     * Tappable section headers; tapping one shows or hides the LinearLayout body of the same
     * section in onClick.
     */
    RelativeLayout relativePersonalInformation, relativeFleetInformation, relativeVehicleInformation, relativeLicenceInformation, relativeAccountInformation, relativeBankDocument, relativeBankCode;
    /**
     * Collapsible section bodies whose visibility onClick flips between VISIBLE and GONE.
     */
    LinearLayout linearFleetInformation, linearVehicleInformation, linearPersonalInformation, linearLicenceInformation, linearAccountInformation;
    /**
     * Whole cards that UpdateDriverData shows or hides depending on whether the driver has a
     * company and a cab number.
     */
    CardView cardFleetInfo, cardVehicleInfo, cardAccountInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // The inherited activity reference is pointed at this screen before other base-class
        // helpers use it.
        activity = this;

        // Binds views and attaches listeners once; onResume depends on these fields being set
        // before it fills them.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume because another screen may have replaced the inherited activity
        // reference while this one was in the background.
        activity = this;
        // The ride listener is created here and removed in onPause, so it runs only while this
        // screen is in the foreground.
        createNewRideListener();
        // The profile is reloaded on every resume, so changes saved in the edit flow appear when
        // the user returns here.
        getRetro_AccessDriverInfo(support.buildAccessToken(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with createNewRideListener in onResume; without this the listener would keep
        // running after the screen is left.
        removeNewRideListener();
    }

    /**
     * Looks up every view from activity_profile and wires click handling. It must run after
     * setContentView, or findViewById returns null and the later setOnClickListener calls throw.
     */
    public void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        imgUserImage = findViewById(R.id.imgUserImage);
        imgUploadImage = findViewById(R.id.imgUploadImage);
        imgEdit = findViewById(R.id.imgEdit);
        imgFleetLogo = findViewById(R.id.imgFleetLogo);
        cardFleetInfo = findViewById(R.id.cardFleetInfo);
        cardVehicleInfo = findViewById(R.id.cardVehicleInfo);
        cardAccountInfo = findViewById(R.id.cardAccountInfo);

        txtCompanyName = findViewById(R.id.txtCompanyName);
        txtContactPerson = findViewById(R.id.txtContactPerson);
        txtCompanyRegister = findViewById(R.id.txtCompanyRegister);
        txtCompanyPhone = findViewById(R.id.txtCompanyPhone);
        txtCompanyAltNo = findViewById(R.id.txtCompanyAltNo);
        txtCompanyEmail = findViewById(R.id.txtCompanyEmail);
        txtCompanyAltEmail = findViewById(R.id.txtCompanyAltEmail);
        txtCompanyAddress = findViewById(R.id.txtCompanyAddress);

        txtName = findViewById(R.id.txtName);
        txtDriverID = findViewById(R.id.txtDriverID);
        txtAcceptanceRate = findViewById(R.id.txtAcceptanceRate);
        txtTotalRide = findViewById(R.id.txtTotalRide);
        txtTotalKm = findViewById(R.id.txtTotalKm);
        txtPhoneNumber = findViewById(R.id.txtPhoneNumber);
        txtEmailAddress = findViewById(R.id.txtEmailAddress);
        txtDOB = findViewById(R.id.txtDOB);
        txtGender = findViewById(R.id.txtGender);
        txtIDCardNumber = findViewById(R.id.txtIDCardNumber);
        txtAddress = findViewById(R.id.txtAddress);
        txtDriverCity = findViewById(R.id.txtDriverCity);
        txtState = findViewById(R.id.txtState);
        txtAddressProof = findViewById(R.id.txtAddressProof);
        txtCity = findViewById(R.id.txtCity);
        txtVehicleType = findViewById(R.id.txtVehicleType);
        txtCabModel = findViewById(R.id.txtCabModel);
        txtRideCategory = findViewById(R.id.txtRideCategory);
        txtVehicleNumber = findViewById(R.id.txtVehicleNumber);
        txtVehicleColor = findViewById(R.id.txtVehicleColor);
        txtVehicleDocument = findViewById(R.id.txtVehicleDocument);
        txtPassengerLiability = findViewById(R.id.txtPassengerLiability);
        txtVehiclePhoto = findViewById(R.id.txtVehiclePhoto);
        txtVehicleRearPhoto = findViewById(R.id.txtVehicleRearPhoto);
        txtVehicleInsurance = findViewById(R.id.txtVehicleInsurance);
        txtRegisterNumber = findViewById(R.id.txtRegisterNumber);
        txtLicenceNumber = findViewById(R.id.txtLicenceNumber);
        txtIssueDate = findViewById(R.id.txtIssueDate);
        txtExpiryDate = findViewById(R.id.txtExpiryDate);
        txtLicenceFrontImage = findViewById(R.id.txtLicenceFrontImage);
        txtLicenceRearImage = findViewById(R.id.txtLicenceRearImage);
        txtBankName = findViewById(R.id.txtBankName);
        txtAccountHolderName = findViewById(R.id.txtAccountHolderName);
        txtAccountNumber = findViewById(R.id.txtAccountNumber);
        // The field named for the IFSC code is bound to the view with id txtBankCode;
        // UpdateDriverData writes the account's ifsc code into it.
        txtIFSCCode = findViewById(R.id.txtBankCode);
        txtBankDocument = findViewById(R.id.txtBankDocument);
        relativeBankCode = findViewById(R.id.relativeBankCode);
        relativeBankDocument = findViewById(R.id.relativeBankDocument);
        relativePersonalInformation = findViewById(R.id.relativePersonalInformation);
        relativeFleetInformation = findViewById(R.id.relativeFleetInformation);
        relativeVehicleInformation = findViewById(R.id.relativeVehicleInformation);
        relativeLicenceInformation = findViewById(R.id.relativeLicenceInformation);
        relativeAccountInformation = findViewById(R.id.relativeAccountInformation);

        linearPersonalInformation = findViewById(R.id.linearPersonalInformation);
        linearFleetInformation = findViewById(R.id.linearFleetInformation);
        linearVehicleInformation = findViewById(R.id.linearVehicleInformation);
        linearLicenceInformation = findViewById(R.id.linearLicenceInformation);
        linearAccountInformation = findViewById(R.id.linearAccountInformation);
        rattingFeedbackRating = findViewById(R.id.rattingFeedbackRating);

        // Only views registered here reach onClick; a new tappable view needs both a line here and
        // a case in the switch.
        imgAppBack.setOnClickListener(this);
        imgEdit.setOnClickListener(this);
        imgUserImage.setOnClickListener(this);
        imgUploadImage.setOnClickListener(this);
        txtAddressProof.setOnClickListener(this);
        txtVehicleDocument.setOnClickListener(this);
        txtPassengerLiability.setOnClickListener(this);
        txtVehiclePhoto.setOnClickListener(this);
        txtVehicleRearPhoto.setOnClickListener(this);
        txtVehicleInsurance.setOnClickListener(this);
        txtLicenceFrontImage.setOnClickListener(this);
        txtLicenceRearImage.setOnClickListener(this);
        txtBankDocument.setOnClickListener(this);

        relativePersonalInformation.setOnClickListener(this);
        relativeFleetInformation.setOnClickListener(this);
        relativeVehicleInformation.setOnClickListener(this);
        relativeLicenceInformation.setOnClickListener(this);
        relativeAccountInformation.setOnClickListener(this);
    }

    /**
     * Fills every view from Vars.staDriverInfo, not from the server response. It assumes the
     * stats, cab, licence, account and company sub-objects and the compared strings are non-null,
     * or a NullPointerException is thrown. It also chooses which cards and icons are visible.
     */
    public void UpdateDriverData() {
        // Total rides counts completed, rejected and cancelled rides. Each count comes from a
        // string converted to an integer by support.convertToInteger.
        final int total_ride = support.convertToInteger(Vars.staDriverInfo.getStats_info().getCompleted_ride()) +
                support.convertToInteger(Vars.staDriverInfo.getStats_info().getRejected_rides()) +
                support.convertToInteger(Vars.staDriverInfo.getStats_info().getCancelled_rides());

        // The numerator counts completed plus cancelled rides, so only rejected rides lower the
        // rate. Example: 8 completed, 2 rejected, 0 cancelled gives (8 / 10) * 100 = 80.0.
        final double accepted_per = support.convertToDouble(Vars.staDriverInfo.getStats_info().getCompleted_ride()) + support.convertToDouble(Vars.staDriverInfo.getStats_info().getCancelled_rides());
        // total_ride is promoted to double here, so zero rides gives NaN rather than an exception.
        // The check below keeps that value off the screen.
        final double acceptance_percentage = (accepted_per / total_ride) * 100;

        support.showUserImage(imgUserImage, support.buildServerImage(Vars.staDriverInfo.getImage()));
        txtName.setText(Vars.staDriverInfo.getFullName());
        txtDriverID.setText(Vars.staDriverInfo.getId_no());
        rattingFeedbackRating.setRating(support.convertToFloat(Vars.staDriverInfo.getStats_info().getRating()));

        // With no rides at all a dash is shown instead of a percentage.
        if (total_ride > 0) {
            txtAcceptanceRate.setText(support.formatDecimalFormat("" + acceptance_percentage) + "%");
        } else {
            txtAcceptanceRate.setText("-");
        }

        txtTotalRide.setText(Vars.staDriverInfo.getStats_info().getCompleted_ride());
        txtTotalKm.setText(Vars.staDriverInfo.getStats_info().getTotal_distance());
        txtPhoneNumber.setText(support.formatPhoneCCP(Vars.staDriverInfo.getCcp(), Vars.staDriverInfo.getPhone()));
        txtEmailAddress.setText(Vars.staDriverInfo.getEmail());
        // Dates are passed to support.formatDateFromString with the "dd-MM-yyyy" pattern; the same
        // call is used for the licence issue and expiry dates below.
        txtDOB.setText(support.formatDateFromString(Vars.staDriverInfo.getDob(), "dd-MM-yyyy", ""));
        txtGender.setText(Vars.staDriverInfo.getGender());
        txtIDCardNumber.setText(Vars.staDriverInfo.getId_card());
        txtAddress.setText(Vars.staDriverInfo.getAddress());
        txtDriverCity.setText(Vars.staDriverInfo.getCity());
        txtState.setText(Vars.staDriverInfo.getState());
        txtCity.setText(Vars.staDriverInfo.getCab_info().getCity_name());
        txtVehicleType.setText(Vars.staDriverInfo.getCab_info().getVehicle_type_name());
        txtCabModel.setText(Vars.staDriverInfo.getCab_info().getModel_name());
        txtRideCategory.setText(Vars.staDriverInfo.getCab_info().getCategory_name());
        txtVehicleNumber.setText(Vars.staDriverInfo.getCab_info().getCab_number());
        txtVehicleColor.setText(Vars.staDriverInfo.getCab_info().getCab_color());

        txtRegisterNumber.setText(Vars.staDriverInfo.getLicence_info().getReg_no());
        txtLicenceNumber.setText(Vars.staDriverInfo.getLicence_info().getDl_number());
        txtIssueDate.setText(support.formatDateFromString(Vars.staDriverInfo.getLicence_info().getIssued(), "dd-MM-yyyy", ""));
        txtExpiryDate.setText(support.formatDateFromString(Vars.staDriverInfo.getLicence_info().getExpiry(), "dd-MM-yyyy", ""));

        txtBankName.setText(Vars.staDriverInfo.getAccount_info().getBank_name());
        txtAccountHolderName.setText(Vars.staDriverInfo.getAccount_info().getAccount_holder_name());
        txtAccountNumber.setText(Vars.staDriverInfo.getAccount_info().getAccount_number());
        txtIFSCCode.setText(Vars.staDriverInfo.getAccount_info().getIfsc_code());

        // An empty or "0" company id is treated as no fleet company. Such a driver sees the
        // account card instead of the fleet card, and the edit icon only when driver_status is "3"
        // or "4".
        if (Vars.staDriverInfo.getCompany_info().getCompany_id().equals("") || Vars.staDriverInfo.getCompany_info().getCompany_id().equals("0")) {
            imgFleetLogo.setVisibility(View.GONE);
            cardFleetInfo.setVisibility(View.GONE);
            cardAccountInfo.setVisibility(View.VISIBLE);
            if (Vars.staDriverInfo.getDriver_status().equals("3") || Vars.staDriverInfo.getDriver_status().equals("4")) {
                imgEdit.setVisibility(View.VISIBLE);
            } else {
                imgEdit.setVisibility(View.GONE);
            }
        } else {
            support.showUserImage(imgFleetLogo, support.buildServerImage(Vars.staDriverInfo.getCompany_info().getCompany_logo()));
            txtCompanyName.setText(Vars.staDriverInfo.getCompany_info().getCompany_name());
            txtContactPerson.setText(Vars.staDriverInfo.getCompany_info().getContact_person());
            txtCompanyRegister.setText(Vars.staDriverInfo.getCompany_info().getCompany_reg_no());
            // Joins the country code and phone with one space. Example: country code "+1" and
            // phone "5550100" show as "+1 5550100".
            txtCompanyPhone.setText(Vars.staDriverInfo.getCompany_info().getCountry_code() + " " + Vars.staDriverInfo.getCompany_info().getCompany_phone());
            txtCompanyAltNo.setText(Vars.staDriverInfo.getCompany_info().getAlt_phone());
            txtCompanyEmail.setText(Vars.staDriverInfo.getCompany_info().getCompany_email());
            txtCompanyAltEmail.setText(Vars.staDriverInfo.getCompany_info().getAlt_email());
            txtCompanyAddress.setText(formatAddress());
            imgEdit.setVisibility(View.GONE);
            imgFleetLogo.setVisibility(View.VISIBLE);
            cardFleetInfo.setVisibility(View.VISIBLE);
            cardAccountInfo.setVisibility(View.GONE);
        }

        // The vehicle card is hidden when the cab number is empty or "0", using the same two
        // sentinels as the company id check.
        if (Vars.staDriverInfo.getCab_info().getCab_number().equals("") || Vars.staDriverInfo.getCab_info().getCab_number().equals("0")) {
            cardVehicleInfo.setVisibility(View.GONE);
        } else {
            cardVehicleInfo.setVisibility(View.VISIBLE);
        }

    }


    public String formatAddress() {
        return "";
    }

    @Override
    public void onClick(View view) {
        // A new list is made on every click, so each document case passes showDocumentImage
        // exactly one entry.
        ArrayList<Pojo_Document_Image> documentImages = new ArrayList<>();
        switch (view.getId()) {
            case R.id.imgAppBack:
                finish();
                break;
            case R.id.relativePersonalInformation:
                // Only VISIBLE counts as open; a body in any other state, including INVISIBLE,
                // becomes VISIBLE on tap. The next four cases follow the same rule.
                if (linearPersonalInformation.getVisibility() == View.VISIBLE) {
                    linearPersonalInformation.setVisibility(View.GONE);
                } else {
                    linearPersonalInformation.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.relativeFleetInformation:
                if (linearFleetInformation.getVisibility() == View.VISIBLE) {
                    linearFleetInformation.setVisibility(View.GONE);
                } else {
                    linearFleetInformation.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.relativeVehicleInformation:
                if (linearVehicleInformation.getVisibility() == View.VISIBLE) {
                    linearVehicleInformation.setVisibility(View.GONE);
                } else {
                    linearVehicleInformation.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.relativeLicenceInformation:
                if (linearLicenceInformation.getVisibility() == View.VISIBLE) {
                    linearLicenceInformation.setVisibility(View.GONE);
                } else {
                    linearLicenceInformation.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.relativeAccountInformation:
                if (linearAccountInformation.getVisibility() == View.VISIBLE) {
                    linearAccountInformation.setVisibility(View.GONE);
                } else {
                    linearAccountInformation.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.imgEdit:
                // The "from" extra set to "edit" is how DocumentActivity is told it was opened
                // from the profile.
                startActivity(new Intent(ProfileActivity.this, DocumentActivity.class).putExtra("from","edit"));
                // The slide animation must be requested right after startActivity for it to apply
                // to this transition.
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.txtAddressProof:
                // Each document entry pairs a localized title with the image value stored on the
                // driver info; the cases below repeat this with their own title and getter.
                Pojo_Document_Image pojoDocumentImage = new Pojo_Document_Image();
                pojoDocumentImage.setDocument(getString(R.string.pi_address_proof));
                pojoDocumentImage.setImage(Vars.staDriverInfo.getAddress_image());
                documentImages.add(pojoDocumentImage);
                showDocumentImage(documentImages);
                break;
            case R.id.txtVehicleDocument:
                Pojo_Document_Image pojoCabImage = new Pojo_Document_Image();
                pojoCabImage.setDocument(getString(R.string.cab_img_vehicle_document));
                pojoCabImage.setImage(Vars.staDriverInfo.getCab_info().getVehicle_document());
                documentImages.add(pojoCabImage);
                showDocumentImage(documentImages);
                break;
            case R.id.txtPassengerLiability:
                Pojo_Document_Image pojoLiabilityImage = new Pojo_Document_Image();
                pojoLiabilityImage.setDocument(getString(R.string.cab_img_passenger_liability));
                pojoLiabilityImage.setImage(Vars.staDriverInfo.getCab_info().getPassenger_liability());
                documentImages.add(pojoLiabilityImage);
                showDocumentImage(documentImages);
                break;
            case R.id.txtVehiclePhoto:
                Pojo_Document_Image pojoVehiclePhoto = new Pojo_Document_Image();
                pojoVehiclePhoto.setDocument(getString(R.string.cab_img_vehicle_front_photo));
                pojoVehiclePhoto.setImage(Vars.staDriverInfo.getCab_info().getVehicle_photo_front());
                documentImages.add(pojoVehiclePhoto);
                showDocumentImage(documentImages);
                break;
            case R.id.txtVehicleRearPhoto:
                Pojo_Document_Image pojoVehicleRearPhoto = new Pojo_Document_Image();
                pojoVehicleRearPhoto.setDocument(getString(R.string.cab_img_vehicle_rear_photo));
                pojoVehicleRearPhoto.setImage(Vars.staDriverInfo.getCab_info().getVehicle_photo_rear());
                documentImages.add(pojoVehicleRearPhoto);
                showDocumentImage(documentImages);
                break;
            case R.id.txtVehicleInsurance:
                Pojo_Document_Image pojoVehicleInsurance = new Pojo_Document_Image();
                pojoVehicleInsurance.setDocument(getString(R.string.cab_img_vehicle_insurance));
                pojoVehicleInsurance.setImage(Vars.staDriverInfo.getCab_info().getVehicle_insurance());
                documentImages.add(pojoVehicleInsurance);
                showDocumentImage(documentImages);
                break;
            case R.id.txtLicenceFrontImage:
                Pojo_Document_Image pojoLicenceFrontImage = new Pojo_Document_Image();
                pojoLicenceFrontImage.setDocument(getString(R.string.licence_img_front));
                pojoLicenceFrontImage.setImage(Vars.staDriverInfo.getLicence_info().getFront_image());
                documentImages.add(pojoLicenceFrontImage);
                showDocumentImage(documentImages);
                break;
            case R.id.txtLicenceRearImage:
                Pojo_Document_Image pojoLicenceRearImage = new Pojo_Document_Image();
                pojoLicenceRearImage.setDocument(getString(R.string.licence_img_rear));
                pojoLicenceRearImage.setImage(Vars.staDriverInfo.getLicence_info().getRear_image());
                documentImages.add(pojoLicenceRearImage);
                showDocumentImage(documentImages);
                break;
            case R.id.txtBankDocument:
                Pojo_Document_Image pojoBankImage = new Pojo_Document_Image();
                pojoBankImage.setDocument(getString(R.string.bank_img_document));
                pojoBankImage.setImage(Vars.staDriverInfo.getAccount_info().getBank_document());
                documentImages.add(pojoBankImage);
                showDocumentImage(documentImages);
                break;
            case R.id.imgUserImage:
                break;
            case R.id.imgUploadImage:
                break;
        }
    }

    /**
     * Fetches the driver info with the given token and the string from support.buildDBString. The
     * parsed result decides between refreshing the screen and sending the user to login. Failures
     * call this method again with the same token.
     */
    private void getRetro_AccessDriverInfo(final String accessToken) {
        API_Calls.getRetro_Call(ProfileActivity.this,
                API_Calls.service_development.getAccessDriverInfo(support.buildDBString(ProfileActivity.this), accessToken), true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object responseData) {
                        // A response that cannot be built into Result_Driver_Info yields null, and
                        // then nothing happens: no refresh, no redirect, no retry.
                        Result_Driver_Info resultData = support.onPojoBuilder(responseData, Result_Driver_Info.class);
                        if (resultData != null) {
                            // The status is compared as the string "true", not as a boolean.
                            if (resultData.getStatus().equals("true")) {
                                // UpdateDriverData reads only Vars.staDriverInfo, never
                                // resultData. It therefore relies on these two support calls
                                // running first to bring that shared object up to date.
                                support.updateProfileInfo(ProfileActivity.this, resultData.getData());
                                support.accessDriverInfo(ProfileActivity.this);
                                UpdateDriverData();
                            } else {
                                Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes this screen and the
                                // rest of the back stack, so Back from the login screen cannot
                                // return to the profile.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        }
                    }

                    // onFailure calls this method again with the same token while the screen is
                    // open.
                    @Override
                    public void onFailure(String message) {
                        // Retry until the driver info is loaded
                        getRetro_AccessDriverInfo(accessToken);
                    }
                });
    }
}
