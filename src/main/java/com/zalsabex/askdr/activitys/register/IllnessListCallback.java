package com.zalsabex.askdr.activitys.register;

import android.view.View;

import com.zalsabex.askdr.bean.user.invite.IllNessBean;

import java.util.ArrayList;
import java.util.List;

import base.RequestCallback;

/** The illnesses of the doctor's department, listed for choice; none shows the "no illness" hint. */
class IllnessListCallback extends RequestCallback<ArrayList<IllNessBean>> {

	private final DoctorApplyforResultActivity activity;

	IllnessListCallback(DoctorApplyforResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/illness/findIllnessByDept.action";
	}

	@Override
	public Class<?> getClz() {
		return List.class;
	}

	@Override
	public Class<?> getType() {
		return IllNessBean.class;
	}

	@Override
	public void success(ArrayList<IllNessBean> result) {
		activity.dismiss();
		// Cleared before adding, so a reload replaces the list. A null reply gives an empty list
		// and shows the hint.
		activity.illNessBeans.clear();
		if (result != null) {
			activity.illNessBeans.addAll(result);
		}
		activity.serviceillnessAdapter.notifyDataSetChanged();
		// The hint is set after the adapter is notified and follows the list as it now stands.
		activity.tv_noillness.setVisibility(activity.illNessBeans.isEmpty() ? View.VISIBLE : View.GONE);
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
