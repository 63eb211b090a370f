package com.zalsabex.askdr.activitys.usercenter;

import base.RequestCallback;

/** Check of the code for the new login name; when it holds the new name is saved. */
class VerifyCodeCallback extends RequestCallback<String> {

	private final SystemSetingActivity activity;

	VerifyCodeCallback(SystemSetingActivity activity) {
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
		// Success chains the login name update. dismiss() is not called here, so the waiting state
		// is left to updateLoginNameCallback. Values join the string as they stand.
		activity.updateLoginNameCallback.request("token=" + activity.token + "&userName="
				+ activity.loginName_updateString + "&authCode=" + activity.authCodeString, 2, true).execute();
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
