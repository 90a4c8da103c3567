/*
 * Shows an about page whose HTML text is fetched from the server each time the screen resumes, and
 * lets the menu icon open the host's navigation menu. onCreateView inflates the layout and wires
 * the views through init, and onResume then starts the request. On success the HTML is rendered
 * into the text view. A status other than "true" shows an error alert, and a failed call sends the
 * request again as long as the fragment is still added.
 */
package com.solrenia.driver.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrenia.driver.BaseFragment;
import com.solrenia.driver.R;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.api_response.Result_About_US;
import com.solrenia.driver.utils.API_Calls;

import io.reactivex.Observable;

public class AboutFragment extends BaseFragment implements View.OnClickListener {

    ImageView imgAppMenu;
    private TextView txtContent;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        init(view);
        return view;
    }

    /**
     * Must run before onResume, because the request's success callback writes into txtContent.
     */
    public void init(View view) {

        imgAppMenu = view.findViewById(R.id.imgAppMenu);
        txtContent = view.findViewById(R.id.txtContent);

        imgAppMenu.setOnClickListener(this);
    }


    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The fetch runs on every resume, so coming back to this screen reloads the content rather
        // than keeping the earlier text.
        getRetro_AccessAboutUs();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cast assumes the host is a HomeActivity; under any other host this line throws
            // ClassCastException.
            case R.id.imgAppMenu:
                ((HomeActivity) activity).onClickMenu();
                break;
        }
    }

    private void getRetro_AccessAboutUs() {
        Observable<Object> call = API_Calls.service_development.getAccessAboutUS(support.buildDBString(activity));
        API_Calls.getRetro_Call(activity, call, true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                final Result_About_US result_about_us = support.onPojoBuilder(result, Result_About_US.class);
                // When onPojoBuilder returns null, nothing is shown: no text and no alert.
                if (result_about_us != null) {
                    // Only the exact string "true" counts as success; every other status goes to
                    // the alert branch with the server's message.
                    if (result_about_us.getStatus().equals("true")) {
                        // The one-argument Html.fromHtml is deprecated from API 24 (N), so newer
                        // devices use the flag form and older ones fall back to it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            txtContent.setText(Html.fromHtml(result_about_us.getData().getContent(), Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            txtContent.setText(Html.fromHtml(result_about_us.getData().getContent()));
                        }

                    } else {
                        support.showAlertWithTitle(activity, activity.getResources().getString(R.string.error),
                                result_about_us.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // On failure the same request is sent again while the screen is still added; the
                // failure arrives 5 s late and at most five times in a row.
                if (isAdded())
                    getRetro_AccessAboutUs();
            }
        });
    }
}
