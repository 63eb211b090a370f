package com.zalsabex.askdr.activitys.usercenter;

import com.zalsabex.askdr.base.CallBack;

/** The orders to handle reloaded (after a renewal was bought): their count is shown on the tab. */
class RefreshResultCallback implements CallBack.ReturnCallback<Integer> {

	private final MyOrderActivity activity;

	RefreshResultCallback(MyOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void back(Integer count) {
		// The count is shown as given. On error the earlier count stays on the tab.
		activity.waitButton.setText("待处理(" + count + ")");
	}

	@Override
	public void error(Throwable t) {
	}
}
