package com.zalsabex.askdr.activitys.project;

import com.zalsabex.askdr.widget.zpullistview.PullStartListener;

/** Pull to refresh of the reports. */
class DataGraphRefreshListener implements PullStartListener {

	private final DataGraphActivity activity;

	DataGraphRefreshListener(DataGraphActivity activity) {
		this.activity = activity;
	}

	/**
	 * Holds no state; each pull calls the activity's refresh, which does the reloading.
	 */
	@Override
	public void onStart() {
		activity.refresh();
	}
}
