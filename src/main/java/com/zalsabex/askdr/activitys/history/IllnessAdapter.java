package com.zalsabex.askdr.activitys.history;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.bean.history.IllnessListBean;

/** The illnesses found (illness_list_item); a tap opens its courses. */
class IllnessAdapter extends BaseAdapter {

	private final SearchIllnessActivity activity;

	IllnessAdapter(SearchIllnessActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.illnessList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.illnessList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, so every text and the click listener are set again each time.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.illness_list_item, parent, false);
		}
		final IllnessListBean bean = activity.illnessList.get(position);
		((TextView) convertView.findViewById(R.id.tv_illness_name)).setText(bean.getIllnessName());
		((TextView) convertView.findViewById(R.id.tv_illness_remindTime)).setText(bean.getRemindTime());
		((TextView) convertView.findViewById(R.id.tv_illness_datasource)).setText(bean.getStageName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, HistoryRemindActivity.class);
				// The whole illness is passed along with its group and tid. The remaining extras
				// are fixed values for this way in.
				intent.putExtra("IllnessListBean", bean);
				intent.putExtra("groupIllness", bean.getGroupIllness());
				intent.putExtra("fallIllMedicalTid", bean.getFallIllMedicalTid());
				intent.putExtra("other", "no");
				intent.putExtra("onDataSource", "0");
				intent.putExtra("type", "noapplyfor");
				intent.putExtra("illnessType", "1");
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
