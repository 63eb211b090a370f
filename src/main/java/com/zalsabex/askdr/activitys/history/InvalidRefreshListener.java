package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.widget.zpullistview.PullStartListener;

/** Pull to refresh of the deleted allergies. */
class InvalidRefreshListener implements PullStartListener {

	private final AllergynullitydataActivity activity;

	InvalidRefreshListener(AllergynullitydataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// Pulling runs the same reload as a deletion does.
		activity.refreshInvalid();
	}
}
