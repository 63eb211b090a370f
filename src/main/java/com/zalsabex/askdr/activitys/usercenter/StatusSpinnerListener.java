package com.zalsabex.askdr.activitys.usercenter;

import com.zalsabex.askdr.base.CallBack;

/** The order state picked for the search: shown on its button. */
class StatusSpinnerListener implements CallBack.ReturnCallback<Integer> {

	private final MyOrderActivity activity;

	StatusSpinnerListener(MyOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void back(Integer position) {
		// position indexes statusFilters. The search maps this same text back to its index as
		// "type".
		activity.searchButton.setText(activity.statusFilters.get(position));
	}

	@Override
	public void error(Throwable t) {
	}
}
