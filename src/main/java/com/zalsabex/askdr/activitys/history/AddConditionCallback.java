package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

/** The discharge summary added: back (result 1, which reloads the list). */
class AddConditionCallback extends RequestCallback<String> {

	private final AddLeaveHospitalActivity activity;

	AddConditionCallback(AddLeaveHospitalActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/findCondition/insertFindCondition.action";
	}

	@Override
	public Class<String> getClz() {
		return String.class;
	}

	@Override
	public void success(String result) {
		Utils.toast(activity, "添加成功");
		// Result 1 makes the caller reload the list; failure and error are left to
		// RequestCallback.
		activity.setResult(1);
		activity.finish();
	}
}
