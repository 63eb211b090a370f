package com.zalsabex.askdr.activitys.register;

import android.widget.TextView;

import com.zalsabex.askdr.base.CallBack;

/** The wheel's row index: its title becomes the chosen one and is shown in the field. */
class JobChooseItemListener implements CallBack.ReturnCallback<Integer> {

	private final DoctorRegistrerOverActivity activity;
	private final String[] titles;
	private final TextView field;

	JobChooseItemListener(DoctorRegistrerOverActivity activity, String[] titles, TextView field) {
		this.activity = activity;
		this.titles = titles;
		this.field = field;
	}

	@Override
	public void back(Integer index) {
		// The index must lie within titles, or the array access throws. The field shows the title
		// at once.
		activity.jobselect = titles[index];
		field.setText(activity.jobselect);
	}

	@Override
	public void error(Throwable t) {
	}
}
