/*
 * Shows a pull-to-refresh list of in-progress tasks loaded page by page from
 * "/task/findByDate.action". The list takes one of two shapes, chosen by the stored user type. For
 * userType 1 the list holds flat ResultTaskBean rows through adapter. For any other type it holds
 * PatientTaskResult groups, one doctor per row with that doctor's tasks nested beneath, through
 * doctoradapter. fillData builds the request. The callbacks then fill the shared lists, toggle the
 * empty-state hint and the left line images, stop load-more when every item is loaded, and report
 * the total count. Tapping a task opens a TodayTaskDialog; when the dialog reports 2, the list is
 * refreshed.
 */
package com.zalsabex.askdr.fragment.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.HttpRequest;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.CallBack.ReturnCallback;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.activitys.project.DoctorMessageActivity;
import com.zalsabex.askdr.bean.project.to.TaskStateTo;
import com.zalsabex.askdr.bean.project.vo.PatientTaskResult;
import com.zalsabex.askdr.bean.project.vo.ResultTaskBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.fragment.project.view.TodayTaskDialog;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.zpullistview.PullStartListener;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;

import java.util.ArrayList;
import java.util.List;

import util.Util;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.common.widget.ImageLoader2;

import com.zalsabex.base.widget.view.CircleImageView;

@SuppressLint("ValidFragment")
public class PagerProjectingFragment extends RelativeLayout {
	Context context;
	ZrcListView lv_project;
	/**
	 * Page most recently requested. onRefresh resets it to 1, onLoadMore raises it, and a failed
	 * load-more request lowers it again.
	 */
	int pageNo = 1;
	/**
	 * Total item count from the latest page() callback. It is compared with the list size to
	 * decide when load-more stops.
	 */
	int totalCount;
	/**
	 * Most recently opened task dialog, kept so its callback, or the iv_dimss click, can dismiss
	 * it.
	 */
	TodayTaskDialog taskdialog;
	ImageView iv_xian_left;
	ImageView iv_xian_patientleft;
	RelativeLayout rl_projecting_hint;
	private String uid;
	/**进行中列表集合    医生*/
	private HttpRequest<ArrayList<ResultTaskBean>> request;
	/**
	 * Rows behind adapter, used when userType is 1. Page 1 results replace its contents; later
	 * pages are appended.
	 */
	List<ResultTaskBean> taskList = new ArrayList<ResultTaskBean>();
	
	
	/**进行中列表集合     患者*/
	private HttpRequest<ArrayList<PatientTaskResult>> patientrequest;
	/**
	 * Doctor groups behind doctoradapter, used for every userType other than 1.
	 */
	List<PatientTaskResult> patienttaskList = new ArrayList<PatientTaskResult>();
	
	String token;
	/**
	 * Receives the total count from each page() callback. It is separate from the callback
	 * argument that fillData takes.
	 */
	ReturnCallback<Integer> callback;
	int userType;
	private String patientid;
	int patientSelect; 
	/**
	 * Inflates the layout and reads identity values from preferences, then calls
	 * onActivityCreated. That means the first request starts from inside the constructor.
	 */
	public PagerProjectingFragment(Context context) {
		super(context);
		this.context = context;
		View view = inflate(context, R.layout.project_ing_view, this);
		lv_project = (ZrcListView) view.findViewById(R.id.lv_project_ing);
		iv_xian_left = (ImageView) view.findViewById(R.id.iv_xian_left);
		iv_xian_patientleft = (ImageView) view.findViewById(R.id.iv_xian_patientleft);
		rl_projecting_hint = (RelativeLayout) view
				.findViewById(R.id.rl_projecting_hint);
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
		uid = spf.getString("user_id", null);
		token = spf.getString("tokenid",null);
		// A missing "user_type_int" reads as 0, which falls into the non-1 branch everywhere.
		userType = spf.getInt("user_type_int",0);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.leftMargin = (int) getResources().getDimension(
				R.dimen.dp45);
		iv_xian_patientleft.setLayoutParams(params);
		// The patient id comes from a separate "patientInf" preferences file. It is sent only on
		// userType 1 requests.
		SharedPreferences patientinf = getContext().getSharedPreferences("patientInf", Context.MODE_PRIVATE);
		patientid = patientinf.getString("user_id", null);
		// Field initializers, including both adapters, run before this constructor body, so
		// onActivityCreated can already attach them.
		onActivityCreated();
	}

	/**
	 * Empties only the list of the current role. It runs from success() when page 1 arrives, so a
	 * refresh replaces old rows instead of appending to them.
	 */
	public void clearData() {
		if(userType == 1){
			if (taskList != null) {
				taskList.clear();
			}
		}else{
			if (patienttaskList != null) {
				patienttaskList.clear();
			}
		}
		// Counterpart of the stopLoadMore() calls in page() and onLoadMore(), run together with
		// the data reset.
		lv_project.startLoadMore();
	}

	/**
	 * 进行中列表
	 * @param pageNo
	 * @param callback
	 */
	public void fillData(int pageNo, final ReturnCallback<Integer> callback) {
		// Builds one TaskStateTo for the requested page and picks the request by role. It uses the
		// local command for userType 1 and the shared patientcommand otherwise. With no network it
		// only shows a toast; no request is sent and pageNo is left as it is.
		final TaskStateTo to = new TaskStateTo();
		to.setToken(token);
		to.setPageSize(AppConstants.PAGE_SIZE);
		to.setPageNo(pageNo);
		to.setType(0);
		RequestCallback<ArrayList<ResultTaskBean>> command = new RequestCallback<ArrayList<ResultTaskBean>>() {

			@Override
			public String getAction() {
				return "/task/findByDate.action";
			}

			@Override
			public Class<?> getClz() {
				return List.class;
			}

			@Override
			public Class<?> getType() {
				return ResultTaskBean.class;
			}

			@Override
			public void success(ArrayList<ResultTaskBean> result) {
				// This pageNo is the method parameter captured by the anonymous class, not the
				// field.
				if (pageNo == 1) {
					clearData();
				}
				taskList.addAll(result);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void page(PageBean page) {
				super.page(page);
				totalCount = page.getTotalCount();
				// A total below 1 shows the empty-state hint and hides the left line image; any
				// other total does the reverse.
				if (totalCount < 1) {
					rl_projecting_hint.setVisibility(View.VISIBLE);
					iv_xian_left.setVisibility(View.INVISIBLE);
				} else {
					rl_projecting_hint.setVisibility(View.GONE);
					iv_xian_left.setVisibility(View.VISIBLE);
				}
				int currentsize = taskList.size();
				lv_project.setLoadMoreSuccess();
				if(taskList != null){
					// The size is read as the list stands when page() runs. For example, with
					// totalCount 25 and 25 rows held, load-more stops; with 20 rows it stays
					// available.
					if(currentsize == totalCount){
						lv_project.stopLoadMore();
					}
				}
				// Reports to the field set by setOnRefreshCallback, not to the callback argument
				// of fillData.
				PagerProjectingFragment.this.callback.back(page.getTotalCount());
			}

			@Override
			public void failure(int code, String message) {
				super.failure(code, message);
				// Rolls back a failed load-more so the next one asks for the same page again.
				// Example: the field is 3 and the request for page 3 fails, so the field drops to
				// 2 and the next onLoadMore asks for 3 again. The equality check skips the
				// rollback when a refresh has already reset the field to 1.
				if (pageNo > 1 && PagerProjectingFragment.this.pageNo == pageNo) {
					PagerProjectingFragment.this.pageNo = pageNo - 1;
					lv_project.setLoadMoreSuccess();
				}
				lv_project.setRefreshFail();
			}

			@Override
			public void error(Throwable throwable) {
				super.error(throwable);
				if (pageNo > 1 && PagerProjectingFragment.this.pageNo == pageNo) {
					PagerProjectingFragment.this.pageNo = pageNo - 1;
					lv_project.setLoadMoreSuccess();
				}
				lv_project.setRefreshFail();
			}
		};
		if(NetUtil.checkNet(context)){
			// Role 1 sends the stored user id as doctorId together with the patientInf id. Other
			// roles send the stored user id as patientId.
			if(userType == 1){
				to.setDoctorId(uid);
				to.setPatientId(patientid);
				request  = command.request(to, 2, true);
				request.start();
			}else{
				to.setPatientId(uid);
				patientrequest  = patientcommand.request(to, 2, true);
				patientrequest.start();
			}
			
		}else{
			Util.showToast(context,getResources().getString(R.string.noNetWork));
		}
	}
	
	/**
	 * 填充进行中列表的数据   患者
	 */
	private RequestCallback<ArrayList<PatientTaskResult>> patientcommand = new RequestCallback<ArrayList<PatientTaskResult>>() {

		@Override
		public String getAction() {
			return "/task/findByDate.action";
		}

		@Override
		public Class<?> getClz() {
			return List.class;
		}

		@Override
		public Class<?> getType() {
			return PatientTaskResult.class;
		}

		@Override
		public void success(ArrayList<PatientTaskResult> result) {
			// Unlike the doctor callback, this pageNo is the field, since this callback is a field
			// initializer with no parameter to capture.
			if (pageNo == 1) {
				clearData();
			}
			patienttaskList.addAll(result);
			doctoradapter.notifyDataSetChanged();
		}
		
		@Override
		public void page(PageBean page) {
			super.page(page);
			totalCount = page.getTotalCount();
			if (totalCount < 1) {
				rl_projecting_hint.setVisibility(View.VISIBLE);
				// The userType check only shows or hides the patient line image; the hint toggles
				// for every role.
				if(userType != 1){
					iv_xian_patientleft.setVisibility(View.GONE);
				}
				
			} else {
				if(userType != 1){
					iv_xian_patientleft.setVisibility(View.VISIBLE);
				}
				rl_projecting_hint.setVisibility(View.GONE);
			}
			lv_project.setLoadMoreSuccess();
			if(patienttaskList != null){
				// Only page 1 is requested for this role, so load-more stops as soon as the held
				// groups match the total.
				if(patienttaskList.size() == totalCount){
					lv_project.stopLoadMore();
				}
			}
			callback.back(totalCount);
		}

		@Override
		public void failure(int code, String message) {
			// No page rollback here, because this callback only ever serves page 1.
			super.failure(code, message);
			lv_project.setRefreshFail();
		}

		@Override
		public void error(Throwable throwable) {
			super.error(throwable);
			lv_project.setRefreshFail();
		}
	};


	public void onActivityCreated() {
		// Wires the pull listeners, attaches the adapter for the role, hides the other role's line
		// image, and starts the first load.
		ListViewUtil.setStyleview(context, lv_project);

		lv_project
				.setOnRefreshStartListener(new PullStartListener() {

					@Override
					public void onStart() {
						if (NetUtil.checkNet(context)) {
							onRefresh();
						} else {
							// Without network the pull is ended as failed, so the refresh
							// indicator does not stay open.
							lv_project.setRefreshFail();
							Util.showToast(context,
									getResources().getString(R.string.noNetWork));
						}
					}
				});
		lv_project
				.setOnLoadMoreStartListener(new PullStartListener() {

					@Override
					public void onStart() {
						if (NetUtil.checkNet(context)) {
							onLoadMore();
						} else {
							// Without network load-more is ended without touching pageNo, so the
							// next attempt asks for the same page.
							lv_project.setLoadMoreSuccess();
							Util.showToast(context,
									getResources().getString(R.string.noNetWork));
						}
					}
				});
		if(userType == 1){
			lv_project.setAdapter(adapter);
			iv_xian_patientleft.setVisibility(View.GONE);
		}else{
			lv_project.setAdapter(doctoradapter);
			iv_xian_left.setVisibility(View.GONE);
		}
		onRefresh();
	}

	/**
	 * Only the doctor role pages forward. For other roles load-more is switched off, and only page
	 * 1 is ever requested.
	 */
	public void onLoadMore() {
		if(userType == 1){
			pageNo++;
			fillData(pageNo, new ReturnCallback<Integer>() {

				@Override
				public void error(Throwable throwable) {
				}

				@Override
				public void back(Integer result) {
				}
			});
		}else{
			lv_project.stopLoadMore();
		}
	}

	public void onRefresh() {
		// The callback passed here does nothing; the count is reported through the callback field
		// instead.
		pageNo = 1;
		fillData(pageNo, new ReturnCallback<Integer>() {

			@Override
			public void error(Throwable throwable) {
			}

			@Override
			public void back(Integer result) {
			}
		});
	}

	/**
	 * 进行中列表的adapter
	 */
	BaseAdapter adapter = new BaseAdapter() {
		// One holder field is shared by every getView call. It is reassigned each time, so it
		// holds no row state between calls.
		ViewHolder viewHolder = null;
		
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A fresh holder is created on every call, but when a recycled view comes in, it is
			// replaced by the view's tag. The text fields are cleared first, so the row does not
			// keep the text of the row previously shown in the view.
			viewHolder = new ViewHolder();
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.project_doctoring_item, parent, false);
				viewHolder.tv_project_name = (TextView) view
						.findViewById(R.id.tv_illness_name);
				viewHolder.tv_day = (TextView) view
						.findViewById(R.id.tv_ing_day);
				viewHolder.tv_time = (TextView) view
						.findViewById(R.id.tv_ingtime);
				viewHolder.iv_project_state = (ImageView) view
						.findViewById(R.id.iv_project_state);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// Rows are read by position straight from taskList, so getCount and this index must
			// refer to the same list.
			ResultTaskBean resultb = taskList.get(position);
			viewHolder.tv_project_name.setText("");
			viewHolder.tv_day.setText("");
			viewHolder.tv_time.setText("");
			if (!Utils.isEmpty(resultb.getResultName())) {
				viewHolder.tv_project_name.setText(Html.fromHtml(resultb.getResultName()));
			}
			if(resultb.getTaskState() != null){
				Utils.doctorTaskState(resultb.getTaskState(), viewHolder.iv_project_state);
			}
			// When isloop is "1" the interval is shown as days per time. With both periods
			// present, equal values show once and different values show as "start~end", for
			// example "x" and "y" give "x~y". When isloop is empty only the start period is shown.
			if(!Utils.isEmpty(resultb.getIsloop())){
				if (resultb.getIsloop().equals("1")) {// 1为连续;
					viewHolder.tv_day.setText(resultb.getIntervalDay() + "天/次");
				}
				if (!Utils.isEmpty(resultb.getStartPeriod()) && !Utils.isEmpty(resultb.getEndPeriod() )) {
					if(resultb.getStartPeriod().equals(resultb.getEndPeriod())){
						viewHolder.tv_time.setText(resultb.getStartPeriod());
					}else{
						viewHolder.tv_time.setText(resultb.getStartPeriod() + "~"
								+ resultb.getEndPeriod());
					}
				}
			
			}else{
				if(!Utils.isEmpty(resultb.getStartPeriod())){
					viewHolder.tv_time.setText(resultb.getStartPeriod());
				}
			}
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetUtil.checkNet(context)) {
						if(userType != 1){
							taskList =  patienttaskList.get(patientSelect).getTask();
						}
						// The dialog receives the whole list and this row's position, so it can
						// address the tapped task inside that list.
						taskdialog = new TodayTaskDialog(context, token, taskList,position,userType, true, new ReturnCallback<Integer>() {

							@Override
							public void error(Throwable throwable) {
							}

							@Override
							public void back(Integer result) {
								// Result 2 reloads page 1 and closes the dialog; any other result
								// leaves both as they are.
								if(result == 2){
									onRefresh();
									taskdialog.dismiss();
								}
							}
							
						});
						taskdialog.show();
					}else {
						Util.showToast(context,
								getResources().getString(R.string.noNetWork));
					}
				}
			});
			return view;
		}

		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row object.
			return position;
		}

		@Override
		public int getCount() {
			return taskList.size();
		}
	};
	/**
	 * 进行中列表的 adapter
	 */
	BaseAdapter doctoradapter = new BaseAdapter() {
		ViewHolderDoctor viewHolderDoctor = null;
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			viewHolderDoctor = new ViewHolderDoctor();
			// A fresh row is inflated on every call and the recycled view is ignored. Because
			// addView below appends task rows to layout_project, reusing a view would keep the
			// rows of the group shown before.
			view = LayoutInflater.from(context).inflate(R.layout.project_patient_ing_item, parent, false);
			viewHolderDoctor.layout_project = (LinearLayout) view.findViewById(R.id.layout_project);
			viewHolderDoctor.tv_doctor_name = (TextView) view.findViewById(R.id.tv_doctor_name_task);
			viewHolderDoctor.iv_head = (CircleImageView) view.findViewById(R.id.iv_doctor_head_task);
			final PatientTaskResult result = patienttaskList.get(position);
			if(!Utils.isEmpty(result.getDoctorName())){
				viewHolderDoctor.tv_doctor_name.setText(result.getDoctorName()+result.getSuffix());
			}
			List<ResultTaskBean> doctortaskList = result.getTask();
			// Adds one nested row per task in this doctor's group, in list order.
			for (int i = 0; i < doctortaskList.size(); i++) {
				ResultTaskBean bean = result.getTask().get(i);
				viewHolderDoctor.layout_project.addView(additem(context, bean,position,i));
			}
			// The head image loads from the stored key when there is one. Otherwise the default
			// doctor drawable is set as the background.
			if (!Utils.isEmpty(result.getDoctorQiniuDesdKey())) {
				ImageLoader2 loader = new ImageLoader2(
						viewHolderDoctor.iv_head, 512, ImageLoader.CURRENT_ROOT_DIR,
						R.drawable.ic_doctor_default);
				loader.execute(result.getDoctorQiniuDesdKey());
			}else{
				viewHolderDoctor.iv_head.setBackgroundResource(R.drawable.ic_doctor_default);
			}
			// Tapping the head opens DoctorMessageActivity straight away. Tapping the name below
			// does the same, but only after a network check.
			viewHolderDoctor.iv_head.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), DoctorMessageActivity.class);
					intent.putExtra("doctorid", result.getDoctorId());
					getContext().startActivity(intent);
				}
			});
			viewHolderDoctor.tv_doctor_name.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(NetUtil.checkNet(context)){
						Intent intent = new Intent(getContext(), DoctorMessageActivity.class);
						intent.putExtra("doctorid", result.getDoctorId());
						getContext().startActivity(intent);
					}else{
						Util.showToast(context,getResources().getString(R.string.noNetWork));
					}
					
				}
			});
			return view;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return patienttaskList.size();
		}
		
		// Builds one nested task row, formatted like adapter's rows, and wraps it in a vertical
		// LinearLayout. The row state icon uses patientTaskState rather than doctorTaskState.
		private LinearLayout additem(Context context,final ResultTaskBean resultb,final int patientPosition,final int taskPosition){
			 RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.project_ing_item, null);
			 TextView tv_project_name = (TextView) layout.findViewById(R.id.tv_illness_name);
			 TextView tv_day = (TextView) layout.findViewById(R.id.tv_ing_day);
			 TextView tv_time = (TextView) layout.findViewById(R.id.tv_ingtime);
			 ImageView iv_project_state = (ImageView) layout.findViewById(R.id.iv_project_state);
			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetUtil.checkNet(context)) {
						if(userType != 1){
							taskList =  patienttaskList.get(patientSelect).getTask();
						}
						// The dialog gets this doctor's task list and the task's index within it,
						// both fixed when the row was built.
						taskdialog = new TodayTaskDialog(context, token,patienttaskList.get(patientPosition).getTask(), taskPosition,userType, true, new ReturnCallback<Integer>() {

							@Override
							public void error(Throwable throwable) {
							}

							@Override
							public void back(Integer result) {
								if(result == 2){
									onRefresh();
									taskdialog.dismiss();
								}
							}
							
						});
						taskdialog.show();
					}else {
						Util.showToast(context,
								getResources().getString(R.string.noNetWork));
					}
				}
			});
			if(resultb.getTaskState() != null){
				Utils.patientTaskState(resultb.getTaskState(), iv_project_state);
			}
			if (!Utils.isEmpty(resultb.getResultName())) {
				tv_project_name.setText(Html.fromHtml(resultb.getResultName()));
			}
			if(!Utils.isEmpty(resultb.getIsloop())){
				if (resultb.getIsloop().equals("1")) {// 1为连续;
					tv_day.setText(resultb.getIntervalDay() + "天/次");
				}
				if (!Utils.isEmpty(resultb.getStartPeriod()) && !Utils.isEmpty(resultb.getEndPeriod() )) {
					if(resultb.getStartPeriod().equals(resultb.getEndPeriod())){
						tv_time.setText(resultb.getStartPeriod());
					}else{
						tv_time.setText(resultb.getStartPeriod() + "~"
								+ resultb.getEndPeriod());
					}
				}
			
			}else{
				if(!Utils.isEmpty(resultb.getStartPeriod())){
					tv_time.setText(resultb.getStartPeriod());
				}
			}
			LinearLayout ll_layout = new LinearLayout(context);
			ll_layout.setOrientation(LinearLayout.VERTICAL);
			ll_layout.addView(layout);
			return ll_layout;
		}
	};
	
	/**
	 * Must be set to receive the total count that each page() callback reports.
	 */
	public void setOnRefreshCallback(ReturnCallback<Integer> callback) {
		this.callback = callback;
	}
	
	/**
	 * Dismisses the current task dialog when the view with id iv_dimss is clicked; other ids are
	 * ignored.
	 */
	OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_dimss:
				taskdialog.dismiss();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * View references for one adapter row, stored as the row view's tag.
	 */
	class ViewHolder {
		public TextView tv_project_name;
		public TextView tv_day;
		public TextView tv_time;
		public ImageView iv_project_state;
	}

	/**
	 * View references for one doctor group row. They are rebuilt on every getView call.
	 */
	class ViewHolderDoctor {
		public TextView tv_doctor_name;
		public CircleImageView iv_head;
		public LinearLayout layout_project;
	}
}
