package com.zalsabex.askdr.activitys.usercenter;

import com.zalsabex.askdr.bean.user.UserBean;
import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

/** The user's data changed (the password): the dialog closes. */
class UserUpdateCallback extends RequestCallback<UserBean> {

	private final SystemSetingActivity activity;

	UserUpdateCallback(SystemSetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/users/modifyInfo.action";
	}

	@Override
	public Class<?> getClz() {
		return UserBean.class;
	}

	@Override
	public void success(UserBean result) {
		activity.dismiss();
		// The dialog may be null here; the toast shows either way. The user in the reply is not
		// used.
		if (activity.dialog_changepassword != null) {
			activity.dialog_changepassword.dismiss();
		}
		Utils.toast(activity, "修改成功");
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
