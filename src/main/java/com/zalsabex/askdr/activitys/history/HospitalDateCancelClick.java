package com.zalsabex.askdr.activitys.history;

import android.view.View;

/** Cancel of the date picker of the stay (0 admission, 1 discharge): that date stays as it was. */
class HospitalDateCancelClick implements View.OnClickListener {

	private final AddLeaveHospitalActivity activity;
	private final int timeType;

	HospitalDateCancelClick(AddLeaveHospitalActivity activity, int timeType) {
		this.activity = activity;
		this.timeType = timeType;
	}

	@Override
	public void onClick(View v) {
		// For the admission picker, the field's current text is restored over any date the picker
		// turned to.
		if (timeType == 0) {
			activity.inHospitalTimeText = activity.inHospitalTimeView.getText().toString();
		}
		activity.datePicker.dissmiss();
	}
}
