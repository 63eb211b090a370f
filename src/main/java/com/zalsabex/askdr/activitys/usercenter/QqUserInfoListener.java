/*
 * Receives the QQ user info requested after sign-in and toasts the "nickname" field. A non-JSON
 * reply or an empty nickname shows nothing, an error is only logged with its message, and a cancel
 * is ignored.
 */
package com.zalsabex.askdr.activitys.usercenter;

import com.zalsabex.askdr.utils.LogUtil;
import com.zalsabex.askdr.utils.Utils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/** The QQ user of the sign-in: greets them by their QQ nickname. */
class QqUserInfoListener implements IUiListener {

	private final SystemSetingActivity activity;

	QqUserInfoListener(SystemSetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Object response) {
		if (response instanceof JSONObject) {
			String nickname = ((JSONObject) response).optString("nickname");
			if (!Utils.isEmpty(nickname)) {
				Utils.toast(activity, nickname);
			}
		}
	}

	@Override
	public void onError(UiError e) {
		LogUtil.i("QQ user info: " + e.errorMessage);
	}

	@Override
	public void onCancel() {
	}
}
