package com.zalsabex.askdr.activitys.usercenter;

import com.zalsabex.askdr.bean.user.bankpay.CreateServiceBean;
import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

/** A pending order withdrawn: the list is loaded again. */
class CancelServiceCallback extends RequestCallback<CreateServiceBean> {

	private final OrderSearchActivity activity;

	CancelServiceCallback(OrderSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/order/cancelOrder.action";
	}

	@Override
	public Class<?> getClz() {
		return CreateServiceBean.class;
	}

	@Override
	public void success(CreateServiceBean bean) {
		activity.dismiss();
		Utils.toast(activity, "已取消");
		// The list is reloaded rather than the row edited, so it shows the order as the server now
		// has it.
		activity.onRefresh();
	}

	@Override
	public void failure(int code, String msg) {
		super.failure(code, msg);
		// On failure the list stays as it was.
		activity.dismiss();
	}

	@Override
	public void error(Throwable e) {
		super.error(e);
		activity.dismiss();
	}
}
