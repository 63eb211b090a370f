package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.widget.dialog.DateChangeListener;

/** The picker's sure button (when it is the one telling): the date becomes the visit's. */
class CaseDateChangeListener implements DateChangeListener {

	private final AddCaseActivity activity;

	CaseDateChangeListener(AddCaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void confirm(com.zalsabex.askdr.widget.dialog.DatePickerDialog picker, String date) {
		// Takes the date as given, without the not-after-today check the sure button makes.
		activity.seeDoctorTimeView.setText(date);
	}
}
