package com.zalsabex.askdr.activitys.usercenter;

import android.view.View;

/** The title's back button closes the orders. */
class BackClickListener implements View.OnClickListener {

	private final MyOrderActivity activity;

	BackClickListener(MyOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// This only finishes the screen; no result is set for the caller.
		activity.finish();
	}
}
