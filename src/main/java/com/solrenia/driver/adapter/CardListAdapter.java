/*
 * Binds saved payment cards into RecyclerView rows. Each row shows the holder name, a formatted
 * card number, "expires" and "brand" labels, and a logo picked from the brand text. The adapter
 * only reads the list it is given. Tapping a row or its remove icon passes the row index to the
 * OnCardClick callback, which handles any change to the cards.
 */
package com.solrenia.driver.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.driver.R;
import com.solrenia.driver.api_response.driver_info.Res_Driver_Card_Info;
import com.solrenia.driver.utils.SingleTonSupport;

import java.util.ArrayList;
import java.util.List;

public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.MyViewHolder> {

	/**
	 * Set from the parent in onCreateViewHolder, so it is null until the first row is created.
	 * Binding reads its strings from act instead.
	 */
	Context mContext;

	private List<Res_Driver_Card_Info> listCards;
	OnCardClick onCardClick;
	Activity act;

	/**
	 * The list is kept by reference, so a caller that edits it must notify the adapter before the
	 * rows change.
	 */
	public CardListAdapter(Activity act, ArrayList<Res_Driver_Card_Info> listCards, OnCardClick onCardClick) {
		this.act = act;
		this.listCards = listCards;
		this.onCardClick = onCardClick;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_card, parent, false);
		mContext = parent.getContext();
		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(MyViewHolder myViewHolder, int position) {

		Res_Driver_Card_Info cardInfo = listCards.get(position);

		myViewHolder.txtCardHolderName.setText(cardInfo.getCard_name());
		myViewHolder.txtCardNumber.setText(SingleTonSupport.formatCardNumber(cardInfo.getCard_no()));
		// The formatted expiry is appended straight after the label resource, with no separator
		// added here. Any spacing has to be in the resource text.
		myViewHolder.txtCardExpiry.setText(act.getString(R.string.expires_colon) + SingleTonSupport.formatCardExpiry(cardInfo.getExpiry_date()));
		myViewHolder.txtCardBrand.setText(act.getString(R.string.brand_colon) + cardInfo.getBrand());

		// Brand must be non-null. Matching ignores case, so "visa" and "Visa" both match. A brand
		// outside these four shows no image.
		if (cardInfo.getBrand().equalsIgnoreCase("VISA")) {
			myViewHolder.imgCardType.setImageResource(R.drawable.visa);
		} else if (cardInfo.getBrand().equalsIgnoreCase("MASTER")) {
			myViewHolder.imgCardType.setImageResource(R.drawable.master);
		} else if (cardInfo.getBrand().equalsIgnoreCase("DISCOVER")) {
			myViewHolder.imgCardType.setImageResource(R.drawable.discover);
		} else if (cardInfo.getBrand().equalsIgnoreCase("AMEX")) {
			myViewHolder.imgCardType.setImageResource(R.drawable.amex);
		} else {
			// Clearing the image is needed because holders are reused. Without it, a row for an
			// unknown brand would keep the previous card's logo.
			myViewHolder.imgCardType.setImageDrawable(null);
		}

		// Each lambda captures the position from this bind, so the callback gets the index the row
		// had when it was last bound.
		myViewHolder.imgRemove.setOnClickListener(view -> onCardClick.onClickDeleteCard(position));
		myViewHolder.relativeSavedCard.setOnClickListener(view -> onCardClick.onClickCard(position));
	}

	@Override
	public int getItemCount() {
		return listCards.size();
	}

	/**
	 * Callers receive a list index and look up the card in their own list.
	 */
	public interface OnCardClick {
		void onClickDeleteCard(int position);

		void onClickCard(int position);
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {

		RelativeLayout relativeSavedCard;

		ImageView imgCardType, imgRemove;
		TextView txtCardHolderName, txtCardNumber, txtCardExpiry, txtCardBrand;

		public MyViewHolder(View view) {
			super(view);

			relativeSavedCard = view.findViewById(R.id.relativeSavedCard);

			imgCardType = view.findViewById(R.id.imgCardType);
			imgRemove = view.findViewById(R.id.imgRemove);

			txtCardHolderName = view.findViewById(R.id.txtCardHolderName);
			txtCardNumber = view.findViewById(R.id.txtCardNumber);
			txtCardExpiry = view.findViewById(R.id.txtCardExpiry);
			txtCardBrand = view.findViewById(R.id.txtCardBrand);
		}
	}
}
