package com.zalsabex.askdr.activitys.register;

import android.app.Dialog;
import android.view.View;

/** "Read" of the doctor's agreement: closes it and ticks the consent box. */
class AgreementReadClickListener implements View.OnClickListener {

	private final DoctorRegistrerOverActivity activity;
	private final Dialog dialog;

	AgreementReadClickListener(DoctorRegistrerOverActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.cb_xieyi.setChecked(true);
		// Set directly as well, so consent holds whether or not the box's own listener runs.
		activity.isCheckxy = true;
	}
}
