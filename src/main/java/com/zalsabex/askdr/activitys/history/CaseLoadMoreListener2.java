package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.widget.zpullistview.PullStartListener;

/** Load of the next page of the search results. */
class CaseLoadMoreListener2 implements PullStartListener {

	private final SearchRemindActivity activity;

	CaseLoadMoreListener2(SearchRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// Pull-up asks the activity for the next page.
		activity.loadMore();
	}
}
