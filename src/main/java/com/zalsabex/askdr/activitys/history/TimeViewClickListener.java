package com.zalsabex.askdr.activitys.history;

import android.view.View;
import android.widget.TextView;

import com.zalsabex.askdr.widget.dialog.DatePickerDialog;

/** The date field of the "illness ended" dialog opens the date picker for it. */
class TimeViewClickListener implements View.OnClickListener {

	private final HistoryRemindActivity activity;
	private final TextView timeView;

	TimeViewClickListener(HistoryRemindActivity activity, TextView timeView) {
		this.activity = activity;
		this.timeView = timeView;
	}

	@Override
	public void onClick(View v) {
		// The picker is made once and kept on the activity.
		if (activity.timePicker == null) {
			activity.timePicker = new DatePickerDialog(activity, activity.pickerListener);
		}
		// The listeners are set again on every open, so they write to this time field.
		activity.timePicker.setSelectListener(new DatePickerSelectListener(activity, timeView));
		activity.timePicker.setDismissListener(new PickerDismissListener(activity));
		activity.timePicker.show();
	}
}
