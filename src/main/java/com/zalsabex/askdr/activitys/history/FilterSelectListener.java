package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.base.CallBack;

/** Who the courses shown were written by (all, oneself, synced, doctor...): kept and the list reloaded. */
class FilterSelectListener implements CallBack.ReturnCallback<Integer> {

	private final HistoryRemindActivity activity;

	FilterSelectListener(HistoryRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void back(Integer position) {
		// The position is kept as a string key, so 2 becomes "2". The same position must also
		// index filterOptions.
		activity.selectedKey = String.valueOf(position);
		activity.orderSearchView.setText(activity.filterOptions.get(position));
		// The list is reloaded with the new key.
		activity.onRefresh();
	}

	@Override
	public void error(Throwable t) {
	}
}
