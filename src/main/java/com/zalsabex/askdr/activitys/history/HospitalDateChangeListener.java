package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.widget.dialog.DateChangeListener;

/** The date the stay's picker turned to. */
class HospitalDateChangeListener implements DateChangeListener {

	private final AddLeaveHospitalActivity activity;

	HospitalDateChangeListener(AddLeaveHospitalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String yearMonthDay, String yearMonth, int y, int m, int d) {
		// The date the picker turned to is kept only while the admission field has focus.
		if (activity.inHospitalTimeView.isFocused()) {
			activity.inHospitalTimeText = yearMonthDay;
		}
	}
}
