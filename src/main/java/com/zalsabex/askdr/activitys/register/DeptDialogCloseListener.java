package com.zalsabex.askdr.activitys.register;

import android.view.View;

/** Closes the department dialog without a choice. */
class DeptDialogCloseListener implements View.OnClickListener {

	private final DoctorRegistrerOverActivity activity;

	DeptDialogCloseListener(DoctorRegistrerOverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only dismisses; any department or sub-department chosen earlier stays as it was.
		activity.deptDialog.dismiss();
	}
}
