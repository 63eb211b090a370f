package com.zalsabex.askdr.activitys.chat;

import base.RequestCallback;

/** The doctor's department for the patient, the other answer the service application needs. */
class GetDeptCallback extends RequestCallback<String> {

	private final ChatSearchActivtiy activity;

	GetDeptCallback(ChatSearchActivtiy activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/dept/findDeptForPatient.action";
	}

	@Override
	public Class<String> getClz() {
		return String.class;
	}

	@Override
	public void success(String result) {
		// Counts this answer before startWhenReady runs, so the check it makes already includes
		// it.
		activity.totalRequest++;
		FallListCallback.startWhenReady(activity);
	}

	@Override
	public void failure(int code, String msg) {
		super.failure(code, msg);
		// Failure or error zeroes the count of answers and closes the dialog.
		activity.totalRequest = 0;
		activity.dismiss();
	}

	@Override
	public void error(Throwable e) {
		super.error(e);
		activity.totalRequest = 0;
		activity.dismiss();
	}
}
