package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.widget.zpullistview.PullStartListener;

/** Load of the next page of the deleted allergies. */
class InvalidLoadMoreListener implements PullStartListener {

	private final AllergynullitydataActivity activity;

	InvalidLoadMoreListener(AllergynullitydataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// Paging is left to the activity.
		activity.loadMoreInvalid();
	}
}
