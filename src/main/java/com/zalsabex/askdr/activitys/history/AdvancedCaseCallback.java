package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.bean.history.CaseVo.CaseBean;

import java.util.ArrayList;
import java.util.List;

import base.RequestCallback;

/** One page of the advanced search: the first replaces the list; a short page is the last. */
class AdvancedCaseCallback extends RequestCallback<ArrayList<CaseBean>> {

	private final AdvancedCaseSearchActivity activity;

	AdvancedCaseCallback(AdvancedCaseSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/medicalRecord/findMedicalRecord.action";
	}

	@Override
	public Class<?> getClz() {
		return List.class;
	}

	@Override
	public Class<?> getType() {
		return CaseBean.class;
	}

	@Override
	public void success(ArrayList<CaseBean> list) {
		// Page 1 replaces the list; later pages append to it.
		if (activity.pageNo == 1) {
			activity.caseList.clear();
		}
		if (list != null) {
			activity.caseList.addAll(list);
		}
		// Only a null or empty page marks the last one, so a short page still allows one more
		// request.
		activity.isLastPage = list == null || list.isEmpty();
		// refreshing and finishLoading are reset on every outcome, so another load can start.
		activity.refreshing = false;
		activity.caseAdapter.notifyDataSetChanged();
		activity.finishLoading();
	}

	@Override
	public void failure(int code, String msg) {
		super.failure(code, msg);
		activity.refreshing = false;
		activity.finishLoading();
	}

	@Override
	public void error(Throwable e) {
		super.error(e);
		activity.refreshing = false;
		activity.finishLoading();
	}
}
