package com.zalsabex.askdr.activitys.chat;

import android.app.Dialog;
import android.view.View;

/** Closes "edit quick answer". */
class EditAnswerCloseListener implements View.OnClickListener {

	private final Dialog dialog;

	EditAnswerCloseListener(QuickAnswerActivity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
