package com.zalsabex.askdr.activitys.project.view;

import com.zalsabex.askdr.bean.project.vo.SearchMedicineBean;
import com.zalsabex.askdr.constant.AppConstants;

import java.util.ArrayList;
import java.util.List;

import base.RequestCallback;

/** One page of the medicines found: the first replaces the list; a short page is the last. */
class SearchResultCallback extends RequestCallback<ArrayList<SearchMedicineBean>> {

	private final UseMedicineView view;

	SearchResultCallback(UseMedicineView view) {
		this.view = view;
	}

	@Override
	public String getAction() {
		return "/drug/findDrug.action";
	}

	@Override
	public Class<?> getClz() {
		return List.class;
	}

	@Override
	public Class<?> getType() {
		return SearchMedicineBean.class;
	}

	@Override
	public void success(ArrayList<SearchMedicineBean> list) {
		// Page 1 replaces the list; later pages are added to it.
		if (view.pageNo == 1) {
			view.searchResults.clear();
		}
		if (list != null) {
			view.searchResults.addAll(list);
		}
		// A page shorter than PAGE_SIZE, or none at all, is the last. A full last page costs one
		// more request that comes back short or empty.
		view.noMoreData = list == null || list.size() < AppConstants.PAGE_SIZE;
		view.adapter.notifyDataSetChanged();
		view.finishRefreshing();
	}

	/**
	 * Refreshing ends on every outcome, so the list does not stay in its loading state.
	 */
	@Override
	public void failure(int code, String msg) {
		super.failure(code, msg);
		view.finishRefreshing();
	}

	@Override
	public void error(Throwable e) {
		super.error(e);
		view.finishRefreshing();
	}
}
