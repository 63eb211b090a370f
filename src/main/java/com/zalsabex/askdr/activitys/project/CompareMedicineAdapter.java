package com.zalsabex.askdr.activitys.project;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsabex.askdr.bean.project.vo.SymptomList;

/** The symptoms noted with the medicine, newest first as the server sends them: the symptom and its day. */
class CompareMedicineAdapter extends BaseAdapter {

	private final ComparePatientChangeActivity activity;

	CompareMedicineAdapter(ComparePatientChangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The adapter reads the activity's result each time, so a new result shows after
		// notifyDataSetChanged without being copied.
		return activity.medicineResult.getSymptomList().size();
	}

	@Override
	public Object getItem(int position) {
		return activity.medicineResult.getSymptomList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when none is recycled; both lines are set again on every
			// call.
			convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		// Each row shows the symptom on the first line and its creation time on the second.
		SymptomList symptom = activity.medicineResult.getSymptomList().get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(symptom.getSymptom());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(symptom.getCreateTime());
		return convertView;
	}
}
