package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

/** A course deleted from the search results: they are loaded again. */
class DeleteCallback2 extends RequestCallback<String> {

	private final SearchRemindActivity activity;

	DeleteCallback2(SearchRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/medicalRecord/delMedicalRecord.action";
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
		// The search results are reloaded so the deleted course no longer shows.
		activity.refresh();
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
