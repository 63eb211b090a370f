/*
 * Parses the Weibo SDK's authorization bundle into SystemSetingActivity.weiboToken. Only a parsed
 * token that is still valid is written through AccessTokenKeeper and reported to loginHandler as
 * WEIBO_SIGNED_IN; every other outcome only shows a toast.
 */
package com.zalsabex.askdr.activitys.usercenter;

import android.os.Bundle;

import com.zalsabex.askdr.utils.Utils;
import com.share.sina.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;

/** The Weibo sign-in: a valid token is kept and the switch turns on. */
class WeiboAuthListener implements com.sina.weibo.sdk.auth.WeiboAuthListener {

	private final SystemSetingActivity activity;

	WeiboAuthListener(SystemSetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Bundle values) {
		// The field is assigned before the validity check, so an invalid token also stays on the
		// activity until the next sign-in.
		activity.weiboToken = Oauth2AccessToken.parseAccessToken(values);
		if (activity.weiboToken != null && activity.weiboToken.isSessionValid()) {
			AccessTokenKeeper.writeAccessToken(activity, activity.weiboToken);
			activity.loginHandler.sendEmptyMessage(LoginHandler.WEIBO_SIGNED_IN);
			Utils.toast(activity, "授权成功");
		} else {
			// A failed bundle may still carry an authorization "code"; if it does, the code is
			// appended to the failure toast. A null bundle gives no code.
			String code = values == null ? null : values.getString("code");
			Utils.toast(activity, "授权失败"
					+ (Utils.isEmpty(code) ? "" : "\nObtained the code: " + code));
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		Utils.toast(activity, e.getMessage());
	}

	@Override
	public void onCancel() {
		Utils.toast(activity, "取消授权");
	}
}
