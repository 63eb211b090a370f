package com.zalsabex.askdr.activitys.usercenter;

import com.zalsabex.askdr.bean.user.order.GetOrderBean;

import base.RequestCallback;

/** An order as the server has it: its number becomes the one whose payment is checked. */
class GetOrderCallback extends RequestCallback<GetOrderBean> {

	private final BuyDoctorServiceActivity activity;

	GetOrderCallback(BuyDoctorServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/order/getOrder.action";
	}

	@Override
	public Class<?> getClz() {
		return GetOrderBean.class;
	}

	@Override
	public void success(GetOrderBean order) {
		// The dialog is closed first, so a null reply cannot leave it open.
		activity.dismiss();
		// A reply without a number keeps the current orderNo.
		if (order != null && order.getOrderNo() != null) {
			activity.orderNo = order.getOrderNo();
		}
	}

	@Override
	public void failure(int code, String msg) {
		super.failure(code, msg);
		activity.dismiss();
	}
}
