package com.zalsabex.askdr.activitys.register;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zalsabex.askdr.activitys.login.UserLoginActivity;

/** After the application went in: back to the login screen. */
class ApplySuccessClickListener implements View.OnClickListener {

	private final DoctorRegistrerOverActivity activity;
	private final Dialog dialog;

	ApplySuccessClickListener(DoctorRegistrerOverActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Dismissed first so the dialog is not left on a finishing activity. Finishing after
		// starting login keeps back from returning here.
		dialog.dismiss();
		activity.startActivity(new Intent(activity, UserLoginActivity.class));
		activity.finish();
	}
}
