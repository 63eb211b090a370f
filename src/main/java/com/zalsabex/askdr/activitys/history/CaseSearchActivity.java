/*
 * Shows paged medical-record search results: valid records filtered by illness, or invalid records
 * when the Advanced extra equals "nullity". onCreate first reads the group, type and
 * medical-record extras. findView then reads the mode extras and wires the pull list, whose
 * listeners call refreshCases and loadMoreCases. Both of those feed requestCases with the shared
 * pageNo, and no request is made in onCreate itself.
 */
package com.zalsabex.askdr.activitys.history;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.history.CaseSearchTo;
import com.zalsabex.askdr.bean.history.CaseVo.CaseBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import base.ActivityLayout;
import base.RequestCallback;
import util.Util;
import com.zalsabex.base.annotations.BindView;

/**
 * 
 * name:病历搜索结果列表
 */
@ActivityLayout(layout = R.layout.view_casesearch_pull)
public class CaseSearchActivity extends BaseActivity implements
		BaseInterfaceActivity {

	@BindView(id = R.id.lv_search, canClick = false)
	ZrcListView caseListView;

	List<CaseBean> caseList = new ArrayList<CaseBean>();

	int pageNo = 1;
	private int pageSize = AppConstants.PAGE_SIZE;

	Context context;
	@BindView(id = R.id.viewNodata)
	View emptyView;

	private int searchType;

	private String illness;

	private String checkText;
	private String illnessType;
	private String medicalId;

	private String searchMode;

	private String groupIllness;

	BaseAdapter caseAdapter = new CaseSearchAdapter(this);

	private RequestCallback<ArrayList<CaseBean>> caseCallback = new CaseSearchCallback(this);
	
	/**
	 * userType 1 sends the stored patient id and, when one was passed in, the medical-record id.
	 * Other users send uid and never a medical-record id.
	 */
	private void requestCases(int offset, int size) {
		CaseSearchTo reqBean = new CaseSearchTo();
		if (userType == 1) {
			reqBean.setMemberUsersId(SharedPrefUtil.getPatientId(context));
			if(!Utils.isEmpty(medicalId)){
				reqBean.setFallIllMedicalTid(medicalId);
			}
		} else {
			reqBean.setMemberUsersId(uid);
		}
		// Invalid mode sends delflag 1 and no illness filter. Any other mode, including a missing
		// extra, sends delflag 0 together with the illness.
		if("nullity".equals(searchMode)){
			reqBean.setDelflag(1);
		}else{
			reqBean.setDelflag(0);
			reqBean.setIllness(illness);
		}
		reqBean.setGroupIllness(groupIllness);
		reqBean.setToken(token);
		// When present, illnessType must be a decimal integer string: "3" sends type 3, while a
		// non-numeric value makes parseInt throw NumberFormatException. If Utils.isEmpty reports
		// the value empty, the type is left unset.
		if (!Utils.isEmpty(illnessType)) {
			reqBean.setType(Integer.parseInt(illnessType));
		}
		reqBean.setPageNo(offset);
		reqBean.setPageSize(size);
		// When offline, only a toast is shown and no request is sent. loadMoreCases has already
		// skipped its increment in that case.
		if (NetUtil.checkNet(context)) {
			caseCallback.request(reqBean, 2, true)
					.execute();
		} else {
			Util.showToast(context, getResources().getString(R.string.noNetWork));
		}

	}
	
	public void refreshCases() {
		pageNo = 1;
		requestCases(pageNo, pageSize);
	}

	public void loadMoreCases() {
		// pageNo advances only when the network is up, so an offline pull-up repeats the same page
		// next time. For example, page 2 stays 2 while offline, and the next connected pull-up
		// requests 3.
		if (NetUtil.checkNet(context)) {
			pageNo++;
		}
		requestCases(pageNo, pageSize);
	}

	@Override
	public void fillData() {
	}

	@Override
	public void findView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			searchMode = bundle.getString("Advanced");
			searchType = bundle.getInt("chooesType");
			illness = bundle.getString("illness");
			checkText = bundle.getString("check");
		}
		// The title is set only in invalid mode; in any other mode initTitle is not called here.
		if("nullity".equals(searchMode)){
			initTitle("病历无效数据");
		}
		ListViewUtil.setStyleview(context,caseListView);
		caseListView.setOnRefreshStartListener(new CaseRefreshListener(this));
		caseListView
				.setOnLoadMoreStartListener(new CaseLoadMoreListener(this));
		caseListView.setAdapter(caseAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// These extras are read before findView wires the list, so they are in place before its
		// listeners can trigger requestCases.
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			groupIllness = bundle.getString("groupIllness");
			illnessType = bundle.getString("illnessType");
			medicalId = bundle.getString("fallIllMedicalTid");
		}

		findView();

	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

}
