package com.zalsabex.askdr.activitys.usercenter;

import base.RequestCallback;

/** A free package taken (its contract made): the user's roles are fetched to open the right screen. */
class StringCallback extends RequestCallback<String> {

	private final BuyDoctorServiceActivity activity;

	StringCallback(BuyDoctorServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/order/createContract.action";
	}

	@Override
	public Class<String> getClz() {
		return String.class;
	}

	@Override
	public void success(String result) {
		// Success shows no toast and no dismiss here; the roles request follows with the same
		// token.
		activity.userRolesCallback.request("token=" + activity.token, 2, true).execute();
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
