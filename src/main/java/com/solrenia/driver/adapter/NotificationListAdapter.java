/*
 * Row taps and link taps are wired in onBindViewHolder to the two OnClickNotificationList methods,
 * and each is given the bound Res_Notifications. Binding converts the creation time to local time,
 * hides or loads the image, and hides or fills the link text. Visibility is reset in both
 * directions because holders are reused. The constructor takes an Activity but stores only the
 * list and the callback, and the views get their context from the inflating parent.
 */
package com.solrenia.driver.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.driver.R;
import com.solrenia.driver.api_response.Res_Notifications;
import com.solrenia.driver.utils.SingleTonSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds notifications. A row tap opens the details, a link tap the link.
 */
public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.MyViewHolder>
{
    SingleTonSupport support;
    private OnClickNotificationList onClickNotificationList;
    private List<Res_Notifications> listNotification;

    public interface OnClickNotificationList
    {
        /**
         * Called from the link view only, and receives the whole notification rather than just the
         * URL text shown.
         */
        void onClickNotificationLink(Res_Notifications data);
        void onClickOpenNotificationDetails(Res_Notifications data);
    }

    /**
     * The list is held by reference; support is fetched at bind time, not here.
     */
    public NotificationListAdapter(Activity activity, ArrayList<Res_Notifications> listNotification, OnClickNotificationList onClickNotificationList) {
        this.listNotification = listNotification;
        this.onClickNotificationList = onClickNotificationList;
    }

    class MyViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imgNotification;
        TextView txtNotificationHeader, txtNotificationBody, txtNotificationDate, txtNotificationLink;
        LinearLayout linearNotification;
        MyViewHolder(View view) {
            super(view);
            linearNotification = view.findViewById(R.id.linearNotification);
            imgNotification = view.findViewById(R.id.imgNotification);
            txtNotificationHeader = view.findViewById(R.id.txtNotificationHeader);
            txtNotificationBody = view.findViewById(R.id.txtNotificationBody);
            txtNotificationLink = view.findViewById(R.id.txtNotificationLink);
            txtNotificationDate = view.findViewById(R.id.txtNotificationDate);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_notification, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Res_Notifications data=listNotification.get(position);
        support = SingleTonSupport.getInstance();
        String date = support.convertUTCToLocal(data.getCreated_at(),"dd-MM-yyyy hh:mm a","");
        // A bare "notify/" path means the notification carries no image
        if(data.getImage().equals("notify/"))
        {
            holder.imgNotification.setVisibility(View.GONE);
        }
        else
        {
            holder.imgNotification.setVisibility(View.VISIBLE);
            // The stored image path goes through buildServerImage before showImage loads it into
            // the view.
            support.showImage(holder.imgNotification,support.buildServerImage(data.getImage()), R.drawable.ic_dummy_user);
        }
        // An empty web_url hides the link view. Any non-empty value is shown as text and becomes
        // tappable.
        if(data.getWeb_url().equals(""))
        {
            holder.txtNotificationLink.setVisibility(View.GONE);
        }
        else
        {
            holder.txtNotificationLink.setVisibility(View.VISIBLE);
            holder.txtNotificationLink.setText(data.getWeb_url());
        }

        holder.txtNotificationHeader.setText(data.getTitle());
        holder.txtNotificationBody.setText(data.getMessage());
        holder.txtNotificationDate.setText(date);

        holder.linearNotification.setOnClickListener(view -> {
            onClickNotificationList.onClickOpenNotificationDetails(data);
        });
        // The link is a clickable view inside the row, so its taps go to the link callback instead
        // of the row's details callback. Any exception the callback throws is caught and dropped
        // here.
        holder.txtNotificationLink.setOnClickListener(view -> {
            try
            {
                onClickNotificationList.onClickNotificationLink(data);
            }
            catch (Exception e)
            {

            }

        });

    }

    @Override
    public int getItemCount() {
        return listNotification.size();
    }

    /**
     * Replaces the held list with the given one and redraws every row.
     */
    public void reloadAdapter(ArrayList<Res_Notifications> listNotification)
    {
        this.listNotification = listNotification;
        notifyDataSetChanged();
    }
}
