package com.zalsabex.askdr.activitys.register;

import com.zalsabex.askdr.base.CallBack;

/** Cancel of the city dialog: the place shown so far stays, and so do its parts. */
class CityPickCancelListener implements CallBack.ReturnCallback<Integer> {

	private final DoctorRegistrerOverActivity activity;

	CityPickCancelListener(DoctorRegistrerOverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void back(Integer backData) {
		// Province, city and area are cleared only when no place has ever been shown. A cancelled
		// first pick thus leaves no half-set parts behind.
		if (activity.tv_register_doctoraddress.getText().length() == 0) {
			activity.province = null;
			activity.city = null;
			activity.area = null;
		}
	}

	@Override
	public void error(Throwable t) {
	}
}
