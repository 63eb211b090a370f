/*
 * Shows a doctor's income list with paging through pull-to-refresh and load-more, a search header
 * and a link to the service package screen. findView builds the adapter and an IncomeListLoader
 * and registers the loader with the SwipeRefreshLayout. fillData warns with a dialog when the bank
 * account or bank name is missing, then starts the first refresh. IncomeListLoader tracks the page
 * number and page count and requests 10 items per page from order.order.getIncomeList. A refresh
 * replaces the adapter's data, and load-more merges into it.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchBar;
import com.zalsabex.askdr.common.activity.user.PatientNavigator;
import com.zalsabex.askdr.common.activity.user.guide.IncomeSearchView;
import com.zalsabex.askdr.common.adapter.MyInComeAdapter;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.DrInComeBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.Utils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 医生个人收入页
 */
public class MyInComeActivity extends BaseActivity
{

  private SwipeRefreshLayout refreshLayout;

  private ListView incomeList;

  public PatientNavigator userDataHelper;

  private MyInComeAdapter incomeAdapter;

  private IncomeListLoader listLoader;

  private LinearLayout topLayout;

  private FrameLayout frameParent;

  private ContactSearchBar headerHelper;

  private IncomeSearchView incomeDataSource;

  private LinearLayout emptyLayout;


  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_dr_my_in_come);
    userDataHelper = new PatientNavigator(this);
    this.findView();
    this.fillData();
  }


  @Override
  protected void findView()
  {
    incomeDataSource = new IncomeSearchView(this);
    headerHelper = new ContactSearchBar(this, incomeDataSource);
    frameParent = (FrameLayout) findViewById(R.id.frame_parent);
    refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_income);
    incomeList = (ListView) findViewById(R.id.lv_income);
    topLayout = (LinearLayout) findViewById(R.id.ll_top);
    // The search bar provides a normal view for the top layout and an overlay view for the frame,
    // both backed by incomeDataSource.
    topLayout.addView(headerHelper.createNormalView(true));
    frameParent.addView(headerHelper.createFrameView());
    emptyLayout = (LinearLayout) findViewById(R.id.ll_btm);

    this.setTitle("我的收入", true);
    this.setTvRight("服务套餐", true);

    incomeAdapter = new MyInComeAdapter(this);
    incomeList.setAdapter(incomeAdapter);
    // 初始化下拉、上拉加载
    listLoader = new IncomeListLoader();
    refreshLayout.setOnLoadListener(listLoader);
    refreshLayout.setOnRefreshListener(listLoader);
    ViewStyler.configureSwipeRefresh(refreshLayout);
    tvRight.setOnClickListener(this);
  }


  @Override
  public void onClick(View v)
  {
    // super handles clicks first, then the right text opens the service package screen and the
    // back image closes the input method and finishes.
    super.onClick(v);
    if (v.getId() == R.id.tvRight)
    {
      ActivityNavigator.openServicePackage(this);
    }
    else if (v.getId() == R.id.ivLeft)
    {
      closeInputMethod();
      this.finish();
    }
  }


  @Override
  protected void fillData()
  {
    if (this.isLogin() && isDoctor())
    {
      if (loginInfoBean != null)
      {
        UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
        if (userInfoBean != null)
        {
          String bankCard = userInfoBean.getBankAccount();
          String bankName = userInfoBean.getBankName();
          // The reminder is shown when either bank field is empty, and only for logged-in doctors.
          // The list refresh below runs in every case.
          if (StringUtils.isEmpty(bankCard) || StringUtils.isEmpty(bankName))
          {
            // 弹出提示框
            commonDialog = DialogHelper.showCancelableDialog(this, "温馨提示",
                "别忘了填写您的收款信息哦", false, false, null);
            commonDialog.show();
          }
        }
      }
    }
    // Relies on listLoader created in findView, so findView must run before fillData.
    listLoader.onRefresh();
  }

  class IncomeListLoader implements SwipeRefreshLayout.OnLoadListener,
                                SwipeRefreshLayout.OnRefreshListener
  {

    private HashMap<String, String> requestParams = new HashMap<>();

    /**
     * Number of the last page requested, 0 before any request.
     */
    private int                     pageNo        = 0;

    /**
     * Stays -1 until a response sets it, so onLoad can proceed before the first reply.
     */
    private int                     totalPages    = -1;


    @Override
    public void onLoad()
    {
      // With totalPages 3, a refresh brings pageNo to 1 and two load-mores bring it to 3. The next
      // onLoad then only stops the spinner and shows the "no more" toast.
      if (pageNo != totalPages)
      {
        loadIncome(false);
      }
      else
      {
        refreshLayout.setLoading(false);
        Utils.showToast(contex, "没有更多啦");
      }

    }


    @Override
    public void onRefresh()
    {
      // Resets paging so the next request fetches page 1 and its result replaces the list.
      pageNo = 0;
      totalPages = -1;
      loadIncome(true);
    }


    private void loadIncome(final boolean isRefresh)
    {
      // The page number is incremented before the request and is rolled back if the request does
      // not succeed, so a failed page is requested again by the next load-more.
      pageNo += 1;
      BaseRequest<DrInComeBean> callback = new BaseRequest<DrInComeBean>(contex)
      {
        // Kept per request, so each callback knows whether its own page arrived.
        private boolean loaded = false;

        @Override
        public void onSuccess(ResultBaseBean<DrInComeBean> result)
        {
          loaded = true;
          ArrayList<DrInComeBean> drInComeBeanArrayList = result.getDataList();
          totalPages = result.getPage().getTotalPageNum();
          // The empty layout is shown only when a refresh returns an empty first page.
          if (drInComeBeanArrayList.size() == 0 && isRefresh)
          {
            emptyLayout.setVisibility(View.VISIBLE);
          }
          if (isRefresh)
          {
            incomeAdapter.setIncomes(drInComeBeanArrayList);
          }
          else
          {
            incomeAdapter.mergeIncomes(drInComeBeanArrayList);
          }
        }


        @Override
        public void onFaild(String code, String msg)
        {
          L.e(code + msg);
          Utils.showToast(contex, msg);
        }


        @Override
        public void onAfter()
        {
          // The pageNo > 0 guard keeps the page number from going negative. Both spinners are
          // stopped whatever the outcome.
          if (!loaded && pageNo > 0)
          {
            pageNo -= 1;
          }
          dismissLoadingDialog();
          refreshLayout.setRefreshing(false);
          refreshLayout.setLoading(false);
        }


        @Override
        public void onBefore(Request request)
        {
          showLoadingDialog();
        }
      };
      callback.isListData();
      // The parameter map is reused by each request, so it is cleared before the new page number
      // is set.
      requestParams.clear();
      requestParams.put("token", getToken());
      requestParams.put("pageNo", String.valueOf(pageNo));
      requestParams.put("pageSize", "10");
      ApiRequest requestHandler = new ApiRequest("order.order.getIncomeList", requestParams, callback);
      requestHandler.send(contex);
    }

  }
}
