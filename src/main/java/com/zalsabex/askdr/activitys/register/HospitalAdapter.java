package com.zalsabex.askdr.activitys.register;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/** The hospitals found, one of them checked: the one a tap picked. */
class HospitalAdapter extends BaseAdapter {

	private final ChooseHosptialActivity activity;
	/**
	 * -1 means no hospital is picked; sure then takes the typed search text.
	 */
	int selectedPosition = -1;

	HospitalAdapter(ChooseHosptialActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.hospitals.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.hospitals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		// A refresh that shortens the list would leave the pick past its end, so the pick is
		// dropped. E.g. a pick at 12 with a new list of 10 becomes -1.
		if (selectedPosition >= activity.hospitals.size()) {
			selectedPosition = -1;
		}
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_single_choice,
					parent, false);
		}
		CheckedTextView name = (CheckedTextView) convertView;
		name.setText(activity.hospitals.get(position).getHospital());
		name.setChecked(position == selectedPosition);
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One pick at a time: the redraw unchecks the earlier row.
				selectedPosition = position;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
