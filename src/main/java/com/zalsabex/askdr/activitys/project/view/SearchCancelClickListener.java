package com.zalsabex.askdr.activitys.project.view;

import android.app.Dialog;
import android.view.View;

/** Closes the medicine search. */
class SearchCancelClickListener implements View.OnClickListener {

	private final Dialog dialog;

	SearchCancelClickListener(UseMedicineView view, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Only closes; the results found and the name typed are left as they are.
		dialog.dismiss();
	}
}
