package com.zalsabex.askdr.activitys.history;

import android.view.View;
import android.widget.TextView;

import com.zalsabex.askdr.utils.Utils;

/**
 * Sure of the date picker of the stay: the date goes to the date field that opened it (the one
 * with the focus; else the first one empty). A discharge before the admission is refused.
 */
class HospitalDateSureClick implements View.OnClickListener {

	private final AddLeaveHospitalActivity activity;

	HospitalDateSureClick(AddLeaveHospitalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String date = activity.datePicker.getDate();
		TextView in = activity.inHospitalTimeView;
		TextView out = activity.outHospitalTimeView;
		// The date goes to discharge when its field has focus, or when neither field has focus and
		// admission is already filled.
		boolean toOut = out.isFocused() || (!in.isFocused() && in.getText().length() > 0);
		if (toOut) {
			String admission = in.getText().toString();
			// The dates are compared as strings, which follows date order only for a zero-padded
			// year-month-day form. An empty admission allows any date.
			if (!Utils.isEmpty(admission) && date.compareTo(admission) < 0) {
				Utils.toast(activity, "出院时间不能早于入院时间");
				// A refused date keeps the picker open.
				return;
			}
			out.setText(date);
		} else {
			in.setText(date);
			activity.inHospitalTimeText = date;
		}
		activity.datePicker.dissmiss();
	}
}
