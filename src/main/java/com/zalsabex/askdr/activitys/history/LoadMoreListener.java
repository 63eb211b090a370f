package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.widget.zpullistview.PullStartListener;

/** Load of the next page of the courses. */
class LoadMoreListener implements PullStartListener {

	private final HistoryRemindActivity activity;

	LoadMoreListener(HistoryRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// Paging is left to the activity.
		activity.onLoadMore();
	}
}
