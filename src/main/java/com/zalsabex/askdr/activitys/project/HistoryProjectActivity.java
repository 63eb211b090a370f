/*
 * Lists the history of a plan in a pull-to-refresh list, either as tasks or as medication records.
 * The "type" extra, kept in medicine, picks the mode: exactly "0" uses the task callback and
 * adapter, anything else, including a missing value, the medicine ones. refresh and loadMore set
 * the inherited pageNo and call loadPage, which builds one HistoryTaskTo and sends it; the
 * matching callback appends the page to its list and turns off load-more once a page comes back
 * short. resetList clears both lists when page 1 arrives.
 */
package com.zalsabex.askdr.activitys.project;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.bean.project.to.HistoryTaskTo;
import com.zalsabex.askdr.bean.project.vo.PlansBean;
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

@ActivityLayout(layoutId = R.layout.history_project_view)
public class HistoryProjectActivity extends BaseActivity {

	Context context;
	ZrcListView listView;
	// 无数据界面
	@BindView(id = R.id.viewNodata)
	View noDataView;
	private HttpRequest<ArrayList<TodayTaskResult>> taskRequest;
	private HttpRequest<ArrayList<UseMedicineBean>> medicineRequest;
	/**
	 * Starts as an empty bean so loadPage can read its result id even when no "plansBean" extra
	 * was passed.
	 */
	private PlansBean plansBean = new PlansBean();
	/**
	 * Each adapter is built on one of these list objects, so rows change by mutating the lists;
	 * neither is reassigned.
	 */
	List<TodayTaskResult> taskList = new ArrayList<TodayTaskResult>();
	List<UseMedicineBean> medicineList = new ArrayList<UseMedicineBean>();
	private String medicine;

	/**
	 * 获取任务------handler
	 */
	private RequestCallback<ArrayList<TodayTaskResult>> taskCallback = new RequestCallback<ArrayList<TodayTaskResult>>(
			TodayTaskResult.class) {
		@Override
		public String getAction() {
			return "/task/findHistoryTask.action";
		}


		@Override
		public void success(ArrayList<TodayTaskResult> result, int method) {
			// An empty or null page adds no rows but still updates the empty view and
			// the paging state.
			// Either branch ends the refresh indicator; page 1 (a refresh) first clears the
			// rows shown (resetList).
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
			// Ends the refresh indicator and keeps the rows already shown.
			listView.refreshComplete();
			Util.showToast(context, error.getDescription());
		}

	};
    /**
     * itemAdapter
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
	 * 获取用药数据------handler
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
	 * HistoryProjectMeditem rows get their own view holder; other classes use the default.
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
	 * Must run after listView is looked up and medicine is read in onCreate, since both the
	 * listeners and the adapter choice depend on them.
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

		// Only the exact string "0" shows tasks; null, empty or any other value shows medication.
		// loadPage uses the same test, so the list shown and the callback filling it agree.
		if (!Utils.isEmpty(medicine) && medicine.equals("0")) {
			listView.setAdapter(taskAdapter);
		} else {
			listView.setAdapter(medicineAdapter);
		}
	}

	/**
	 * Both modes send the same HistoryTaskTo with the medicine flag and the plan's result id; only
	 * the action and callback differ. Without a network a toast is shown and pageNo keeps the
	 * value the caller set.
	 */
	public void loadPage(int page) {
		HistoryTaskTo to = new HistoryTaskTo();
		to.setToken(token);
		to.setPageSize(AppConstants.PAGE_SIZE);
		to.setPageNo(page);
		to.setMedicine(medicine);
		to.setTid(plansBean.getPlanResultId());
		if (!Utils.isEmpty(medicine) && medicine.equals("0")) {
			if (NetUtil.checkNet(context)) {
				taskRequest = taskCallback.request(to, 2, true);
				taskRequest.execute();
			} else {
				Util.showToast(context,
						getResources().getString(R.string.noNetWork));
			}
		} else {
			if (NetUtil.checkNet(context)) {
				medicineRequest = medicineCallback.request(to, 2,
						true);
				medicineRequest.execute();
			} else {
				Util.showToast(context,
						getResources().getString(R.string.noNetWork));
			}
		}

	}

	// 刷新
	public void refresh() {
		// Restarts paging at 1 and re-adds the load-more listener that a short page removed.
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
		// Advances before the request, so the callback sees the page being loaded and takes its
		// pageNo > 1 branch.
		pageNo++;

		loadPage(pageNo);

	}

	// 重置列表
	public void resetList() {
		// Clears both lists whichever mode is active, then ends the refresh indicator.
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
		context = this;
		listView = (ZrcListView) findViewById(R.id.lv_project_history);

		// When the extra is absent the empty default bean stays and no title is set.
		if ((PlansBean) getIntent().getSerializableExtra("plansBean") != null) {
			plansBean = (PlansBean) getIntent()
					.getSerializableExtra("plansBean");
			initTitle(plansBean.getPlanName());
		}
		// getExtras() must be non-null here, so the launching intent needs at least one extra.
		medicine = getIntent().getExtras().getString("type");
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
