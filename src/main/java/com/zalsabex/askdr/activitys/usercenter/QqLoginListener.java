/*
 * Handles the QQ SDK's sign-in result. Only a JSON response with at least one field saves the QQ
 * token through SystemSetingActivity, sends QQ_SIGNED_IN to its loginHandler and then asks for the
 * user info. An empty or non-JSON response, an error or a cancel only shows a toast.
 */
package com.zalsabex.askdr.activitys.usercenter;

import com.zalsabex.askdr.utils.Utils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/** The QQ sign-in: its token is kept, the switch turns on and the QQ user is fetched. */
class QqLoginListener implements IUiListener {

	private final SystemSetingActivity activity;

	QqLoginListener(SystemSetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Object response) {
		if (response instanceof JSONObject && ((JSONObject) response).length() > 0) {
			SystemSetingActivity.saveQqToken((JSONObject) response);
			activity.loginHandler.sendEmptyMessage(LoginHandler.QQ_SIGNED_IN);
			activity.fetchQqUserInfo();
		} else {
			Utils.toast(activity, "登录失败");
		}
	}

	@Override
	public void onError(UiError e) {
		Utils.toast(activity, "登录失败");
	}

	@Override
	public void onCancel() {
		Utils.toast(activity, "取消登录");
	}
}
