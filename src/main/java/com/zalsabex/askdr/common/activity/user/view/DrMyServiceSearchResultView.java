/*
 * Search-result pane for the doctor's services. research shows a loading dialog, posts a page-1
 * findFuzzyService query, and chooses among three states: the list, the llNoData layout inside the
 * result pane, and the separate noDataView. A successful search gives the paging listener its
 * totalPage and sets pageNo to 1, so load more goes on from page 2. The listener rebuilds its own
 * parameter map from the stored searchText on each request. getNoDataView and getResultView must
 * run before research, because research touches noDataView, llNoData, the adapter and the
 * listener.
 */
package com.zalsabex.askdr.common.activity.user.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.user.dr.DoctorMyServiceActivity;
import com.zalsabex.askdr.common.adapter.DrMyServiceSearchResultAdapter;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.MyServiceCommonBean;
import com.zalsabex.askdr.common.hander.RequestHandler;
import com.zalsabex.askdr.common.hander.RequestResultCallback;
import com.zalsabex.askdr.common.iml.CommonSearchViewListener;
import com.zalsabex.askdr.common.operator.StyleOp;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DrMyServiceSearchResultView implements CommonSearchViewListener {

	private View noDataView;
	private View resultView;
	private ListView listView;
	private LinearLayout llNoData;
	private LoadingDataListener dataListener;
	private DrMyServiceSearchResultAdapter searchResultAdapter;
	private SwipeRefreshLayout refreshLayout;
	private DoctorMyServiceActivity activity;
	/**
	 * Stored by research and read by the listener's requests, so refresh and load more repeat the
	 * last search.
	 */
	private String searchText;
	private View nullResultsView;

	public DrMyServiceSearchResultView(DoctorMyServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public View getNoDataView() {
		noDataView = activity.getLayoutInflater().inflate(R.layout.contact_search_no_data_view, null);
		TextView tvContent = (TextView) noDataView.findViewById(R.id.tv_content);
		// In this pane the no-data layout hides its tv_content text.
		tvContent.setVisibility(View.GONE);
		return noDataView;
	}

	@Override
	public View getResultView() {
		resultView = activity.getLayoutInflater().inflate(R.layout.view_dr_service_result, null);
		listView = (ListView) resultView.findViewById(R.id.lvSearchResult);
		refreshLayout = (SwipeRefreshLayout) resultView.findViewById(R.id.swipe_sv);
		llNoData = (LinearLayout) resultView.findViewById(R.id.llNoData);
		init();
		return resultView;
	}

	@Override
	public View getNullDataView() {
		nullResultsView = activity.getLayoutInflater().inflate(R.layout.view_search_nullresults, null);
		return nullResultsView;
	}

	private class LoadingDataListener implements SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
		/**
		 * The listener's own map, separate from the one research builds on each call; displayName,
		 * pageNo, pageSize and token are all rewritten on every request.
		 */
		public HashMap<String, String> reqParams2 = new HashMap<String, String>();
		private int pageNo = 0;// 当前页 0为刷新第一页的数据
		public int totalPage = -1;// 总共页数

		@Override
		public void onLoad() {
			L.e("加载更多");
			// Example: after a search returns totalPage 3, pageNo is 1, so load more asks for page
			// 2 and then page 3, and at pageNo 3 it only hides the spinner. Before any reply,
			// totalPage -1 blocks loading.
			if (pageNo < totalPage) {
				request(false);
			} else {
				refreshLayout.setLoading(false);
			}
		}

		@Override
		public void onRefresh() {
			L.e("刷新");
			// The reset lets request's increment ask for page 1 again.
			pageNo = 0;
			totalPage = -1;
			request(true);
			// The spinner is hidden at once, and again by onAfter when the reply arrives.
			refreshLayout.setRefreshing(false);
		}

		private void request(final boolean isRefresh) {
			// Raised before sending; a failed load more takes it back, so the next one asks for the
			// same page.
			pageNo += 1;
			reqParams2.remove("pageNo");
			reqParams2.remove("displayName");
			reqParams2.put("displayName", searchText);
			reqParams2.put("pageNo", String.valueOf(pageNo));
			reqParams2.put("pageSize", "10");
			reqParams2.put("token", activity.getToken());
			RequestResultCallback<MyServiceCommonBean> callback = new RequestResultCallback<MyServiceCommonBean>(activity) {
				@Override
				public void onSuccess(ResultBaseBean<MyServiceCommonBean> result) {
					if (isRefresh) {
						// An empty refresh page leaves the previous rows in the adapter.
						if (!result.getDataList().isEmpty()) {
							searchResultAdapter.setRefreshData(result.getDataList(), result.getSystemTime());
						}

					} else {
						if (!result.getDataList().isEmpty()) {
							searchResultAdapter.setLoadingData(result.getDataList(), result.getSystemTime());
						}
					}
					totalPage = result.getPage().getTotalPage();
				}

				@Override
				public void onFaild(String code, String msg) {
					// A failed refresh is not taken back, since the next refresh starts from 0
					// again.
					if (!isRefresh) {
						pageNo -= 1;
					}
				}

				@Override
				public void onAfter() {
					refreshLayout.setRefreshing(false);
					refreshLayout.setLoading(false);
				}
			};
			callback.isListData();
			new RequestHandler("order.order.findFuzzyService", reqParams2, callback).post(activity);
		}

	}

	@Override
	public void research(final String searchText) {
		// Unlike the income pane, the request below is sent even when the text is empty.
		if (StringUtils.isEmpty(searchText)) {
			noDataView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.GONE);
		}
		this.searchText = searchText;
		RequestResultCallback<MyServiceCommonBean> callback = new RequestResultCallback<MyServiceCommonBean>(activity) {
			@Override
			public void onSuccess(ResultBaseBean<MyServiceCommonBean> result) {
				ArrayList<MyServiceCommonBean> inComeBeans = result.getDataList();
				// Non-empty results bring the list back and hide llNoData, which an earlier empty
				// search may have shown.
				if (inComeBeans.size() > 0) {
					refreshLayout.setVisibility(View.VISIBLE);
					llNoData.setVisibility(View.GONE);
					searchResultAdapter.setRefreshData(inComeBeans, result.getSystemTime());
				} else {
					// Empty text with no rows only shows noDataView and leaves the list state as
					// it was. Non-empty text with no rows hides the list and shows llNoData inside
					// the result pane.
					if (StringUtils.isEmpty(searchText)) {
						noDataView.setVisibility(View.VISIBLE);
					} else {
						noDataView.setVisibility(View.GONE);
						llNoData.setVisibility(View.VISIBLE);
						refreshLayout.setVisibility(View.GONE);
					}
				}
				// Sets the listener's total from this first search and its pageNo to this first
				// page.
				dataListener.totalPage = result.getPage().getTotalPage();
				dataListener.pageNo = 1;
			}

			@Override
			public void onFaild(String code, String msg) {
			}

			@Override
			public void onAfter() {
				activity.dismissLoadingDialog();
			}
		};
		// A fresh map for each search, so these parameters never mix with the listener's
		// reqParams2.
		HashMap<String, String> reqParms = new HashMap<>();
		reqParms.put("displayName", searchText);
		reqParms.put("token", activity.getToken());
		// This first search loads page 1 at the listener's page size of 10, so totalPage here
		// matches the listener's paging.
		reqParms.put("pageNo", "1");
		reqParms.put("pageSize", "10");
		callback.isListData();
		new RequestHandler("order.order.findFuzzyService", reqParms, callback).post(activity);
		// The dialog is shown once the request has been posted, and onAfter dismisses it on
		// success or failure.
		activity.showLoadingDialog();
	}

	/**
	 * Creates the adapter and the paging listener that research and the reply callbacks use.
	 */
	private void init() {
		searchResultAdapter = new DrMyServiceSearchResultAdapter(activity);
		listView.setAdapter(searchResultAdapter);
		StyleOp.initSwipeLayoutAnimation(refreshLayout);
		dataListener = new LoadingDataListener();
		refreshLayout.setOnRefreshListener(dataListener);
		refreshLayout.setOnLoadListener(dataListener);
	}

}
