package com.zalsabex.askdr.activitys.history;

import android.view.View;

import com.zalsabex.askdr.bean.history.AllergyBean;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.utils.ListViewUtil;

import java.util.ArrayList;
import java.util.List;

import base.RequestCallback;

/**
 * One page of the allergies: the first replaces the list, later ones add to it; with some shown
 * the guide to deleting shows once.
 */
class AllergyCallback extends RequestCallback<ArrayList<AllergyBean>> {

	private final AllergyMedicineActivity activity;

	AllergyCallback(AllergyMedicineActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/allergy/findAllergy.action";
	}

	@Override
	public Class<?> getClz() {
		return List.class;
	}

	@Override
	public Class<?> getType() {
		return AllergyBean.class;
	}

	@Override
	public void page(PageBean page) {
		// Passes the current page and the total page count to the list view's paging.
		ListViewUtil.switchPage(activity.pageNo, page.getTotalPage(), activity.allergyListView, null);
	}

	@Override
	public void success(ArrayList<AllergyBean> list) {
		// Page 1 replaces the allergies; later pages append to them.
		if (activity.pageNo == 1) {
			activity.allergyList.clear();
		}
		if (list != null) {
			activity.allergyList.addAll(list);
		}
		activity.allergyAdapter.notifyDataSetChanged();
		// The empty view follows the whole list, not just this page.
		activity.emptyView.setVisibility(activity.allergyList.isEmpty() ? View.VISIBLE : View.GONE);
		activity.allergyListView.setRefreshSuccess();
		// A guide shows only when some allergy is listed: userType 1 gets the doctor's guide, any
		// other value the patient's.
		if (!activity.allergyList.isEmpty()) {
			if (activity.userType == 1) {
				activity.showDoctorGuide();
			} else {
				activity.showPatientGuide();
			}
		}
	}

	@Override
	public void error(Throwable e) {
		// Only error marks the refresh failed; failure is left to RequestCallback.
		super.error(e);
		activity.allergyListView.setRefreshFail();
	}
}
