package com.zalsabex.askdr.activitys.register;

import com.zalsabex.askdr.base.CallBack;

/** The district picked in the city dialog (told last): the whole place is shown. */
class AreaSelectListener implements CallBack.ReturnCallback<String> {

	private final DoctorRegistrerOverActivity activity;

	AreaSelectListener(DoctorRegistrerOverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void back(String area) {
		activity.area = area;
		// Province and city, set earlier, are joined with no separator: P, C and A show as "PCA".
		activity.tv_register_doctoraddress.setText(activity.province + activity.city + area);
	}

	/**
	 * An error leaves the place shown unchanged.
	 */
	@Override
	public void error(Throwable t) {
	}
}
