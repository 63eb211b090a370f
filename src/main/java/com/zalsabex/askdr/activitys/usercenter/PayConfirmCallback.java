package com.zalsabex.askdr.activitys.usercenter;

import com.zalsabex.askdr.bean.user.bankpay.CreateServiceBean;
import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

/** The payment of the order confirmed: the user's roles are fetched to open the right screen. */
class PayConfirmCallback extends RequestCallback<CreateServiceBean> {

	private final BuyDoctorServiceActivity activity;

	PayConfirmCallback(BuyDoctorServiceActivity activity) {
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
		Utils.toast(activity, "支付成功");
		// There is no dismiss on success here: the roles request follows with the same token. Only
		// failure and error close the progress.
		activity.userRolesCallback.request("token=" + activity.token, 2, true).execute();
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
