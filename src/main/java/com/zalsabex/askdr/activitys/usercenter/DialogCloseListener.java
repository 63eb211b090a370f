package com.zalsabex.askdr.activitys.usercenter;

import android.app.Dialog;
import android.view.View;

/** Closes the message dialog unsent. */
class DialogCloseListener implements View.OnClickListener {

	private final Dialog dialog;

	DialogCloseListener(SystemMessageAcitivity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// This only dismisses the dialog; nothing typed in it is sent.
		dialog.dismiss();
	}
}
