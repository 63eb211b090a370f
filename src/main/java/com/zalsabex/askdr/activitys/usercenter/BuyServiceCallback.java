package com.zalsabex.askdr.activitys.usercenter;

import com.zalsabex.askdr.bean.user.servicedoctor.BuyserviceBean;
import com.zalsabex.askdr.bean.user.servicedoctor.Doctordatebean;
import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

/** The doctor and the packages of an invite code: the doctor is shown, the packages listed. */
class BuyServiceCallback extends RequestCallback<BuyserviceBean> {

	private final BuyDoctorServiceActivity activity;

	BuyServiceCallback(BuyDoctorServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/order/findServiceByInviteCode.action";
	}

	@Override
	public Class<?> getClz() {
		return BuyserviceBean.class;
	}

	@Override
	public void success(BuyserviceBean bean) {
		// The dialog is closed before the null check, so a null reply cannot leave it open.
		activity.dismiss();
		if (bean == null) {
			return;
		}
		Doctordatebean doctor = bean.getDoctor();
		if (doctor != null) {
			activity.nameView.setText(doctor.getDisplayName());
			activity.postView.setText(doctor.getDoctorTitle());
			activity.hospitalView.setText(doctor.getDoctorUnit());
			activity.officeView.setText(doctor.getDoctorDept());
			activity.goodAtView.setText(doctor.getDoctorAdept());
		}
		// checkedStates is cleared together with prices, so no old tick points at a new package's
		// index.
		activity.prices.clear();
		activity.checkedStates.clear();
		// A missing list leaves the packages empty rather than failing.
		if (bean.getPrices() != null) {
			activity.prices.addAll(bean.getPrices());
		}
		activity.illnesses.clear();
		if (bean.getIllnesses() != null) {
			activity.illnesses.addAll(bean.getIllnesses());
		}
		// Names are joined with "、", so [A, B, C] gives "A、B、C". No illnesses gives empty text.
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < activity.illnesses.size(); i++) {
			names.append(i == 0 ? "" : "、").append(activity.illnesses.get(i).getIllnessName());
		}
		activity.serviceProductView.setText(names);
		((android.widget.BaseAdapter) activity.productList.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void failure(int code, String msg) {
		super.failure(code, msg);
		activity.dismiss();
		// the screen asks without the common message: the server's answer (a wrong invite code) is shown here
		Utils.toast(activity, msg);
	}

	@Override
	public void error(Throwable e) {
		super.error(e);
		activity.dismiss();
	}
}
