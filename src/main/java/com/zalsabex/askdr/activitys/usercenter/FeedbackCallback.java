package com.zalsabex.askdr.activitys.usercenter;

import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

/** The user's feedback sent: thanks, and the box is emptied. */
class FeedbackCallback extends RequestCallback<String> {

	private final AboutActivity activity;

	FeedbackCallback(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/idea/insertIdea.action";
	}

	@Override
	public Class<String> getClz() {
		return String.class;
	}

	@Override
	public void success(String result) {
		Utils.toast(activity, "提交成功，感谢您的反馈");
		// The box is emptied only on success, so after a failure the text stays for another try.
		activity.feedbackEdit.setText("");
	}
}
