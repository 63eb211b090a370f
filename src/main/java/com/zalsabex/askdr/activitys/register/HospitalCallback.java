/*
 * Handles the hospital search request of ChooseHosptialActivity: it names the endpoint, asks for
 * the response to be parsed as a List of HosptialBean, and writes each page into the activity's
 * hospitals list, adapter and refreshable list view. The activity's pageNo decides whether a
 * result replaces or extends the rows, so the activity must set it before the request goes out.
 */
package com.zalsabex.askdr.activitys.register;

import com.zalsabex.askdr.bean.user.register.HosptialBean;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.utils.ListViewUtil;

import java.util.ArrayList;
import java.util.List;

import base.RequestCallback;

/** One page of the hospitals found: the first page replaces the list, later ones add to it. */
class HospitalCallback extends RequestCallback<ArrayList<HosptialBean>> {

	private final ChooseHosptialActivity activity;

	HospitalCallback(ChooseHosptialActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/hospital/findHospital.action";
	}

	@Override
	public Class<?> getClz() {
		return List.class;
	}

	@Override
	public Class<?> getType() {
		return HosptialBean.class;
	}

	@Override
	public void page(PageBean page) {
		// The activity's current pageNo and the server's total page count go to
		// ListViewUtil.switchPage for the hospital list.
		ListViewUtil.switchPage(activity.pageNo, page.getTotalPage(), activity.hospitalList, null);
	}

	@Override
	public void success(ArrayList<HosptialBean> result) {
		// Only page 1 clears the rows, so a refresh replaces them while page 2 onward appends; a
		// null result keeps the rows as they were but still ends the refresh.
		if (activity.pageNo == 1) {
			activity.hospitals.clear();
		}
		if (result != null) {
			activity.hospitals.addAll(result);
		}
		activity.adapter.notifyDataSetChanged();
		activity.hospitalList.setRefreshSuccess();
	}

	@Override
	public void failure(int code, String msg) {
		// The base class handles the failure first, then the list's refresh is marked failed;
		// error does the same for exceptions.
		super.failure(code, msg);
		activity.hospitalList.setRefreshFail();
	}

	@Override
	public void error(Throwable e) {
		super.error(e);
		activity.hospitalList.setRefreshFail();
	}
}
