package com.zalsabex.askdr.activitys.project;

import com.zalsabex.askdr.widget.zpullistview.PullStartListener;

/** Pull to refresh of the comparison. */
class CompareRefreshListener implements PullStartListener {

	private final ComparePatientChangeActivity activity;

	CompareRefreshListener(ComparePatientChangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// A refresh pull hands over to the activity's refresh.
		activity.refresh();
	}
}
