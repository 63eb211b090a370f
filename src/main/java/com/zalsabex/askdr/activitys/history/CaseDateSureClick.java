package com.zalsabex.askdr.activitys.history;

import android.view.View;

import com.zalsabex.askdr.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Sure of the visit-date picker: the date (not after today) is the visit's. */
class CaseDateSureClick implements View.OnClickListener {

	private final AddCaseActivity activity;

	CaseDateSureClick(AddCaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String date = activity.datePicker.getDate();
		// Both sides are yyyy-MM-dd text, so text order is date order; today itself passes.
		if (date.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) > 0) {
			Utils.toast(activity, "日期不能大于当天日期");
			// A later date keeps the picker open.
			return;
		}
		activity.seeDoctorTimeView.setText(date);
		activity.datePicker.dissmiss();
	}
}
