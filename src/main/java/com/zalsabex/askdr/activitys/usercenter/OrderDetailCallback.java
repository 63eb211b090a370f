package com.zalsabex.askdr.activitys.usercenter;

import com.zalsabex.askdr.bean.user.order.CenterGetOrderBean;
import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

/** A renewal or service request refused: the order comes back as it is now and takes its row. */
class OrderDetailCallback extends RequestCallback<CenterGetOrderBean> {

	private final OrderSearchActivity activity;

	OrderDetailCallback(OrderSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/order/renewForDoctor.action";
	}

	@Override
	public Class<?> getClz() {
		return CenterGetOrderBean.class;
	}

	@Override
	public void success(CenterGetOrderBean order) {
		activity.dismiss();
		Utils.toast(activity, "拒绝申请成功");
		// selectedIndex was set when refuse was tapped. The bound check keeps a list that was
		// reloaded meanwhile from throwing.
		if (order != null && activity.selectedIndex < activity.orders.size()) {
			// Only that row is replaced; the other orders are not fetched again.
			activity.orders.set(activity.selectedIndex, order);
			activity.orderAdapter.notifyDataSetChanged();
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
