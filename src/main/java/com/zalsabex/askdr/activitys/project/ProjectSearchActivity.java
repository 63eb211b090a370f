/*
 * Runs a plan search from the "projectname", "date" and "state" extras and lists the matches with
 * pull-to-refresh and load-more. userType decides the mode: a doctor (1) gets TaskEndBean rows
 * through taskCallback and can open one in ProjectEndDatilActivity, any other user gets
 * ResultTaskEndBean rows through resultCallback. Both callbacks post to the same search action.
 * refresh and loadMore only change the inherited pageNo and call fillData, which builds a new
 * SearchTaskTo on each call.
 */
package com.zalsabex.askdr.activitys.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.project.to.SearchTaskTo;
import com.zalsabex.askdr.bean.project.vo.ResultTaskEndBean;
import com.zalsabex.askdr.bean.project.vo.TaskEndBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.ListViewUtil;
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

@ActivityLayout(layoutId = R.layout.project_search_view)
public class ProjectSearchActivity extends BaseActivity implements
		BaseInterfaceActivity {
	@BindView(id = R.id.lv_searchproject)
	ZrcListView listView;
	@BindView(id = R.id.viewNodata)
	View noDataView;
	// 查询数据
	private String projectName;
	private String date;
	private String state;
	private HttpRequest<ArrayList<TaskEndBean>> taskRequest;
	private HttpRequest<ArrayList<ResultTaskEndBean>> resultRequest;
	/**
	 * Backs resultAdapter; it is filled only for users other than the doctor.
	 */
	List<ResultTaskEndBean> resultList = new ArrayList<ResultTaskEndBean>();
	/**
	 * Backs taskAdapter; it is filled only for the doctor.
	 */
	List<TaskEndBean> taskList = new ArrayList<TaskEndBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("搜索结果");
		context = this;
		if (taskList != null) {
			taskList.clear();
		}
		// getExtras() must be non-null; any of the three extras may be absent and then stays null.
		Bundle extras = this.getIntent().getExtras();
		projectName = extras.getString("projectname");
		date = extras.getString("date");
		state = extras.getString("state");

		// findView runs first so the list already has its adapter when fillData's reply arrives.
		findView();
		fillData();
	}

	/**
	 * 任务列表
	 */
	private RequestCallback<ArrayList<TaskEndBean>> taskCallback = new RequestCallback<ArrayList<TaskEndBean>>(
			TaskEndBean.class) {
		@Override
		public String getAction() {
			return "/task/searchTask.action";
		}


		@Override
		public void success(ArrayList<TaskEndBean> result, int method) {
			if (pageNo == 1) {
				taskList.clear();
			}
			// Both branches do the same; a pageNo of 0 or less leaves the indicator running.
			if (pageNo == 1) {
				listView.refreshComplete();
			} else if (pageNo > 1) {
				listView.refreshComplete();
			}
			if (result != null && result.size() > 0) {
				// The list is cleared on page 1 above, so a refresh does not duplicate its rows.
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
			// Rows and pageNo stay as they were.
			listView.refreshComplete();
			Util.showToast(context, error.getDescription());
		}

	};
	/**
	 * TaskItem rows use TaskItemViewHolder; other classes use the default holder.
	 */
	BaseAdapter taskAdapter = new BiBaseAdapter(taskList, this) {
		@Override
		public BiBaseViewHolder createViewHolder(Class<? extends View> clz) {
			if (clz == TaskItem.class) {
				return new TaskItemViewHolder();
			}
			return super.createViewHolder(clz);
		}
	};
	/**
	 * Same action as taskCallback, parsed into ResultTaskEndBean instead; which one runs depends
	 * only on userType.
	 */
	private RequestCallback<ArrayList<ResultTaskEndBean>> resultCallback = new RequestCallback<ArrayList<ResultTaskEndBean>>(
			ResultTaskEndBean.class) {
		@Override
		public String getAction() {
			return "/task/searchTask.action";
		}


		@Override
		public void success(ArrayList<ResultTaskEndBean> result, int method) {
			// Same paging handling as taskCallback, applied to resultList.
			if (pageNo == 1) {
				resultList.clear();
			}
			if (pageNo == 1) {
				listView.refreshComplete();
			} else if (pageNo > 1) {
				listView.refreshComplete();
			}
			if (result != null && result.size() > 0) {
				resultList.addAll(result);
			}
			resultAdapter.notifyDataSetChanged();

			listView.setEmptyViewz(noDataView, resultList.size());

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
	 * ResultTaskEndItem rows use their own holder; other classes use the default.
	 */
	BaseAdapter resultAdapter = new BiBaseAdapter(resultList, this) {
		@Override
		public BiBaseViewHolder createViewHolder(Class<? extends View> clz) {
			if (clz == ResultTaskEndItem.class) {
				return new ResultTaskEndItemViewHolder();
			}
			return super.createViewHolder(clz);
		}

	};

	@Override
	public void findView() {
		// Applies the shared list style, then wires pull-to-refresh and load-more to refresh and
		// loadMore.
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
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only the doctor's rows (taskAdapter) open a plan; the position counts the
				// list's header rows first. A patient's row lists a doctor's plans and opens
				// nothing.
				if (userType == 1) {
					// Header rows shift positions: with one header, position 1 is taskList index
					// 0.
					TaskEndBean task = taskList.get(arg2 - listView.getHeaderViewsCount());
					Intent intent = new Intent(context,
							ProjectEndDatilActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("taskBean", task);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		// Only the doctor (userType 1) sees tasks; every other type sees the results, which
		// fillData fetches for it.
		if (userType == 1) {
			listView.setAdapter(taskAdapter);
		} else {
			listView.setAdapter(resultAdapter);
		}

	}

	@Override
	public void fillData() {
		// Date and state are set only when non-empty; the name is always set, even when null.
		SearchTaskTo to = new SearchTaskTo();

		if (!Utils.isEmpty(date)) {
			to.setTaskDate(date);
		}
		// A doctor searches a given patient as themselves; other users search their own plans with
		// uid as patient id.
		if (userType == 1) {
			to.setDoctorId(uid);
			to.setPatientId(patientid);
		} else {
			to.setPatientId(uid);
		}
		to.setToken(token);
		if (!Utils.isEmpty(state)) {
			to.setTaskState(state);
		}
		to.setResultName(projectName);
		// Must use the same userType test as findView so the callback fills the list whose adapter
		// is shown.
		if (userType != 1) {
			resultRequest = resultCallback.request(to, 2, true);

			resultRequest.execute();
		} else {

			taskRequest = taskCallback.request(to, 2, true);
			taskRequest.execute();
		}
	}

	// 刷新
	public void refresh() {
		// Back to the first page; the page 1 branch in each callback then drops the old rows.
		pageNo = 1;
		fillData();

	}

	// 加载更多
	public void loadMore() {
		// Moves on one page and repeats the same search.
		pageNo++;

		fillData();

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
