package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.widget.zpullistview.PullStartListener;

/** Load of the next page of the courses found. */
class CaseLoadMoreListener implements PullStartListener {

	private final CaseSearchActivity activity;

	CaseLoadMoreListener(CaseSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// Pull-up asks the activity for the next page.
		activity.loadMoreCases();
	}
}
