package com.zalsabex.askdr.activitys.usercenter;

import com.zalsabex.askdr.bean.user.UserBean;
import com.zalsabex.askdr.utils.SharedPrefUtil;

import base.RequestCallback;

/** The user's data as the server has it: kept, and the login name shown. */
class UserInfoCallback extends RequestCallback<UserBean> {

	private final SystemSetingActivity activity;

	UserInfoCallback(SystemSetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/users/findUserInfo.action";
	}

	@Override
	public Class<?> getClz() {
		return UserBean.class;
	}

	@Override
	public void success(UserBean user) {
		// A null user leaves the saved data and the shown name unchanged.
		if (user != null) {
			// A reply without a token keeps the current one, so the saved user never gets a null
			// token.
			if (user.getToken() == null) {
				user.setToken(activity.token);
			}
			SharedPrefUtil.setUseInfo(activity, user, activity.userType);
			activity.loginName_show.setText(user.getUserName());
		}
	}
}
