package com.zalsabex.askdr.activitys.project;

import android.view.View;

import com.zalsabex.askdr.bean.project.vo.DataGraphBean;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.utils.ListViewUtil;

import java.util.ArrayList;
import java.util.List;

import base.RequestCallback;

/** One page of the reports that have a chart. */
class DataGraphCallback extends RequestCallback<ArrayList<DataGraphBean>> {

	private final DataGraphActivity activity;

	DataGraphCallback(DataGraphActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/reportData/findReportData.action";
	}

	@Override
	public Class<?> getClz() {
		return List.class;
	}

	@Override
	public Class<?> getType() {
		return DataGraphBean.class;
	}

	@Override
	public void page(PageBean page) {
		// Tells the list whether more pages remain, from the activity's pageNo and the total
		// number of pages.
		ListViewUtil.switchPage(activity.pageNo, page.getTotalPage(), activity.listView, null);
	}

	@Override
	public void success(ArrayList<DataGraphBean> list) {
		// Page 1 replaces the list; later pages add to it.
		if (activity.pageNo == 1) {
			activity.graphs.clear();
		}
		// A null page adds nothing but still ends the pull as a success.
		if (list != null) {
			activity.graphs.addAll(list);
		}
		activity.adapter.notifyDataSetChanged();
		// The empty view shows only when no page has given any report.
		activity.emptyView.setVisibility(activity.graphs.isEmpty() ? View.VISIBLE : View.GONE);
		activity.listView.setRefreshSuccess();
	}

	@Override
	public void error(Throwable e) {
		super.error(e);
		activity.listView.setRefreshFail();
	}
}
