package com.zalsabex.askdr.activitys.usercenter;

import com.zalsabex.askdr.bean.user.UserBean;

import base.RequestCallback;

/** The user with their roles now: the right screen opens. */
class UserRolesCallback extends RequestCallback<UserBean> {

	private final BuyDoctorServiceActivity activity;

	UserRolesCallback(BuyDoctorServiceActivity activity) {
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
		activity.dismiss();
		// A null reply only ends the waiting state: no screen opens and, unlike the paid check, no
		// toast is shown.
		if (user != null) {
			activity.routeByRoles(user);
		}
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
