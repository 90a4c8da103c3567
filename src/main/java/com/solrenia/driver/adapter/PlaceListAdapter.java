/*
 * Shows place search results from Res_Places, each row with a main name and an optional sub name.
 * Taps are reported through OnClickPlaceList by adapter position only, so a caller resolves the
 * position against the list it last gave the adapter through the constructor or reloadAdapter.
 */
package com.solrenia.driver.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.driver.R;
import com.solrenia.driver.api_response.Res_Places;
import com.solrenia.driver.utils.SingleTonSupport;

import java.util.ArrayList;
import java.util.List;

public class PlaceListAdapter extends RecyclerView.Adapter<PlaceListAdapter.MyViewHolder>
{
    SingleTonSupport support;
    Activity act;
    Context mContext;
    OnClickPlaceList onClickPlaceList;
    private List<Res_Places> list_Place;

    public interface OnClickPlaceList
    {
        /**
         * Receives only the index; the Res_Places itself is not passed.
         */
        void onClickPlace(int position);
    }

    public PlaceListAdapter(Activity act, ArrayList<Res_Places> list, OnClickPlaceList onClickPlaceList) {
        this.act=act;
        this.list_Place=list;
        this.onClickPlaceList=onClickPlaceList;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView txtMainName,txtSubName;
        RelativeLayout relativePlace;


        public MyViewHolder(View view) {
            super(view);
            txtMainName=view.findViewById(R.id.txtMainName);
            txtSubName=view.findViewById(R.id.txtSubName);
            relativePlace=view.findViewById(R.id.relativePlace);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_place_pick, parent, false);
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Res_Places data=list_Place.get(position);
        support= SingleTonSupport.getInstance();
        // An empty primary name falls back to the full name. For example, primary "" with full
        // "Main St, City" shows "Main St, City".
        String mainName=data.getPrimary_name().equals("") ? data.getFull_name() : data.getPrimary_name();
        holder.txtMainName.setText(mainName);
        holder.txtSubName.setText(data.getSecondary_name());
        // Visibility is set in both branches because a recycled holder may have been hidden by an
        // earlier row with no sub name.
        if(data.getSecondary_name().equals(""))
        {
            holder.txtSubName.setVisibility(View.GONE);
        }
        else
        {
            holder.txtSubName.setVisibility(View.VISIBLE);
        }

        // The position is the one captured at this bind, not looked up at tap time.
        holder.relativePlace.setOnClickListener(v -> onClickPlaceList.onClickPlace(position));


    }

    @Override
    public int getItemCount() {
      return list_Place.size();
    }

    /**
     * Replaces the held list; positions reported afterwards refer to this new list.
     */
    public void reloadAdapter(ArrayList<Res_Places> list)
    {
        list_Place=list;
        notifyDataSetChanged();
    }


}
