/*
 * Lists the driver's earnings entries in a RecyclerView. Each row shows the booking id, an amount
 * formatted by SingleTonSupport, and the date converted from UTC to local time. Tapping a row
 * forwards its ride id to OnClickEarningHistory, but only when the entry has a ride. reloadAdapter
 * swaps in a new list and redraws every row.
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
import com.solrenia.driver.api_response.Res_Earning_History;
import com.solrenia.driver.utils.SingleTonSupport;

import java.util.ArrayList;
import java.util.List;

public class MyEarningsHistoryAdapter extends RecyclerView.Adapter<MyEarningsHistoryAdapter.MyViewHolder> {

	private Context mContext;

	private List<Res_Earning_History> listHistory;
	/**
	 * Receives only the ride id, not the row position or the whole entry.
	 */
	OnClickEarningHistory onClickEarningsHistory;
	private Activity act;

	SingleTonSupport support;

	public MyEarningsHistoryAdapter(Activity act, ArrayList<Res_Earning_History> listHistory, OnClickEarningHistory onClickEarningsHistory) {
		this.act = act;
		this.listHistory = listHistory;
		this.onClickEarningsHistory = onClickEarningsHistory;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_earning_history, parent, false);
		mContext = parent.getContext();
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
		Res_Earning_History earningHistory = listHistory.get(position);
		// The shared SingleTonSupport instance is fetched on each bind and kept in the field.
		support = SingleTonSupport.getInstance();

		myViewHolder.txtMessage.setText(earningHistory.getBooking_id());
		myViewHolder.txtAmount.setText(support.formatAmount(earningHistory.getAmount(), true));
		// The stored date is read as UTC and shown in local time as day-month-year with a 12-hour
		// clock.
		myViewHolder.txtDate.setText(support.convertUTCToLocal(earningHistory.getDate(), "dd-MM-yyyy hh:mm a", ""));

		// The listener captures this bind's entry, so a tap uses the entry that was shown when the
		// row was last bound.
		myViewHolder.relativeEarningHistory.setOnClickListener(v -> {
			// An empty ride id or "0" means the entry has no ride, so the tap does nothing. A null
			// ride id throws here.
			if (!(earningHistory.getRide_id().equals("") || earningHistory.getRide_id().equals("0"))) {
				onClickEarningsHistory.onClickEarnings(earningHistory.getRide_id());
			}

		});
	}

	@Override
	public int getItemCount() {
		return listHistory.size();
	}

	/**
	 * Replaces the list reference without copying it. notifyDataSetChanged then rebinds every row,
	 * since no per-item change is known.
	 */
	public void reloadAdapter(ArrayList<Res_Earning_History> listHistory) {
		this.listHistory = listHistory;
		notifyDataSetChanged();
	}

	static class MyViewHolder extends RecyclerView.ViewHolder {
		TextView txtDate, txtMessage, txtAmount;
		RelativeLayout relativeEarningHistory;

		MyViewHolder(View view) {
			super(view);

			relativeEarningHistory = view.findViewById(R.id.relativeEarningHistory);

			txtDate = view.findViewById(R.id.txtDate);
			txtMessage = view.findViewById(R.id.txtMessage);
			txtAmount = view.findViewById(R.id.txtAmount);
		}
	}

	/**
	 * Implemented by the screen that opens the ride details for the given id.
	 */
	public interface OnClickEarningHistory {
		void onClickEarnings(String ride_id);
	}
}
