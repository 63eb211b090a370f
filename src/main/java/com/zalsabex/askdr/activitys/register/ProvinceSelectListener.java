package com.zalsabex.askdr.activitys.register;

import com.zalsabex.askdr.base.CallBack;

/** The province picked in the city dialog. */
class ProvinceSelectListener implements CallBack.ReturnCallback<String> {

	private final DoctorRegistrerOverActivity activity;

	ProvinceSelectListener(DoctorRegistrerOverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void back(String province) {
		// Only the province is stored; the city arrives through CitySelectListener.
		activity.province = province;
	}

	@Override
	public void error(Throwable t) {
	}
}
