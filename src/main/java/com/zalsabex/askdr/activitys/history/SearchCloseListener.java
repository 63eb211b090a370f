package com.zalsabex.askdr.activitys.history;

import android.app.Dialog;
import android.view.View;

/** Closes the advanced search. */
class SearchCloseListener implements View.OnClickListener {

	private final Dialog dialog;

	SearchCloseListener(HistoryRemindActivity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// This only closes the search; the kind picked and the text typed are left as they are.
		dialog.dismiss();
	}
}
