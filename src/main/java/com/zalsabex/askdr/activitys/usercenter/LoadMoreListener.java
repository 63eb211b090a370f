package com.zalsabex.askdr.activitys.usercenter;

import com.zalsabex.askdr.widget.zpullistview.PullStartListener;

/** Load of the next page of the system messages. */
class LoadMoreListener implements PullStartListener {

	private final SystemMessageAcitivity activity;

	LoadMoreListener(SystemMessageAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// Page counting belongs to the screen; this only forwards the pull.
		activity.onLoadMore();
	}
}
