package com.zalsabex.askdr.activitys.register;

import android.content.Intent;

import com.zalsabex.askdr.activitys.usercenter.MyOrderActivity;
import com.zalsabex.askdr.bean.user.order.OrderBean;

import base.RequestCallback;

/**
 * Registration of a patient with the doctor's invite code: the reply holds the login, kept as
 * after any registration, and the order of the doctor's service, which the order list then shows
 * for payment.
 */
class OrderCallback extends RequestCallback<OrderBean> {

	private final PatientRegisterOverActivity activity;

	OrderCallback(PatientRegisterOverActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/users/register.action";
	}

	@Override
	public Class<?> getClz() {
		return OrderBean.class;
	}

	@Override
	public void success(OrderBean bean) {
		activity.dismiss();
		LoginCallback.login(activity, bean == null ? null : bean.getToken());
		// The order list opens only when the reply holds an order. It opens on top of the main
		// screen that login started, with "intenType" "1".
		if (bean != null && bean.getOrder() != null) {
			Intent intent = new Intent(activity, MyOrderActivity.class);
			intent.putExtra("intenType", "1");
			activity.startActivity(intent);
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
