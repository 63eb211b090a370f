package com.zalsabex.askdr.activitys.register;

import com.zalsabex.askdr.widget.zpullistview.PullStartListener;

/** Pull to refresh of the hospital list. */
class RefreshListener implements PullStartListener {

	private final ChooseHosptialActivity activity;

	RefreshListener(ChooseHosptialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// Pull to refresh and every search edit both start over through refresh.
		activity.refresh();
	}
}
