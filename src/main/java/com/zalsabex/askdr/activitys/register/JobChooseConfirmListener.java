package com.zalsabex.askdr.activitys.register;

import com.zalsabex.askdr.base.CallBack;

/** The title the wheel turned to becomes the chosen one. */
class JobChooseConfirmListener implements CallBack.ReturnCallback<String> {

	private final DoctorRegistrerOverActivity activity;

	JobChooseConfirmListener(DoctorRegistrerOverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void back(String value) {
		// Only stored; showing it in the field is left to the sure callback.
		activity.jobselect = value;
	}

	@Override
	public void error(Throwable t) {
	}
}
