/*
 * Shows a searchable list of countries read from the local database and returns the chosen
 * country's dial code to the caller. onCreate loads the full list, finds the views through init
 * and attaches an adapter over every country. Each edit in the search box rebuilds
 * listSelectCountry from listCountry and calls refreshList. When there are matches, refreshList
 * installs a new adapter over them. A row tap reaches onCountrySelected through the adapter, which
 * sets RESULT_OK with the dial code and finishes.
 */
package com.solrenia.driver.country_picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;

import java.util.ArrayList;

public class CountryPickerActivity extends BaseActivity {
    EditText edtSearch;
    TextView txtResultNotFound;
    ArrayList<Pojo_Country_Picker> listCountry;
    /**
     * Holds the current search matches; the same instance is cleared and refilled on every edit
     * and is what the replacement adapter shows.
     */
    ArrayList<Pojo_Country_Picker> listSelectCountry = new ArrayList<>();
    RecyclerView recyclerCountryList;
    CountryListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_picker);

        // db is inherited from BaseActivity's hierarchy; the full list is read once and stays the
        // source for every search.
        listCountry = db.accessCountryPickerList();
        // init must run before the adapter and watcher setup below, because it assigns the views
        // they use.
        init();

        mAdapter = new CountryListAdapter(this, listCountry);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerCountryList.setLayoutManager(mLayoutManager);
        recyclerCountryList.setItemAnimator(new DefaultItemAnimator());
        recyclerCountryList.setAdapter(mAdapter);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String temp_search = s.toString();
                listSelectCountry.clear();

                // An empty query restores every country. Otherwise a row matches when its code,
                // name or dial code contains the query, ignoring case; typing "ke" keeps any row
                // with "ke", "KE" or "Ke" in one of those three fields.
                if(!temp_search.equals("")) {
                    for(int i = 0; i < listCountry.size(); i++) {
                        if(listCountry.get(i).getCountry_code().toLowerCase().contains(temp_search.toLowerCase())
                                || listCountry.get(i).getCountry_name().toLowerCase().
                                contains(temp_search.toLowerCase())
                                || listCountry.get(i).getPhone_code().toLowerCase().
                                contains(temp_search.toLowerCase())) {
                            listSelectCountry.add(listCountry.get(i));
                        }
                    }
                } else {
                    listSelectCountry.addAll(listCountry);
                }
                refreshList();
            }
        });
    }

    public void init() {
        edtSearch = findViewById(R.id.edtSearch);
        recyclerCountryList = findViewById(R.id.recyclerCountryList);
        txtResultNotFound = findViewById(R.id.txtResultNotFound);
        txtResultNotFound.setVisibility(View.GONE);
    }

    public void refreshList() {
        // With no matches only the not-found text is made visible; the RecyclerView keeps the
        // adapter it already has.
        if(listSelectCountry.size() == 0) {
            txtResultNotFound.setVisibility(View.VISIBLE);
        } else {
            txtResultNotFound.setVisibility(View.GONE);
            // A fresh adapter is built over listSelectCountry on each refresh instead of notifying
            // the previous one.
            mAdapter = new CountryListAdapter(this, listSelectCountry);
            recyclerCountryList.setAdapter(mAdapter);
        }
    }

    /**
     * Only the dial code goes back to the caller, under the key "country_dial_code".
     */
    public void onCountrySelected(Pojo_Country_Picker countryPojo) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("country_dial_code", countryPojo.getPhone_code());
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }
}
