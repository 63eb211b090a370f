package com.zalsabex.askdr.activitys.history;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** The courses the advanced search found. */
class AdvancedCaseAdapter extends BaseAdapter {

	private final AdvancedCaseSearchActivity activity;

	AdvancedCaseAdapter(AdvancedCaseSearchActivity activity) {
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
		// Ids are positions, so they change whenever the list reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows look like those of the other course lists, since all go through CaseRows.
		return CaseRows.bind(activity, convertView, parent, activity.caseList.get(position));
	}
}
