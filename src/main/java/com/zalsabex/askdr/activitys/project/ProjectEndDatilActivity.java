/*
 * Shows the tasks or medication records of one ended plan, passed as a TaskEndBean under
 * "taskBean", in a pull-to-refresh list. The bean's medicine flag picks the mode: empty or "1"
 * means medication, any other value tasks, which is the reverse default of HistoryProjectActivity.
 * loadPage sends a TaskDetailTo with the plan id, the flag and doctor and patient ids chosen by
 * the inherited userType. The callbacks append each page, clear both lists on page 1 through
 * resetList and stop load-more after a short page.
 */
package com.zalsabex.askdr.activitys.project;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.bean.project.to.TaskDetailTo;
import com.zalsabex.askdr.bean.project.vo.TaskEndBean;
import com.zalsabex.askdr.bean.project.vo.todaytask.TodayTaskResult;
import com.zalsabex.askdr.bean.project.vo.usedrug.UseMedicineBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;
import com.zalsabex.askdr.common.widget.zpullistview.ZrcListView.OnStartListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import base.ActivityLayout;
import base.HttpRequest;
import base.RequestCallback;
import util.Util;
import com.zalsabex.base.annotations.BindView;

@ActivityLayout(layoutId = R.layout.project_enddatial_view)
public class ProjectEndDatilActivity extends BaseActivity {
	// 任务列表
	@BindView(id = R.id.lv_project_enddetail)
	ZrcListView listView;
	// 无数据界面
	@BindView(id = R.id.viewNodata)
	View noDataView;

	/**
	 * Set once in onCreate; initList and every loadPage read it, so it must be non-null before
	 * either runs.
	 */
	private TaskEndBean taskBean;
	private HttpRequest<ArrayList<TodayTaskResult>> taskRequest;
	private HttpRequest<ArrayList<UseMedicineBean>> medicineRequest;
	
	/**
	 * Each list backs one adapter below; resetList clears both.
	 */
	List<TodayTaskResult> taskList = new ArrayList<TodayTaskResult>();
	 List<UseMedicineBean> medicineList = new ArrayList<UseMedicineBean>();
	 

	 /**
		 * 获取任务数据
		 */
		private RequestCallback<ArrayList<TodayTaskResult>> taskCallback = new RequestCallback<ArrayList<TodayTaskResult>>(
				TodayTaskResult.class) {
			@Override
			public String getAction() {
				return "/task/findHistoryTask.action";
			}


			@Override
			public void success(ArrayList<TodayTaskResult> result, int method) {
				// An empty or null page adds no rows but still updates the empty view and paging
				// state; page 1 (a refresh) clears the rows shown first.
				if (pageNo == 1) {
					resetList();
				} else if (pageNo > 1) {
					listView.refreshComplete();
				}
				if (result != null && result.size() > 0) {
					taskList.addAll(result);
				}
				taskAdapter.notifyDataSetChanged();

				listView.setEmptyViewz(noDataView, taskList.size());

				// 分页显示
				if ((result == null)
						|| result.size() < AppConstants.PAGE_SIZE) {
					listView.setHasMore(false);
					listView.setOnLoadMoreStartListener(null);
				}
			}

			@Override
			public void error(HttpError error, int method) {
				// Ends the indicator only; rows and pageNo are kept.
				listView.refreshComplete();
				Util.showToast(context, error.getDescription());
			}

		};
		
		/**
		 * Task rows are HistoryProjectItem views with their own holder; other view classes use the
		 * default.
		 */
		BaseAdapter taskAdapter = new BiBaseAdapter(taskList, this) {

			@Override
			public BiBaseViewHolder createViewHolder(Class<? extends View> clz) {
				if (clz == HistoryProjectItem.class) {
					return new HistoryProjectItemViewHolder();
				}
				return super.createViewHolder(clz);
			}

		};
		/**
		 * 获取用药数据
		 */
		private RequestCallback<ArrayList<UseMedicineBean>> medicineCallback = new RequestCallback<ArrayList<UseMedicineBean>>(
				UseMedicineBean.class) {
			@Override
			public String getAction() {
				return "/task/findHistoryMedicine.action";
			}


			@Override
			public void success(ArrayList<UseMedicineBean> result, int method) {
				// Same paging handling as the task callback, applied to medicineList.
				if (pageNo == 1) {
					resetList();
				} else if (pageNo > 1) {
					listView.refreshComplete();
				}
				if (result != null && result.size() > 0) {
					medicineList.addAll(result);
				}
				medicineAdapter.notifyDataSetChanged();

				listView.setEmptyViewz(noDataView, medicineList.size());

				// 分页显示
				if ((result == null)
						|| result.size() < AppConstants.PAGE_SIZE) {
					listView.setHasMore(false);
					listView.setOnLoadMoreStartListener(null);
				}
			}

			@Override
			public void error(HttpError error, int method) {
				listView.refreshComplete();
				Util.showToast(context, error.getDescription());
			}

		};

		/**
		 * Medication rows are HistoryProjectMeditem views; other classes use the default holder.
		 */
		BaseAdapter medicineAdapter = new BiBaseAdapter(medicineList, this) {

			@Override
			public BiBaseViewHolder createViewHolder(Class<? extends View> clz) {
				if (clz == HistoryProjectMeditem.class) {
					return new HistoryProjectMeditemViewHolder();
				}
				return super.createViewHolder(clz);
			}

		};
		

		/**
		 * Wires refresh and load-more to this activity's methods and attaches one adapter; its
		 * body makes no request.
		 */
		public void initList() {
			
			
			ListViewUtil.setStyleview(context, listView);
			listView.setOnRefreshStartListener(new OnStartListener() {

				@Override
				public void onStart() {
					refresh();
				}
			});
			listView.setOnLoadMoreStartListener(new OnStartListener() {

				@Override
				public void onStart() {
					loadMore();
				}
			});

			// Must match the test in loadPage, so the adapter shown is the one whose callback
			// fills it.
			if (Utils.isEmpty(taskBean.getMedicine())
					|| taskBean.getMedicine().equals("1")) {
				
				listView.setAdapter(medicineAdapter);
				
			} else {
				
				listView.setAdapter(taskAdapter);
			}

		}
		public void loadPage(int page) {
			TaskDetailTo to = new TaskDetailTo();
			to.setToken(token);
			to.setPageSize(AppConstants.PAGE_SIZE);
			to.setPageNo(page);
			to.setPlanId(taskBean.getPlanId());
			to.setMedicine(taskBean.getMedicine());
			// A doctor (userType 1) sends their uid as doctor id and the inherited patientid;
			// other user types send their own uid as patient id and no doctor id.
			if (userType == 1) {
				to.setDoctorId(uid);
				to.setPatientId(patientid);
			} else {
				to.setPatientId(uid);
			}
			// Same flag test as initList. Without a network only a toast is shown, and pageNo
			// keeps the value the caller already set.
			if (Utils.isEmpty(taskBean.getMedicine())
					|| taskBean.getMedicine().equals("1")) {
				if (NetUtil.checkNet(context)) {
					medicineRequest = medicineCallback.request(to,
							2, true);
					medicineRequest.execute();
				} else {
					Util.showToast(context,
							getResources().getString(R.string.noNetWork));
				}
			} else {
				if (NetUtil.checkNet(context)) {
					taskRequest = taskCallback.request(to, 2,
							true);
					taskRequest.execute();
				} else {
					Util.showToast(context,
							getResources().getString(R.string.noNetWork));
				}
			}

		}

		// 刷新
		public void refresh() {
			// Resets paging and re-adds the load-more listener that a short page removed.
			pageNo = 1;
			listView.setHasMore(true);
			listView.setOnLoadMoreStartListener(new OnStartListener() {

				@Override
				public void onStart() {
					loadMore();
				}
			});
			loadPage(pageNo);

		}

		// 加载更多
		public void loadMore() {
			// Incremented before loading so the callback's pageNo > 1 branch applies.
			pageNo++;

			

			loadPage(pageNo);

		}

		// 重置列表
		public void resetList() {
			// Both lists are cleared whatever the mode, then the refresh indicator ends.
			if (taskList != null) {
				taskList.clear();
			}
			if (medicineList != null) {
				medicineList.clear();
			}
			listView.refreshComplete();
		}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry a TaskEndBean under "taskBean"; the next line reads it
		// directly.
		taskBean = (TaskEndBean) getIntent().getSerializableExtra(
				"taskBean");
		// An empty plan name leaves the layout's own title.
		if (!Utils.isEmpty(taskBean
				.getPlanName())) {
			initTitle(taskBean
					.getPlanName());
		}
		// Only sets up the list; this method sends no request.
		initList();
	}
	@Override
	public void onPause() {
		super.onPause();

		// Ends the analytics page and session that onResume began.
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
