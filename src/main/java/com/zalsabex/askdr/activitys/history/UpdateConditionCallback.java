package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

/** The discharge summary changed: back (result 1, which reloads the list). */
class UpdateConditionCallback extends RequestCallback<String> {

	private final AddLeaveHospitalActivity activity;

	UpdateConditionCallback(AddLeaveHospitalActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/findCondition/updateFindCondition.action";
	}

	@Override
	public Class<String> getClz() {
		return String.class;
	}

	@Override
	public void success(String result) {
		// Only success is handled here; failure and error are left to the base callback.
		Utils.toast(activity, "修改成功");
		// Result 1 tells the caller to reload the list.
		activity.setResult(1);
		activity.finish();
	}
}
