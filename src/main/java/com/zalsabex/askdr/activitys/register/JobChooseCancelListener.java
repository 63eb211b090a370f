package com.zalsabex.askdr.activitys.register;

import com.zalsabex.askdr.base.CallBack;

/** Cancel of the title wheel: no title is chosen, the field keeps what it shows. */
class JobChooseCancelListener implements CallBack.ReturnCallback<Integer> {

	private final DoctorRegistrerOverActivity activity;

	JobChooseCancelListener(DoctorRegistrerOverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void back(Integer backData) {
		// With the choice cleared, a later sure leaves the field's text unchanged.
		activity.jobselect = null;
	}

	@Override
	public void error(Throwable t) {
	}
}
