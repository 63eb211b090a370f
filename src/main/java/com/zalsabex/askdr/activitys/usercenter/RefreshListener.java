package com.zalsabex.askdr.activitys.usercenter;

import com.zalsabex.askdr.widget.zpullistview.PullStartListener;

/** Pull to refresh of the system messages. */
class RefreshListener implements PullStartListener {

	private final SystemMessageAcitivity activity;

	RefreshListener(SystemMessageAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// This is the same reload that follows a sent message.
		activity.onRefresh();
	}
}
