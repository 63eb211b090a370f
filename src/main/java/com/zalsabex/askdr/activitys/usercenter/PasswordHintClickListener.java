package com.zalsabex.askdr.activitys.usercenter;

import android.view.View;
import android.widget.TextView;

import com.zalsabex.askdr.utils.Utils;

/** The password field of the login-name dialog: a tap opens the keyboard dialog that fills it. */
class PasswordHintClickListener implements View.OnClickListener {

	private final SystemSetingActivity activity;
	private final TextView passwordView;

	PasswordHintClickListener(SystemSetingActivity activity, TextView passwordView) {
		this.activity = activity;
		this.passwordView = passwordView;
	}

	@Override
	public void onClick(View v) {
		// The field is emptied first, so each tap starts a fresh entry instead of adding to an
		// earlier one.
		passwordView.setText("");
		Utils.inputKeyBoard(activity, passwordView);
	}
}
