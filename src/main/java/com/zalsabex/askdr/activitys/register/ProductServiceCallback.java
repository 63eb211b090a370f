package com.zalsabex.askdr.activitys.register;

import com.zalsabex.askdr.bean.user.register.ServiceBean;

import base.RequestCallback;

/**
 * The doctor's service and its prices: each price's code is its period in months (the times the
 * price dialog offers); the first one is shown.
 */
class ProductServiceCallback extends RequestCallback<ServiceBean> {

	private final DoctorApplyforResultActivity activity;

	ProductServiceCallback(DoctorApplyforResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/product/findProduct.action";
	}

	@Override
	public Class<?> getClz() {
		return ServiceBean.class;
	}

	@Override
	public void success(ServiceBean bean) {
		activity.dismiss();
		activity.priceBeans.clear();
		if (bean != null) {
			// The reply's prices are copied in order, so index i of times matches index i of
			// priceBeans.
			activity.priceBeans.addAll(bean.getPrices());
		}
		// Rebuilt with one entry per price, in the same order. E.g. codes 1, 3, 12 give {"1", "3",
		// "12"}, and no prices give an empty array.
		activity.times = new String[activity.priceBeans.size()];
		for (int i = 0; i < activity.priceBeans.size(); i++) {
			activity.times[i] = String.valueOf(activity.priceBeans.get(i).getPriceCode());
		}
		// With no prices, the first-time field keeps its earlier text.
		if (activity.priceBeans.size() > 0) {
			activity.tv_firsttime.setText(activity.priceBeans.get(0).getPriceName());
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
