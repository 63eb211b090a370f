package com.zalsabex.askdr.activitys.usercenter;

import com.zalsabex.askdr.utils.LogUtil;
import com.zalsabex.askdr.utils.Utils;
import com.tencent.tauth.b_2;
import com.tencent.tauth.d;

import org.json.JSONObject;

/** The QQ user of the sign-in: greets them by their QQ nickname. */
class QqUserInfoListener implements b_2 {

	private final SystemSetingActivity activity;

	QqUserInfoListener(SystemSetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Object response) {
		if (response instanceof JSONObject) {
			// optString gives an empty string for an absent key, so a missing nickname shows
			// nothing. An error or cancel leaves the sign-in as it is.
			String nickname = ((JSONObject) response).optString("nickname");
			if (!Utils.isEmpty(nickname)) {
				Utils.toast(activity, nickname);
			}
		}
	}

	@Override
	public void onError(d e) {
		LogUtil.i("QQ user info: " + e.errorMessage);
	}

	@Override
	public void onCancel() {
	}
}
