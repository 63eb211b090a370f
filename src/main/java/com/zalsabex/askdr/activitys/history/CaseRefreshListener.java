package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.widget.zpullistview.PullStartListener;

/** Pull to refresh of the courses found. */
class CaseRefreshListener implements PullStartListener {

	private final CaseSearchActivity activity;

	CaseRefreshListener(CaseSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// Pull-down asks the activity to load the courses again.
		activity.refreshCases();
	}
}
