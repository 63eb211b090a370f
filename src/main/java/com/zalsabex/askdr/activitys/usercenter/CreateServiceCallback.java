package com.zalsabex.askdr.activitys.usercenter;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.bean.user.bankpay.CreateServiceBean;
import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

/**
 * The UnionPay number of an order; the payment starts (its result comes back to the screen as
 * "pay_result").
 */
class CreateServiceCallback extends RequestCallback<CreateServiceBean> {

	private final BaseActivity activity;

	/**
	 * The parameter is typed as BaseActivity so both the buy screen and the order list can use
	 * this callback.
	 */
	CreateServiceCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/order/checkBankPay.action";
	}

	@Override
	public Class<?> getClz() {
		return CreateServiceBean.class;
	}

	@Override
	public void success(CreateServiceBean bean) {
		activity.dismiss();
		// Without a number no payment starts and nothing is shown. The dialog is already closed.
		if (bean != null && !Utils.isEmpty(bean.getTn())) {
			pay(activity, bean.getTn());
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

	/** Starts the UnionPay payment of the number tn ("00": the live payment mode) */
	static void pay(Activity activity, String tn) {
		// This is static so CreateOrderCallback can pay a number it already holds without making
		// this request.
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, "00");
	}
}
