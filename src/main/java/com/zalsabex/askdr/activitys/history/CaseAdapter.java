package com.zalsabex.askdr.activitys.history;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalsabex.askdr.bean.history.CaseVo.CaseBean;

/** The courses of the illness; a tap opens one to change it. */
class CaseAdapter extends BaseAdapter {

	private final HistoryRemindActivity activity;

	CaseAdapter(HistoryRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.caseList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.caseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CaseBean bean = activity.caseList.get(position);
		View row = CaseRows.bind(activity, convertView, parent, bean);
		// Set on every bind, because a recycled row may have shown another course.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, AddCaseActivity.class);
				// The update extra opens AddCaseActivity on this course to change it rather than
				// add one.
				intent.putExtra("update", "update");
				intent.putExtra("casebean", bean);
				intent.putExtra("fallIllMedicalTid", activity.fallIllMedicalId);
				intent.putExtra("IllnessListBean", activity.illnessBean);
				// Request code 1; after saving, AddCaseActivity sets result 1, which reloads this
				// list.
				activity.startActivityForResult(intent, 1);
			}
		});
		return row;
	}
}
