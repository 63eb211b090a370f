package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

/** The course changed: back to the courses (result 1, which reloads them). */
class UpdateCaseCallback extends RequestCallback<String> {

	private final AddCaseActivity activity;

	UpdateCaseCallback(AddCaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/medicalRecord/updateMedicalRecord.action";
	}

	@Override
	public Class<String> getClz() {
		return String.class;
	}

	@Override
	public void success(String result) {
		// The progress dialog is hidden on success, failure and error alike.
		activity.dismiss();
		Utils.toast(activity, "修改成功");
		// Result 1 tells the caller to reload the courses.
		activity.setResult(1);
		activity.finish();
	}

	@Override
	public void failure(int code, String msg) {
		super.failure(code, msg);
		activity.dismiss();
	}

	@Override
	public void error(Throwable e) {
		super.error(e);
		activity.dismiss();
	}
}
