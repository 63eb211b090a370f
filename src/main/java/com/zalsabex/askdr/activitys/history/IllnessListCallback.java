package com.zalsabex.askdr.activitys.history;

import android.view.View;

import com.zalsabex.askdr.bean.history.IllnessListBean;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.utils.ListViewUtil;

import java.util.ArrayList;
import java.util.List;

import base.RequestCallback;

/** One page of the illnesses with the name searched. */
class IllnessListCallback extends RequestCallback<ArrayList<IllnessListBean>> {

	private final SearchIllnessActivity activity;

	IllnessListCallback(SearchIllnessActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/fallIllMedical/findFallIllMedical.action";
	}

	@Override
	public Class<?> getClz() {
		return List.class;
	}

	@Override
	public Class<?> getType() {
		return IllnessListBean.class;
	}

	@Override
	public void page(PageBean page) {
		// The total page count comes from the reply and is passed with pageNo to the list helper.
		ListViewUtil.switchPage(activity.pageNo, page.getTotalPage(), activity.listView, null);
	}

	@Override
	public void success(ArrayList<IllnessListBean> list) {
		// Page 1 replaces the list and later pages append, so pageNo must be set before the
		// request.
		if (activity.pageNo == 1) {
			activity.illnessList.clear();
		}
		if (list != null) {
			activity.illnessList.addAll(list);
		}
		activity.adapter.notifyDataSetChanged();
		// The empty view follows the whole list, not just this page.
		activity.noDataView.setVisibility(activity.illnessList.isEmpty() ? View.VISIBLE : View.GONE);
		activity.listView.setRefreshSuccess();
	}

	@Override
	public void error(Throwable e) {
		super.error(e);
		// On error the pull ends as failed.
		activity.listView.setRefreshFail();
	}
}
