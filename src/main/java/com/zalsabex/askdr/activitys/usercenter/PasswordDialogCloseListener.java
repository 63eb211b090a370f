package com.zalsabex.askdr.activitys.usercenter;

import android.view.View;

/** Closes the password dialog. */
class PasswordDialogCloseListener implements View.OnClickListener {

	private final SystemSetingActivity activity;

	PasswordDialogCloseListener(SystemSetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// This only closes the dialog; nothing typed is sent.
		activity.dialog_changepassword.dismiss();
	}
}
