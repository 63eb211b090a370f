/*
 * Shows a paged list of case search results for one of three categories (medication, examination,
 * rehabilitation exercise) chosen through intent extras. onCreate wires the pull list to this
 * activity as its listener and adapter holder, then requests page 1 at once. Pull-down resets to
 * page 1, and pull-up asks for the next page until isLastPage is set. The adapter and the request
 * callback are both built with this activity, so they can reach its package-visible list, flags
 * and finishLoading.
 */
package com.zalsabex.askdr.activitys.history;

import android.content.Context;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.history.CaseSearchTo;
import com.zalsabex.askdr.bean.history.CaseVo.CaseBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.common.widget.pulllistview.PullListView;
import com.zalsabex.askdr.widget.pulllistview.PullListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import base.ActivityLayout;
import base.RequestCallback;
import com.zalsabex.base.annotations.BindView;

/**
 * 检查,治疗,用药搜索结果
 * 
 */
@ActivityLayout(layout = R.layout.view_casesearch)
public class AdvancedCaseSearchActivity extends BaseActivity implements
		BaseInterfaceActivity, PullListener {

	@BindView(id = R.id.lv_search, canClick = false)
	PullListView caseListView;

	List<CaseBean> caseList = new ArrayList<CaseBean>();

	/**
	 * Page numbers start at 1. onRefresh resets this to 1, and onLoadMore advances it by one per
	 * pull-up.
	 */
	int pageNo = 1;
	private int pageSize = AppConstants.PAGE_SIZE;
	int searchType;
	private int sortOrder = 0;
	Context context;

	private String illness;

	private String checkText;

	boolean refreshing, isLastPage;

	BaseAdapter caseAdapter = new AdvancedCaseAdapter(this);

	private RequestCallback<ArrayList<CaseBean>> responseCallback = new AdvancedCaseCallback(
			this);

	/**
	 * The parameters shadow the fields of the same names. userType 1 sends the stored patient id
	 * as member id, and any other user sends the inherited uid. Delflag 0, the illness and the
	 * check text are sent every time, and the request runs without a network check.
	 */
	private void requestCases(int caseType, int pageNo, int pageSize) {
		CaseSearchTo reqBean = new CaseSearchTo();
		if (userType == 1) {
			reqBean.setMemberUsersId(SharedPrefUtil.getPatientId(context));
		} else {
			reqBean.setMemberUsersId(uid);
		}
		reqBean.setCheckText(checkText);
		reqBean.setType(caseType);
		reqBean.setDelflag(0);
		reqBean.setIllness(illness);
		reqBean.setToken(token);
		reqBean.setPageNo(pageNo);
		reqBean.setPageSize(pageSize);
		responseCallback.request(reqBean, 2, true).execute();
	}

	/**
	 * Ends both the pull-down and the pull-up indicators, whichever one started the request.
	 */
	final void finishLoading() {
		caseListView.stopRefresh();
		caseListView.stopLoadMore();
	}

	public void clearCaseList() {
		// Re-enables pull-up, which onLoadMore switches off once the last page is reached.
		caseListView.setPullLoadEnable(true);
		if (caseList != null) {
			caseList.clear();
		}
	}

	@Override
	public void fillData() {
	}

	@Override
	public void findView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getInt returns 0 when the extra is absent, so a missing chooesType is treated as
			// medication.
			searchType = bundle.getInt("chooesType");
			illness = bundle.getString("illness");
			checkText = bundle.getString("check");
		}
		// A searchType other than 0, 1 or 2 leaves the title unset.
		if (searchType == 0) {
			initTitle("用药");
		} else if (searchType == 1) {
			initTitle("检查");
		} else if (searchType == 2) {
			initTitle("康复运动");
		}
		caseListView.setXListViewListener(this);
		caseListView.setPullLoadEnable(true);
		caseListView.setAdapter(caseAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		findView();
		// This first load needs no user action, so the list starts filling as soon as the screen
		// opens.
		requestCases(searchType, pageNo, pageSize);
	}

	@Override
	public void onLoadMore() {
		// Once the last page is known, pull-up is disabled instead of requesting page n+1.
		if (!isLastPage) {
			pageNo++;
			requestCases(searchType, pageNo, pageSize);
		} else {
			caseListView.setPullLoadEnable(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		refreshing = true;
		requestCases(searchType, pageNo, pageSize);
		// isLastPage is cleared after the request is issued, so pull-up is allowed again after a
		// refresh.
		isLastPage = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

}
