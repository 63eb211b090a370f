package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

/** A deleted allergy removed for good: the list is loaded again. */
class InvalidDeleteCallback extends RequestCallback<String> {

	private final AllergynullitydataActivity activity;

	InvalidDeleteCallback(AllergynullitydataActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/allergy/delAllergy.action";
	}

	@Override
	public Class<String> getClz() {
		return String.class;
	}

	@Override
	public void success(String result) {
		// The progress dialog is closed on every outcome: success, failure and error.
		activity.dismiss();
		Utils.toast(activity, "删除成功");
		// The deleted list is loaded again so the removed allergy no longer shows.
		activity.refreshInvalid();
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
