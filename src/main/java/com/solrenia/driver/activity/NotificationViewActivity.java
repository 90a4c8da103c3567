/*
 * Displays one notification fetched from the server by the id passed in the intent extras.
 * onCreate binds the views and starts the request; a response with status "true" fills the title,
 * body, date, optional image and optional link, while any other status shows the server's message
 * in an alert. The link text opens the URL in a browser. While the screen is resumed a new-ride
 * listener from BaseActivity is active, added in onResume and removed in onPause.
 */
package com.solrenia.driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;
import com.solrenia.driver.api_response.Res_Notifications;
import com.solrenia.driver.api_response.Result_Notifications;
import com.solrenia.driver.utils.API_Calls;

public class NotificationViewActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgAppBack, imgNotification;
    TextView txtNotificationHeader, txtNotificationBody, txtNotificationLink, txtNotificationDate;
    /**
     * strURL starts as "" so a tap on the link before loading still has a non-null value; strId
     * stays null without an id extra.
     */
    String strId, strURL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_view);
        init();
        // load the notification whose id was passed in
        Bundle bundle = getIntent().getExtras();
        // Without an id extra no request is made and the views keep their layout defaults.
        if (bundle != null) {
            if (bundle.containsKey("id")) {
                strId = bundle.getString("id");
                getRetro_AccessSingleNotification(support.buildAccessToken(this), strId);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume so alerts raised from the API callback use this screen.
        activity = this;
        createNewRideListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        removeNewRideListener();
    }

    /**
     * Called only from the success path of getRetro_AccessSingleNotification, after the views are
     * bound in init.
     */
    private void UpdateNotificationData(Res_Notifications Data) {
        // Parses created_at with the pattern yyyy-MM-dd HH:mm:ss as UTC and converts it to local
        // time for display.
        String strAvailableDate = support.convertUTCToLocal(Data.getCreated_at(), "yyyy-MM-dd HH:mm:ss", "");
        strURL = Data.getWeb_url();

        // An image value of exactly "notify/" hides the image; any other value is turned into a
        // server image URL and loaded, with ic_dummy_user passed as the fallback drawable.
        if (Data.getImage().equals("notify/")) {
            imgNotification.setVisibility(View.GONE);
        } else {
            imgNotification.setVisibility(View.VISIBLE);
            support.showImage(imgNotification, support.buildServerImage(Data.getImage()), R.drawable.ic_dummy_user);
        }
        // An empty web_url hides the link, so a tap can only happen when there is a URL to open.
        if (Data.getWeb_url().equals("")) {
            txtNotificationLink.setVisibility(View.GONE);
        } else {
            txtNotificationLink.setVisibility(View.VISIBLE);
            txtNotificationLink.setText(Data.getWeb_url());
        }

        txtNotificationHeader.setText(Data.getTitle());
        txtNotificationBody.setText(Data.getMessage());
        txtNotificationDate.setText(strAvailableDate);
    }

    /**
     * @Description Initialization
     */
    public void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        imgNotification = findViewById(R.id.imgNotification);
        txtNotificationHeader = findViewById(R.id.txtNotificationHeader);
        txtNotificationBody = findViewById(R.id.txtNotificationBody);
        txtNotificationLink = findViewById(R.id.txtNotificationLink);
        txtNotificationDate = findViewById(R.id.txtNotificationDate);
        /*.. on Click ..*/
        txtNotificationLink.setOnClickListener(this);
        imgAppBack.setOnClickListener(this);
    }

    /**
     * The boolean true passed to getRetro_Call here differs from the false used for sending chat
     * messages.
     */
    private void getRetro_AccessSingleNotification(String accesstoken, String id) {
        API_Calls.getRetro_Call(NotificationViewActivity.this, API_Calls.service_development.getAccessSingleNotification(support.buildDBString(NotificationViewActivity.this), accesstoken, id), true,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object object) {
                        // A response that cannot be converted to Result_Notifications yields null
                        // and leaves the screen unchanged.
                        Result_Notifications Res = support.onPojoBuilder(object, Result_Notifications.class);
                        if (Res != null) {
                            // Status is compared as the string "true", not as a boolean.
                            if (Res.getStatus().equals("true")) {
                                UpdateNotificationData(Res.getData());
                            } else {
                                support.showAlertWithOutTitle(activity, Res.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String strError) {
                        // A failure reissues the identical request while the screen is open.
                        getRetro_AccessSingleNotification(accesstoken, id);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgAppBack:
                finish();
                break;
            case R.id.txtNotificationLink:
                // strURL is "" until the notification loads. A link without a scheme gets
                // "http://", as in the list.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strURL.startsWith("http") ? strURL : "http://" + strURL)));
                break;
        }

    }
}
