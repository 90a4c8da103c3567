/*
 * Shows the driver's settings screen: a profile summary, rows that open other activities for
 * profile, language, currency, theme and saved cards, a speech on/off switch, and two rows that
 * ask the server to delete rides. The views are bound, and which rows are visible is decided once,
 * in init() when the view is created. The profile texts, currency, language and theme names are
 * refilled by updateData() on every onResume, so changes made in the opened activities show up on
 * return. onClick routes every tapped row. The delete calls go through API_Calls with a token
 * built at click time.
 */
package com.solrenia.driver.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.solrenia.core.utils.App_Setting;
import com.solrenia.driver.BaseFragment;
import com.solrenia.driver.R;
import com.solrenia.driver.activity.CardListActivity;
import com.solrenia.driver.activity.ChangeCurrencyActivity;
import com.solrenia.driver.activity.ChangeLanguageActivity;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.activity.ProfileActivity;
import com.solrenia.driver.activity.ThemeActivity;
import com.solrenia.driver.api_response.Result_Common;
import com.solrenia.driver.utils.API_Calls;
import com.solrenia.driver.utils.Vars;

/**
 * The fields hold views bound in init(); they are valid only after onCreateView has run.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {
    private ImageView imgAppMenu;
    private LinearLayout linearProfile;
    private RelativeLayout relativeLanguage;
    private TextView txtBaseUrl;
    RelativeLayout relativeDeleteRide;
    RelativeLayout relativeDeleteAllRide;
    LinearLayout linearDeleteRide;
    RelativeLayout relativePaymentMethod;
    View viewSavedCards;
    private ImageView imgNavImage;
    private TextView txtNavName;
    private TextView txtNavPhone;
    private TextView txtNavEmail;
    private TextView txtLanguageName;
    private TextView txtCurrencyName;
    private TextView txtThemeName;
    SwitchCompat switchSpeech;
    RelativeLayout relativeTheme;
    RelativeLayout relativeCurrency;
    View viewCurrency;
    View viewLanguage;
    View viewTheme;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_settings, container, false);

        init(v);

        return v;
    }

    /**
     * Binds views, wires click listeners and sets row visibility from app-wide settings; the
     * changing texts are left to updateData().
     */
    public void init(View v) {
        linearProfile = v.findViewById(R.id.linearProfile);
        relativeLanguage = v.findViewById(R.id.relativeLanguage);
        imgAppMenu = v.findViewById(R.id.imgAppMenu);
        txtBaseUrl = v.findViewById(R.id.txtBaseUrl);

        linearDeleteRide = v.findViewById(R.id.linearDeleteRide);
        relativeDeleteAllRide = v.findViewById(R.id.relativeDeleteAllRide);
        relativeDeleteRide = v.findViewById(R.id.relativeDeleteRide);

        relativePaymentMethod = v.findViewById(R.id.relativePaymentMethod);
        relativeTheme = v.findViewById(R.id.relativeTheme);
        relativeCurrency = v.findViewById(R.id.relativeCurrency);
        viewTheme = v.findViewById(R.id.viewTheme);
        viewCurrency = v.findViewById(R.id.viewCurrency);
        viewLanguage = v.findViewById(R.id.viewLanguage);
        viewSavedCards = v.findViewById(R.id.viewSavedCards);

        imgNavImage = v.findViewById(R.id.imgNavImage);
        txtNavName = v.findViewById(R.id.txtNavName);
        txtNavPhone = v.findViewById(R.id.txtNavPhone);
        txtNavEmail = v.findViewById(R.id.txtNavEmail);
        txtLanguageName = v.findViewById(R.id.txtLanguageName);
        txtThemeName = v.findViewById(R.id.txtThemeName);
        txtCurrencyName = v.findViewById(R.id.txtCurrencyName);
        switchSpeech = v.findViewById(R.id.switchSpeech);

        txtBaseUrl.setText("http://app.example:6979/");
        // An empty email hides the email line; getEmail() must not be null or equals() throws.
        if (Vars.staDriverInfo.getEmail().equals("")) {
            txtNavEmail.setVisibility(View.GONE);
        } else {
            txtNavEmail.setVisibility(View.VISIBLE);
        }

        imgAppMenu.setOnClickListener(this);
        linearProfile.setOnClickListener(this);
        relativeLanguage.setOnClickListener(this);
        relativeDeleteAllRide.setOnClickListener(this);
        relativeDeleteRide.setOnClickListener(this);

        relativePaymentMethod.setOnClickListener(this);
        relativeTheme.setOnClickListener(this);
        relativeCurrency.setOnClickListener(this);

        // The preference is kept as the string "true" or "false", and an unset preference counts
        // as "true", so speech starts on.
        if (support.getPrefDefault(activity, "Pref_Speech", "true").equals("true")) {
            switchSpeech.setChecked(true);
        } else {
            switchSpeech.setChecked(false);
        }

        // The listener is attached after setChecked above, so setting the saved state does not
        // write the preference back.
        switchSpeech.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                support.setPref(activity, "Pref_Speech", "true");
            } else {
                support.setPref(activity, "Pref_Speech", "false");
            }
        });

        // The theme row and its divider are shown; onClick opens ThemeActivity from relativeTheme.
        relativeTheme.setVisibility(View.VISIBLE);
        viewTheme.setVisibility(View.VISIBLE);
        // The currency row and its divider appear only when there is a choice: with a list of 2
        // currencies they are shown, with 1 or 0 they are GONE.
        if (App_Setting.listCurrency.size() > 1) {
            relativeCurrency.setVisibility(View.VISIBLE);
            viewCurrency.setVisibility(View.VISIBLE);
        } else {
            relativeCurrency.setVisibility(View.GONE);
            viewCurrency.setVisibility(View.GONE);
        }

        // Same rule for languages: the row and divider show only when getLanguages returns more
        // than one entry.
        if (support.getLanguages(activity).size() > 1) {
            relativeLanguage.setVisibility(View.VISIBLE);
            viewLanguage.setVisibility(View.VISIBLE);
        } else {
            relativeLanguage.setVisibility(View.GONE);
            viewLanguage.setVisibility(View.GONE);
        }

        // The delete-ride section is shown with both of its rows.
        linearDeleteRide.setVisibility(View.VISIBLE);

        // Saved cards show only when both hold: the driver's company id is the empty string and
        // card_enable is exactly "true"; a company id of "12", or card_enable "false", hides the
        // row.
        if (Vars.staDriverInfo.getCompany_info().getCompany_id().equals("") && App_Setting.card_enable.equals("true")) {
            relativePaymentMethod.setVisibility(View.VISIBLE);
            viewSavedCards.setVisibility(View.VISIBLE);
        } else {
            relativePaymentMethod.setVisibility(View.GONE);
            viewSavedCards.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshing here, not in init(), picks up changes made in ProfileActivity,
     * ChangeLanguageActivity, ChangeCurrencyActivity or ThemeActivity when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateData();
    }

    private void updateData() {
        // Runs first so that the reads of Vars.staDriverInfo below see whatever it sets.
        support.accessDriverInfo(activity);

        support.showUserImage(imgNavImage, support.buildServerImage(Vars.staDriverInfo.getImage()));
        txtNavName.setText(Vars.staDriverInfo.getFullName());
        txtNavPhone.setText(support.formatPhoneCCP(Vars.staDriverInfo.getCcp(), Vars.staDriverInfo.getPhone()));
        txtNavEmail.setText(Vars.staDriverInfo.getEmail());

        // Shows the user's chosen currency, falling back to App_Setting.currency when no choice is
        // stored.
        txtCurrencyName.setText(support.getPrefDefault(activity, "Pref_User_Currency", App_Setting.currency));

        txtLanguageName.setText(support.getAppLanguageName(activity));

        // Only theme values "1" and "2" set a name; any other value leaves the label as it was.
        if (support.getTheme(activity).equals("1")) {
            txtThemeName.setText(activity.getResources().getString(R.string.theme_1));
        } else if (support.getTheme(activity).equals("2")) {
            txtThemeName.setText(activity.getResources().getString(R.string.theme_2));
        }
    }

    @Override
    public void onClick(View v) {
        // Each case matches one of the views given this listener in init().
        switch (v.getId()) {

            case R.id.imgAppMenu:
                ((HomeActivity) activity).onClickMenu();
                break;

            case R.id.linearProfile:
                startActivity(new Intent(activity, ProfileActivity.class));
                break;

            case R.id.relativeLanguage:
                startActivity(new Intent(activity, ChangeLanguageActivity.class));
                break;

            case R.id.relativeDeleteAllRide:
                // Sends the delete-all request at once, with no dialog before it.
                getRetro_AccessAllDeleteRide(support.buildAccessToken(activity));
                break;

            case R.id.relativeDeleteRide:
                showDeleteRidePopup();
                break;

            case R.id.relativePaymentMethod:
                startActivity(new Intent(activity, CardListActivity.class));
                break;

            case R.id.relativeTheme:
                startActivity(new Intent(activity, ThemeActivity.class));
                break;

            case R.id.relativeCurrency:
                startActivity(new Intent(activity, ChangeCurrencyActivity.class));
                break;

            default:
                break;
        }
    }

    private void showDeleteRidePopup() {

        // The dialog asks for one ride id and, on submit, sends the single-ride delete request.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_delete_individual);
        dialog.setCancelable(true);
        // A transparent window background lets the popup layout's own background be the only one
        // drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        EditText edtField = dialog.findViewById(R.id.edtField);
        RelativeLayout relativePOPSubmit = dialog.findViewById(R.id.relativePOPSubmit);

        relativePOPSubmit.setOnClickListener(s -> {
            String ride_id = edtField.getText().toString();
            // An empty field shows an error on the field and keeps the dialog open; any other text
            // closes it and sends the request.
            if (ride_id.equals("")) {
                edtField.setError("Please enter ride id");
            } else {
                dialog.dismiss();
                getRetro_AccessIndividualDeleteRide(support.buildAccessToken(activity), ride_id);
            }
        });
        dialog.show();
    }

    private void getRetro_AccessIndividualDeleteRide(String accessToken, String ride_id) {

        // On failure the call repeats itself with the same token and ride id captured at the first
        // attempt.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getDeleteIndividualRides(
                support.buildDBString(activity), accessToken, ride_id), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                Result_Common result_common = support.onPojoBuilder(object, Result_Common.class);
            }

            @Override
            public void onFailure(String failure) {
                // Retry until the request succeeds
                getRetro_AccessIndividualDeleteRide(accessToken, ride_id);
            }
        });
    }

    private void getRetro_AccessAllDeleteRide(String accessToken) {

        // On failure this repeats with the token built at click time; onSuccess only parses the
        // response.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getDeleteAllRides(
                support.buildDBString(activity), accessToken), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                Result_Common result_common = support.onPojoBuilder(object, Result_Common.class);
            }

            @Override
            public void onFailure(String failure) {
                // Retry until the request succeeds
                getRetro_AccessAllDeleteRide(accessToken);
            }
        });
    }

    /**
     * Nothing on this screen reacts to permission results, so both callbacks are empty.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }
}
