package com.zalsabex.askdr.activitys.usercenter;

import android.view.View;

/** A tab of the orders (0 to handle, 1 valid, 2 invalid): its page shows. */
class TabClickListener implements View.OnClickListener {

	private final MyOrderActivity activity;
	private final int page;

	TabClickListener(MyOrderActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// When the page changes, OrderPageChangeListener marks the tab and sets waitFragment.
		activity.viewPager.setCurrentItem(page);
	}
}
