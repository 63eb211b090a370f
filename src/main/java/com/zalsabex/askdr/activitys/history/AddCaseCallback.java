package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

/** The new course saved: back to the courses (result 1, which reloads them). */
class AddCaseCallback extends RequestCallback<String> {

	private final AddCaseActivity activity;

	AddCaseCallback(AddCaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/medicalRecord/insertMedicalRecord.action";
	}

	@Override
	public Class<String> getClz() {
		return String.class;
	}

	@Override
	public void success(String result) {
		activity.dismiss();
		Utils.toast(activity, "保存成功");
		// Result 1 makes the caller reload the courses; the dialog closes before the screen
		// finishes.
		activity.setResult(1);
		activity.finish();
	}

	@Override
	public void failure(int code, String msg) {
		// Failure and error only close the dialog; the screen stays open with its input.
		super.failure(code, msg);
		activity.dismiss();
	}

	@Override
	public void error(Throwable e) {
		super.error(e);
		activity.dismiss();
	}
}
