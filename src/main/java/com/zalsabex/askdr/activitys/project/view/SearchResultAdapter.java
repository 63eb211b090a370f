package com.zalsabex.askdr.activitys.project.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsabex.askdr.bean.project.vo.SearchMedicineBean;

/** The medicines found by name: the name and its unit. */
class SearchResultAdapter extends BaseAdapter {

	private final UseMedicineView view;

	SearchResultAdapter(UseMedicineView view) {
		this.view = view;
	}

	@Override
	public int getCount() {
		// Read live from the view's list, so every change to it needs notifyDataSetChanged.
		return view.searchResults.size();
	}

	@Override
	public Object getItem(int position) {
		return view.searchResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; only a new one is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent,
					false);
		}
		// The unit goes in full-width brackets when known: name A with unit B shows as "A（B）".
		SearchMedicineBean medicine = view.searchResults.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(medicine.getDrugName()
				+ (medicine.getUnitName() == null ? "" : "（" + medicine.getUnitName() + "）"));
		return convertView;
	}
}
