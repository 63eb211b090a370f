package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.widget.dialog.DateChangeListener;

/** The date the picker turned to ("yyyy-MM-dd") is kept as the one chosen. */
class PickerCallback implements DateChangeListener {

	private final HistoryRemindActivity activity;

	PickerCallback(HistoryRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String yearMonthDay, String yearMonth, int y, int m, int d) {
		// This is called as the picker turns. The last date turned to stays in selectedValue until
		// the picker closes.
		activity.selectedValue = yearMonthDay;
	}
}
