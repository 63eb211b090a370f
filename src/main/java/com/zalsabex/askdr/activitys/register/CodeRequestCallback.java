package com.zalsabex.askdr.activitys.register;

import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

/**
 * Sending of the registration code: once sent the button counts down; when it fails the phone
 * field and the button can be used again at once.
 */
class CodeRequestCallback extends RequestCallback<String> {

	private final ApplyRegisterFirstActivity activity;

	CodeRequestCallback(ApplyRegisterFirstActivity activity) {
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
		// Only a sent code starts the countdown.
		Utils.toast("发送成功");
		activity.startTimerTask();
		activity.dismiss();
	}

	@Override
	public void failure(int code, String msg) {
		super.failure(code, msg);
		enableAgain();
	}

	@Override
	public void error(Throwable e) {
		super.error(e);
		enableAgain();
	}

	/**
	 * Failure and error both turn the phone field and the code button back on, so another code can
	 * be asked for at once.
	 */
	private void enableAgain() {
		activity.et_register_account.setEnabled(true);
		activity.btn_getregister_code.setEnabled(true);
		activity.dismiss();
	}
}
