package com.zalsabex.askdr.activitys.register;

import android.content.Intent;

import base.RequestCallback;

/**
 * Check of the registration code; when it holds, the second step of the registration follows:
 * the patient's or the doctor's, with the account, password, code and nickname.
 */
class CheckRequestCallback extends RequestCallback<String> {

	private final ApplyRegisterFirstActivity activity;

	CheckRequestCallback(ApplyRegisterFirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/setting/checkAuthCode.action";
	}

	@Override
	public Class<String> getClz() {
		return String.class;
	}

	@Override
	public void success(String result) {
		// The progress dialog closes on every outcome: here, and in failure and error after the
		// base handling.
		activity.dismiss();
		// Any type other than "patient" opens the doctor's second step. The four extras carry the
		// first step's input to that screen.
		Intent intent = new Intent(activity, "patient".equals(activity.registerType)
				? PatientRegisterOverActivity.class : DoctorRegistrerOverActivity.class);
		intent.putExtra("loginName", activity.loginName);
		intent.putExtra("passWord", activity.passWord);
		intent.putExtra("authCode", activity.authCode);
		intent.putExtra("nickName", activity.nickName);
		activity.startActivity(intent);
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
