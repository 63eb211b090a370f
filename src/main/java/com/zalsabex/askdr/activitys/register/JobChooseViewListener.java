package com.zalsabex.askdr.activitys.register;

import android.widget.TextView;

import com.zalsabex.askdr.base.CallBack;

/** Sure of the title wheel: the chosen title is shown in the field. */
class JobChooseViewListener implements CallBack.ReturnCallback<Integer> {

	private final DoctorRegistrerOverActivity activity;
	private final TextView field;

	JobChooseViewListener(DoctorRegistrerOverActivity activity, TextView field) {
		this.activity = activity;
		this.field = field;
	}

	@Override
	public void back(Integer backData) {
		// A null choice, as after cancel, leaves the field's earlier text in place.
		if (activity.jobselect != null) {
			field.setText(activity.jobselect);
		}
	}

	@Override
	public void error(Throwable t) {
	}
}
