package com.zalsabex.askdr.activitys.register;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.zalsabex.askdr.bean.user.invite.IllNessBean;

import java.util.List;

/** The illnesses the doctor may serve; a tap ticks or unticks one (select "1" or "0"). */
class ServiceIllnessAdapter extends BaseAdapter {

	private final DoctorApplyforResultActivity activity;
	private final List<IllNessBean> illnesses;

	ServiceIllnessAdapter(DoctorApplyforResultActivity activity, List<IllNessBean> illnesses) {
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
		final IllNessBean illness = illnesses.get(position);
		final CheckedTextView name = (CheckedTextView) convertView;
		name.setText(illness.getIllnessName());
		// Any select value other than "1", null included, shows as unticked.
		name.setChecked("1".equals(illness.getSelect()));
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tick lives in the bean, not the view, so a reused row shows its own state.
				// The row is updated directly without redrawing the list.
				illness.setSelect("1".equals(illness.getSelect()) ? "0" : "1");
				name.setChecked("1".equals(illness.getSelect()));
			}
		});
		return convertView;
	}
}
