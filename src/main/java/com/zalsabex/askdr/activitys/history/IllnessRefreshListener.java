package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.widget.zpullistview.PullStartListener;

/** Pull to refresh of the illnesses found. */
class IllnessRefreshListener implements PullStartListener {

	private final SearchIllnessActivity activity;

	IllnessRefreshListener(SearchIllnessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// Pulling runs the same reload as the activity's refresh.
		activity.refresh();
	}
}
