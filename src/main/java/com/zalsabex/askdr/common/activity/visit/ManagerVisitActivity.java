/*
 * Shows the patient's follow-up plans, narrowed to the plan whose tid matches the "INTENT_DATA"
 * extra, as an always-expanded list. The patient id comes from "INTENT_DATA_SEC", and without it
 * no request is sent. fillData builds the adapter over planPackages once; each load from onResume
 * or pull-to-refresh calls plan.findIllness, rebuilds that shared list in place and notifies the
 * adapter.
 */
package com.zalsabex.askdr.common.activity.visit;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * 管理随访
 *
 */
public class ManagerVisitActivity extends BaseActivity {

	private FrameLayout messageFrame;
	private LinearLayout searchLayout;
	private LinearLayout dataLayout;
	private SwipeRefreshLayout refreshLayout;
	private ExpandableListView visitPlanList;
	private LinearLayout noDataLayout;
	private ImageView noDataImage;
	private TextView noDataText;

	private ArrayList<PlanPackageBean> planPackages;
	private PlanExpandableAdapter2 planAdapter;

	/**
	 * Stays empty unless the intent supplies one; loadPlans skips the request when it is empty.
	 */
	private String patientId = "";
	/**
	 * Never assigned in this class, so the adapter always receives an empty string here.
	 */
	private String extraId = "";
	private String filterTid; // 方案筛选

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_visit);
		setTitle("管理随访", true);
		filterTid = getIntent().getStringExtra("INTENT_DATA");
		patientId = getIntent().getStringExtra("INTENT_DATA_SEC");

		findView();
		fillData();
	}

	@Override
	protected void findView() {
		messageFrame = (FrameLayout) findViewById(R.id.fmMessage);
		searchLayout = (LinearLayout) findViewById(R.id.llSearch);
		dataLayout = (LinearLayout) findViewById(R.id.llData);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeVisitPlan);
		visitPlanList = (ExpandableListView) findViewById(R.id.lvVisitPlan);
		noDataLayout = (LinearLayout) findViewById(R.id.llNoData);
		noDataImage = (ImageView) findViewById(R.id.ivNoData);
		noDataText = (TextView) findViewById(R.id.tvNoData);
	}

	@Override
	protected void fillData() {
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadPlans();
			}
		});
		// Loading more has an empty handler, so only a pull from the start triggers a reload.
		refreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {

			}
		});
		refreshLayout.setColor(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
		refreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
		refreshLayout.setLoadNoFull(true);

		planPackages = new ArrayList<PlanPackageBean>();
		// The adapter holds this list instance; loadPlans must clear and refill it rather than
		// replace it, or the list view would keep showing the old data.
		planAdapter = new PlanExpandableAdapter2(this, planPackages, extraId, 2);
		visitPlanList.setAdapter(planAdapter);
		// Returning true consumes group taps, so groups expanded by loadPlans cannot be collapsed.
		visitPlanList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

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
					if(packageList != null){
						if(packageList.size() > 0){
							// The list is cleared here or, for an empty reply, in the else
							// branch. A null reply leaves the old rows in place.
							planPackages.clear();
							noDataLayout.setVisibility(View.GONE);
							for (int i = 0; i < packageList.size(); i++) {
								PlanPackageBean packageBean = packageList.get(i);
								if (packageBean != null) {
									ArrayList<PlanSubPackageBean> subPackList = packageBean.getPackages();
									if (subPackList == null) {
										subPackList = new ArrayList<PlanSubPackageBean>();
									}
									int hasStages = packageBean.getHasStages();
									String stageID = packageBean.getStageId();
									// A staged package with an empty stage id gets a "默认方案"
									// placeholder sub-package flagged as default and staged. A
									// null stage id does not match, because the comparison is
									// "".equals(stageID).
									if (hasStages == 1 && "".equals(stageID)) {
										PlanSubPackageBean subPackageBean = new PlanSubPackageBean();
										subPackageBean.setDefaultPackage(1);
										subPackageBean.setName("默认方案");
										subPackageBean.setHasStage(1);
										subPackList.add(subPackageBean);
									}
									String itemTid = packageBean.getTid();
									// Only the package matching filterTid is kept; with tids "p1"
									// and "p2" and filterTid "p2", one group is shown. If none
									// matches, the list ends up empty while the no-data view stays
									// hidden.
									if(itemTid.equals(filterTid)){ // 选择相同的方案
										planPackages.add(packageBean);
									}
								}
							}
							planAdapter.notifyDataSetChanged();
							// Runs after notifyDataSetChanged so every group index exists before
							// it is expanded.
							for (int i = 0; i < planPackages.size(); i++) {
								visitPlanList.expandGroup(i);
							}
						}else{
							planPackages.clear();
							planAdapter.notifyDataSetChanged();
							noDataLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				refreshLayout.setRefreshing(false);
				T.showShort(ManagerVisitActivity.this, msg);
			}
		};
		callback.isListData();

		// 请求数据
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("patientId", patientId);
		// The token and id go into the map first, but the request only goes out with a non-empty
		// patient id; otherwise the loading dialog and refresh indicator are stopped here.
		if(!StringUtils.isEmpty(patientId)){
			new ApiRequest("plan.findIllness", reqParms, callback).send(this);
		}else{
			dismissLoadingDialog();
			refreshLayout.setRefreshing(false);
		}
	}
}
