package com.zalsabex.askdr.activitys.project;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsabex.askdr.bean.project.vo.AddProjectBean;
import com.zalsabex.askdr.bean.project.vo.PlansBean;

/** The illnesses a follow-up can be added for; a tap starts sending a plan for it. */
class AddProjectListAdapter extends BaseAdapter {

	private final AddProjectActivity activity;

	AddProjectListAdapter(AddProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.projects.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.projects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		final AddProjectBean project = activity.projects.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(project.getIllnessName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(project.getStageName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlansBean plan = new PlansBean();
				plan.setPlanId(project.getPlanId());
				Intent intent = new Intent(activity, SendProjectActivity.class);
				intent.putExtra("type", "0");
				intent.putExtra("plansBean", plan);
				activity.startActivityForResult(intent, 1);
			}
		});
		return convertView;
	}
}
