/*
 * Lists a project's follow-up plans, for the project id from "INTENT_DATA", as an always-expanded
 * list. onResume and pull-to-refresh call plan.findIllness, the reply rebuilds the shared
 * planPackages in place, and the data or empty view is shown depending on whether any plan
 * remains. No tid filter applies; plans are kept by whether they have sub-packages.
 */
package com.zalsabex.askdr.common.activity.visit;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.adapter.PlanExpandableAdapter2;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.visit.PlanPackageBean;
import com.zalsabex.askdr.common.bean.visit.PlanSubPackageBean;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 项目方案
 *
 */
public class ProjectVisitActivity extends BaseActivity {

	private SwipeRefreshLayout refreshLayout;
	private ExpandableListView planList;
	private LinearLayout dataLayout;
	private LinearLayout emptyLayout;

	private ArrayList<PlanPackageBean> planPackages;
	private PlanExpandableAdapter2 planAdapter;

	/**
	 * Passed to the adapter and sent as the query key; when empty, no request is made.
	 */
	private String projectId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_visit);
		setTitle("项目方案", true);
		projectId = getIntent().getStringExtra("INTENT_DATA");

		findView();
		fillData();
	}

	@Override
	protected void findView() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeVisitPlan);
		planList = (ExpandableListView) findViewById(R.id.lvVisitPlan);
		dataLayout = (LinearLayout) findViewById(R.id.llData);
		emptyLayout = (LinearLayout) findViewById(R.id.llNothing);
	}

	@Override
	protected void fillData() {
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadPlans();
			}
		});
		refreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
			}
		});
		refreshLayout.setColor(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
		refreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
		refreshLayout.setLoadNoFull(true);

		planPackages = new ArrayList<PlanPackageBean>();
		// The adapter is given the project id and 3, where the patient page passes an empty id and
		// 2.
		planAdapter = new PlanExpandableAdapter2(this, planPackages, projectId, 3);
		planList.setAdapter(planAdapter);
		// Consuming group taps keeps every group expanded once loadPlans expands it.
		planList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadPlans();
	}

	private void loadPlans() {
		showLoadingDialog("正在加载...");
		BaseRequest<PlanPackageBean> callback = new BaseRequest<PlanPackageBean>(this) {
			@Override
			public void onSuccess(ResultBaseBean<PlanPackageBean> result) {
				dismissLoadingDialog();
				refreshLayout.setRefreshing(false);
				if(result!=null){
					ArrayList<PlanPackageBean> packageList = result.getDataList();
					if(packageList != null && packageList.size() > 0){
						planPackages.clear();
						llNoData.setVisibility(View.GONE);
						for (int i = 0; i < packageList.size(); i++) {
							PlanPackageBean packageBean = packageList.get(i);
							if (packageBean != null) {
								ArrayList<PlanSubPackageBean> subPackList = packageBean.getPackages();
								if (subPackList == null) {
									subPackList = new ArrayList<PlanSubPackageBean>();
								}
								int hasStages = packageBean.getHasStages();
								String stageID = packageBean.getStageId();
								// A staged package without a stage id gets a default placeholder,
								// which also lets it pass the size check below.
								if (hasStages == 1 && "".equals(stageID)) {
									PlanSubPackageBean subPackageBean = new PlanSubPackageBean();
									subPackageBean.setDefaultPackage(1);
									subPackageBean.setName("默认方案");
									subPackageBean.setHasStage(1);
									subPackList.add(subPackageBean);
								}
								// Packages with neither sub-packages nor a placeholder are
								// dropped.
								if (subPackList.size() > 0) {
									planPackages.add(packageBean);
								}
							}
						}
						
						planAdapter.notifyDataSetChanged();
						for (int i = 0; i < planPackages.size(); i++) {
							planList.expandGroup(i);
						}
					}
				}
				// Checked after every successful reply; a null or empty reply leaves the previous
				// rows in place, so the choice follows whatever the list still holds.
				if(planPackages.size() > 0){
					emptyLayout.setVisibility(View.GONE);
					dataLayout.setVisibility(View.VISIBLE);
				}else{
					emptyLayout.setVisibility(View.VISIBLE);
					dataLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				refreshLayout.setRefreshing(false);
				T.showShort(ProjectVisitActivity.this, msg);
			}
		};
		callback.isListData();
		

		// 请求数据
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("projectId", projectId);
		// Without a project id nothing is sent and the list keeps its current contents.
		if(!StringUtils.isEmpty(projectId)){
			new ApiRequest("plan.findIllness", reqParms, callback).send(this);
		}
	}
}
