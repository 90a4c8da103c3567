package com.solrenia.driver.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.driver.R;
import com.solrenia.driver.api_response.Res_Company_Rider_List;
import com.solrenia.driver.utils.SingleTonSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a company's riders and reports call-icon taps by position. The caller looks up the rider
 * in its own list.
 */
public class CompanyUserListAdapter extends RecyclerView.Adapter<CompanyUserListAdapter.MyViewHolder> {

	Context mContext;

	private List<Res_Company_Rider_List> listRiders;
	OnRiderClick onRiderClick;
	Activity act;

	public CompanyUserListAdapter(Activity act, ArrayList<Res_Company_Rider_List> listRiders, OnRiderClick onRiderClick) {
		this.act = act;
		this.listRiders = listRiders;
		this.onRiderClick = onRiderClick;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_company_user, parent, false);
		mContext = parent.getContext();
		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(MyViewHolder myViewHolder, int position) {

		Res_Company_Rider_List resCompanyRiderList = listRiders.get(position);
		SingleTonSupport support = SingleTonSupport.getInstance();

		myViewHolder.txtName.setText(resCompanyRiderList.getName());
		// The phone line is built from the country calling code and the mobile number together.
		myViewHolder.txtPhoneNumber.setText(support.formatPhoneCCP(resCompanyRiderList.getCcp(), resCompanyRiderList.getMobile()));
		// getImage holds a server-side path, which buildServerImage turns into the address that is
		// loaded.
		support.showUserImage(myViewHolder.imgRiderImage, support.buildServerImage(resCompanyRiderList.getImage()));

		// Captures the position of this bind. Only the call icon is clickable, not the whole row.
		myViewHolder.imgCall.setOnClickListener(view -> onRiderClick.onClickCall(position));
	}

	@Override
	public int getItemCount() {
		return listRiders.size();
	}

	public interface OnRiderClick {
		void onClickCall(int position);
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {

		ImageView imgCall, imgRiderImage;
		TextView txtName, txtPhoneNumber;

		public MyViewHolder(View view) {
			super(view);

			txtName = view.findViewById(R.id.txtName);
			txtPhoneNumber = view.findViewById(R.id.txtPhoneNumber);
			imgCall = view.findViewById(R.id.imgCall);
			imgRiderImage = view.findViewById(R.id.imgRiderImage);
		}
	}
}
