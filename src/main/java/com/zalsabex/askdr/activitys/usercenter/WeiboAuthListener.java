package com.zalsabex.askdr.activitys.usercenter;

import android.os.Bundle;

import com.zalsabex.askdr.utils.Utils;
import com.share.sina.AccessTokenKeeper;
import com.sina.weibo.sdk.a.b_2;
import com.sina.weibo.sdk.a.c;

/** The Weibo sign-in: a valid token is kept and the switch turns on. */
class WeiboAuthListener implements c {

	private final SystemSetingActivity activity;

	WeiboAuthListener(SystemSetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Bundle values) {
		activity.weiboToken = b_2.a(values);
		// Only a token with a valid session is stored and turns the switch on. Anything else ends
		// in the failure toast, with the returned code added when there is one.
		if (activity.weiboToken != null && activity.weiboToken.isSessionValid()) {
			AccessTokenKeeper.writeAccessToken(activity, activity.weiboToken);
			activity.loginHandler.sendEmptyMessage(LoginHandler.WEIBO_SIGNED_IN);
			Utils.toast(activity, "授权成功");
		} else {
			// values may be null, so the code is read only when a bundle came.
			String code = values == null ? null : values.getString("code");
			Utils.toast(activity, "授权失败"
					+ (Utils.isEmpty(code) ? "" : "\nObtained the code: " + code));
		}
	}

	@Override
	public void onWeiboException(com.sina.weibo.sdk.b.c e) {
		Utils.toast(activity, e.getMessage());
	}

	@Override
	public void onCancel() {
		Utils.toast(activity, "取消授权");
	}
}
