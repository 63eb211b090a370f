/*
 * Shows a doctor's service search as three views: a tip view for empty text, a null-results view
 * that starts hidden, and a result list inside a swipe-refresh layout. search sends a fuzzy
 * service query for the first page, fills the adapter, switches between the list and its empty
 * layout, and resets the paging listener to page 1 with the server's page count. The inner
 * listener then loads later pages on load-more and reloads from page 1 on pull-to-refresh, reusing
 * the stored search text and the same adapter. search reads fields set by createNoDataView and
 * createResultView, so both have to run before it.
 */
package com.zalsabex.askdr.common.activity.user.guide;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.user.dr.DoctorMyServiceActivity;
import com.zalsabex.askdr.common.adapter.MyServiceAdapter;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.MyServiceCommonBean;
import com.zalsabex.askdr.common.listener.SearchViewProvider;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DoctorServiceSearchView implements SearchViewProvider {

	private View noDataView;// 没有数据
	private View resultView;// 有数据
	private View nullResultsView;
	/**
	 * search writes this listener's private currentPage and totalPages directly, which Java allows
	 * because it is an inner class of this one.
	 */
	private DoctorServicePagingListener pagingListener;
	private MyServiceAdapter adapter;
	private ListView resultList;
	private SwipeRefreshLayout swipeRefresh;
	private DoctorMyServiceActivity activity;
	private LinearLayout emptyLayout;
	/**
	 * Kept so that refresh and load-more repeat the last search text.
	 */
	private String searchText;
	public DoctorServiceSearchView(DoctorMyServiceActivity activity) {
        this.activity = activity;
	}
	

	@Override
	public View createNoDataView() {
		noDataView = activity.getLayoutInflater().inflate(R.layout.search_no_tip_view, null);
		return noDataView;
	}

	@Override
	public View createNullView() {
		nullResultsView = activity.getLayoutInflater().inflate(R.layout.view_search_nullresults, null);
		nullResultsView.setVisibility(View.GONE);
		return nullResultsView;
	}

	@Override
	public View createResultView() {
		resultView = activity.getLayoutInflater().inflate(R.layout.view_dr_service_result, null);
		resultList = (ListView) resultView.findViewById(R.id.lvSearchResult);
		swipeRefresh = (SwipeRefreshLayout) resultView.findViewById(R.id.swipe_sv);
		emptyLayout = (LinearLayout) resultView.findViewById(R.id.llNoData);
		// Runs after the lookups above because it attaches the adapter and listeners to resultList
		// and swipeRefresh.
		initList();
		return resultView;
	}

	@Override
	public void search(String text) {
		// Empty text shows the tip view, but the request below is still sent, with an empty
		// displayName.
		if (StringUtils.isEmpty(text)) {
			noDataView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.GONE);
		}
		this.searchText = text;
		BaseRequest<MyServiceCommonBean> callback = new BaseRequest<MyServiceCommonBean>(activity) {

			@Override
			public void onSuccess(ResultBaseBean<MyServiceCommonBean> result) {
				ArrayList<MyServiceCommonBean> inComeBeans = result.getDataList();

				// A non-empty page shows the list and replaces the adapter's rows, passing the
				// server's systemTime along.
				if (inComeBeans.size() > 0) {
					swipeRefresh.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
					adapter.setServices(inComeBeans, result.getSystemTime());
				} else {
					// With no results, empty text keeps the tip view and other text shows the
					// empty layout in place of the list; the adapter keeps its earlier rows,
					// hidden with the list.
					if (StringUtils.isEmpty(text)) {
						noDataView.setVisibility(View.VISIBLE);
					} else {
						noDataView.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
						swipeRefresh.setVisibility(View.GONE);
					}
				}
				
				// Runs for empty answers too. Example: a total of 3 pages lets load-more ask for
				// pages 2 and 3, then onLoad stops.
				pagingListener.totalPages = result.getPage().getTotalPage();
				pagingListener.currentPage = 1;
			}

			@Override
			public void onFaild(String code, String msg) {

			}

			@Override
			public void onAfter() {

				activity.dismissLoadingDialog();
			}
		};
		// A fresh map for each search, apart from the paging listener's own searchParams.
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("displayName", text);
		reqParms.put("token", activity.getToken());
		// Asks for page 1 of 10; once it answers, the paging listener's currentPage is 1, so the
		// next load-more asks for page 2.
		reqParms.put("pageNo", "1");
		reqParms.put("pageSize", "10");
		callback.isListData();
		new ApiRequest("order.order.findFuzzyService", reqParms, callback).send(activity);
		activity.showLoadingDialog();

	}

	private void initList() {
		adapter = new MyServiceAdapter(activity);
		resultList.setAdapter(adapter);
		ViewStyler.configureSwipeRefresh(swipeRefresh);

		// One object serves both pull-to-refresh and load-more, so both share currentPage and
		// totalPages.
		pagingListener = new DoctorServicePagingListener();
		swipeRefresh.setOnRefreshListener(pagingListener);
		swipeRefresh.setOnLoadListener(pagingListener);
	}

	private class DoctorServicePagingListener implements SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

		/**
		 * Kept between loads; loadPage rewrites all four keys each time, so the last search text
		 * and the current token are sent.
		 */
		public HashMap<String, String> searchParams = new HashMap<String, String>();

		private int currentPage = 0;
		/**
		 * -1 means no count yet: with currentPage 0, 0 < -1 is false, so load-more does nothing
		 * until a search or refresh has answered.
		 */
		public int totalPages = -1;

		@Override
		public void onLoad() {
			L.e("加载更多");

			// Loading stops once currentPage reaches or passes totalPages, as in
			// IncomeSearchView.
			if (currentPage < totalPages) {
				loadPage(false);
			} else {
				// Ends the load-more indicator when there is no further page.
				swipeRefresh.setLoading(false);
			}

		}

		@Override
		public void onRefresh() {
			L.e("刷新");

			// Resets to the state before any load, so loadPage asks for page 1 and treats the
			// answer as a replacement.
			currentPage = 0;
			totalPages = -1;
			loadPage(true);
			// Turns the spinner off as soon as the request is sent; onAfter does it again.
			swipeRefresh.setRefreshing(false);

		}

		private void loadPage(final boolean isRefresh) {
			// Asks page 1 after a refresh, and page 2 after the search in the outer class.
			currentPage++;

			searchParams.remove("pageNo");
			searchParams.remove("displayName");
			searchParams.put("displayName", searchText);
			searchParams.put("pageNo", String.valueOf(currentPage));
			searchParams.put("pageSize", "10");
			searchParams.put("token", activity.getToken());
			BaseRequest<MyServiceCommonBean> callback = new BaseRequest<MyServiceCommonBean>(activity) {

				@Override
				public void onSuccess(ResultBaseBean<MyServiceCommonBean> result) {
					// A refresh replaces rows and a load-more appends them; an empty page leaves
					// the adapter as it was in both cases.
					if (isRefresh) {
						if (!result.getDataList().isEmpty()) {
							adapter.setServices(result.getDataList(), result.getSystemTime());
						}
					} else {
						if (!result.getDataList().isEmpty()) {
							adapter.addServices(result.getDataList(), result.getSystemTime());
						}
					}
					// Taken from every successful answer, so a changed count on the server moves
					// the stopping point.
					totalPages = result.getPage().getTotalPage();
				}

				@Override
				public void onFaild(String code, String msg) {
					// A failed load-more undoes the increment so the same page is asked for again;
					// a failed refresh keeps currentPage at 1 and totalPages at -1, so load-more
					// stays off.
					if (!isRefresh) {
						currentPage--;
					}
				}

				@Override
				public void onAfter() {
					// Clears both indicators, whichever one started the load.
					swipeRefresh.setRefreshing(false);
					swipeRefresh.setLoading(false);
				}
			};
			callback.isListData();
			new ApiRequest("order.order.findFuzzyService", searchParams, callback).send(activity);
		}

	}

}
