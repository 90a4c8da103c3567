/*
 * Lists ride cancellation reasons with a radio button on each row, for a choice managed by the
 * owner of the list. The checked state comes only from each Res_Cancel_Reason's selection flag. A
 * tap only reports the row position through OnClickCancelReason. The radio therefore changes only
 * after the owner updates the flags in the list it passed in and notifies the adapter.
 */
package com.solrenia.driver.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.driver.R;
import com.solrenia.driver.api_response.Res_Cancel_Reason;
import com.solrenia.driver.fragment.MapRideFragment;
import com.solrenia.driver.utils.SingleTonSupport;

import java.util.ArrayList;

public class RideCancelReasonAdapter extends RecyclerView.Adapter<RideCancelReasonAdapter.MyViewHolder>
{
    SingleTonSupport support;
    private Context mContext;
    private MapRideFragment fragment;
    private Activity act;
    OnClickCancelReason onClickCancelReason;
    private ArrayList<Res_Cancel_Reason> listReason;

    public interface OnClickCancelReason
    {
        /**
         * Receives the row position captured at bind time, as an index into the list given to the
         * constructor.
         */
        void onChooseCancelReason(int position);
    }

    public RideCancelReasonAdapter(Activity act, ArrayList<Res_Cancel_Reason> listReason, OnClickCancelReason onClickCancelReason) {
        this.act=act;
        this.listReason = listReason;
        this.onClickCancelReason = onClickCancelReason;
    }

    class MyViewHolder extends RecyclerView.ViewHolder
    {
        RadioButton radioSelection;
        TextView txtReason;
        RelativeLayout relativeReason;

        MyViewHolder(View view) {
            super(view);

            radioSelection=view.findViewById(R.id.radioSelection);
            txtReason=view.findViewById(R.id.txtReason);
            relativeReason=view.findViewById(R.id.relativeReason);

        }
    }

    @Override
    public RideCancelReasonAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cancel_reason, parent, false);
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Res_Cancel_Reason data=listReason.get(position);
        support = SingleTonSupport.getInstance();

        holder.txtReason.setText(data.getReason_name());
        // Both states are set explicitly so a recycled holder never carries the previous row's
        // check mark.
        if(data.isSelection()) {
            holder.radioSelection.setChecked(true);
        }
        else
        {
            holder.radioSelection.setChecked(false);

        }
        // The whole relativeReason row is the tap area, and nothing in the adapter changes the
        // selection itself.
        holder.relativeReason.setOnClickListener(view -> {
            onClickCancelReason.onChooseCancelReason(position);
        });


    }

    @Override
    public int getItemCount() {
        return listReason.size();
    }

}
