package com.zalsabex.askdr.activitys.register;

import com.zalsabex.askdr.bean.user.register.DeptBean;

import java.util.ArrayList;
import java.util.List;

import base.RequestCallback;

/** The departments (each with its sub-departments) a doctor may register in. */
class DeptListCallback extends RequestCallback<ArrayList<DeptBean>> {

	private final DoctorRegistrerOverActivity activity;

	DeptListCallback(DoctorRegistrerOverActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/dept/findDept.action";
	}

	@Override
	public Class<?> getClz() {
		// Together with getType, this makes the reply a list of DeptBean.
		return List.class;
	}

	@Override
	public Class<?> getType() {
		return DeptBean.class;
	}

	@Override
	public void success(ArrayList<DeptBean> result) {
		// Cleared first, so a reload never doubles the entries. A null reply leaves the list
		// empty.
		activity.parentDeptList.clear();
		if (result != null) {
			activity.parentDeptList.addAll(result);
		}
		activity.dismiss();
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
