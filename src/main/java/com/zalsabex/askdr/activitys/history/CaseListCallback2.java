package com.zalsabex.askdr.activitys.history;

import android.view.View;

import com.zalsabex.askdr.bean.history.CaseVo.CaseBean;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.utils.ListViewUtil;

import java.util.ArrayList;
import java.util.List;

import base.RequestCallback;

/** One page of the courses with the search text. */
class CaseListCallback2 extends RequestCallback<ArrayList<CaseBean>> {

	private final SearchRemindActivity activity;

	CaseListCallback2(SearchRemindActivity activity) {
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
	public void page(PageBean page) {
		// Passes the current page and the total page count to the list view's paging.
		ListViewUtil.switchPage(activity.pageNo, page.getTotalPage(), activity.listView, null);
	}

	@Override
	public void success(ArrayList<CaseBean> list) {
		// Page 1 replaces the results; later pages append to them.
		if (activity.pageNo == 1) {
			activity.caseList.clear();
		}
		if (list != null) {
			activity.caseList.addAll(list);
		}
		activity.adapter.notifyDataSetChanged();
		// The no-data view follows the whole list, so an empty later page keeps earlier results
		// showing.
		activity.noDataView.setVisibility(activity.caseList.isEmpty() ? View.VISIBLE : View.GONE);
		activity.listView.setRefreshSuccess();
	}

	@Override
	public void error(Throwable e) {
		// Only error marks the refresh failed; failure is left to RequestCallback.
		super.error(e);
		activity.listView.setRefreshFail();
	}
}
