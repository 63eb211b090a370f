package com.zalsabex.askdr.activitys.project;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.bean.project.vo.AddProjectBean;
import com.zalsabex.askdr.bean.project.vo.InspectsBean;
import com.zalsabex.askdr.bean.project.vo.PlansBean;

/**
 * The illnesses a follow-up can be added for, each with the plans of its inspections; a tap on a
 * plan starts sending it.
 */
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
		// convertView is never reused; each call builds the row and its plan views anew.
		final AddProjectBean project = activity.projects.get(position);
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(16, 8, 16, 8);
		TextView illness = new TextView(activity);
		// The stage name is added after a space only when there is one.
		illness.setText(project.getIllnessName() + (project.getStageName() == null ? "" : " " + project.getStageName()));
		row.addView(illness);
		// Null inspections or plans are skipped, so the row may show just the illness name.
		if (project.getInspects() != null) {
			for (InspectsBean inspect : project.getInspects()) {
				if (inspect.getPlans() == null) {
					continue;
				}
				for (final PlansBean plan : inspect.getPlans()) {
					TextView planView = new TextView(activity);
					planView.setPadding(32, 8, 0, 8);
					planView.setText(plan.getPlanName());
					planView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A plan with no illness id of its own takes the illness's before it
							// is sent. This changes the plan kept in the list.
							if (plan.getServiceIllnessId() == null) {
								plan.setServiceIllnessId(project.getServiceIllnessId());
							}
							Intent intent = new Intent(activity, SendProjectActivity.class);
							intent.putExtra("type", "0");
							intent.putExtra("plansBean", plan);
				intent.putExtra("againSendType", "1");
							// The result comes back under request code 1.
							activity.startActivityForResult(intent, 1);
						}
					});
					row.addView(planView);
				}
			}
		}
		return row;
	}
}
