package com.zalsabex.askdr.activitys.chat;

import android.app.Dialog;
import android.view.View;

/** Closes "add quick answer". */
class AddAnswerCloseListener implements View.OnClickListener {

	private final Dialog dialog;

	AddAnswerCloseListener(QuickAnswerActivity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
