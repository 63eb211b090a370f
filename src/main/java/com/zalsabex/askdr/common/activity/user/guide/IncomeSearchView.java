/*
 * Shows an income search as a tip view, a null-results view that starts hidden, and a result list
 * inside a swipe-refresh layout. For empty text, search only shows the tip view. Otherwise it
 * writes the text, the token and page 1 into the shared searchParams map, sends the fuzzy income
 * query, replaces the adapter's rows and resets the paging listener to page 1 with the server's
 * page count. The inner listener reuses that same map and changes only the page keys, so refresh
 * and load-more repeat the last search. search reads fields set by createNoDataView,
 * createResultView and createNullView, so those have to run first.
 */
package com.zalsabex.askdr.common.activity.user.guide;

import android.view.View;
import android.widget.ListView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.user.dr.MyInComeActivity;
import com.zalsabex.askdr.common.adapter.MyInComeAdapter;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.DrInComeBean;
import com.zalsabex.askdr.common.listener.SearchViewProvider;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class IncomeSearchView implements SearchViewProvider {
	private View noDataView;
	private View resultView;
	private View nullResultsView;
	private PagingListener pagingListener;
	private MyInComeAdapter adapter;
	private ListView resultList;
	private SwipeRefreshLayout swipeRefresh;
    /**
     * Shared by search and PagingListener: search writes all four keys and loadPage only pageNo
     * and pageSize, so loadPage relies on an earlier search for displayName and token.
     */
    private HashMap<String, String> searchParams = new HashMap<>();
    private MyInComeActivity activity;
	public IncomeSearchView(MyInComeActivity activity) {
        this.activity = activity;
	}
	
	
	@Override
	public View createNoDataView() {
		noDataView = activity.getLayoutInflater().inflate(R.layout.income_search_no_data_view, null);
		return noDataView;
	}

	@Override
	public View createResultView() {
		resultView = activity.getLayoutInflater().inflate(R.layout.view_dr_service_result, null);
		
		resultList = (ListView) resultView.findViewById(R.id.lvSearchResult);
		
		swipeRefresh = (SwipeRefreshLayout) resultView.findViewById(R.id.swipe_sv);
		
		// Runs after the lookups because it attaches the adapter and listeners to resultList and
		// swipeRefresh.
		initList();
		
		return resultView;
	}

	@Override
	public View createNullView() {
		nullResultsView = activity.getLayoutInflater().inflate(R.layout.view_search_nullresults , null);
		// Stays hidden until a search returns an empty page.
		nullResultsView.setVisibility(View.GONE);
		return nullResultsView;
	}

	
	private void initList() {
		 adapter = new MyInComeAdapter(activity);
		 resultList.setAdapter(adapter);
		 ViewStyler.configureSwipeRefresh(swipeRefresh);

		 pagingListener = new PagingListener();
	     swipeRefresh.setOnRefreshListener(pagingListener);
	     swipeRefresh.setOnLoadListener(pagingListener);
	}

	@Override
	public void search(String searchText) {
		// For empty text no request is sent, and the list, its rows and the null-results view keep
		// their state.
		if (StringUtils.isEmpty(searchText)) {
			noDataView.setVisibility(View.VISIBLE);
		} else {
			BaseRequest<DrInComeBean> callback = new BaseRequest<DrInComeBean>(activity) {

				@Override
				public void onSuccess(ResultBaseBean<DrInComeBean> result) {
					ArrayList<DrInComeBean>  inComeBeans = result.getDataList();
					// Example: a total of 4 pages lets load-more ask for pages 2, 3 and 4, then
					// onLoad stops.
					pagingListener.currentPage = 1;
					pagingListener.totalPages = result.getPage().getTotalPage();
					// An empty page clears the rows of an earlier search and shows the null-result view.
					noDataView.setVisibility(View.GONE);
					adapter.setIncomes(inComeBeans);
					nullResultsView.setVisibility(inComeBeans.isEmpty() ? View.VISIBLE : View.GONE);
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
			// Overwrites keys in the shared map, so later pages are asked for with this text and
			// token.
			searchParams.put("displayName", searchText);
			searchParams.put("token", activity.getToken());
			// Always asks for page 1 of 10; once it answers, PagingListener.currentPage is 1, so the
			// next load-more asks for page 2.
			searchParams.put("pageNo", "1");
			searchParams.put("pageSize", "10");
			 new ApiRequest("order.order.getFuzzyIncomeList", searchParams,
	                    callback).send(activity);
		}
	}
	
	private class PagingListener implements SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
		
		/**
		 * The last page loaded; 0 before any load.
		 */
		private int currentPage = 0;
		public int totalPages = -1;
		
		@Override
		public void onLoad() {
			L.e("加载更多");
			
			// Loading stops once currentPage reaches or passes totalPages, or while totalPages is
			// still -1 or 0.
			if(currentPage < totalPages) {
				loadPage(false);
			} else {
				swipeRefresh.setLoading(false);
			}
			
		}

		@Override
		public void onRefresh() {
			L.e("刷新");
			
			// Resets so that loadPage asks for page 1 and replaces the rows with the answer.
			currentPage = 0;
			totalPages = -1;
			loadPage(true);
			// Turns the spinner off as soon as the request is sent; onAfter does it again.
			swipeRefresh.setRefreshing(false);
		}
		private void loadPage(final boolean isRefresh) {
			// The page number goes up before the request is sent and goes back when a load-more
			// fails, so a failed page is asked for again.
			currentPage += 1;

			// pageSize is written again too, while displayName and token are left as search set
			// them.
			searchParams.remove("pageNo");
			
			searchParams.put("pageNo", String.valueOf(currentPage));
			searchParams.put("pageSize", "10");
			BaseRequest<DrInComeBean> callback = new BaseRequest<DrInComeBean>(activity) {

				@Override
				public void onSuccess(ResultBaseBean<DrInComeBean> result) {
					ArrayList<DrInComeBean>  inComeBeans = result.getDataList();
					// A refresh replaces rows and a load-more merges them in through mergeIncomes;
					// an empty page leaves the adapter as it was.
					if (isRefresh) {
						if (!inComeBeans.isEmpty()) {
							adapter.setIncomes(inComeBeans);
						}
					} else {
						if (!inComeBeans.isEmpty()) {
							adapter.mergeIncomes(inComeBeans);
						}
					}
					// Taken from every successful answer, so a changed count on the server moves
					// the stopping point.
					totalPages = result.getPage().getTotalPage();
				}

				@Override
				public void onFaild(String code, String msg) {
					// A failed refresh keeps currentPage at 1 and totalPages at -1, so load-more
					// stays off until a search or refresh succeeds.
					if (!isRefresh) {
						currentPage -= 1;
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
			new ApiRequest("order.order.getFuzzyIncomeList", searchParams, callback).send(activity);
		}
		
	}

}
