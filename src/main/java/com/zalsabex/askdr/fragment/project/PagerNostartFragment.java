/*
 * Shows a pull-to-refresh list of tasks loaded from "/task/findByDate.action" with type 4. The
 * user type read from default preferences picks the mode. Type 1 sends doctor and patient ids and
 * shows a flat, paged list through `adapter`. Any other type sends its own id as patient id and
 * shows tasks grouped per doctor through `doctoradapter`. Pull listeners call onRefresh or
 * onLoadMore, which call fillData; its callbacks refill `taskList` or `patienttaskList`, toggle
 * the empty hint, and stop load-more from the server's total count. Tapping a task opens a
 * TodayTaskDialog, whose result code 2 triggers a refresh.
 */
package com.zalsabex.askdr.fragment.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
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
import com.zalsabex.askdr.activitys.project.DoctorMessageActivity;
import com.zalsabex.askdr.base.CallBack.ReturnCallback;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.bean.project.to.TaskStateTo;
import com.zalsabex.askdr.bean.project.vo.PatientTaskResult;
import com.zalsabex.askdr.bean.project.vo.ResultTaskBean;
import com.zalsabex.askdr.bean.project.vo.todaytask.TodayTaskResult;
import com.zalsabex.askdr.bean.project.vo.usedrug.UseMedicineBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.fragment.project.view.TodayTaskDialog;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.utils.LogUtil;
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
public class PagerNostartFragment extends RelativeLayout {
	Context context;
	ZrcListView lv_project;
	/**
	 * Handle of the latest doctor-mode request, reassigned by every fillData call when userType is
	 * 1.
	 */
	private HttpRequest<ArrayList<ResultTaskBean>> request;
	String token;
	private HttpRequest<ArrayList<PatientTaskResult>> patientrequest;
	RelativeLayout rl_projectnostart_hint;
	ImageView iv_xian_patientleft;
	TextView tv_project_nostart;
	ImageView iv_xian_left;
	/**
	 * uid is the signed-in user from default preferences; patientid comes from the separate
	 * "patientInf" preferences and is sent only in doctor mode.
	 */
	private String uid, patientid;
	/**
	 * 1 selects doctor mode; read once in the constructor with 0 as default, so a missing value
	 * gives patient mode.
	 */
	int userType;
	/**
	 * Last page requested: reset to 1 by onRefresh, raised by onLoadMore, and moved back by one
	 * when that later page fails.
	 */
	private int pageNo = 1;
	private HttpRequest<TodayTaskResult> detailrequest;
	private HttpRequest<UseMedicineBean> medicineDetailrequest;
	TodayTaskDialog taskdialog;
	/**
	 * Patient-mode rows, one per doctor, each carrying its own task list.
	 */
	List<PatientTaskResult> patienttaskList = new ArrayList<PatientTaskResult>();
	/**
	 * Doctor-mode rows; in patient mode a task click can replace this list with one doctor group's
	 * tasks.
	 */
	List<ResultTaskBean> taskList = new ArrayList<ResultTaskBean>();
    /**
     * totalcount holds the total reported by the last page callback and decides when load-more
     * stops.
     */
    int patientSelect, totalcount;
    
	/**
	 * Preferences are read only here, so user id, token and user type must be stored before this
	 * view is built; later changes are not seen.
	 */
	public PagerNostartFragment(Context context) {
		super(context);
		this.context = context;
		View childView = inflate(context, R.layout.project_nostart_view, this);
		lv_project = (ZrcListView) childView.findViewById(R.id.lv_project_nostart);
		rl_projectnostart_hint = (RelativeLayout) childView.findViewById(R.id.rl_projectnostart_hint);
		iv_xian_patientleft = (ImageView) childView.findViewById(R.id.iv_xian_patientleft);
		tv_project_nostart = (TextView) childView.findViewById(R.id.tv_project_nostart);
		// inflate with this as root attaches the layout and returns this, so childView and this
		// search the same tree.
		iv_xian_left = (ImageView) findViewById(R.id.iv_xian_left);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		uid = sp.getString("user_id", null);// 取出user_id
		token = sp.getString("tokenid", null);
		userType = sp.getInt("user_type_int", 0);
		// Width WRAP_CONTENT, height MATCH_PARENT, with a left margin from R.dimen.dp45, replacing
		// the patient-side line's layout params.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mParams.leftMargin = (int) getResources().getDimension(R.dimen.dp45);
		iv_xian_patientleft.setLayoutParams(mParams);
		patientid = getContext().getSharedPreferences("patientInf", Context.MODE_PRIVATE).getString("user_id", null);
        // Must run last because it needs lv_project, the line views and userType set above.
        onActivityCreated();
	}

	/**
	 * Empties only the list for the current mode, then calls startLoadMore on the list; the
	 * success callbacks call it before adding new rows.
	 */
	public void clearData() {
		if (userType == 1) {
			if (taskList != null) {
				taskList.clear();
			}

		} else {
			if (patienttaskList != null) {

				patienttaskList.clear();
			}
		}
		lv_project.startLoadMore();
	}

	/**
	 * Builds one request for pageNumber with page size AppConstants.PAGE_SIZE and type 4, picks
	 * the doctor or patient callback by userType, and sends it only when the network check passes.
	 * With no network only a toast is shown and no callback runs.
	 */
	public void fillData(final int pageNumber,final  ReturnCallback<Integer> callback) {
		TaskStateTo to = new TaskStateTo();
		to.setToken(token);
		to.setPageSize(AppConstants.PAGE_SIZE);
		to.setPageNo(pageNumber);
		to.setType(4);
		RequestCallback<ArrayList<ResultTaskBean>> callback2 = new RequestCallback<ArrayList<ResultTaskBean>>() {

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
			public void success(ArrayList<ResultTaskBean> vo) {
				// Only page 1 replaces the list; later pages append, so page 2 adds its rows after
				// page 1's.
				if (pageNumber == 1)
					clearData();

				taskList.addAll(vo);
				adapter.notifyDataSetChanged();

			}

			@Override
			public void failure(int errorcode, String error) {
				super.failure(errorcode, error);
				// Moves the counter back only if this is still the latest page asked for, so the
				// next load-more asks for the same page again: page 3 failing while pageNo is 3
				// sets pageNo to 2, and the retry requests 3.
				if (pageNumber > 1 && pageNo == pageNumber) {
					pageNo = pageNumber - 1;
					lv_project.setLoadMoreSuccess();
				}
				lv_project.setRefreshFail();
			}

			@Override
			public void error(Throwable ex) {
				super.error(ex);
				if (pageNumber > 1 && pageNo == pageNumber) {
					pageNo = pageNumber - 1;
					lv_project.setLoadMoreSuccess();
				}
				lv_project.setRefreshFail();
			}

			@Override
			public void page(PageBean pageBean) {
				super.page(pageBean);
				// A total of zero shows the doctor empty text and hides the left line; any
				// positive total hides the hint.
				totalcount = pageBean.getTotalCount();
				if (totalcount < 1) {
					rl_projectnostart_hint.setVisibility(View.VISIBLE);
					tv_project_nostart.setText(getResources().getString(R.string.project_nostart_doctor));
                    iv_xian_left.setVisibility(View.GONE);
				} else {
					rl_projectnostart_hint.setVisibility(View.GONE);
					iv_xian_left.setVisibility(View.VISIBLE);
				}

				// Compares the rows held at this moment with the server total; with a total of 25,
				// the call that sees 25 rows stops load-more.
				final int currentCount = taskList.size();
				lv_project.setLoadMoreSuccess();
				if (taskList != null && currentCount == totalcount) {
					lv_project.stopLoadMore();
				}
				// Passes the server total to the caller's callback after the list state is
				// updated.
				callback.back(pageBean.getTotalCount());
			}

		};
		// Patient-mode callback: it is only sent for page 1, so each success replaces the whole
		// grouped list.
		RequestCallback<ArrayList<PatientTaskResult>> callback1 = new RequestCallback<ArrayList<PatientTaskResult>>() {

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
			public void success(ArrayList<PatientTaskResult> vo) {

				LogUtil.prout("任务接口：" + vo.toString());
				// Clears with no page check, unlike the doctor callback.
				clearData();
				patienttaskList.addAll(vo);
				doctoradapter.notifyDataSetChanged();

			}

			@Override
			public void failure(int errorcode, String error) {
				super.failure(errorcode, error);
				lv_project.setRefreshFail();
			}

			@Override
			public void error(Throwable ex) {
				super.error(ex);
				lv_project.setRefreshFail();
			}

			@Override
			public void page(PageBean pageBean) {
				super.page(pageBean);
				totalcount = pageBean.getTotalCount();
				if (totalcount < 1) {
					// A total of zero shows the patient empty text and hides the patient-side
					// line.
					tv_project_nostart.setText(getResources().getString(R.string.project_nostart_patient));
					rl_projectnostart_hint.setVisibility(View.VISIBLE);
					if (userType != 1) {
						iv_xian_patientleft.setVisibility(View.GONE);
					}
				} else {
					rl_projectnostart_hint.setVisibility(View.GONE);
					if (userType != 1) {
						iv_xian_patientleft.setVisibility(View.VISIBLE);
					}
				}

				// Counts doctor groups, not tasks, against the server total.
				final int currentCount = patienttaskList.size();
				lv_project.setLoadMoreSuccess();
				if (patienttaskList != null && currentCount == totalcount) {
					lv_project.stopLoadMore();
				}
				callback.back(pageBean.getTotalCount());
			}

		};
		if (NetUtil.checkNet(context)) {
			if (userType == 1) {
				// Doctor mode sends both ids; patientid is null when "patientInf" holds no
				// user_id.
				to.setDoctorId(uid);
				to.setPatientId(patientid);
				request = callback2.request(to, 2, true);
				request.send();

			} else {
				// Patient mode sends the user's own id as patient id and no doctor id.
				to.setPatientId(uid);
				patientrequest = callback1.request(to, 2, true);
				patientrequest.send();

			}
		} else {
			Util.showToast(context, getResources().getString(R.string.noNetWork));
		}

	}

	/**
	 * Applies list styling, installs both pull listeners and attaches the adapter for the mode; in
	 * patient mode the doctor-side line is hidden.
	 */
	public void onActivityCreated() {
		ListViewUtil.setStyleview(context, lv_project);
		lv_project.setOnRefreshStartListener(new PullStartListener() {
			@Override
			public void onStart() {
				if (NetUtil.checkNet(context)) {
					
					onRefresh();
				} else {
					// Without network a refresh is reported as failed and no request is made.
					lv_project.setRefreshFail();
					Util.showToast(context, getResources().getString(R.string.noNetWork));
				}
			}
		});

		lv_project.setOnLoadMoreStartListener(new PullStartListener() {
			@Override
			public void onStart() {
				if (NetUtil.checkNet(context)) {
					
					onLoadMore();
				} else {
					// Without network load-more is reported as a success so the footer resets, and
					// onLoadMore is not called, so pageNo is unchanged.
					lv_project.setLoadMoreSuccess();
					Util.showToast(context, getResources().getString(R.string.noNetWork));
				}
			}
		});

		if (userType == 1) {
			lv_project.setAdapter(adapter);
		} else {
			lv_project.setAdapter(doctoradapter);
			iv_xian_left.setVisibility(View.GONE);
		}
	}

	public void onRefresh() {
		// Always restarts at page 1; the returned total and errors are ignored.
		pageNo = 1;
		fillData(pageNo,new ReturnCallback<Integer>() {

			@Override
			public void back(Integer value) {

			}
			
			@Override
			public void error(Throwable error) {

			}
		});
	}

	/**
	 * Only userType 1 pages forward; for other users load-more is switched off, and only page 1 is
	 * ever requested.
	 */
	public void onLoadMore() {
		if (userType == 1) {
			// Raised before the request; the doctor callback's failure and error paths move it
			// back.
			pageNo++;
			fillData(pageNo,new ReturnCallback<Integer>() {

				@Override
				public void back(Integer value) {

				}
				
				@Override
				public void error(Throwable error) {

				}
			});
		} else {
			lv_project.stopLoadMore();
		}
	}
//////////////////////////////////////////////////////////////////////////////////////////医生版////////////////////////////////////////////////////

	//医生和患者版本的listview
	BaseAdapter adapter = new BaseAdapter() {

		// Reassigned on every getView call, since each call builds a new holder and inflates a new
		// row.
		ViewHolder viewHolder = null;

		@Override
		public int getCount() {
			// Row count follows taskList, so it changes as soon as a callback adds or clears rows.
			return taskList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself, not the bean.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			viewHolder = new ViewHolder(PagerNostartFragment.this);
			View view = LayoutInflater.from(context).inflate(
					R.layout.project_doctoring_item, arg2,
					false);
			viewHolder.tv_project_name = (TextView) view
					.findViewById(R.id.tv_illness_name);
			viewHolder.tv_day = (TextView) view.findViewById(R.id.tv_ing_day);
			viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_ingtime);
			viewHolder.iv_project_state = (ImageView) view
					.findViewById(R.id.iv_project_state);
			final ResultTaskBean bean = taskList.get(arg0);
			viewHolder.tv_project_name.setText(bean.getResultName());
			if (bean.getTaskState() != null) {
				// The status icon is set only when a task state is present.
				Utils.doctorTaskState(bean.getTaskState(), viewHolder.iv_project_state);
			}
			// Only isloop "1" sets the interval text; an interval of 3 shows "3天/次".
			if (!Utils.isEmpty(bean.getIsloop()))
				if (bean.getIsloop().equals("1")) {
					viewHolder.tv_day.setText(bean.getIntervalDay() + "天/次");
				}
			// A non-empty isloop needs both start and end to show a range such as start~end; an
			// empty isloop shows the start alone.
			if (!Utils.isEmpty(bean.getIsloop())) {
				if (!Utils.isEmpty(bean.getStartPeriod())
						&& !Utils.isEmpty(bean.getEndPeriod()))
					viewHolder.tv_time.setText(bean.getStartPeriod() + "~"
							+ bean.getEndPeriod());

			} else {
				if (!Utils.isEmpty(bean.getStartPeriod()))
					viewHolder.tv_time.setText(bean.getStartPeriod());
			}

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetUtil.checkNet(context)) {
					    if ((userType != 1)) {
							taskList = patienttaskList.get(patientSelect)
									.getTask();
						}

						
                        // The dialog gets the whole list and the tapped position; value 2
                        // refreshes from page 1 and closes the dialog, and other values are
                        // ignored.
                        taskdialog = new TodayTaskDialog(context, token, taskList, arg0,
								userType, false,new ReturnCallback<Integer>() {
									
									@Override
									public void error(Throwable error) {
										
									}
									
									@Override
									public void back(Integer value) {
										if(value==2){
											onRefresh();
											taskdialog.dismiss();
										}
									}
								});
						taskdialog.show();
					} else {
						Util.showToast(context, getResources().getString(R.string.noNetWork));
					}
				}
			});
			return view;
		}

	};
	
	//患者版的任务列表，按医生分组
	BaseAdapter doctoradapter = new BaseAdapter() {

		// Reassigned on each getView call, like the doctor-mode holder.
		ViewHolderDoctor viewHolderDoctor = null;

		// Builds one task row for doctor group index and task childindex, wrapped in a vertical
		// LinearLayout so it can be added to the group's container.
		private LinearLayout additem(final Context context,final ResultTaskBean bean,final int index,final int childindex) {
			RelativeLayout childview=(RelativeLayout)LayoutInflater.from(context).inflate(R.layout.project_ing_item, null);
			TextView tv_ing_name = (TextView) childview.findViewById(R.id.tv_illness_name);
			TextView tv_ing_day = (TextView) childview.findViewById(R.id.tv_ing_day);
			TextView tv_ing_time = (TextView) childview.findViewById(R.id.tv_ingtime);
			ImageView iv_project_state=(ImageView)childview.findViewById(R.id.iv_project_state);
			childview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (NetUtil.checkNet(context)) {
						if ((userType != 1)) {
							taskList = patienttaskList.get(patientSelect).getTask();
						}

						
				        // The dialog is given this group's task list from patienttaskList and the
				        // tapped child index.
				        taskdialog = new TodayTaskDialog(context, token, patienttaskList.get(index).getTask(), childindex,
								userType, false,new ReturnCallback<Integer>() {
									
									@Override
									public void error(Throwable error) {
										
									}
									
									@Override
									public void back(Integer value) {
										if(value==2){
											onRefresh();
											taskdialog.dismiss();
										}
									}
								});
						taskdialog.show();
					} else {
						Util.showToast(context, getResources().getString(R.string.noNetWork));
					}
					
				}
			}); 
			if (bean.getTaskState() != null) {
				// Uses patientTaskState rather than doctorTaskState for the status icon.
				Utils.patientTaskState(bean.getTaskState(), iv_project_state);
			}
			tv_ing_name.setText(bean.getResultName());
			if (!Utils.isEmpty(bean.getIsloop()))
				if (bean.getIsloop().equals("1")) {
					tv_ing_day.setText(bean.getIntervalDay() + "天/次");
				}
			if (!Utils.isEmpty(bean.getIsloop())) {
				if (!Utils.isEmpty(bean.getStartPeriod())
						&& !Utils.isEmpty(bean.getEndPeriod()))
					tv_ing_time.setText(bean.getStartPeriod() + "~"
							+ bean.getEndPeriod());

			} else {
				if (!Utils.isEmpty(bean.getStartPeriod()))
					tv_ing_time.setText(bean.getStartPeriod());
			}
			LinearLayout  layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(childview);
			return layout;
		}

		@Override
		public int getCount() {
			// One row per doctor group.
			return patienttaskList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			viewHolderDoctor = new ViewHolderDoctor(PagerNostartFragment.this);
			View view = LayoutInflater.from(context).inflate(
					R.layout.project_patient_ing_item, arg2,
					false);
			viewHolderDoctor.layout_project = (LinearLayout) view.findViewById(R.id.layout_project);
			viewHolderDoctor.tv_doctor_name = (TextView) view.findViewById(R.id.tv_doctor_name_task);
			viewHolderDoctor.iv_head = (CircleImageView) view.findViewById(R.id.iv_doctor_head_task);

			final PatientTaskResult patientTaskResult = patienttaskList.get(position);
			if (!Utils.isEmpty(patientTaskResult.getDoctorName())) {
				// The name is shown with the doctor's suffix only when the name is non-empty.
				viewHolderDoctor.tv_doctor_name.setText(patientTaskResult
						.getDoctorName() + patientTaskResult.getSuffix());
			}
			List<ResultTaskBean> list = patientTaskResult.getTask();
			// Adds one child row per task; the container starts empty because the row view is
			// newly inflated.
			for (int i = 0; i < list.size(); i++) {
				ResultTaskBean bean = patientTaskResult.getTask().get(i);
				viewHolderDoctor.layout_project.addView(additem(context, bean, position, i));//添加项目

			}
			//通过头像图片的key从七牛拿到图片信息，并显示出来
			if (!Utils.isEmpty(patientTaskResult.getDoctorQiniuDesdKey())) {
				// Passes the stored key to ImageLoader2, with ic_doctor_default as its default
				// drawable.
				new ImageLoader2(viewHolderDoctor.iv_head, 512, ImageLoader.CURRENT_ROOT_DIR, R.drawable.ic_doctor_default)
						.execute(new String[] { patientTaskResult.getDoctorQiniuDesdKey() });
			} else {
				// Without a key the default drawable is set as the head image's background.
				viewHolderDoctor.iv_head.setBackgroundResource(R.drawable.ic_doctor_default);

			}
			// Head and name both open DoctorMessageActivity with this group's doctor id under
			// "doctorid", and only when the network check passes.
			viewHolderDoctor.iv_head.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (NetUtil.checkNet(context)) {
						
						Intent intent = new Intent(getContext(), DoctorMessageActivity.class);
						intent.putExtra("doctorid", patientTaskResult
								.getDoctorId());
						getContext().startActivity(intent);
					} else {
						Util.showToast(context, getResources().getString(R.string.noNetWork));
					}
				}
			});
			//点击医生的名字也进入医生信息界面
			viewHolderDoctor.tv_doctor_name.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetUtil.checkNet(context)) {

						Intent intent = new Intent(getContext(),
								DoctorMessageActivity.class);
						intent.putExtra("doctorid", patientTaskResult
								.getDoctorId());
						getContext().startActivity(intent);
					} else {
						Util.showToast(context, getResources().getString(R.string.noNetWork));
					}
				}
			});

			return view;
		}

	};
}
