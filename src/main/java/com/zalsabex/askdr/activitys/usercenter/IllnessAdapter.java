package com.zalsabex.askdr.activitys.usercenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.zalsabex.askdr.bean.user.invite.IllNessBean;
import com.zalsabex.askdr.utils.Utils;

import java.util.List;

/** The illnesses of the doctor's service; a tap ticks or unticks one (its id in illnessIds). */
class IllnessAdapter extends BaseAdapter {

	private final InvitePatientActivity activity;
	private final List<IllNessBean> illnesses;

	IllnessAdapter(InvitePatientActivity activity, List<IllNessBean> illnesses) {
		this.activity = activity;
		this.illnesses = illnesses;
	}

	@Override
	public int getCount() {
		return illnesses.size();
	}

	@Override
	public Object getItem(int position) {
		return illnesses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_multiple_choice,
					parent, false);
		}
		IllNessBean illness = illnesses.get(position);
		// An illness belonging to a service has a serviceIllnessId; otherwise its tid is used.
		// Ticking and the shown tick both use this id, so they always agree.
		final String id = Utils.isEmpty(illness.getServiceIllnessId()) ? illness.getTid() : illness.getServiceIllnessId();
		final CheckedTextView row = (CheckedTextView) convertView;
		row.setText(illness.getIllnessName());
		// The tick is set from illnessIds on every bind, because a reused row would otherwise keep
		// the previous illness's state.
		row.setChecked(activity.illnessIds.contains(id));
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If remove returns false the id was absent, so it is added. One tap toggles.
				if (!activity.illnessIds.remove(id)) {
					activity.illnessIds.add(id);
				}
				row.setChecked(activity.illnessIds.contains(id));
			}
		});
		return convertView;
	}
}
