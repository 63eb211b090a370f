package com.zalsabex.askdr.activitys.usercenter;

import android.view.View;

/** Closes the login-name dialog and stops its countdown. */
class LoginNameDialogCloseListener implements View.OnClickListener {

	private final SystemSetingActivity activity;

	LoginNameDialogCloseListener(SystemSetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The countdown is stopped first, so no tick changes the button after the dialog is gone.
		activity.stopCountdown();
		activity.dialog_loginName.dismiss();
	}
}
