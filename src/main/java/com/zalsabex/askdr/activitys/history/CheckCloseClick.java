package com.zalsabex.askdr.activitys.history;

import android.view.View;

/** The close button of a check removes it. */
class CheckCloseClick implements View.OnClickListener {

	private final AddCaseActivity activity;
	private final View item;

	CheckCloseClick(AddCaseActivity activity, View item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// Only the row leaves the container. Nothing in the check's data is changed here.
		activity.checkContainer.removeView(item);
	}
}
