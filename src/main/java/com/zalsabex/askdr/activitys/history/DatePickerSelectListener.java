package com.zalsabex.askdr.activitys.history;

import android.view.View;
import android.widget.TextView;

/** Sure of the date picker: the date is shown in the field it was opened for. */
class DatePickerSelectListener implements View.OnClickListener {

	private final HistoryRemindActivity activity;
	private final TextView field;

	DatePickerSelectListener(HistoryRemindActivity activity, TextView field) {
		this.activity = activity;
		this.field = field;
	}

	@Override
	public void onClick(View v) {
		// A value chosen earlier wins over the date the picker shows now.
		String date = activity.selectedValue != null ? activity.selectedValue : activity.timePicker.getDate();
		field.setText(date);
		// The tag holds the same string as the text, so anyone reading the tag gets what is shown.
		field.setTag(date);
		activity.timePicker.dissmiss();
	}
}
