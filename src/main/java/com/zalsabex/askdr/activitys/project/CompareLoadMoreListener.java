package com.zalsabex.askdr.activitys.project;

import com.zalsabex.askdr.widget.zpullistview.PullStartListener;

/** Load of more of the comparison. */
class CompareLoadMoreListener implements PullStartListener {

	private final ComparePatientChangeActivity activity;

	CompareLoadMoreListener(ComparePatientChangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// A load-more pull hands over to the activity's loadMore.
		activity.loadMore();
	}
}
