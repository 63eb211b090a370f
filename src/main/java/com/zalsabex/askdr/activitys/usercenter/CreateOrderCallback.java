package com.zalsabex.askdr.activitys.usercenter;

import com.zalsabex.askdr.bean.user.bankpay.CreateServiceBean;
import com.zalsabex.askdr.bean.user.bankpay.CreateServiceTo;
import com.zalsabex.askdr.bean.user.servicedoctor.PricesBean;
import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

/**
 * The order created for the package picked: a free package is taken at once (contract), a paid
 * one gets its UnionPay number (a number already in the reply is paid at once).
 */
class CreateOrderCallback extends RequestCallback<CreateServiceBean> {

	private final BuyDoctorServiceActivity activity;

	CreateOrderCallback(BuyDoctorServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/order/createOrder.action";
	}

	@Override
	public Class<?> getClz() {
		return CreateServiceBean.class;
	}

	@Override
	public void success(CreateServiceBean bean) {
		// On the paths that send another request the dialog stays open, and the next callback
		// closes it.
		if (bean == null) {
			activity.dismiss();
			return;
		}
		activity.orderNo = bean.getTid();
		PricesBean picked = null;
		// There is no break, so if several packages are ticked the last one wins. With none
		// ticked, the order is handled as paid.
		for (int i = 0; i < activity.prices.size(); i++) {
			if (Boolean.TRUE.equals(activity.checkedStates.get(i))) {
				picked = activity.prices.get(i);
			}
		}
		// A free package needs no payment: the order is taken directly with type=1.
		if (picked != null && picked.getIsfree() == 1) {
			activity.stringCallback.request("orderId=" + bean.getTid() + "&type=1&token=" + activity.token, 2, true)
					.execute();
		} else if (!Utils.isEmpty(bean.getTn())) {
			activity.dismiss();
			CreateServiceCallback.pay(activity, bean.getTn());
		} else {
			CreateServiceTo to = new CreateServiceTo();
			to.setOrderNo(bean.getTid());
			to.setToken(activity.token);
			activity.createServiceCallback.request(to, 2, true).execute();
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
