package com.zalsabex.askdr.activitys.register;

import com.zalsabex.askdr.widget.zpullistview.PullStartListener;

/** Load of the next page of the hospital list. */
class LoadMoreListener implements PullStartListener {

	private final ChooseHosptialActivity activity;

	LoadMoreListener(ChooseHosptialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// The activity's loadMore fetches the following page for the list.
		activity.loadMore();
	}
}
