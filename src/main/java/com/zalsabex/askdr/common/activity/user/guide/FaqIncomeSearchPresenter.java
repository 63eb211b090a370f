/*
 * Presents doctor FAQ income search results inside DrMyFaqOrderActivity through the
 * SearchViewProvider calls. Three create methods inflate a no-data view, a swipe-refresh result
 * list and a hidden null-result view, and search sends the first page of "faq.doctor.incomeFAQ"
 * for a patient name. The create methods have to run before search, since search and its callbacks
 * write to those views and to the refresher built in createResultView. Pull-to-refresh and
 * load-more go through FaqSearchRefresher, which reuses the parameters the last search stored and
 * keeps the page count.
 */
package com.zalsabex.askdr.common.activity.user.guide;

import android.view.View;
import android.widget.ListView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.faq.DrMyFaqOrderActivity;
import com.zalsabex.askdr.common.adapter.DrFaqInComeAdapter;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.DrFaqInComeBean;
import com.zalsabex.askdr.common.listener.SearchViewProvider;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 医生问答中搜索结果UI进行展示呈现的类。
 */
public class FaqIncomeSearchPresenter implements SearchViewProvider {
    private View resultView;
    private View emptyView;
    private View nullResultView;
    private ListView resultList;
    private DrFaqInComeAdapter faqAdapter;
    private DrMyFaqOrderActivity activity;
    private SwipeRefreshLayout refreshLayout;
    private FaqSearchRefresher refresher;
    /**
     * Shared by search and the refresher: later page requests keep the patientName, userId and
     * token from the last search and overwrite only pageNo and pageSize.
     */
    private HashMap<String,String> searchParams =new HashMap<String,String>();

    public FaqIncomeSearchPresenter(DrMyFaqOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public View createNoDataView() {
            // Kept in a field so that search can show it when the text is empty.
            emptyView = activity.getLayoutInflater().inflate(
                    R.layout.income_search_no_data_view, null);
        return emptyView;
    }

    @Override
    public View createResultView() {
        resultView = activity.getLayoutInflater().inflate(
                R.layout.view_dr_service_result, null);
        resultList = (ListView) resultView.findViewById(R.id.lvSearchResult);
        refreshLayout = (SwipeRefreshLayout) resultView.findViewById(R.id.swipe_sv);
        // initResultList needs resultList and refreshLayout, found just above.
        initResultList();
        return resultView;
    }

    @Override
    public View createNullView() {
            nullResultView = activity.getLayoutInflater().inflate(
                    R.layout.view_search_nullresults, null);
            // Stays hidden until a search returns an empty list.
            nullResultView.setVisibility(View.GONE);
        return nullResultView;
    }

    private void initResultList(){
        faqAdapter = new DrFaqInComeAdapter(activity);
        resultList.setAdapter(faqAdapter);
        ViewStyler.configureSwipeRefresh(refreshLayout);
        // One refresher object serves as both the refresh listener and the load listener.
        refresher = new FaqSearchRefresher();
        refreshLayout.setOnRefreshListener(refresher);
        refreshLayout.setOnLoadListener(refresher);
    }

    @Override
    public void search(String searchText) {
        // An empty query sends no request; it only shows the no-data view and leaves any earlier
        // rows in place.
        if(StringUtils.isEmpty(searchText)){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            BaseRequest<DrFaqInComeBean> callback = new BaseRequest<DrFaqInComeBean>(activity) {
                @Override
                public void onSuccess(ResultBaseBean<DrFaqInComeBean> result) {
                    ArrayList<DrFaqInComeBean> inComeBeans = result.getDataList();
                    // pageCount is reset to 1 because this response is page 1, and totalPages
                    // takes the server's page count; for example, with 3 pages two load-more
                    // requests follow, for pages 2 and 3.
                    refresher.pageCount = 1;
                    refresher.totalPages = result.getPage().getTotalPage();
                    // A null data list would throw here. An empty list clears the rows of an
                    // earlier search and shows the null-result view.
                    emptyView.setVisibility(View.GONE);
                    faqAdapter.setIncomes(inComeBeans);
                    nullResultView.setVisibility(inComeBeans.isEmpty() ? View.VISIBLE : View.GONE);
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
            searchParams.put("patientName", searchText);
            searchParams.put("userId",activity.getTid());
            searchParams.put("token", activity.getToken());
            // The first search asks for page 1; once it answers, the refresher's counter is 1, so
            // a later load-more requests page 2.
            searchParams.put("pageNo", "1");
            searchParams.put("pageSize", "10");
            new ApiRequest("faq.doctor.incomeFAQ", searchParams, callback).send(activity,"URL_FAQ_333");
        }
    }

    private class FaqSearchRefresher implements SwipeRefreshLayout.OnLoadListener,
            SwipeRefreshLayout.OnRefreshListener{
        /**
         * pageCount is the last page requested, and totalPages is -1 until a response arrives, so
         * no load-more goes out before one.
         */
        private int pageCount=0;
        public int totalPages=-1;

        @Override
        public void onLoad() {
            L.e("加载更多");
            // Paging stops once pageCount reaches or passes totalPages.
            if(pageCount<totalPages){
                requestPage(false);
            } else {
                refreshLayout.setLoading(false);
            }
        }

        @Override
        public void onRefresh() {
            L.e("刷新");
            // Resets paging so that requestPage asks for page 1 again; totalPages at -1 blocks
            // load-more until the new response arrives.
            pageCount=0;
            totalPages=-1;
            requestPage(true);
            refreshLayout.setRefreshing(false);
        }

        private void requestPage(boolean isRefresh){
            // pageCount is advanced before the request, so it names the page now being asked for.
            pageCount++;
            searchParams.remove("pageNo");
            searchParams.put("pageNo",String.valueOf(pageCount));
            searchParams.put("pageSize", "10");
            BaseRequest<DrFaqInComeBean> callback = new BaseRequest<DrFaqInComeBean>(activity) {
                @Override
                public void onSuccess(ResultBaseBean<DrFaqInComeBean> result) {
                    ArrayList<DrFaqInComeBean> inComeBeans = result.getDataList();
                    // A refresh replaces the rows; a load-more adds its page to them.
                    faqAdapter.updateIncomes(inComeBeans, isRefresh);
                    totalPages = result.getPage().getTotalPage();
                }
                @Override
                public void onFaild(String code, String msg) {
                    if(!isRefresh){
                        // A failed load-more rolls the counter back, so the same page is asked for
                        // next time; a failed refresh leaves pageCount at 1 and totalPages at -1,
                        // so load-more stays off.
                        pageCount--;
                    }
                }
                @Override
                public void onAfter() {
                    // Both spinners stop whatever the outcome.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                }
            };
            callback.isListData();
            new ApiRequest("faq.doctor.incomeFAQ", searchParams, callback).send(activity,"URL_FAQ_333");
        }
    }

}
