package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

/** The day the illness ended saved: the courses are loaded again. */
class SaveCallback extends RequestCallback<String> {

	private final HistoryRemindActivity activity;

	SaveCallback(HistoryRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/fallIllMedical/updateFallIllMedical.action";
	}

	@Override
	public Class<String> getClz() {
		return String.class;
	}

	@Override
	public void success(String result) {
		// Success, failure and error all hide the progress dialog, so no outcome leaves it
		// showing.
		activity.dismiss();
		activity.illnessOngoing = true;
		Utils.toast(activity, "保存成功");
		// The reload runs after illnessOngoing is set, so it sees the new value.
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
