package com.zalsabex.askdr.activitys.usercenter;

import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

/** A message sent: the list is loaded again from the first page. */
class SendMessageCallback extends RequestCallback<String> {

	private final SystemMessageAcitivity activity;

	SendMessageCallback(SystemMessageAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/article/insertArticle.action";
	}

	@Override
	public Class<String> getClz() {
		return String.class;
	}

	@Override
	public void success(String result) {
		activity.dismiss();
		Utils.toast(activity, "发送成功");
		// The list reloads after the progress closes. Failures leave the list as it was.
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
