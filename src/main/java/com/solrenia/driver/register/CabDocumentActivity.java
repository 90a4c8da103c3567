/*
 * Collects a driver's cab details and vehicle document images, then sends them to the server.
 * loadOldData fills the form and the str* fields from the saved cab record in Vars.staDriverInfo,
 * and each list loader uses those fields to preselect its spinner. Loading the cities leads,
 * through the city spinner's listener, to the vehicle type and category fetch, and the vehicle
 * type choice then leads to the model fetch. Picked images are cropped and kept as local paths; on
 * submit, submitDocument and getRetro_UpdatePic upload them one at a time before
 * getRetro_UpdateCabInformation sends the whole record. The *UploadedURL fields are the shared
 * state that marks which images still need uploading.
 */
package com.solrenia.driver.register;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.Constant;
import com.solrenia.core.utils.PojoErrorMessage;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;
import com.solrenia.driver.adapter.CategoryChooseAdapter;
import com.solrenia.driver.api_response.Result_Common;
import com.solrenia.driver.api_response.Result_Upload_Image;
import com.solrenia.driver.api_response.cab_lookup_info.Res_Cab_Model_Lookup_Info;
import com.solrenia.driver.api_response.cab_lookup_info.Result_Cab_Model_Lookup_Info;
import com.solrenia.driver.api_response.city_lookup_info.Res_Category_Lookup_Info;
import com.solrenia.driver.api_response.city_lookup_info.Res_City_Lookup_Info;
import com.solrenia.driver.api_response.city_lookup_info.Res_Vehicle_Lookup_Info;
import com.solrenia.driver.api_response.city_lookup_info.Result_Category_Vehicle_Type_Lookup_Info;
import com.solrenia.driver.api_response.city_lookup_info.Result_City_Lookup_Info;
import com.solrenia.driver.utils.API_Calls;
import com.solrenia.driver.utils.CustomActionWindow;
import com.solrenia.driver.utils.Vars;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Registers itself as the click listener for every tappable view in init, so one switch in onClick
 * handles the back button, the submit area, the category field and all image pickers.
 */
public class CabDocumentActivity extends BaseActivity implements View.OnClickListener {

    //Layout
    ImageView imgAppBack,imgPassengerLiability, imgPassengerLiabilityUpload, imgVehicleDocument, imgVehicleDocumentUpload, imgVehicleInsurance, imgVehicleInsuranceUpload,
            imgVehiclePhotoFront, imgVehiclePhotoFrontUpload, imgVehiclePhotoRear, imgVehiclePhotoRearUpload;

    /**
     * Each error label is hidden at the start of a submit and shown again only for a field that
     * fails its check in that same pass.
     */
    TextView txtButtonText,txtCityError, txtCategoryError, txtVehicleTypeError, txtModelError, txtVehicleNumberError, txtYearError, txtColorError;
    RelativeLayout relativeSubmit;
    EditText edtCategory,edtVehicleNumber;


    Spinner spinnerCity, spinnerVehicleType, spinnerModel, spinnerYear, spinnerColor;
    AutoCompleteTextView autoModelName;


    //Adapter
    ArrayAdapter cityAdapter, vehicleTypeAdapter, cabModelSpinnerAdapter, cabModelAutoAdapter, cabYearAdapter, cabColorAdapter;
    /**
     * After a successful load, index 0 holds a placeholder with id "0", so spinner positions line
     * up with list indexes and id "0" means no city chosen.
     */
    ArrayList<Res_City_Lookup_Info> city_info = new ArrayList<>();
    ArrayList<Res_Vehicle_Lookup_Info> vehicle_type_info = new ArrayList<>();
    ArrayList<Res_Category_Lookup_Info> category_info = new ArrayList<>();

    /**
     * The spinner list starts with a placeholder of id "0"; the suggestion list below holds only
     * server models.
     */
    ArrayList<Res_Cab_Model_Lookup_Info> cab_model_spinner_info = new ArrayList<>();
    ArrayList<Res_Cab_Model_Lookup_Info> cab_model_auto_info = new ArrayList<>();
    ArrayList<String> year_info = new ArrayList<>();
    ArrayList<String> color_info = new ArrayList<>();

    //Data
    String passengerLiabilityPicturePath = "", vehicleDocumentPicturePath = "", vehicleInsurancePicturePath = "", vehicleFCPicturePath = "",
            vehiclePermitPicturePath = "", vehiclePollutionPicturePath = "", vehiclePhotoFrontPicturePath = "", vehiclePhotoRearPicturePath = "";

    /**
     * Server-side name of each image. An empty string marks a newly cropped local picture still
     * waiting for upload, and the exact value "documents/" counts as no image at all when the form
     * is checked.
     */
    String passengerLiabilityUploadedURL = "", vehicleDocumentUploadedURL = "", vehicleInsuranceUploadedURL = "", vehicleFCUploadedURL = "",
            vehiclePermitUploadedURL = "", vehiclePollutionUploadedURL = "", vehiclePhotoFrontUploadedURL = "", vehiclePhotoRearUploadedURL = "";

    /**
     * These hold the saved cab values until the lists arrive, so each loader can preselect them,
     * and later they hold the values read from the form at submit. "0" marks no city, vehicle type
     * or model chosen; strCategory is a comma-separated list of category ids.
     */
    String strCity = "0", strVehicle = "0", strCategory = "", strCategoryName = "", strVehicleNumber = "", strModelName = "", strModel = "0", strYear = "", strColor = "";


    //Adapter
    RecyclerView recyclerCategory;
    /**
     * Built together with the dialog in showCategorySelection. It edits category_info in place, so
     * the selections made there are what submit reads.
     */
    CategoryChooseAdapter mCategoryChooseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cab_document);
        support.accessDriverInfo(this);
        activity = this;
        // init must run before the city request, because it sets the listeners and the saved str*
        // values that the city response uses to preselect and cascade.
        init();
        getRetro_AccessCityInfo();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume because the loaders, API calls and dialogs here all use activity
        // as their context.
        activity = this;
        getRetro_GetServerTime();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        // Runs after finish, so this slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // REQUEST_PERMISSION_READ_EXTERNAL_STORAGE must match the request code passed with the
        // permission request in onClick. Other codes are ignored here.
        if (requestCode == Constant.REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {
            // Opens the crop screen. Its result returns to onActivityResult, where selectedPic,
            // set in onClick before the permission request, decides which image slot receives it.
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this);
        }
    }

    /**
     * Binds the views and listeners, chooses the model input mode and the button label, then fills
     * the form from the saved cab record and builds the colour and year spinners, which need no
     * server data.
     */
    public void init() {

        imgAppBack = findViewById(R.id.imgAppBack);

        spinnerCity = findViewById(R.id.spinnerCity);
        spinnerVehicleType = findViewById(R.id.spinnerVehicleType);
        spinnerModel = findViewById(R.id.spinnerModel);
        spinnerYear = findViewById(R.id.spinnerYear);
        spinnerColor = findViewById(R.id.spinnerColor);

        txtButtonText = findViewById(R.id.txtButtonText);
        autoModelName = findViewById(R.id.autoModelName);
        edtCategory = findViewById(R.id.edtCategory);
        edtVehicleNumber = findViewById(R.id.edtVehicleNumber);
        relativeSubmit = findViewById(R.id.relativeSubmit);

        imgVehicleDocument = findViewById(R.id.imgVehicleDocument);
        imgVehicleDocumentUpload = findViewById(R.id.imgVehicleDocumentUpload);
        imgVehicleInsurance = findViewById(R.id.imgVehicleInsurance);
        imgVehicleInsuranceUpload = findViewById(R.id.imgVehicleInsuranceUpload);
        imgVehiclePhotoFront = findViewById(R.id.imgVehiclePhotoFront);
        imgVehiclePhotoFrontUpload = findViewById(R.id.imgVehiclePhotoFrontUpload);
        imgVehiclePhotoRear = findViewById(R.id.imgVehiclePhotoRear);
        imgVehiclePhotoRearUpload = findViewById(R.id.imgVehiclePhotoRearUpload);
        imgPassengerLiability = findViewById(R.id.imgPassengerLiability);
        imgPassengerLiabilityUpload = findViewById(R.id.imgPassengerLiabilityUpload);

        txtCityError = findViewById(R.id.txtCityError);
        txtCategoryError = findViewById(R.id.txtCategoryError);
        txtVehicleTypeError = findViewById(R.id.txtVehicleTypeError);
        txtModelError = findViewById(R.id.txtModelError);
        txtVehicleNumberError = findViewById(R.id.txtVehicleNumberError);
        txtYearError = findViewById(R.id.txtYearError);
        txtColorError = findViewById(R.id.txtColorError);

        imgAppBack.setOnClickListener(this);

        imgVehicleInsurance.setOnClickListener(this);
        imgVehicleInsuranceUpload.setOnClickListener(this);
        imgVehicleDocument.setOnClickListener(this);
        imgVehicleDocumentUpload.setOnClickListener(this);
        imgPassengerLiability.setOnClickListener(this);
        imgPassengerLiabilityUpload.setOnClickListener(this);
        imgVehiclePhotoFront.setOnClickListener(this);
        imgVehiclePhotoFrontUpload.setOnClickListener(this);
        imgVehiclePhotoRear.setOnClickListener(this);
        imgVehiclePhotoRearUpload.setOnClickListener(this);
        relativeSubmit.setOnClickListener(this);

        edtCategory.setOnClickListener(this);

        // With "true" the driver types a model name, helped by suggestions, and may enter a name
        // that is not on the list; otherwise only the spinner's models can be picked.
        if (App_Setting.allow_driver_add_car_model.equals("true")) {
            autoModelName.setVisibility(View.VISIBLE);
            spinnerModel.setVisibility(View.GONE);
        } else {
            autoModelName.setVisibility(View.GONE);
            spinnerModel.setVisibility(View.VISIBLE);
        }

        // The update success handler uses the same condition, without the null check, to decide
        // whether the licence screen opens next, so the label matches where the flow goes.
        if ((Vars.staDriverInfo.getDriver_status() != null && Vars.staDriverInfo.getDriver_status().equals("1"))
                || Vars.staDriverInfo.getLicence_info().getDl_number().equals("")) {
            txtButtonText.setText(getString(R.string.save_next));
        } else {
            txtButtonText.setText(getString(R.string.update));
        }


        // Fires when a city is chosen and also after loadCity sets the selection, which is how the
        // saved city leads to its vehicle types without a tap.
        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // For the placeholder city, the vehicle type list shrinks to its own placeholder.
                // loadVehicleType then either matches id "0" or finds nothing, and both paths end
                // in loadCategory(""), so every category is cleared and disabled.
                if (position == 0) {

                    vehicle_type_info.clear();

                    // The empty available list means that selecting this placeholder always gives
                    // loadCategory an empty string.
                    Res_Vehicle_Lookup_Info vehicle_lookup_info = new Res_Vehicle_Lookup_Info();
                    vehicle_lookup_info.setId("0");
                    vehicle_lookup_info.setName(getString(R.string.select_vehicle_type));
                    vehicle_lookup_info.setImage("");
                    vehicle_lookup_info.setAvailable("");
                    vehicle_lookup_info.setCab_marker("");


                    vehicle_type_info.add(vehicle_lookup_info);
                    loadVehicleType();

                } else {
                    // Appending "" turns the id into a String for the request, and the placeholder
                    // at index 0 keeps position and index in step.
                    getRetro_AccessCategoryAndVehicleTypeInfo(city_info.get(position).getId() + "");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Works like the city listener one level down. A real vehicle type enables its categories
        // and fetches its models, while the placeholder empties the model lists and clears the
        // categories.
        spinnerVehicleType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    cab_model_spinner_info.clear();
                    cab_model_auto_info.clear();

                    // Only the spinner gets this placeholder. The suggestion list stays empty, so
                    // typing shows no suggestions until a real type is chosen.
                    Res_Cab_Model_Lookup_Info cab_model_lookup_info = new Res_Cab_Model_Lookup_Info();
                    cab_model_lookup_info.setId("0");
                    cab_model_lookup_info.setName(getString(R.string.select_car_model));
                    cab_model_lookup_info.setImage("");

                    cab_model_spinner_info.add(cab_model_lookup_info);
                    loadCabModel();
                    loadCategory("");
                } else {
                    // getAvailable() is the comma-separated list of category ids this vehicle type
                    // allows; loadCategory uses it to decide which categories are enabled.
                    loadCategory(vehicle_type_info.get(position).getAvailable());
                    getRetro_AccessCabModelInfo(vehicle_type_info.get(position).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // loadOldData must come first, because the colour and year loaders run right away and
        // preselect from strColor and strYear, which it fills.
        loadOldData();
        loadCabColor();
        loadCabYear();
    }

    /**
     * Fills the year spinner from support.getMakeYear() and selects the saved year. The loop has
     * no break, so with duplicate entries the last match wins; if none matches, strYear becomes ""
     * and position 0 stays selected.
     */
    public void loadCabYear() {
        year_info = support.getMakeYear();
        cabYearAdapter = new ArrayAdapter(activity, R.layout.simple_spinner_item_2, year_info);
        cabYearAdapter.setDropDownViewResource(R.layout.simple_spinner_list);
        spinnerYear.setAdapter(cabYearAdapter);
        spinnerYear.setSelection(0);
        boolean selection = false;
        for (int i = 0; i < year_info.size(); i++) {
            if (year_info.get(i).equals(strYear)) {
                spinnerYear.setSelection(i);
                selection = true;
            }
        }
        if (!selection) {
            strYear = "";
        }

    }

    /**
     * Works like loadCabYear for colours: the list comes from support.getColorList, the saved
     * strColor is preselected, and an unmatched colour resets strColor to "" with position 0 left
     * selected.
     */
    public void loadCabColor() {
        color_info = support.getColorList(this);
        cabColorAdapter = new ArrayAdapter(activity, R.layout.simple_spinner_item_2, color_info);
        cabColorAdapter.setDropDownViewResource(R.layout.simple_spinner_list);
        spinnerColor.setAdapter(cabColorAdapter);
        spinnerColor.setSelection(0);
        boolean selection = false;
        for (int i = 0; i < color_info.size(); i++) {
            if (color_info.get(i).equals(strColor)) {
                spinnerColor.setSelection(i);
                selection = true;
            }
        }
        if (!selection) {
            strColor = "";
        }

    }

    /**
     * Binds city_info to the spinner and selects the saved city id. That selection reaches the
     * city listener, which loads the city's vehicle types; an unknown saved id leaves the
     * placeholder selected and strCity set to "0".
     */
    public void loadCity() {
        cityAdapter = new ArrayAdapter(activity, R.layout.simple_spinner_item_2, city_info);
        cityAdapter.setDropDownViewResource(R.layout.simple_spinner_list);
        spinnerCity.setAdapter(cityAdapter);
        spinnerCity.setSelection(0);
        boolean selection = false;
        for (int i = 0; i < city_info.size(); i++) {
            if (city_info.get(i).getId().equals(strCity)) {
                spinnerCity.setSelection(i);
                selection = true;
            }
        }
        if (!selection) {
            strCity = "0";
        }

    }

    /**
     * Rebinds the vehicle types and reselects strVehicle. A match applies that type's allowed
     * categories; no match resets strVehicle to "0" and clears every category, so a city change
     * never keeps the categories of the old type.
     */
    public void loadVehicleType() {
        edtCategory.setText("");
        vehicleTypeAdapter = new ArrayAdapter(activity, R.layout.simple_spinner_item_2, vehicle_type_info);
        vehicleTypeAdapter.setDropDownViewResource(R.layout.simple_spinner_list);
        spinnerVehicleType.setAdapter(vehicleTypeAdapter);
        spinnerVehicleType.setSelection(0);
        boolean selection = false;
        for (int i = 0; i < vehicle_type_info.size(); i++) {
            if (vehicle_type_info.get(i).getId().equals(strVehicle)) {
                spinnerVehicleType.setSelection(i);
                loadCategory(vehicle_type_info.get(i).getAvailable());
                selection = true;
            }
        }
        // Happens when the saved type is not in this city's list, for example after the driver
        // switches to another city.
        if (!selection) {
            strVehicle = "0";
            loadCategory("");
        }

    }

    /**
     * Marks each entry in category_info as selected if its id is in strCategory, and as enabled if
     * its id is in strAvailable. Both lists are split on commas and compared as exact strings, so
     * "1, 2" would give " 2", which matches no id. An empty strAvailable disables and deselects
     * everything and empties strCategory.
     */
    public void loadCategory(String strAvailable) {

        if (!strAvailable.equals("")) {

            // With no saved categories, ids "1" and "2" are preselected by default; this has an
            // effect only if such ids exist in category_info.
            if (strCategory.equals("")) {
                strCategory = "1,2";
            }

            // Example: strCategory "2,5" and strAvailable "1,2" leave id 2 selected and enabled,
            // id 1 enabled but not selected, and id 5, if present, selected but disabled.
            ArrayList<String> savedList = new ArrayList<>(Arrays.asList(strCategory.split(",")));
            ArrayList<String> enableList = new ArrayList<>(Arrays.asList(strAvailable.split(",")));

            for (int i = 0; i < category_info.size(); i++) {

                if (savedList.indexOf(category_info.get(i).getId()) > -1) {
                    category_info.get(i).setSelection("1");
                } else {
                    category_info.get(i).setSelection("0");
                }

                if (enableList.indexOf(category_info.get(i).getId()) > -1) {
                    category_info.get(i).setEnable("1");
                } else {
                    category_info.get(i).setEnable("0");
                }
            }
            updateCategoryName();
        } else {
            for (int i = 0; i < category_info.size(); i++) {

                category_info.get(i).setSelection("0");

                category_info.get(i).setEnable("0");

            }

            edtCategory.setText("");
            strCategory = "";

        }
    }

    /**
     * Rebuilds the display text from the selected categories. Example: selected names "A" and "B"
     * give "A, B, ", trim leaves "A, B,", and cutting the trailing comma leaves "A, B"; with
     * nothing selected the field is emptied.
     */
    public void updateCategoryName() {

        strCategoryName = "";
        for (int i = 0; i < category_info.size(); i++) {

            if (category_info.get(i).getSelection().equals("1")) {
                strCategoryName += category_info.get(i).getName() + ", ";
            }
        }

        strCategoryName = strCategoryName.trim();

        // Needed because trim removes only the trailing space and leaves the separator comma.
        if (strCategoryName.endsWith(",")) {
            strCategoryName = strCategoryName.substring(0, strCategoryName.length() - 1);
        }

        edtCategory.setText(strCategoryName);

    }

    /**
     * Binds both model sources: the spinner with its placeholder, reselecting the saved strModel,
     * and the suggestion list for a typed name.
     */
    public void loadCabModel() {

        cabModelSpinnerAdapter = new ArrayAdapter(activity, R.layout.simple_spinner_item_2, cab_model_spinner_info);
        cabModelSpinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_list);
        spinnerModel.setAdapter(cabModelSpinnerAdapter);
        spinnerModel.setSelection(0);
        // Unlike the other loaders, this one does not reset strModel when there is no match;
        // submit reads the model from the current view instead.
        for (int i = 0; i < cab_model_spinner_info.size(); i++) {
            if (cab_model_spinner_info.get(i).getId().equals(strModel)) {
                spinnerModel.setSelection(i);
            }
        }

        cabModelAutoAdapter = new ArrayAdapter(activity, R.layout.simple_spinner_list, cab_model_auto_info);
        // Suggestions appear once two characters have been typed.
        autoModelName.setThreshold(2);
        autoModelName.setAdapter(cabModelAutoAdapter);
    }

    /**
     * Copies the saved cab record into the form. Text boxes get their values at once, while
     * spinner values wait in the str* fields until their lists load.
     */
    public void loadOldData() {

        edtVehicleNumber.setText(Vars.staDriverInfo.getCab_info().getCab_number());
        autoModelName.setText(Vars.staDriverInfo.getCab_info().getModel_name());

        strCity = Vars.staDriverInfo.getCab_info().getCity_id();
        strVehicle = Vars.staDriverInfo.getCab_info().getVehicle_type_id();
        strCategory = Vars.staDriverInfo.getCab_info().getCategory();
        strModel = Vars.staDriverInfo.getCab_info().getModel_id();
        strYear = Vars.staDriverInfo.getCab_info().getYear();
        strColor = Vars.staDriverInfo.getCab_info().getCab_color();


        // Shows the saved images from the server; onActivityResult can later replace any of them
        // with a cropped local picture.
        support.showImage(imgVehicleDocument, support.buildServerImage(Vars.staDriverInfo.getCab_info().getVehicle_document()));
        support.showImage(imgVehicleInsurance, support.buildServerImage(Vars.staDriverInfo.getCab_info().getVehicle_insurance()));
        support.showImage(imgVehiclePhotoFront, support.buildServerImage(Vars.staDriverInfo.getCab_info().getVehicle_photo_front()));
        support.showImage(imgVehiclePhotoRear, support.buildServerImage(Vars.staDriverInfo.getCab_info().getVehicle_photo_rear()));
        support.showImage(imgPassengerLiability, support.buildServerImage(Vars.staDriverInfo.getCab_info().getPassenger_liability()));

        // Because these start from the saved names, an untouched image is never uploaded again:
        // submitDocument uploads only slots whose name was cleared by a new pick.
        vehicleDocumentUploadedURL = Vars.staDriverInfo.getCab_info().getVehicle_document();
        vehicleInsuranceUploadedURL = Vars.staDriverInfo.getCab_info().getVehicle_insurance();
        vehiclePhotoFrontUploadedURL = Vars.staDriverInfo.getCab_info().getVehicle_photo_front();
        vehiclePhotoRearUploadedURL = Vars.staDriverInfo.getCab_info().getVehicle_photo_rear();
        passengerLiabilityUploadedURL = Vars.staDriverInfo.getCab_info().getPassenger_liability();
    }

    /**
     * Loads the cities. While the screen is open, a failure calls this method again (API_Calls
     * reports at most five failures in a row). A response whose status is not "true" leaves the
     * spinner empty.
     */
    public void getRetro_AccessCityInfo() {

        API_Calls.getRetro_Call(activity,
                API_Calls.service_development.getAccessCityLookup(support.buildDBString(this)), true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object object) {
                        Result_City_Lookup_Info result_city_lookup_info = support.onPojoBuilder(object, Result_City_Lookup_Info.class);
                        if (result_city_lookup_info != null) {
                            if (result_city_lookup_info.getStatus().equals("true")) {

                                city_info.clear();

                                // Placeholder at index 0 with id "0"; validation treats that id as
                                // no city chosen.
                                Res_City_Lookup_Info city_lookup_info = new Res_City_Lookup_Info();
                                city_lookup_info.setId("0");
                                city_lookup_info.setCity(getString(R.string.select_city));
                                city_lookup_info.setCountry("");

                                city_info.add(city_lookup_info);
                                city_info.addAll(result_city_lookup_info.getData());
                                loadCity();


                            }

                        }

                    }

                    @Override
                    public void onFailure(String message) {
                        // Retries by calling itself straight from the failure callback.
                        getRetro_AccessCityInfo();
                    }
                });
    }

    /**
     * Replaces both the vehicle type list and the category list for one city. While the screen is
     * open, failures retry with the same city id.
     */
    public void getRetro_AccessCategoryAndVehicleTypeInfo(String strCityId) {

        // The failure callback captures strCityId, so a retry repeats the request for the city
        // chosen when it was first sent, even if the spinner has moved on since.
        API_Calls.getRetro_Call(activity,
                API_Calls.service_development.getAccessCategoryAndVehicleTypeLookup(support.buildDBString(this), strCityId), true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object object) {
                        Result_Category_Vehicle_Type_Lookup_Info result_category_vehicle_type_lookup_info = support.onPojoBuilder(object, Result_Category_Vehicle_Type_Lookup_Info.class);
                        if (result_category_vehicle_type_lookup_info != null) {
                            if (result_category_vehicle_type_lookup_info.getStatus().equals("true")) {

                                // Both lists are replaced from one response. category_info gets no
                                // placeholder because it feeds the checkbox dialog, not a spinner.
                                vehicle_type_info.clear();
                                category_info.clear();

                                Res_Vehicle_Lookup_Info vehicle_lookup_info = new Res_Vehicle_Lookup_Info();
                                vehicle_lookup_info.setId("0");
                                vehicle_lookup_info.setName(getString(R.string.select_vehicle_type));
                                vehicle_lookup_info.setImage("");
                                vehicle_lookup_info.setAvailable("");
                                vehicle_lookup_info.setCab_marker("");

                                vehicle_type_info.add(vehicle_lookup_info);
                                vehicle_type_info.addAll(result_category_vehicle_type_lookup_info.getData().getVehicle_type());

                                category_info.addAll(result_category_vehicle_type_lookup_info.getData().getCategory_type());

                                // Rebinding reselects the saved vehicle type and applies its
                                // categories to the newly loaded list.
                                loadVehicleType();

                            }

                        }

                    }

                    @Override
                    public void onFailure(String message) {
                        getRetro_AccessCategoryAndVehicleTypeInfo(strCityId);
                    }
                });
    }

    /**
     * Loads the cab models for one vehicle type. While the screen is open, failures retry with
     * the same id.
     */
    public void getRetro_AccessCabModelInfo(String strVehicleTypeId) {

        API_Calls.getRetro_Call(activity,
                API_Calls.service_development.getAccessCabModelLookup(support.buildDBString(this), strVehicleTypeId), true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object object) {
                        Result_Cab_Model_Lookup_Info result_cab_model_lookup_info = support.onPojoBuilder(object, Result_Cab_Model_Lookup_Info.class);
                        if (result_cab_model_lookup_info != null) {
                            if (result_cab_model_lookup_info.getStatus().equals("true")) {


                                cab_model_spinner_info.clear();
                                cab_model_auto_info.clear();

                                Res_Cab_Model_Lookup_Info cab_model_lookup_info = new Res_Cab_Model_Lookup_Info();
                                cab_model_lookup_info.setId("0");
                                cab_model_lookup_info.setName(getString(R.string.select_car_model));
                                cab_model_lookup_info.setImage("");

                                // The spinner gets the placeholder and the suggestion list gets
                                // only server models, so a typed name can never match the
                                // placeholder.
                                cab_model_spinner_info.add(cab_model_lookup_info);
                                cab_model_spinner_info.addAll(result_cab_model_lookup_info.getData());
                                cab_model_auto_info.addAll(result_cab_model_lookup_info.getData());
                                loadCabModel();

                            }
                        }

                    }

                    @Override
                    public void onFailure(String message) {
                        getRetro_AccessCabModelInfo(strVehicleTypeId);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgAppBack:
                onBackPressed();
                break;
            case R.id.relativeSubmit:
                // Submit does nothing until all four lists have entries, because the reads below
                // index them by the spinners' selected positions.
                if (city_info.size() > 0 && vehicle_type_info.size() > 0 && color_info.size() > 0 && year_info.size() > 0) {

                    // Spinner positions map straight to list indexes because each list holds its
                    // placeholder at index 0.
                    strCity = city_info.get(spinnerCity.getSelectedItemPosition()).getId();
                    strVehicle = vehicle_type_info.get(spinnerVehicleType.getSelectedItemPosition()).getId();
                    strVehicleNumber = edtVehicleNumber.getText().toString();
                    strColor = color_info.get(spinnerColor.getSelectedItemPosition());
                    strYear = year_info.get(spinnerYear.getSelectedItemPosition());
                    // In typed-name mode, strModel is the id of the last model whose name matches
                    // the text exactly, or "0" when none does; in that case only the typed name
                    // identifies the model.
                    if (App_Setting.allow_driver_add_car_model.equals("true")) {
                        strModel = "0";
                        strModelName = autoModelName.getText().toString();
                        for (int i = 0; i < cab_model_auto_info.size(); i++) {
                            if (cab_model_auto_info.get(i).getName().equals(strModelName)) {
                                strModel = cab_model_auto_info.get(i).getId();
                            }
                        }
                    } else {
                        // In spinner mode, the id and the name both come from the selected entry,
                        // so the placeholder gives id "0" and fails the model check below.
                        strModel = cab_model_spinner_info.get(spinnerModel.getSelectedItemPosition()).getId();
                        strModelName = cab_model_spinner_info.get(spinnerModel.getSelectedItemPosition()).getName();
                    }


                    txtCityError.setVisibility(View.GONE);
                    txtCategoryError.setVisibility(View.GONE);
                    txtVehicleTypeError.setVisibility(View.GONE);
                    txtModelError.setVisibility(View.GONE);
                    txtVehicleNumberError.setVisibility(View.GONE);
                    txtYearError.setVisibility(View.GONE);
                    txtColorError.setVisibility(View.GONE);

                    // Every field check runs, so all failing labels show together. The image
                    // checks below run only once the fields pass, and each one blocks the rest, so
                    // at most one image alert appears.
                    boolean error = false;

                    // Rebuilt from the dialog's selection flags, not kept from loading. Example:
                    // with ids 1 and 3 selected the loop gives "1,3,", and cutting the trailing
                    // comma leaves "1,3".
                    strCategory = "";
                    for (int i = 0; i < category_info.size(); i++) {

                        if (category_info.get(i).getSelection().equals("1")) {
                            strCategory += category_info.get(i).getId() + ",";
                        }
                    }

                    if (strCategory.endsWith(",")) {
                        strCategory = strCategory.substring(0, strCategory.length() - 1);
                    }


                    if (strCity.equals("0")) {
                        txtCityError.setVisibility(View.VISIBLE);
                        error = true;
                    }

                    if (strVehicle.equals("0")) {
                        txtVehicleTypeError.setVisibility(View.VISIBLE);
                        error = true;
                    }

                    if (strCategory.equals("")) {
                        txtCategoryError.setVisibility(View.VISIBLE);
                        error = true;
                    }

                    // A typed model needs only a non-empty name; a spinner model needs a real id.
                    if (App_Setting.allow_driver_add_car_model.equals("true")) {
                        if (strModelName.equals("")) {
                            txtModelError.setVisibility(View.VISIBLE);
                            error = true;
                        }
                    } else {
                        if (strModel.equals("0")) {
                            txtModelError.setVisibility(View.VISIBLE);
                            error = true;
                        }
                    }

                    if (strVehicleNumber.equals("")) {
                        txtVehicleNumberError.setVisibility(View.VISIBLE);
                        error = true;
                    }

                    // These placeholder entries count as no colour or no year chosen.
                    if (strColor.equals(getString(R.string.choose_color))) {
                        txtColorError.setVisibility(View.VISIBLE);
                        error = true;
                    }

                    if (strYear.equals("Select Year")) {
                        txtYearError.setVisibility(View.VISIBLE);
                        error = true;
                    }

                    // A newly picked image has its name cleared to "", so it passes these checks
                    // and submitDocument uploads it later.
                    if (!error && vehicleDocumentUploadedURL.equals("documents/")) {
                        support.showAlertWithOutTitle(this, getString(R.string.please_upload_vehicle_registration_image));
                        error = true;
                    }

                    if (!error && vehicleInsuranceUploadedURL.equals("documents/")) {
                        support.showAlertWithOutTitle(this, getString(R.string.please_upload_vehicle_insurance_image));
                        error = true;
                    }

                    if (!error && vehiclePhotoFrontUploadedURL.equals("documents/")) {
                        support.showAlertWithOutTitle(this, getString(R.string.please_upload_vehicle_front_image));
                        error = true;
                    }

                    if (!error && vehiclePhotoRearUploadedURL.equals("documents/")) {
                        support.showAlertWithOutTitle(this, getString(R.string.please_upload_vehicle_rear_image));
                        error = true;
                    }

                    if (!error) {
                        // Starts the upload chain; the record itself is sent only after every
                        // pending image is up.
                        submitDocument();
                    } else {
                        // Vibrates together with the error labels or alert shown above.
                        support.vibrate(activity);
                    }

                }
                break;
            case R.id.imgVehicleInsurance:
            case R.id.imgVehicleInsuranceUpload:
                // Stored before the permission request so that the crop result, which arrives
                // later in onActivityResult, lands in this slot. Each image case below follows the
                // same pattern.
                selectedPic = "vehicle_insurance";
                // From Lollipop on, permissions are requested through requestAppPermissions and
                // the cropper opens from onPermissionsGranted with the matching request code;
                // older versions open it directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    super.requestAppPermissions(new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA},
                            Constant.REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                } else {
                    CropImage.activity()
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                }
                break;
            case R.id.imgPassengerLiability:
            case R.id.imgPassengerLiabilityUpload:
                selectedPic = "passenger_liability";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    super.requestAppPermissions(new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA},
                            Constant.REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                } else {
                    CropImage.activity()
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                }
                break;
            case R.id.imgVehicleDocument:
            case R.id.imgVehicleDocumentUpload:
                selectedPic = "vehicle_document";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    super.requestAppPermissions(new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA},
                            Constant.REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                } else {
                    CropImage.activity()
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                }
                break;
            case R.id.imgVehiclePhotoFront:
            case R.id.imgVehiclePhotoFrontUpload:
                selectedPic = "vehicle_photo_front";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    super.requestAppPermissions(new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA},
                            Constant.REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                } else {
                    CropImage.activity()
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                }
                break;
            case R.id.imgVehiclePhotoRear:
            case R.id.imgVehiclePhotoRearUpload:
                selectedPic = "vehicle_photo_rear";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    super.requestAppPermissions(new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA},
                            Constant.REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                } else {
                    CropImage.activity()
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                }
                break;
            case R.id.edtCategory:

                // Reads the current spinner positions instead of the stored values, so the check
                // reflects what is on screen. The city message takes priority over the vehicle
                // type message.
                strCity = "0";
                strVehicle = "0";

                if (city_info.size() > 0) {
                    strCity = city_info.get(spinnerCity.getSelectedItemPosition()).getId();
                }

                if (vehicle_type_info.size() > 0) {
                    strVehicle = vehicle_type_info.get(spinnerVehicleType.getSelectedItemPosition()).getId();
                }

                if (strCity.equals("0")) {
                    support.showAlertWithOutTitle(this, getString(R.string.missing_alert_cab_city));
                } else if (strVehicle.equals("0")) {
                    support.showAlertWithOutTitle(this, getString(R.string.missing_alert_cab_vehicle_type));
                } else {
                    showCategorySelection();
                }


                break;
        }

    }

    /**
     * Decides how the record is sent. For driver status "3" or "4", a difference in any of the
     * twelve compared values from the saved cab info asks for confirmation first; in every other
     * case the record goes out at once with the current status.
     */
    public void validateVehicleReEdit() {
        // Approved drivers must confirm before changed cab details are sent
        boolean confirmUpdate = false;
        // The comparisons are exact string matches, so the same categories in another order, for
        // example a saved "2,1" against a rebuilt "1,2", count as a change.
        if (Vars.staDriverInfo.getDriver_status().equals("3") || Vars.staDriverInfo.getDriver_status().equals("4")) {
            if (!(strCity.equals(Vars.staDriverInfo.getCab_info().getCity_id())
                    && strVehicle.equals(Vars.staDriverInfo.getCab_info().getVehicle_type_id())
                    && strCategory.equals(Vars.staDriverInfo.getCab_info().getCategory())
                    && strModel.equals(Vars.staDriverInfo.getCab_info().getModel_id())
                    && strModelName.equals(Vars.staDriverInfo.getCab_info().getModel_name())
                    && strVehicleNumber.equals(Vars.staDriverInfo.getCab_info().getCab_number())
                    && strColor.equals(Vars.staDriverInfo.getCab_info().getCab_color())
                    && strYear.equals(Vars.staDriverInfo.getCab_info().getYear())

                    && vehicleDocumentUploadedURL.equals(Vars.staDriverInfo.getCab_info().getVehicle_document())
                    && vehiclePhotoFrontUploadedURL.equals(Vars.staDriverInfo.getCab_info().getVehicle_photo_front())
                    && vehiclePhotoRearUploadedURL.equals(Vars.staDriverInfo.getCab_info().getVehicle_photo_rear())
                    && vehicleInsuranceUploadedURL.equals(Vars.staDriverInfo.getCab_info().getVehicle_insurance()))) {
                confirmUpdate = true;
            }
        }

        if (confirmUpdate) {

            // Confirming sends the record with status "6" in place of the current one; cancelling
            // leaves the screen without sending.
            CustomActionWindow.showDoubleButtonWindow(this, getString(R.string.alert_update_confirmation), getString(R.string.update), getString(R.string.cancel), new CustomActionWindow.OnActionResult() {
                @Override
                public void onClickYes() {
                    getRetro_UpdateCabInformation(support.buildAccessToken(activity), strCity, strVehicle, strCategory, strModel, strModelName,
                            strVehicleNumber, strColor, strYear, passengerLiabilityUploadedURL,
                            vehicleDocumentUploadedURL, vehicleFCUploadedURL, vehiclePermitUploadedURL,
                            vehiclePollutionUploadedURL, vehicleInsuranceUploadedURL,
                            vehiclePhotoFrontUploadedURL, vehiclePhotoRearUploadedURL, "6");
                }

                @Override
                public void onClickNo() {
                    onBackPressed();
                }
            });
        } else {
            // No confirmation is needed here, so the current driver status is passed on unchanged.
            getRetro_UpdateCabInformation(support.buildAccessToken(activity), strCity, strVehicle, strCategory, strModel, strModelName,
                    strVehicleNumber, strColor, strYear, passengerLiabilityUploadedURL,
                    vehicleDocumentUploadedURL, vehicleFCUploadedURL, vehiclePermitUploadedURL,
                    vehiclePollutionUploadedURL, vehicleInsuranceUploadedURL,
                    vehiclePhotoFrontUploadedURL, vehiclePhotoRearUploadedURL, Vars.staDriverInfo.getDriver_status());

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only crop results are handled here; the base class has already seen every result through
        // the super call.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // A cancelled or failed crop leaves the slot's previous image and name as they were.
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();

                if (selectedPic.equals("vehicle_document")) {
                    // Clearing the uploaded name marks this slot as pending for submitDocument;
                    // the local path is what will be uploaded, and Picasso shows it fitted to the
                    // view. Each branch below does the same for its own slot.
                    vehicleDocumentUploadedURL = "";
                    vehicleDocumentPicturePath = resultUri.getPath();
                    Picasso.get().load(new File(vehicleDocumentPicturePath))
                            .fit()
                            .into(imgVehicleDocument);
                } else if (selectedPic.equals("passenger_liability")) {
                    passengerLiabilityUploadedURL = "";
                    passengerLiabilityPicturePath = resultUri.getPath();
                    Picasso.get().load(new File(passengerLiabilityPicturePath))
                            .fit()
                            .into(imgPassengerLiability);
                } else if (selectedPic.equals("vehicle_insurance")) {
                    vehicleInsuranceUploadedURL = "";
                    vehicleInsurancePicturePath = resultUri.getPath();
                    Picasso.get().load(new File(vehicleInsurancePicturePath))
                            .fit()
                            .into(imgVehicleInsurance);
                } else if (selectedPic.equals("vehicle_photo_front")) {
                    vehiclePhotoFrontUploadedURL = "";
                    vehiclePhotoFrontPicturePath = resultUri.getPath();
                    Picasso.get().load(new File(vehiclePhotoFrontPicturePath))
                            .fit()
                            .into(imgVehiclePhotoFront);
                } else if (selectedPic.equals("vehicle_photo_rear")) {
                    vehiclePhotoRearUploadedURL = "";
                    vehiclePhotoRearPicturePath = resultUri.getPath();
                    Picasso.get().load(new File(vehiclePhotoRearPicturePath))
                            .fit()
                            .into(imgVehiclePhotoRear);
                }

            }
        }

    }

    /**
     * Uploads at most one pending image per call. A successful upload calls this method again, so
     * pending images go up one after another in this fixed order. When none are pending, the cab
     * data is checked and sent. A passenger liability image goes up last.
     */
    public void submitDocument() {
        try {

            // Fixed values for three slots that have no picker on this screen; they are sent as
            // they are.
            vehicleFCUploadedURL = "FC";
            vehiclePermitUploadedURL = "Permit";
            vehiclePollutionUploadedURL = "Pollution";


            // A slot is pending only when its name is "" and a local path exists, which is the
            // state onActivityResult leaves after a pick. Example: new front and rear photos take
            // two passes, front then rear, and the third pass finds nothing pending and goes on to
            // validateVehicleReEdit.
            if (vehicleDocumentUploadedURL.equals("") && !vehicleDocumentPicturePath.equals("")) {
                getRetro_UpdatePic(support.buildAccessToken(activity), vehicleDocumentPicturePath, "vehicle_document");
            } else if (vehicleInsuranceUploadedURL.equals("") && !vehicleInsurancePicturePath.equals("")) {
                getRetro_UpdatePic(support.buildAccessToken(activity), vehicleInsurancePicturePath, "vehicle_insurance");
            } else if (vehiclePhotoFrontUploadedURL.equals("") && !vehiclePhotoFrontPicturePath.equals("")) {
                getRetro_UpdatePic(support.buildAccessToken(activity), vehiclePhotoFrontPicturePath, "vehicle_photo_front");
            } else if (vehiclePhotoRearUploadedURL.equals("") && !vehiclePhotoRearPicturePath.equals("")) {
                getRetro_UpdatePic(support.buildAccessToken(activity), vehiclePhotoRearPicturePath, "vehicle_photo_rear");
            } else if (passengerLiabilityUploadedURL.equals("") && !passengerLiabilityPicturePath.equals("")) {
                getRetro_UpdatePic(support.buildAccessToken(activity), passengerLiabilityPicturePath, "passenger_liability");
            } else {
                // Reached only when nothing is pending, so every image name passed on is a server
                // name.
                validateVehicleReEdit();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uploads one image as multipart form data, with "documents" as the type. The blocking OkHttp
     * call runs on a new thread, and every view or field change goes back through runOnUiThread.
     * If the server's status is not "true", an alert shows and the upload chain stops. On an I/O
     * error or an unreadable reply the progress is hidden and the error is reported, with no retry.
     */
    public void getRetro_UpdatePic(String access_token, String strImagePath, String type) {
        // Shown here and hidden on each path out of the worker thread below.
        showProgress(activity);

        MultipartBody.Builder buildernew = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // Compress the picked image before upload
        File file = new File(compressImage(strImagePath));

        // The extension comes from the compressed file's path; for example "pic.jpg" gives "jpg"
        // and the media type "image/jpg".
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/" + extension), file);
        // The file name of the form part is the part of the path after the last "/".
        buildernew.addFormDataPart("file", file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/") + 1), fileBody);
        buildernew.addFormDataPart("type", "documents");
        // One-element arrays let the lambdas below write these values, since captured locals must
        // be effectively final. resultMessage keeps the raw reply so the error report can include
        // it.
        final String[] resultMessage = {""};
        new Thread(() -> {
            RequestBody requestBody = buildernew.build();
            Request request = new Request.Builder()
                    .header("dbstring", support.buildDBString(activity))
                    .header("Authorization", access_token)
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .url("https://uploads.example/web/package/s3.php")
                    .post(requestBody)
                    .build();
            try {

                // execute() blocks, which is why the request runs on this worker thread and not on
                // the main thread.
                Response builderResponse = API_Calls.okHttpClient.newCall(request).execute();

                // A reply outside the 2xx range hides the progress and becomes an IOException, so
                // the catch below reports it.
                if (!builderResponse.isSuccessful()) {
                    runOnUiThread(() -> hideProgress(activity));
                    throw new IOException("Error : " + builderResponse);
                } else {
                    final String[] status = {""};
                    resultMessage[0] = builderResponse.body().string();
                    // Gson returns null for an empty body, which is sent down the same IOException
                    // path; malformed JSON throws JsonParseException, which is also caught below.
                    Result_Upload_Image resultImage = new Gson().fromJson(resultMessage[0], Result_Upload_Image.class);
                    if (resultImage == null) throw new IOException("Empty response");


                    // Fields and views change only on the main thread, so the slot's name is
                    // stored and the next submitDocument call is made there, in that order.
                    runOnUiThread(() -> {
                        status[0] = resultImage.getStatus();
                        hideProgress(activity);
                        // The image name from the reply fills the matching slot, which takes it
                        // off the pending list before submitDocument checks again.
                        if (status[0].equals("true")) {
                            switch (type) {
                                case "vehicle_document":
                                    vehicleDocumentUploadedURL = resultImage.getData().getImage_name();
                                    break;
                                case "vehicle_insurance":
                                    vehicleInsuranceUploadedURL = resultImage.getData().getImage_name();
                                    break;
                                case "passenger_liability":
                                    passengerLiabilityUploadedURL = resultImage.getData().getImage_name();
                                    break;
                                case "vehicle_photo_front":
                                    vehiclePhotoFrontUploadedURL = resultImage.getData().getImage_name();
                                    break;
                                case "vehicle_photo_rear":
                                    vehiclePhotoRearUploadedURL = resultImage.getData().getImage_name();
                                    break;
                            }
                            // Continues the chain with the next pending image, or validates and
                            // sends the record when none is left.
                            submitDocument();

                        } else {
                            // A rejected upload stops the chain here, and the driver has to submit
                            // again.
                            support.showAlertWithOutTitle(activity, resultImage.getMessage());
                        }
                    });
                }
            } catch (IOException | JsonParseException e) {
                // Builds an error report naming this screen and the image type, with the raw reply
                // and the exception message, and passes it to support.updateErrorToFireBase.
                PojoErrorMessage error_message = new PojoErrorMessage();
                error_message.setDriver_id(Vars.staDriverInfo.getId());
                error_message.setError_screen("CabDocumentActivity");
                error_message.setError_location("Image Upload");
                error_message.setError_title("Error");
                error_message.setError_message("type-documents-" + type);
                error_message.setApi_input("");
                error_message.setApi_response(resultMessage[0] + e.getMessage());
                support.updateErrorToFireBase(this,error_message);
                runOnUiThread(() -> hideProgress(activity));
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Sends the full cab record. Each image name loses every "documents/" part, for example
     * "documents/x.jpg" becomes "x.jpg". While the screen is open, failures resend the same
     * arguments (API_Calls reports at most five failures in a row).
     */
    public void getRetro_UpdateCabInformation(String access_token, String strCity, String strVehicleType, String strCategory, String strCabModelId, String strCabModel, String strVehicleNumber, String strColor, String strYear, String passengerLiabilityUploadedURL,
                                              String vehicleDocumentUploadedURL, String vehicleFCUploadedURL, String vehiclePermitUploadedURL,
                                              String vehiclePollutionUploadedURL, String vehicleInsuranceUploadedURL,
                                              String vehiclePhotoFrontUploadedURL, String vehiclePhotoRearUploadedURL, String driverStatus) {

        API_Calls.getRetro_Call(activity,
                API_Calls.service_development.getUpdateCabInformation(
                        support.buildDBString(this),
                        access_token,
                        strCity,
                        strVehicleType,
                        strCategory,
                        strCabModelId,
                        strCabModel,
                        strVehicleNumber,
                        strColor,
                        strYear,
                        passengerLiabilityUploadedURL.replace("documents/", ""),
                        vehicleDocumentUploadedURL.replace("documents/", ""),
                        vehicleFCUploadedURL.replace("documents/", ""),
                        vehiclePermitUploadedURL.replace("documents/", ""),
                        vehiclePollutionUploadedURL.replace("documents/", ""),
                        vehicleInsuranceUploadedURL.replace("documents/", ""),
                        vehiclePhotoFrontUploadedURL.replace("documents/", ""),
                        vehiclePhotoRearUploadedURL.replace("documents/", ""),
                        driverStatus), true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object object) {
                        Result_Common result_common = support.onPojoBuilder(object, Result_Common.class);
                        if (result_common != null) {
                            // Only a "true" status counts as saved; any other status shows the
                            // server's message and keeps the screen open.
                            if (result_common.getStatus().equals("true")) {
                                Toast.makeText(getApplicationContext(), "Personal Information Updated", Toast.LENGTH_LONG).show();
                                // Uses the same condition as the "save next" label in init: a
                                // driver in status "1" or without a licence number goes on to the
                                // licence screen, and this screen closes either way.
                                if (Vars.staDriverInfo.getDriver_status().equals("1") || Vars.staDriverInfo.getLicence_info().getDl_number().equals("")) {
                                    startActivity(new Intent(CabDocumentActivity.this, LicenceDocumentActivity.class));
                                }
                                onBackPressed();
                            } else {
                                support.showAlertWithOutTitle(activity, result_common.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        getRetro_UpdateCabInformation(access_token, strCity, strVehicleType, strCategory, strCabModelId, strCabModel, strVehicleNumber,
                                strColor, strYear, passengerLiabilityUploadedURL,
                                vehicleDocumentUploadedURL, vehicleFCUploadedURL, vehiclePermitUploadedURL,
                                vehiclePollutionUploadedURL, vehicleInsuranceUploadedURL,
                                vehiclePhotoFrontUploadedURL, vehiclePhotoRearUploadedURL, driverStatus);
                    }

                });
    }

    /**
     * Every call ends with a newly built dialog over the current category_info. Trace: if an old
     * dialog is showing, it is dismissed and the method calls itself; that call finds it hidden,
     * sets it to null and calls itself once more to build a new one, so at most three calls run.
     */
    public void showCategorySelection() {

        // pick_Dialog stays set after the dialog is built, so the next call can tell whether one
        // is still on screen.
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(activity);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pick_Dialog.setCancelable(true);
            pick_Dialog.setContentView(R.layout.pop_choose_category);
            pick_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            recyclerCategory = pick_Dialog.findViewById(R.id.recyclerCategory);

            RelativeLayout relativeOk = pick_Dialog.findViewById(R.id.relativePOPOk);


            // Each toggle writes "1" or "0" straight into category_info, the same list that submit
            // and updateCategoryName read, and then redraws the list.
            mCategoryChooseAdapter = new CategoryChooseAdapter(activity, category_info, (position, isChecked) -> {

                String strSelected = "0";

                if (isChecked) {
                    strSelected = "1";
                }
                category_info.get(position).setSelection(strSelected);
                mCategoryChooseAdapter.notifyDataSetChanged();

            });


            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
            recyclerCategory.setLayoutManager(mLayoutManager);
            recyclerCategory.setItemAnimator(new DefaultItemAnimator());

            recyclerCategory.setAdapter(mCategoryChooseAdapter);

            // OK closes the dialog and refreshes the field text. The dialog can also be cancelled,
            // and closing it that way keeps the toggles already written to category_info but
            // leaves the text as it was.
            relativeOk.setOnClickListener(view -> {
                pick_Dialog.dismiss();
                updateCategoryName();
            });


            pick_Dialog.show();
        } else if (pick_Dialog.isShowing()) {
            pick_Dialog.dismiss();
            showCategorySelection();
        } else {
            pick_Dialog = null;
            showCategorySelection();
        }

    }
}
