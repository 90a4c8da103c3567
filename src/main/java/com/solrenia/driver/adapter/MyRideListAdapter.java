/*
 * Shows a driver's rides as cards in a RecyclerView, one Res_Ride per row. onCreateViewHolder
 * inflates list_rides and records the parent's context, which onBindViewHolder later passes to the
 * status lookup, so binding relies on a holder having been created first. Each bind formats the
 * booking time and status through the SingleTonSupport instance, picks which pair of addresses to
 * show, and sets a category label. A card tap hands that row's Res_Ride to the OnClickRideList
 * callback, and reloadAdapter swaps in a new list and redraws every row.
 */
package com.solrenia.driver.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.core.pojo.Pojo_Date;
import com.solrenia.core.pojo.Pojo_Status;
import com.solrenia.driver.R;
import com.solrenia.driver.api_response.Res_Ride;
import com.solrenia.driver.fragment.RideListFragment;
import com.solrenia.driver.utils.SingleTonSupport;

import java.util.ArrayList;
import java.util.List;

public class MyRideListAdapter extends RecyclerView.Adapter<MyRideListAdapter.MyViewHolder>
{
    SingleTonSupport support;
    private Context mContext;
    private RideListFragment frag;
    private Activity act;
    OnClickRideList onClickRideList;
    private List<Res_Ride> listRide;

    /**
     * Receives the same Res_Ride object held in the list for the tapped card.
     */
    public interface OnClickRideList
    {
        void onClickOpenRideDetails(Res_Ride reRide);
    }

    /**
     * The list is kept by reference, so rows show that list as it stands whenever RecyclerView
     * next binds. act supplies the strings and the status color during binding.
     */
    public MyRideListAdapter(Activity act, ArrayList<Res_Ride> listRide, OnClickRideList onClickRideList) {
        this.act=act;
        this.listRide = listRide;
        this.onClickRideList = onClickRideList;
    }

    /**
     * Looks up each row view once, when the holder is created; txtVehicleType is read from the
     * R.id.txtModel view.
     */
    class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView txtDate,txtMonth,txtYear,txtSourceAddress,txtDropAddress,txtDayTime,txtVehicleType,txtStatus,txtFinalFare,txtRideCategory;
        CardView cardRide;
        MyViewHolder(View view) {
            super(view);
            cardRide=view.findViewById(R.id.cardRide);
            txtRideCategory=view.findViewById(R.id.txtRideCategory);
            txtDate=view.findViewById(R.id.txtDate);
            txtMonth=view.findViewById(R.id.txtMonth);
            txtYear=view.findViewById(R.id.txtYear);
            txtSourceAddress=view.findViewById(R.id.txtSourceAddress);
            txtDropAddress=view.findViewById(R.id.txtDropAddress);
            txtDayTime=view.findViewById(R.id.txtDayTime);
            txtVehicleType=view.findViewById(R.id.txtModel);
            txtStatus=view.findViewById(R.id.txtStatus);
            txtFinalFare=view.findViewById(R.id.txtFinalFare);
        }
    }

    @Override
    public MyRideListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_rides, parent, false);
        // Stored here because onBindViewHolder passes it to formatCustomStatus and has no parent
        // of its own.
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Res_Ride data=listRide.get(position);
        support = SingleTonSupport.getInstance();
        // The booking time is converted from UTC to local time, then split by formatCustomDate
        // into the date, month, year, day and time values set on the views below.
        Pojo_Date getDate = support.formatCustomDate(support.convertUTCToLocal(data.getBooking_time(),"yyyy-MM-dd HH:mm:ss",""));
        Pojo_Status getStatus=support.formatCustomStatus(mContext,data.getBooking_status());
        String sourceAddress = data.getS_address();
        String destinationAddress = data.getD_address();

        // Prefer the actual addresses once both are known
        if((!data.getActual_s_address().equals("")) && (!data.getActual_d_address().equals("")))
        {
            sourceAddress = data.getActual_s_address();
            destinationAddress = data.getActual_d_address();
        }
        // Only the scheduled drop address can be empty here, because the actual pair replaces the
        // scheduled one only when both actual fields are filled. For example, scheduled "A" and
        // "B" with actual source "C" and an empty actual drop keep "A" and "B". An empty drop is
        // then shown as the literal text "Not Mentioned".
        if(destinationAddress.equals(""))
        {
            destinationAddress="Not Mentioned";
        }
        // Category ids are compared as strings, and only "1" to "4" set a label; any other id
        // clears it. For "1", ride_type must be exactly "Later" to get the scheduled label.
        switch (data.getCategory_id())
        {
            case "1":
                if(data.getRide_type().equals("Later"))
                {
                    holder.txtRideCategory.setText(act.getString(R.string.schedule_ride));
                }
                else
                {
                    holder.txtRideCategory.setText(act.getString(R.string.normal_ride));
                }
                break;
            case "2":
                holder.txtRideCategory.setText(act.getString(R.string.rental));
                break;

            case "3":
                // Passes the resource id straight to setText, which resolves the same string that
                // act.getString would.
                holder.txtRideCategory.setText(R.string.street_pickup);
                break;
            case "4":
                holder.txtRideCategory.setText(act.getString(R.string.share_ride));
                break;
            default:
                // Cleared explicitly so a recycled holder does not keep the label of the ride it
                // showed before.
                holder.txtRideCategory.setText("");
                break;

        }

        holder.txtSourceAddress.setText(sourceAddress);
        holder.txtDropAddress.setText(destinationAddress);
        holder.txtDate.setText(getDate.getDate());
        holder.txtMonth.setText(getDate.getMonth());
        holder.txtYear.setText(getDate.getYear());
        holder.txtDayTime.setText(getDate.getDay()+", "+getDate.getTime());
        holder.txtVehicleType.setText(data.getVehicle_type_name());
        holder.txtStatus.setText(getStatus.getStatus_name());
        holder.txtFinalFare.setText(support.formatAmount(data.getFare(),true));
        // The status color is a color resource id, resolved against act.
        holder.txtStatus.setTextColor(ContextCompat.getColor(act,getStatus.getColor()));
        // setCompoundDrawables draws the icon with the bounds already set on the Drawable and puts
        // it to the left of the text, clearing the other three sides.
        holder.txtStatus.setCompoundDrawables(getStatus.getIcon(),null,null,null);

        // The listener captures this row's data, so a tap reports the ride bound at that moment. A
        // later rebind replaces the listener.
        holder.cardRide.setOnClickListener(v -> {
            onClickRideList.onClickOpenRideDetails(data);
        });

    }

    @Override
    public int getItemCount() {
        return listRide.size();
    }

    /**
     * Replaces the held list with the given one and redraws all rows, because notifyDataSetChanged
     * gives no per-item change information.
     */
    public void reloadAdapter(ArrayList<Res_Ride> listData)
    {
        listRide=listData;
        notifyDataSetChanged();
    }


}
