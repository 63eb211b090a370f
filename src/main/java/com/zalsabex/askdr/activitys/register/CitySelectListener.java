package com.zalsabex.askdr.activitys.register;

import com.zalsabex.askdr.base.CallBack;

/** The city picked in the city dialog. */
class CitySelectListener implements CallBack.ReturnCallback<String> {

	private final DoctorRegistrerOverActivity activity;

	CitySelectListener(DoctorRegistrerOverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void back(String city) {
		// Only the city is stored; the shown address is left untouched.
		activity.city = city;
	}

	@Override
	public void error(Throwable t) {
	}
}
