package com.zalsabex.askdr.activitys.history;

import android.app.Dialog;
import android.view.View;

/** Closes the "illness ended" dialog. */
class TimeDialogCloseListener implements View.OnClickListener {

	private final Dialog dialog;

	TimeDialogCloseListener(HistoryRemindActivity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Closing leaves the date kept in the time field's tag as it is.
		dialog.dismiss();
	}
}
