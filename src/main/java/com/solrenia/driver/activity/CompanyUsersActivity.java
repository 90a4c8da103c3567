/*
 * Shows the company tied to a ride and the riders listed for that ride, with dial shortcuts for
 * the company and for each rider. onCreate reads the ride id and the serialized company info from
 * the launching intent, fills the company header at once, then requests the rider list, whose
 * success handler builds the list adapter. Both the header call button and each list row open the
 * phone dialer with a number filled in, rather than placing a call.
 */
package com.solrenia.driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.core.api_response.ride_info.Res_Ride_Company_Info;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;
import com.solrenia.driver.adapter.CompanyUserListAdapter;
import com.solrenia.driver.api_response.Res_Company_Rider_List;
import com.solrenia.driver.api_response.Result_Company_Rider_List;
import com.solrenia.driver.utils.API_Calls;

import java.util.ArrayList;

/**
 * Activity class to display the riders and company of the current ride.
 */
public class CompanyUsersActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgAppBack, imgCall, imgCompanyLogo;
    TextView txtCompanyName, txtRegisterNumber, txtCompanyPhone, txtCompanyAddress, txtCompanyEmail;
    RecyclerView recyclerCompanyUsers;

    /**
     * Replaced by the server's list on a successful response; it starts empty, so nothing is
     * listed before then.
     */
    ArrayList<Res_Company_Rider_List> listRiders = new ArrayList<>();
    String rideId = "";
    /**
     * Default instance until onCreate reads the "company_info" extra; the header and the call
     * button both read whichever object is held here.
     */
    Res_Ride_Company_Info rideCompanyInfo = new Res_Ride_Company_Info();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_users);
        init();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Nothing is loaded unless the "ride_id" key is present; in that case the company info
            // is taken from the same extras and is expected to be there too.
            if (extras.containsKey("ride_id")) {
                rideCompanyInfo = (Res_Ride_Company_Info) extras.getSerializable("company_info");
                rideId = extras.getString("ride_id");
                loadCompanyData();
                getRetro_AccessCompanyRiders(support.buildAccessToken(this), rideId);
            }
        }
    }

    public void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        imgCall = findViewById(R.id.imgCall);
        imgCompanyLogo = findViewById(R.id.imgCompanyLogo);
        txtCompanyName = findViewById(R.id.txtCompanyName);
        txtRegisterNumber = findViewById(R.id.txtRegisterNumber);
        txtCompanyPhone = findViewById(R.id.txtCompanyPhone);
        txtCompanyAddress = findViewById(R.id.txtCompanyAddress);
        txtCompanyEmail = findViewById(R.id.txtCompanyEmail);
        recyclerCompanyUsers = findViewById(R.id.recyclerCompanyUsers);

        imgAppBack.setOnClickListener(this);
        imgCall.setOnClickListener(this);
    }

    public void loadCompanyData() {
        txtCompanyName.setText(rideCompanyInfo.getName());
        txtRegisterNumber.setText(rideCompanyInfo.getReg_no());
        // Country code and mobile are combined only for display; the call button dials the bare
        // mobile value.
        txtCompanyPhone.setText(support.formatPhoneCCP(rideCompanyInfo.getCcp(), rideCompanyInfo.getMobile()));
        txtCompanyAddress.setText(rideCompanyInfo.getAddress());
        txtCompanyEmail.setText(rideCompanyInfo.getEmail());
        support.showUserImage(imgCompanyLogo, support.buildServerImage(rideCompanyInfo.getImage()));
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgAppBack:
                onBackPressed();
                break;
            case R.id.imgCall:
                String mobile = rideCompanyInfo.getMobile();

                // ACTION_DIAL opens the dialer with the number filled in and leaves starting the
                // call to the user, so no call permission is involved.
                Intent intDial = new Intent(Intent.ACTION_DIAL);
                intDial.setData(Uri.parse("tel:" + mobile));
                startActivity(intDial);
                break;
        }
    }

    private void getRetro_AccessCompanyRiders(String access_token,String ride_id){
        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessCompanyRiders(support.buildDBString(this), access_token, ride_id), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object res) {
                // A null result, or any status other than the string "true", leaves the list as it
                // was.
                Result_Company_Rider_List obj = support.onPojoBuilder(res, Result_Company_Rider_List.class);
                if(obj!=null){
                    if(obj.getStatus().equals("true")){
                        listRiders=obj.getData();
                        loadRiders(listRiders);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // A failure re-issues the same request while the screen is open.
                getRetro_AccessCompanyRiders(access_token,ride_id);
            }
        });
    }

    private void loadRiders(ArrayList<Res_Company_Rider_List> dataRiders){
        // The row callback passes the tapped position, which indexes the same list given to the
        // adapter to fetch that rider's mobile.
        CompanyUserListAdapter adapter = new CompanyUserListAdapter(activity, dataRiders, position -> {
            String mobile = dataRiders.get(position).getMobile();

            Intent intDial = new Intent(Intent.ACTION_DIAL);
            intDial.setData(Uri.parse("tel:" + mobile));
            startActivity(intDial);
        });
        // A new adapter and layout manager are attached on every load, replacing whatever the list
        // showed before.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerCompanyUsers.setLayoutManager(mLayoutManager);
        recyclerCompanyUsers.setItemAnimator(new DefaultItemAnimator());
        recyclerCompanyUsers.setAdapter(adapter);
    }
}
