package com.zalsabex.askdr.activitys.usercenter;

import android.view.View;

import com.zalsabex.askdr.bean.user.order.CenterGetOrderBean;

import java.util.ArrayList;
import java.util.List;

import base.RequestCallback;

/** One page of the orders found: the first replaces the list; a short page is the last. */
class OrderListCallback extends RequestCallback<ArrayList<CenterGetOrderBean>> {

	private final OrderSearchActivity activity;

	OrderListCallback(OrderSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/order/findOrder.action";
	}

	@Override
	public Class<?> getClz() {
		return List.class;
	}

	@Override
	public Class<?> getType() {
		return CenterGetOrderBean.class;
	}

	@Override
	public void success(ArrayList<CenterGetOrderBean> list) {
		// Only the first page replaces the list; later pages append. A refresh must set
		// currentPage to 1 before it requests.
		if (activity.currentPage == 1) {
			activity.orders.clear();
		}
		if (list != null) {
			activity.orders.addAll(list);
		}
		activity.loadedCount = activity.orders.size();
		// A missing or short page is the last. With 20 per page, 7 rows stop further loading, but
		// exactly 20 asks for one more page.
		activity.noMoreData = list == null || list.size() < activity.itemsPerPage;
		activity.refreshing = false;
		activity.orderAdapter.notifyDataSetChanged();
		activity.emptyView.setVisibility(activity.orders.isEmpty() ? View.VISIBLE : View.GONE);
		activity.stopListLoading();
	}

	@Override
	public void failure(int code, String msg) {
		// On failure the orders and noMoreData stay as they were; only the loading state ends.
		super.failure(code, msg);
		activity.refreshing = false;
		activity.stopListLoading();
	}

	@Override
	public void error(Throwable e) {
		super.error(e);
		activity.refreshing = false;
		activity.stopListLoading();
	}
}
