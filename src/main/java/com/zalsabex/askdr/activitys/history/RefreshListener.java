package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.widget.zpullistview.PullStartListener;

/** Pull to refresh of the courses. */
class RefreshListener implements PullStartListener {

	private final HistoryRemindActivity activity;

	RefreshListener(HistoryRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// Each pull reloads the courses through the activity's own refresh.
		activity.onRefresh();
	}
}
