/*
 * Search-result pane for income records. The host inflates the panes through getNoDataView and
 * getResultView, research sends the first fuzzy income query for page 1, and a pull-to-refresh and
 * load-more listener pages through later results with the same query. getResultView and
 * getNoDataView must both run before research, because research uses the listener that init
 * creates and changes the visibility of noDataView. One parameter map is shared by research and
 * the listener's requests, so refresh and load more repeat the last displayName and token.
 */
package com.zalsabex.askdr.common.activity.user.view;

import android.view.View;
import android.widget.ListView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.user.dr.MyInComeActivity;
import com.zalsabex.askdr.common.adapter.MyInComeAdapter;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.DrInComeBean;
import com.zalsabex.askdr.common.hander.RequestHandler;
import com.zalsabex.askdr.common.hander.RequestResultCallback;
import com.zalsabex.askdr.common.iml.CommonSearchViewListener;
import com.zalsabex.askdr.common.operator.StyleOp;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DrMyInComeSearchResultView implements CommonSearchViewListener{
	private MyInComeAdapter myInComeAdapter;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Filled by research and reused by the listener's requests. pageNo and pageSize are
	 * overwritten on each call, while displayName and token keep whatever the last search put in.
	 */
	private HashMap<String, String> reqParms = new HashMap<>();
	private LoadingDataListener dataListener;
	private MyInComeActivity activity;
	private View resultView;
	private ListView listView;
	private View noDataView;
	private View nullResultsView;
	public DrMyInComeSearchResultView(MyInComeActivity activity) {
		this.activity=activity;
	}

	@Override
	public View getNoDataView() {
		noDataView = activity.getLayoutInflater().inflate(R.layout.contact_search_no_data_view, null);
		return noDataView;
	}

	@Override
	public View getResultView() {
		resultView = activity.getLayoutInflater().inflate(R.layout.view_dr_service_result, null);
		listView = (ListView) resultView.findViewById(R.id.lvSearchResult);
		refreshLayout = (SwipeRefreshLayout) resultView.findViewById(R.id.swipe_sv);
		init();
		return resultView;
	}

	@Override
	public View getNullDataView() {
		nullResultsView= activity.getLayoutInflater().inflate(R.layout.view_search_nullresults, null);
		return nullResultsView;
	}
	/**
	 * Builds the adapter and the paging listener. getResultView calls it, so research fails with a
	 * null listener if the result view was never requested.
	 */
	private void init() {
		myInComeAdapter = new MyInComeAdapter(activity);
		listView.setAdapter(myInComeAdapter);
		StyleOp.initSwipeLayoutAnimation(refreshLayout);
		dataListener = new LoadingDataListener();
		refreshLayout.setOnRefreshListener(dataListener);
		refreshLayout.setOnLoadListener(dataListener);
	}

	@Override
	public void research(String searchText) {
		// Empty text only shows the no-data view and sends no request, so the adapter keeps
		// whatever rows it had before.
		if (StringUtils.isEmpty(searchText)) {
			noDataView.setVisibility(View.VISIBLE);
		} else {
			RequestResultCallback<DrInComeBean> callback = new RequestResultCallback<DrInComeBean>(activity) {
				@Override
				public void onSuccess(ResultBaseBean<DrInComeBean> result) {
					ArrayList<DrInComeBean> inComeBeans = result.getDataList();
					// An empty result list clears the adapter and leaves the no-data view as it was.
					if (!inComeBeans.isEmpty()) {
						noDataView.setVisibility(View.GONE);
					}
					myInComeAdapter.setIncomes(inComeBeans);
				}

				@Override
				public void onFaild(String code, String msg) {
				}

				@Override
				public void onAfter() {
					activity.dismissLoadingDialog();
				}
			};
			callback.isListData();
			
			reqParms.put("displayName", searchText);
			reqParms.put("token", activity.getToken());
			// The first search always asks for page 1 of 10 and sets the listener's pageNo to 1,
			// so a later load more asks for page 2.
			dataListener.pageNo = 1;
			// With totalPage at -1, pageNo is never below it, and this callback never sets the
			// total. Load more after a search therefore only hides its spinner until a reply to a
			// listener request sets the total.
			dataListener.totalPage = -1;
			reqParms.put("pageNo", "1");
			reqParms.put("pageSize", "10");
			new RequestHandler("order.order.getFuzzyIncomeList", reqParms, callback).post(activity);
		}
		
	}
	/**
	 * 下拉刷新，上拉加载
	 *
	 */
	private class LoadingDataListener implements SwipeRefreshLayout.OnLoadListener,SwipeRefreshLayout.OnRefreshListener{
		private int pageNo = 0;//当前页  0为刷新第一页的数据
		public int totalPage = -1;//总共页数
		@Override
		public void onLoad() {
			L.e("加载更多");
			// Load more stops once pageNo reaches the server's total; e.g. with totalPage 3, after
			// pages 1 to 3 the spinner is just hidden, and with 0 pages at once.
			if (pageNo < totalPage) {
				request(false);
			}else {
				refreshLayout.setLoading(false);
			}
		}
		@Override
		public void onRefresh() {
			L.e("刷新");
			// Starting from 0 makes request's increment ask for page 1.
			pageNo = 0;
			totalPage = -1;
			request(true);
			// The spinner is hidden at once instead of waiting for the reply; onAfter hides it
			// again when the reply comes.
			refreshLayout.setRefreshing(false);
		}
		
		private void request(final boolean isRefresh){
			// pageNo is raised before the reply; a failed load more takes it back, so that page is
			// asked for again.
			pageNo+=1;
			reqParms.remove("pageNo");
			reqParms.put("pageNo", String.valueOf(pageNo));
			reqParms.put("pageSize", "10");
			RequestResultCallback<DrInComeBean> callback = new RequestResultCallback<DrInComeBean>(activity) {
				@Override
				public void onSuccess(ResultBaseBean<DrInComeBean> result) {
					ArrayList<DrInComeBean> inComeBeans=result.getDataList();
					// A refresh replaces the list; a load more goes through
					// mergeIncomes instead.
					if (isRefresh) {
						// A refresh that returns no rows leaves the old rows on screen instead of
						// clearing them.
						if (!inComeBeans.isEmpty()) {
							myInComeAdapter.setIncomes(inComeBeans);
							
						}
						
					}else {
						if (!inComeBeans.isEmpty()) {
							myInComeAdapter.mergeIncomes(inComeBeans);
						}
					}
					// Every successful reply, from a refresh or a load more, updates the total
					// that onLoad compares pageNo against.
					totalPage = result.getPage().getTotalPage();
				}
				@Override
				public void onFaild(String code, String msg) {
					// A refresh is not taken back, because the next refresh resets pageNo to 0
					// anyway.
					if (!isRefresh) {
						pageNo-=1;
					}
				}
				@Override
				public void onAfter() {
					// Both spinners are cleared whichever kind of request finished, on success or
					// on failure.
					refreshLayout.setRefreshing(false);
					refreshLayout.setLoading(false);
				}
			};
			callback.isListData();
			new RequestHandler("order.order.getFuzzyIncomeList", reqParms, callback).post(activity);
		
		}
		
	}
	
}
