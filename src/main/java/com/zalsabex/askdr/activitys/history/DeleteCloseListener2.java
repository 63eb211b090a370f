package com.zalsabex.askdr.activitys.history;

import android.app.Dialog;
import android.view.View;

/** Cancel of the delete dialog of the search results. */
class DeleteCloseListener2 implements View.OnClickListener {

	private final Dialog dialog;

	/**
	 * The activity is not kept. Only the dialog is closed.
	 */
	DeleteCloseListener2(SearchRemindActivity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
