package com.zalsabex.askdr.activitys.history;

import android.app.Dialog;
import android.view.View;

/** Cancel of the delete dialog. */
class DeleteCancelListener2 implements View.OnClickListener {

	private final Dialog dialog;

	/**
	 * The activity is not kept. Only the dialog is closed.
	 */
	DeleteCancelListener2(HistoryRemindActivity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
