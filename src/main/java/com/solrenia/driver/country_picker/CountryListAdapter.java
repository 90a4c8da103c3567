/*
 * Binds a list of country records to RecyclerView rows. Each row shows the name with its code in
 * parentheses, plus the dial code. Tapping a row hands that record to the hosting
 * CountryPickerActivity through onCountrySelected. The Activity passed to the constructor must
 * therefore be that class.
 */
package com.solrenia.driver.country_picker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.driver.R;

import java.util.ArrayList;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.MyViewHolder> {
    private Activity act;
    private Context context;
    private ArrayList<Pojo_Country_Picker> listCountry;

    /**
     * Holds the given list itself, not a copy, so rows reflect whatever that list contains when
     * they are bound.
     */
    CountryListAdapter (Activity act, ArrayList<Pojo_Country_Picker> listCountry) {
        this.act = act;
        this.listCountry = listCountry;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtCode;
        RelativeLayout relativeCountry;

        MyViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.txtName);
            txtCode = view.findViewById(R.id.txtCode);
            relativeCountry = view.findViewById(R.id.relativeCountry);
        }
    }

    @NonNull
    @Override
    public CountryListAdapter.
            MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_country, parent, false);
        context = parent.getContext();
        return new CountryListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final CountryListAdapter.MyViewHolder holder, final int position) {
        Pojo_Country_Picker countryPojo = listCountry.get(position);

        // A record with name Kenya and code KE shows as "Kenya (KE)", while the dial code goes in
        // the separate txtCode view.
        holder.txtName.setText(countryPojo.getCountry_name() + " (" + countryPojo.getCountry_code() + ")");
        holder.txtCode.setText(countryPojo.getPhone_code());

        // On click the record is fetched again by the bound position. The constructor's Activity
        // is then cast to CountryPickerActivity, so any other Activity type would throw a
        // ClassCastException at tap time.
        holder.relativeCountry.setOnClickListener((v) -> {
            ((CountryPickerActivity) this.act).onCountrySelected(listCountry.get(position));
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's size, so an empty list shows no rows.
        return listCountry.size();
    }
}
