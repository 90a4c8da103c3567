/*
 * Turns typed text into place rows through a delayed Geocoder search and returns the chosen place
 * to the caller. Each keystroke resets a 500 ms timer on handlerSearch. When it fires,
 * searchPlaces bumps searchCount, runs the lookup on a new thread and posts the result back, where
 * only the newest search is drawn. listPlaces and listAddress are filled in step, so one row
 * position gives both the display names and the coordinates. A result from the map picker is
 * passed through unchanged.
 */
package com.solrenia.driver.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;
import com.solrenia.driver.adapter.PlaceListAdapter;
import com.solrenia.driver.api_response.Res_Places;
import com.solrenia.driver.pojo.PojoLocationPick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Street pickup place search for "type" "source" or "drop". Typed text is looked up with the
 * Geocoder; a tapped place, or a place picked in ChooseLocationMapActivity, is returned with
 * RESULT_OK as "places" (PojoLocationPick) and "type".
 */
public class ChooseLocationActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgAppBack;
    TextView txtAppHeader, txtNoResult;
    EditText edtSearch;
    RelativeLayout relativeChooseOnMap;
    RecyclerView recyclerPlaces;

    PlaceListAdapter mAdapter;
    ArrayList<Res_Places> listPlaces = new ArrayList<>();
    /**
     * This runs parallel to listPlaces: the same index holds the Address whose latitude and
     * longitude are returned for that row.
     */
    ArrayList<Address> listAddress = new ArrayList<>();

    /**
     * This stays empty when no "type" extra is given; the screen then shows the drop title and
     * returns "" as the type.
     */
    String type = "";

    private static final int CHOOSE_ON_MAP = 1111;

    // Searches start 500 ms after the last keystroke; only the latest search is shown
    Handler handlerSearch = new Handler(Looper.getMainLooper());
    Runnable runnableSearch = this::searchPlaces;
    /**
     * This counts the searches started. A background result is drawn only if no newer search has
     * begun since, including a short query that only cleared the list.
     */
    int searchCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_location);
        activity = ChooseLocationActivity.this;

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("type")) {
            type = extras.getString("type");
        }
        init();
    }

    private void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        txtAppHeader = findViewById(R.id.txtAppHeader);
        txtNoResult = findViewById(R.id.txtNoResult);
        edtSearch = findViewById(R.id.edtSearch);
        relativeChooseOnMap = findViewById(R.id.relativeChooseOnMap);
        recyclerPlaces = findViewById(R.id.recyclerPlaces);

        // Any type other than "source", including an empty one, gets the drop title.
        txtAppHeader.setText(type.equals("source") ? R.string.choose_location_pickup_title : R.string.choose_location_drop_title);

        mAdapter = new PlaceListAdapter(activity, listPlaces, this::onClickPlace);
        recyclerPlaces.setLayoutManager(new LinearLayoutManager(activity));
        recyclerPlaces.setAdapter(mAdapter);

        edtSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The pending run is removed first, so typing "cape" quickly starts one search,
                // 500 ms after the last key, not four.
                handlerSearch.removeCallbacks(runnableSearch);
                handlerSearch.postDelayed(runnableSearch, 500);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        imgAppBack.setOnClickListener(this);
        relativeChooseOnMap.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppBack:
                finish();
                break;
            case R.id.relativeChooseOnMap:
                // The type is passed on so the map screen can return it in its own result.
                startActivityForResult(new Intent(activity, ChooseLocationMapActivity.class).putExtra("type", type), CHOOSE_ON_MAP);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // This drops a pending search so it cannot start after the screen is gone. A lookup
        // already running on its thread still posts its result.
        handlerSearch.removeCallbacks(runnableSearch);
        super.onDestroy();
    }

    /**
     * Looks the text up off the UI thread (the Geocoder blocks on I/O). Fewer than 3 characters
     * clear the list.
     */
    private void searchPlaces() {
        final String strQuery = edtSearch.getText().toString().trim();
        // The counter is bumped before the length check, so a short query also outdates any lookup
        // still running. For example, search 3 for "capet" is discarded if it returns after the
        // field is cut to "ca" (search 4).
        final int count = ++searchCount;
        if (strQuery.length() < 3) {
            showPlaces(new ArrayList<>());
            return;
        }
        new Thread() {
            @Override
            public void run() {
                List<Address> result = null;
                try {
                    // At most 10 matches are asked for. An exception or a null result is shown as
                    // no matches.
                    result = new Geocoder(activity, Locale.getDefault()).getFromLocationName(strQuery, 10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final List<Address> finalResult = result != null ? result : new ArrayList<>();
                runOnUiThread(() -> {
                    if (count == searchCount)
                        showPlaces(finalResult);
                });
            }
        }.start();
    }

    // Each address becomes a row: the first part of its line as the name, the rest below it
    private void showPlaces(List<Address> result) {
        listPlaces.clear();
        listAddress.clear();
        for (Address address : result) {
            String strFull = address.getAddressLine(0) != null ? address.getAddressLine(0) : "";
            if (strFull.equals("") && address.getFeatureName() != null)
                strFull = address.getFeatureName();
            // The first ", " splits the line: "12 Main Rd, Cape Town, 8001" gives "12 Main Rd" and
            // "Cape Town, 8001". With no separator, or one at index 0, the whole line becomes the
            // name and the second part is empty.
            int comma = strFull.indexOf(", ");
            HashMap<String, String> place = new HashMap<>();
            place.put("primary_name", comma > 0 ? strFull.substring(0, comma) : strFull);
            place.put("secondary_name", comma > 0 ? strFull.substring(comma + 2) : "");
            place.put("full_name", strFull);
            // The map is converted into a Res_Places by support.onPojoBuilder, and the adapter's
            // rows read their names from it.
            listPlaces.add((Res_Places) support.onPojoBuilder(place, Res_Places.class));
            listAddress.add(address);
        }
        mAdapter.reloadAdapter(listPlaces);
        // The no-result notice reads the field's current text, so it shows only for an empty list
        // under a query of at least 3 characters. A cleared short query shows a blank list without
        // it.
        txtNoResult.setVisibility(listPlaces.size() == 0 && edtSearch.getText().toString().trim().length() >= 3 ? View.VISIBLE : View.GONE);
    }

    private void onClickPlace(int position) {
        Res_Places place = listPlaces.get(position);
        Address address = listAddress.get(position);
        // The coordinates are turned into decimal strings from the Address doubles, for example
        // "-33.9249".
        ReturnResult(new PojoLocationPick(place.getPrimary_name(), place.getFull_name(), "" + address.getLatitude(), "" + address.getLongitude(), "0"));
    }

    public void ReturnResult(PojoLocationPick objPlace) {
        Intent intReturn = new Intent();
        intReturn.putExtra("places", objPlace);
        intReturn.putExtra("type", type);
        setResult(RESULT_OK, intReturn);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The map picker already returns "places" and "type"; it is passed on as it is
        if (requestCode == CHOOSE_ON_MAP && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
