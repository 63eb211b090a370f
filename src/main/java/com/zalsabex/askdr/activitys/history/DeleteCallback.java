package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

/** A course deleted: the list is loaded again. */
class DeleteCallback extends RequestCallback<String> {

	private final HistoryRemindActivity activity;

	DeleteCallback(HistoryRemindActivity activity) {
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
		// The list is reloaded so the deleted course no longer shows.
		activity.onRefresh();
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
