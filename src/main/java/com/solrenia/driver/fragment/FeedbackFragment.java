/*
 * Collects free-text feedback and sends it together with the driver's name, phone, email, app
 * version, package name, OS API level and device id. A tap on submit reads all these values and
 * hands them to getRetro_SubmitFeedback, which adds the fixed platform value "Android" and sends
 * the request. On success the text field is cleared and a thank-you toast is shown. On failure an
 * error alert is shown and the text stays in the field.
 */
package com.solrenia.driver.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrenia.core.pojo.Pojo_App_Information;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.BaseFragment;
import com.solrenia.driver.R;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.utils.API_Calls;
import com.solrenia.driver.utils.Vars;

import io.reactivex.Observable;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener {

    ImageView imgAppMenu;
    private EditText edtFeedback;
    private RelativeLayout relativeSubmit;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        init(view);
        return view;
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    public void init(View view) {

        imgAppMenu = view.findViewById(R.id.imgAppMenu);
        edtFeedback = view.findViewById(R.id.edtFeedback);
        relativeSubmit = view.findViewById(R.id.relativeSubmit);

        imgAppMenu.setOnClickListener(this);
        relativeSubmit.setOnClickListener(this);
    }

    /**
     * As in the other screens, the menu branch casts the host to HomeActivity and fails with
     * ClassCastException under any other activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppMenu:
                ((HomeActivity) activity).onClickMenu();
                break;

            case R.id.relativeSubmit:
                Pojo_App_Information appInfo = support.getApplicationInfo(activity);
                // The text is sent exactly as typed. An empty field goes out as an empty string,
                // since this method makes no length check.
                final String strFeedback = edtFeedback.getText().toString();
                final String strUser = Vars.staDriverInfo.getFullName();
                final String strMobile = Vars.staDriverInfo.getPhone();
                final String strEmail = Vars.staDriverInfo.getEmail();
                final String strAppVersion = appInfo.getVersion_name();
                final String strPackage = appInfo.getPackage_name();
                // This is the numeric API level as a string, not the Android release name.
                final String strOsVersion = "" + Build.VERSION.SDK_INT;
                final String strDevice = support.getDeviceId(activity);
                // All values are captured once at tap time.
                getRetro_SubmitFeedback(support.buildAccessToken(activity), strFeedback, strUser, strMobile, strEmail, strAppVersion, strPackage, strOsVersion, strDevice);
                break;
        }
    }

    /**
     * The parameters are passed to the service call in this same order, with "Android" placed
     * between the package name and the OS version.
     */
    private void getRetro_SubmitFeedback(final String accessToken, final String strFeedback,
                                         final String strUser,
                                         final String strMobile,
                                         final String strEmail,
                                         final String strAppVersion,
                                         final String strPackage,
                                         final String strOsVersion,
                                         final String strDevice) {
        Observable<Object> call = API_Calls.service_development.getUpdateAppFeedback(support.buildDBString(activity),
                accessToken, strFeedback, strUser, strMobile, strEmail, strAppVersion, strPackage, "Android", strOsVersion, strDevice);
        API_Calls.getRetro_Call(activity, call, true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                // Success clears the field and thanks the driver for any result it receives,
                // without reading a status or message from the response.
                edtFeedback.setText("");
                Toast.makeText(activity, activity.getResources().getString(R.string.thanks_for_your_feedback), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(String message) {
                // Feedback is not sent again on its own, so it cannot arrive twice: the driver
                // sees the failure, and the text stays in the field to submit again.
                BaseActivity.hideProgress(activity);
                support.showAlertWithTitle(activity, activity.getResources().getString(R.string.error),
                        activity.getResources().getString(R.string.internet_alert));
            }
        });
    }

}
