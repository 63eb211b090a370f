package com.zalsabex.askdr.activitys.usercenter;

import com.zalsabex.askdr.bean.user.bankpay.CreateServiceBean;
import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

/** The payment of an order confirmed by the server: the list is loaded again. */
class PayStatusCallback extends RequestCallback<CreateServiceBean> {

	private final OrderSearchActivity activity;

	PayStatusCallback(OrderSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/order/checkBankPayStatus.action";
	}

	@Override
	public Class<?> getClz() {
		return CreateServiceBean.class;
	}

	@Override
	public void success(CreateServiceBean bean) {
		// Here success closes the progress itself before onRefresh loads the list again.
		activity.dismiss();
		Utils.toast(activity, "支付成功");
		activity.onRefresh();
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
