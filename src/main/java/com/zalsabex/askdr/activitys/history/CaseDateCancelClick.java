package com.zalsabex.askdr.activitys.history;

import android.view.View;

/** Cancel of the visit-date picker. */
class CaseDateCancelClick implements View.OnClickListener {

	private final AddCaseActivity activity;

	CaseDateCancelClick(AddCaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Closes the picker and leaves the visit date as it was.
		activity.datePicker.dissmiss();
	}
}
