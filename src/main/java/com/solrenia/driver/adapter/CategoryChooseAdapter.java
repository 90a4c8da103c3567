/*
 * Shows category lookup items as a list of checkboxes. Each box's checked and enabled state comes
 * from the item's flag strings, and each user toggle is reported with its row index to
 * OnClickCabDocument. The adapter does not write the toggle back into the item, so a recycled row
 * shows the stored flag again unless the callback updates the list.
 */
package com.solrenia.driver.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.driver.R;
import com.solrenia.driver.api_response.city_lookup_info.Res_Category_Lookup_Info;

import java.util.ArrayList;

public class CategoryChooseAdapter extends RecyclerView.Adapter<CategoryChooseAdapter.MyViewHolder> {

	private ArrayList<Res_Category_Lookup_Info> listCategory;
	OnClickCabDocument onClickCabDocument;
	private Activity act;

	public CategoryChooseAdapter(Activity act, ArrayList<Res_Category_Lookup_Info> listCategory, OnClickCabDocument onClickCabDocument) {
		this.act = act;
		this.listCategory = listCategory;
		this.onClickCabDocument = onClickCabDocument;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_choose_category, parent, false);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
		Res_Category_Lookup_Info cabTypeInfo = listCategory.get(position);
		myViewHolder.cbkCategory.setText(cabTypeInfo.getName());
		// The previous bind's listener goes first, so setting this item's state reports nothing.
		myViewHolder.cbkCategory.setOnCheckedChangeListener(null);

		// Only the exact string "1" counts as selected, and any other value unchecks the box. A
		// null selection throws here.
		if (cabTypeInfo.getSelection().equals("1")) {
			myViewHolder.cbkCategory.setChecked(true);
		} else {
			myViewHolder.cbkCategory.setChecked(false);
		}

		// Enabling follows the same rule: "1" enables the box, and any other value leaves it
		// visible but not tappable.
		if (cabTypeInfo.getEnable().equals("1")) {
			myViewHolder.cbkCategory.setEnabled(true);
		} else {
			myViewHolder.cbkCategory.setEnabled(false);
		}


		// The listener is attached after the state is set, so it fires only for user taps. The
		// position it reports is the index from this bind.
		myViewHolder.cbkCategory.setOnCheckedChangeListener((buttonView, isChecked) -> onClickCabDocument.onCheckedCategory(position, isChecked));
	}

	@Override
	public int getItemCount() {
		return listCategory.size();
	}

	public interface OnClickCabDocument {
		void onCheckedCategory(int position, boolean isChecked);
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		CheckBox cbkCategory;

		MyViewHolder(View view) {
			super(view);
			cbkCategory = view.findViewById(R.id.cbkCategory);
		}
	}
}
