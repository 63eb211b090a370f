package com.zalsabex.askdr.activitys.usercenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.zalsabex.askdr.bean.user.PatientBean;

import java.util.List;

/** The doctors whose service can be renewed, with its period; a tap picks the doctor to order from. */
class RenewServiceAdapter extends BaseAdapter {

	private final RenewServiceActivity activity;
	private final List<PatientBean> doctors;

	RenewServiceAdapter(RenewServiceActivity activity, List<PatientBean> doctors) {
		this.activity = activity;
		this.doctors = doctors;
	}

	@Override
	public int getCount() {
		return doctors.size();
	}

	@Override
	public Object getItem(int position) {
		return doctors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so text, tick and listener are set again on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_single_choice,
					parent, false);
		}
		final PatientBean doctor = doctors.get(position);
		CheckedTextView row = (CheckedTextView) convertView;
		// With no begin date the period is left out. The end is printed as it is beside a begin.
		String period = doctor.getServerBegin() == null ? "" : "  " + doctor.getServerBegin() + "~" + doctor.getServerEnd();
		row.setText(doctor.getDisplayName() + period);
		// The tick follows activity.doctorId rather than the position. A doctor without a usersTid
		// is never ticked.
		row.setChecked(doctor.getUsersTid() != null && doctor.getUsersTid().equals(activity.doctorId));
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A single doctorId allows at most one pick. Redrawing all rows moves the tick off
				// the previous one.
				activity.doctorId = doctor.getUsersTid();
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
