package com.zalsabex.askdr.activitys.usercenter;

import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

/** Sending of the code for the new login name: the button counts down, or is free again on failure. */
class AuthCodeCallback extends RequestCallback<String> {

	private final SystemSetingActivity activity;

	AuthCodeCallback(SystemSetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/setting/getAuthCode.action";
	}

	@Override
	public Class<String> getClz() {
		return String.class;
	}

	@Override
	public void success(String result) {
		activity.dismiss();
		Utils.toast(activity, "发送成功");
		// The button stays disabled on success. The countdown re-enables it when it reaches 0.
		activity.startCountdown();
	}

	@Override
	public void failure(int code, String msg) {
		super.failure(code, msg);
		activity.dismiss();
		// Re-enables the button that was disabled on send, so the user can ask again.
		activity.authCodeButton.setEnabled(true);
	}

	@Override
	public void error(Throwable e) {
		super.error(e);
		activity.dismiss();
		activity.authCodeButton.setEnabled(true);
	}
}
