/*
 * Lists wallet transactions, one Res_Wallet_History per row, using the list_wallet_history layout.
 * Binding picks the icon, message and type label from the entry's type string. It then colors the
 * header, label, amount and icon from the payment mode, and the two choices are independent of
 * each other. Amount and date are formatted through the SingleTonSupport instance. Tapping a row
 * passes the entry's ride id to OnClickWalletHistory, and reloadAdapter swaps in a new list and
 * redraws every row.
 */
package com.solrenia.driver.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.driver.R;
import com.solrenia.driver.api_response.Res_Wallet_History;
import com.solrenia.driver.utils.SingleTonSupport;

import java.util.ArrayList;
import java.util.List;

public class MyWalletHistoryAdapter extends RecyclerView.Adapter<MyWalletHistoryAdapter.MyViewHolder>
{
    SingleTonSupport support;
    private Context mContext;
    private Activity act;
    OnClickWalletHistory onClickWalletHistory;
    private List<Res_Wallet_History> listHistory;

    /**
     * Receives only the ride id string, not the whole entry. It is called only for ride ids other
     * than "" and "0".
     */
    public interface OnClickWalletHistory
    {
        void onClickWallet(String rideId);
    }

    /**
     * act supplies every string and color used while binding. The list is held by reference.
     */
    public MyWalletHistoryAdapter(Activity act, ArrayList<Res_Wallet_History> listHistory, OnClickWalletHistory onClickWalletHistory) {
        this.act=act;
        this.listHistory = listHistory;
        this.onClickWalletHistory = onClickWalletHistory;
    }

    class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView txtDate,txtMessage,txtAmount,txtType;
        CardView cardWallet;
        ImageView imgType;
        LinearLayout linearWalletHistory;
        RelativeLayout relativeWalletHeader;
        MyViewHolder(View view) {
            super(view);
            linearWalletHistory=view.findViewById(R.id.linearWalletHistory);
            relativeWalletHeader=view.findViewById(R.id.relativeWalletHeader);
            cardWallet=view.findViewById(R.id.cardWallet);
            txtDate=view.findViewById(R.id.txtDate);
            txtMessage=view.findViewById(R.id.txtMessage);
            txtAmount=view.findViewById(R.id.txtAmount);
            txtType=view.findViewById(R.id.txtType);
            imgType=view.findViewById(R.id.imgType);
        }
    }

    @Override
    public MyWalletHistoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_wallet_history, parent, false);
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Res_Wallet_History data=listHistory.get(position);
        support=SingleTonSupport.getInstance();
        // The String switch needs getType() to be non-null. Only WITHDRAW, RECHARGE, RIDE and
        // REFERRAL change the views, and there is no default branch, so any other type leaves
        // imgType, txtMessage and txtType as a recycled holder last had them.
        switch (data.getType())
        {
            case "WITHDRAW":
                holder.imgType.setImageResource(R.drawable.img_wallet_withdraw);
                String message="";
                // An empty transaction id is shown as the by_cash text; otherwise the id itself is
                // the message. RECHARGE below repeats this rule with its own label.
                if(data.getTransaction_id().equals(""))
                {
                    message=act.getString(R.string.by_cash);
                }
                else {
                    message = data.getTransaction_id();

                }
                holder.txtMessage.setText(message);
                holder.txtType.setText(act.getString(R.string.withdraw));
                break;

            case "RECHARGE":
                holder.imgType.setImageResource(R.drawable.img_wallet_add);
                String rechargeMessage = "";
                if(data.getTransaction_id().equals(""))
                {
                    rechargeMessage = act.getString(R.string.by_cash);
                }
                else {
                    rechargeMessage = data.getTransaction_id();

                }
                holder.txtMessage.setText(rechargeMessage);
                holder.txtType.setText(act.getString(R.string.recharged));

                break;

            case "RIDE":
                holder.imgType.setImageResource(R.drawable.img_wallet_ride);
                // Ride entries show the booking id as the message, not the ride id that the tap
                // handler uses.
                holder.txtMessage.setText(data.getBooking_id());
                holder.txtType.setText(act.getString(R.string.on_ride));
                break;

            case "REFERRAL":
                // Referral entries reuse the ride icon and show fixed text instead of an id.
                holder.imgType.setImageResource(R.drawable.img_wallet_ride);
                holder.txtMessage.setText(act.getString(R.string.get_by_referral));
                holder.txtType.setText(act.getString(R.string.referral));
                break;
        }

        // Only the exact value "add" gets the recharge colors. Every other mode, including an
        // empty one, gets the withdraw colors. For example, a RIDE entry with mode "add" shows the
        // ride icon tinted colorWalletRecharge.
        if(data.getPayment_mode().equals("add"))
        {
            holder.relativeWalletHeader.setBackgroundColor(act.getResources().getColor(R.color.colorWalletRechargeHeader));
            holder.txtType.setTextColor(act.getResources().getColor(R.color.colorWalletRecharge));
            holder.txtAmount.setTextColor(act.getResources().getColor(R.color.colorWalletRecharge));
            holder.imgType.setColorFilter(act.getResources().getColor(R.color.colorWalletRecharge));

        }
        else
        {
            holder.relativeWalletHeader.setBackgroundColor(act.getResources().getColor(R.color.colorWalletWithDrawHeader));
            holder.txtType.setTextColor(act.getResources().getColor(R.color.colorWalletWithDraw));
            holder.txtAmount.setTextColor(act.getResources().getColor(R.color.colorWalletWithDraw));
            holder.imgType.setColorFilter(act.getResources().getColor(R.color.colorWalletWithDraw));

        }
        holder.txtAmount.setText(support.formatAmount(data.getAmount(),true));
        holder.txtDate.setText(support.convertUTCToLocal(data.getDate(),"dd-MM-yyyy hh:mm a",""));
        holder.linearWalletHistory.setOnClickListener(v -> {

            // Only entries linked to a ride can be opened
            if( (!data.getRide_id().equals("")) && (!data.getRide_id().equals("0")))
            {
                // Both "" and "0" count as no ride here, so such taps do nothing. getRide_id()
                // must be non-null for these checks.
                onClickWalletHistory.onClickWallet(data.getRide_id());

            }
        });


    }

    @Override
    public int getItemCount() {
        return listHistory.size();
    }

    /**
     * Replaces the held list with the given one and redraws every row.
     */
    public void reloadAdapter(ArrayList<Res_Wallet_History> listData)
    {
        listHistory=listData;
        notifyDataSetChanged();
    }


}
