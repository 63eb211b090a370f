package com.zalsabex.askdr.activitys.history;

import android.content.DialogInterface;

/** The date picker closed: the date turned to is no longer pending. */
class PickerDismissListener implements DialogInterface.OnDismissListener {

	private final HistoryRemindActivity activity;

	PickerDismissListener(HistoryRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// This is cleared on every close, so a date turned to in an earlier opening does not
		// linger.
		activity.selectedValue = null;
	}
}
