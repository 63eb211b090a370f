package com.zalsabex.askdr.activitys.register;

import com.zalsabex.askdr.bean.user.login.LoginBean;

import base.RequestCallback;

/** The doctor's application for registration; once accepted the success dialog shows. */
class DoctorRegisterCallback extends RequestCallback<LoginBean> {

	private final DoctorRegistrerOverActivity activity;

	DoctorRegisterCallback(DoctorRegistrerOverActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/users/doctorRegister.action";
	}

	@Override
	public Class<?> getClz() {
		return LoginBean.class;
	}

	@Override
	public void success(LoginBean result) {
		// The returned login is not used. The progress dialog closes before the success dialog
		// opens.
		activity.dismiss();
		activity.applyDialog();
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
