package com.zalsabex.askdr.activitys.project;

import com.zalsabex.askdr.widget.zpullistview.PullStartListener;

/** Load of the next page of the reports. */
class DataGraphLoadMoreListener implements PullStartListener {

	private final DataGraphActivity activity;

	DataGraphLoadMoreListener(DataGraphActivity activity) {
		this.activity = activity;
	}

	/**
	 * Holds no state; each pull start calls loadMore on the activity again.
	 */
	@Override
	public void onStart() {
		activity.loadMore();
	}
}
