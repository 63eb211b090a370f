/*
 * Shows the doctor's paged income list for answered questions, with a search bar above it and
 * pull-to-refresh plus load-more below. onCreate builds the views, and fillData then starts the
 * first load through the same RefreshListener that both swipe gestures use, so every load shares
 * one page counter and one query map. Each load posts the query through ApiRequest. A success
 * feeds the adapter and switches between the list and the empty layout, and onAfter then clears
 * the loading indicators.
 */
package com.zalsabex.askdr.common.activity.faq;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchBar;
import com.zalsabex.askdr.common.activity.user.PatientNavigator;
import com.zalsabex.askdr.common.activity.user.guide.FaqIncomeSearchPresenter;
import com.zalsabex.askdr.common.adapter.DrFaqInComeAdapter;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.DrFaqInComeBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.Utils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 医生-我的解惑订单界面
 */
public class DrMyFaqOrderActivity extends BaseActivity {
 public PatientNavigator userRouter;
 
 private ListView listView;
 private SwipeRefreshLayout swipeRefresh;
 private LinearLayout searchLayout;
 private LinearLayout emptyLayout;
 
 private FrameLayout parentLayout;
 private ContactSearchBar searchHeaderView;
 private FaqIncomeSearchPresenter contactsHelper;
 private DrFaqInComeAdapter adapter;
 
 private RefreshListener refreshListener;
 
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_dr_myfaq_order);

  findView();
  fillData();
 }

 @Override
 protected void findView() {
  // The presenter is handed to the search bar, which builds two views: an inline one for llSearch
  // and an overlay one for the frame parent.
  contactsHelper = new FaqIncomeSearchPresenter(this);
  searchHeaderView = new ContactSearchBar(this, contactsHelper);
  
  parentLayout = (FrameLayout) findViewById(R.id.frame_parent);
  swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipInCome);
  listView = (ListView) findViewById(R.id.lvIncome);
  searchLayout = (LinearLayout) findViewById(R.id.llSearch);
  emptyLayout = (LinearLayout) findViewById(R.id.llNoOrderData);
  
  searchLayout.addView(searchHeaderView.createNormalView(true));
  parentLayout.addView(searchHeaderView.createFrameView());
  
  setTitle("答疑解惑收入",true);
  
  adapter = new DrFaqInComeAdapter(this);
  listView.setAdapter(adapter);
  refreshListener = new RefreshListener();
  // One listener serves both pull-down refresh and bottom load-more, so both read and move the
  // same pageNo and totalPages.
  swipeRefresh.setOnLoadListener(refreshListener);
  swipeRefresh.setOnRefreshListener(refreshListener);
  ViewStyler.configureSwipeRefresh(swipeRefresh);
  
  // Passing this routes clicks on the title-bar right button to the activity's own click handler.
  tvRight.setOnClickListener(this);
 }

 @Override
 protected void fillData() {
  userRouter = new PatientNavigator(this);
  // The first page is loaded through the refresh path, so the counters are reset before the first
  // request.
  refreshListener.onRefresh();
 }

 class RefreshListener implements SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
  /**
   * Reused for every request and cleared before it is filled, so no key from a previous page
   * survives.
   */
  private HashMap<String, String> faqQuery = new HashMap<String, String>();
  /**
   * Holds the page most recently requested. It is 0 before any load, and the value sent is
   * 1-based.
   */
  private int pageNo = 0;
  /**
   * Stays -1 until a response arrives, so onLoad cannot match it before data exists.
   */
  private int totalPages = -1;

  @Override
  public void onLoad() {
   // For example, with totalPages 3, pageNo is 3 after pages 1 to 3 have loaded, so load-more
   // stops and only the toast is shown.
   if (pageNo != totalPages) {
    loadPage(false);
   } else {
    swipeRefresh.setLoading(false);
    Utils.showToast(contex, "没有更多啦");
   }
  }

  @Override
  public void onRefresh() {
   // Resetting to 0 makes the next increment in loadPage request page 1.
   pageNo = 0;
   totalPages = -1;
   loadPage(true);
  }

  private void loadPage(final boolean isRefresh) {
   // Incremented before the request and rolled back in onFaild, so a failed load retries that page on
   // the next attempt.
   pageNo++;

   BaseRequest<DrFaqInComeBean> callback = new BaseRequest<DrFaqInComeBean>(contex) {
    @Override
    public void onSuccess(ResultBaseBean<DrFaqInComeBean> result) {
     ArrayList<DrFaqInComeBean> drInComeBeanArrayList = result
       .getDataList();
     // Taken from every response, so the load-more limit follows the server's latest count.
     totalPages = result.getPage().getTotalPageNum();
     // isRefresh is passed through so the adapter knows whether this page came from a refresh or a
     // load-more.
     adapter.updateIncomes(drInComeBeanArrayList, isRefresh);
     // The empty view depends on the adapter's total count, not on the size of this page.
     if(adapter.getCount() > 0) {
      emptyLayout.setVisibility(View.GONE);
      swipeRefresh.setVisibility(View.VISIBLE);
     }else {
      emptyLayout.setVisibility(View.VISIBLE);
      swipeRefresh.setVisibility(View.GONE);
     }
    }

    @Override
    public void onFaild(String code, String msg) {
     L.e(code + msg);
     pageNo--;
     Utils.showToast(contex, msg);
    }

    @Override
    public void onAfter() {
     dismissLoadingDialog();
     // Both indicators are cleared, whichever gesture started the load.
     swipeRefresh.setRefreshing(false);
     swipeRefresh.setLoading(false);
    }

    @Override
    public void onBefore(Request request) {
     showLoadingDialog();
    }
   };
   callback.isListData();

   faqQuery.clear();
   faqQuery.put("token", getToken());
   faqQuery.put("userId", getTid());
   // This is the value already incremented above, so the first request asks for page 1.
   faqQuery.put("pageNo", String.valueOf(pageNo));
   // The page size is fixed at 10 items per request.
   faqQuery.put("pageSize", "10");

   ApiRequest requestHandler = new ApiRequest("faq.doctor.incomeFAQ",
     faqQuery, callback);

   requestHandler.send(DrMyFaqOrderActivity.this.contex, "URL_FAQ_333");
  }
 }
}
