package com.zalsabex.askdr.activitys.usercenter;

import com.zalsabex.askdr.bean.user.UserBean;
import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

/** The paid order checked: the reply is the user with the roles the service gave; the right screen opens. */
class UserInfoCallback2 extends RequestCallback<UserBean> {

	private final BuyDoctorServiceActivity activity;

	UserInfoCallback2(BuyDoctorServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/order/checkBankPayStatus.action";
	}

	@Override
	public Class<?> getClz() {
		return UserBean.class;
	}

	@Override
	public void success(UserBean user) {
		// dismiss() runs on success, failure and error alike. A null reply still shows the paid
		// toast but opens no screen.
		activity.dismiss();
		Utils.toast(activity, "支付成功");
		// routeByRoles is only reached with a user; the roles it routes by come from this reply.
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
