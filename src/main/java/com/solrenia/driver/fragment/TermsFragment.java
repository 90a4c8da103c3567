/*
 * Shows the terms and conditions text fetched from the server, rendered from HTML into one
 * TextView. init() binds the menu button and text view, and onResume starts the request each time
 * the screen comes back, so the text is reloaded on each return. A failed request starts again
 * only while the fragment is still added, so the retries end once it is detached.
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

import com.solrenia.driver.BaseFragment;
import com.solrenia.driver.R;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.api_response.Result_About_US;
import com.solrenia.driver.utils.API_Calls;

public class TermsFragment extends BaseFragment implements View.OnClickListener {

    private TextView txtContent;
    ImageView imgAppMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view to the
        // container.
        View v = inflater.inflate(R.layout.fragment_terms, container, false);

        init(v);

        return v;
    }

    public void init(View v) {
        imgAppMenu = v.findViewById(R.id.imgAppMenu);
        txtContent = v.findViewById(R.id.txtContent);

        imgAppMenu.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching in onResume reloads the terms every time the fragment returns to the
        // foreground.
        getRetro_AccessTerms();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppMenu:
                ((HomeActivity) activity).onClickMenu();
                break;

            default:
                break;
        }
    }

    private void getRetro_AccessTerms() {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessTermsAndCondition(support.buildDBString(activity)), true,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object object) {

                        Result_About_US result_about_us = support.onPojoBuilder(object, Result_About_US.class);
                        // A response that cannot be parsed gives null and is ignored, leaving the
                        // text unchanged.
                        if (result_about_us != null) {
                            // Status is compared as a string, so only the exact value "true"
                            // counts as success.
                            if (result_about_us.getStatus().equals("true")) {

                                // From API 24 (N) the flag-taking fromHtml is used with compact
                                // mode; older versions use the one-argument form.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    txtContent.setText(Html.fromHtml(result_about_us.getData().getContent(), Html.FROM_HTML_MODE_COMPACT));
                                } else {
                                    txtContent.setText(Html.fromHtml(result_about_us.getData().getContent()));
                                }
                            } else {
                                // On a non-"true" status the server's message is shown under the
                                // localized error title.
                                support.showAlertWithTitle(activity, activity.getResources().getString(R.string.error), result_about_us.getMessage());
                            }
                        }
                    }

                    // isAdded() becomes false once the fragment is detached, which stops the
                    // repeated requests.
                    @Override
                    public void onFailure(String failure) {
                        // Retry while the screen is still added
                        if (isAdded())
                            getRetro_AccessTerms();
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
