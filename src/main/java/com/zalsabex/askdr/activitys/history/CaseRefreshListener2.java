package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.widget.zpullistview.PullStartListener;

/** Pull to refresh of the search results. */
class CaseRefreshListener2 implements PullStartListener {

	private final SearchRemindActivity activity;

	CaseRefreshListener2(SearchRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// Pull-down asks the activity to load the results again.
		activity.refresh();
	}
}
