/*
 * Shows terms-and-conditions text that it fetches from the server. onCreate binds the back button
 * and the content view. Each onResume asks for the text again through API_Calls, so the text
 * reloads whenever the screen comes back into view. A parsed response whose status is the string
 * "true" is rendered as HTML in txtContent. Any other status shows the server's message in an
 * alert, and a null parse result leaves the screen as it is.
 */
package com.solrenia.driver.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;
import com.solrenia.driver.api_response.Result_About_US;
import com.solrenia.driver.utils.API_Calls;

public class TermsActivity extends BaseActivity implements View.OnClickListener {
    ImageView imgAppBack;
    TextView txtContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        init();
    }

    public void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        txtContent = findViewById(R.id.txtContent);

        // The back image is the only view with a click listener, so onClick only has to handle
        // that id.
        imgAppBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is sent from onResume rather than onCreate, so coming back from another
        // screen fetches the content again.
        getRetro_AccessTermsCondition();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.imgAppBack){
            finish();
        }
    }

    private void getRetro_AccessTermsCondition() {

        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessTermsAndCondition(this.support.buildDBString(this)), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object pojo) {
                // onPojoBuilder turns the raw response into Result_About_US; a null result skips
                // both the content branch and the alert branch.
                Result_About_US result_about_us = support.onPojoBuilder(pojo, Result_About_US.class);
                if (result_about_us != null) {
                    // The status is compared as an exact string, so any value other than "true"
                    // goes to the alert branch.
                    if (result_about_us.getStatus().equals("true")) {
                        // The two-argument fromHtml with a mode flag exists only from API 24 (N),
                        // so older devices use the one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            txtContent.setText(Html.fromHtml(result_about_us.getData().getContent(), Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            txtContent.setText(Html.fromHtml(result_about_us.getData().getContent()));
                        }

                    } else {
                        support.showAlertWithTitle(activity, getString(R.string.error), result_about_us.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // Retry until the content loads, while the screen is open
                getRetro_AccessTermsCondition();
            }
        });
    }
}
