/*
 * Shows a paged, pull-to-refresh list of completed tasks fetched from "/task/complate.action",
 * using one of two row styles chosen by the stored user type. When user_type_int is 1, rows are
 * flat plans in taskList, drawn by adapter and loaded through a callback built inside fillData.
 * For any other type, each row is a doctor with nested plan entries in patienttaskList, drawn by
 * doctoradapter and loaded through the shared patientcommand callback. The field pageNo holds the
 * last requested page: onRefresh resets it to 1, onLoadMore increments it, failure handlers step
 * it back, and a page-1 success replaces the list through clearData. A search box and a search
 * dialog with a state spinner and a date picker pass their input to ProjectSearchActivity.
 */
package com.zalsabex.askdr.fragment.project;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.HttpRequest;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.CallBack.ReturnCallback;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.bean.project.to.TaskStateTo;
import com.zalsabex.askdr.bean.project.vo.PlansBean;
import com.zalsabex.askdr.bean.project.vo.ResultTaskEndBean;
import com.zalsabex.askdr.bean.project.vo.TaskEndBean;
import com.zalsabex.askdr.activitys.project.DataGraphActivity;
import com.zalsabex.askdr.activitys.project.DoctorMessageActivity;
import com.zalsabex.askdr.activitys.project.ProjectEndDatilActivity;
import com.zalsabex.askdr.activitys.project.ProjectSearchActivity;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.dialog.DateChangeListener;
import com.zalsabex.askdr.widget.dialog.DatePickerDialog;
import com.zalsabex.askdr.widget.zpullistview.PullStartListener;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;

import java.util.ArrayList;
import java.util.List;

import util.Util;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.common.widget.ImageLoader2;

import com.zalsabex.base.widget.view.CircleImageView;

/**
 * A RelativeLayout used as a pager page; the constructor inflates its layout and wires all
 * listeners, so the whole screen is ready once it is built.
 */
public class PagerEndFragment extends RelativeLayout {
	ZrcListView lv_project;
	private HttpRequest<ArrayList<TaskEndBean>> request;
	Context context;
	/**
	 * Last page requested, starting at 1; both request paths and the failure rollback read it.
	 */
	int pageNo = 1;
	TextView tv_project_date;
	/**
	 * Rows for user type 1; after a page-1 success, the first element is the added 数据图 entry.
	 */
	List<TaskEndBean> taskList = new ArrayList<TaskEndBean>();
	RelativeLayout rl_projectend_hint;
	private String uid;
	private String token;
	private String patientid;
	/**
	 * Read once in the constructor; 1 selects adapter and taskList, any other value selects
	 * doctoradapter and patienttaskList.
	 */
	int userType;
	/**
	 * Rows for every other user type, each one a doctor carrying its own list of plans.
	 */
	List<ResultTaskEndBean> patienttaskList = new ArrayList<ResultTaskEndBean>();
	private HttpRequest<ArrayList<ResultTaskEndBean>> patientrequest;
	private Button btn_search;
	/**
	 * Reused by each row click in adapter; it holds the last intent started.
	 */
	Intent intentdata;
	TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the search action opens anything; its case falls into default's break. True is
			// returned for every action, so the editor treats each action as handled.
			switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				// An empty box shows a toast and opens nothing; otherwise only "projectname" is
				// passed, while the dialog search also sends a date and a state.
				if (Utils.isEmpty(ed_search_patient.getText().toString())) {
					Utils.toast(getContext(), "请输入搜索内容");
				} else {
					Intent intent = new Intent(context,
							ProjectSearchActivity.class);
					intent.putExtra("projectname", ed_search_patient.getText()
							.toString());
					getContext().startActivity(intent);
				}
			default:
				break;
			}
			return true;
		}
	};
	 EditText ed_search_patient;
	BaseAdapter adapter = new BaseAdapter() {
		ViewHolder viewHolder = null;

		@Override
		public int getCount() {
			return taskList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is not read, so every call makes a new holder and inflates a new row.
			viewHolder = new ViewHolder();
			View view = LayoutInflater.from(context).inflate(
					R.layout.project_doctorend_item, parent, false);
			viewHolder.tv_project_name = (TextView) view
					.findViewById(R.id.tv_project_name);
			viewHolder.tv_num = (TextView) view
					.findViewById(R.id.tv_project_num);
			final TaskEndBean bean = taskList.get(position);
			// An empty plan name leaves the layout's default text in place.
			if (!Utils.isEmpty(bean.getPlanName()))
				viewHolder.tv_project_name.setText(bean.getPlanName());

			// The added 数据图 entry has count -1, so it shows no "(n)" suffix; a count of 0 shows
			// none either.
			if (bean.getCount() > 0)
				viewHolder.tv_num.setText("("
						+ String.valueOf(bean.getCount()) + ")");

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Rows do nothing on click unless userType is 1; the bean is read again from
					// taskList at click time.
					if (userType == 1) {// 医生进入
						// 进入点详情数据
						final TaskEndBean bean = taskList.get(position);
						// A named row with an empty planId, such as the 数据图 entry added in
						// fillData, opens DataGraphActivity; any other row opens
						// ProjectEndDatilActivity. Both receive the bean under "taskBean".
						if (!Utils.isEmpty(bean.getPlanName())
								&& Utils.isEmpty(bean.getPlanId())) {// 数据图
							intentdata = new Intent(context,
									DataGraphActivity.class);
						} else {// 项目详情
							intentdata = new Intent(context,
									ProjectEndDatilActivity.class);
						}
						intentdata.putExtra("taskBean", bean);
						getContext().startActivity(intentdata);
					}
				}
			});
			return view;
		}
	};

	/**
	 * Shared callback for user types other than 1. Unlike the one built in fillData, it reads the
	 * field pageNo rather than a captured page number, and it never calls the ReturnCallback
	 * passed to fillData.
	 */
	private RequestCallback<ArrayList<ResultTaskEndBean>> patientcommand = new RequestCallback<ArrayList<ResultTaskEndBean>>() {

		@Override
		public void error(Throwable e) {
			super.error(e);
			// Rolls back a failed load-more: if onLoadMore moved pageNo from 2 to 3, an error
			// restores 2 so the next pull asks for page 3 again. Both cases also mark the refresh
			// as failed.
			if (pageNo > 1) {
				pageNo = pageNo - 1;
				lv_project.setLoadMoreSuccess();
			}
			lv_project.setRefreshFail();
		}

		@Override
		public void success(final ArrayList<ResultTaskEndBean> result) {
			// This reads the field pageNo, not a request parameter. The field grows in
			// onLoadMore and is reset to 1 by onRefresh, so only a page-1 load replaces the list.
			if (pageNo == 1) {
				// 有数据需要清空
				clearData();
			}
			patienttaskList.addAll(result);
			doctoradapter.notifyDataSetChanged();
			// An empty list after adding means there are no doctor rows, so the hint layout shows
			// the project_end text.
			if (patienttaskList.size() < 1) {
				rl_projectend_hint.setVisibility(View.VISIBLE);
				tv_project_end.setText(getResources().getString(
						R.string.project_end));
			} else {
				rl_projectend_hint.setVisibility(View.GONE);
			}
		}

		@Override
		public void page(PageBean page) {
			super.page(page);
			// Passes the current page and the server's total page count to
			// ListViewUtil.switchPage.
			ListViewUtil.switchPage(pageNo, page.getTotalPage(), lv_project,
					null);
		}

		@Override
		public String getAction() {
			return "/task/complate.action";
		}

		@Override
		public void failure(int action, String errorInfo) {
			super.failure(action, errorInfo);
			if (pageNo > 1) {
				pageNo = pageNo - 1;
				lv_project.setLoadMoreSuccess();
			}
			lv_project.setRefreshFail();
		}

		@Override
		public Class<?> getClz() {
			return List.class;
		}

		@Override
		public Class<?> getType() {
			return ResultTaskEndBean.class;
		}

	};
	/**
	 * Adapter for user types other than 1; each row is a doctor header over a vertical stack of
	 * plan entries built by additem.
	 */
	BaseAdapter doctoradapter = new BaseAdapter() {
		ViewHolderDoctor viewHolderDoctor = null;

		@Override
		public int getCount() {
			return patienttaskList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			viewHolderDoctor = new ViewHolderDoctor();
			View view = LayoutInflater.from(context).inflate(
					R.layout.project_patient_end_item, parent, false);
			viewHolderDoctor.layout_project = (LinearLayout) view
					.findViewById(R.id.layout_project);
			viewHolderDoctor.tv_doctor_name = (TextView) view
					.findViewById(R.id.tv_doctor_name_task);

			viewHolderDoctor.iv_head = (CircleImageView) view
					.findViewById(R.id.iv_doctor_head_task);
			viewHolderDoctor.view_patient = view.findViewById(R.id.view_patient);
			viewHolderDoctor.view_patient.setVisibility(View.VISIBLE);

			final ResultTaskEndBean bean = patienttaskList.get(position);
			if (!Utils.isEmpty(bean.getDoctorName()))
				viewHolderDoctor.tv_doctor_name.setText(bean.getDoctorName()
						+ bean.getSuffix());
			// 在这里加入数据图（头个数据）数量为-1
			List<PlansBean> listtask = new ArrayList<PlansBean>();
			// Each doctor row gets a 数据图 entry first, with an empty planId and count -1, followed
			// by that doctor's tasks. A doctor with 2 tasks therefore gets 3 entries, at positions
			// 0 to 2.
			PlansBean graphBean = new PlansBean();
			graphBean.setPlanName("数据图");
			graphBean.setPlanId("");
			graphBean.setCount(-1);
			listtask.add(graphBean);
			listtask.addAll(bean.getTask());
			// The row view was just inflated, so entries from earlier binds never pile up in
			// layout_project.
			for (int j = 0; j < listtask.size(); j++) {
				PlansBean planBean = listtask.get(j);
				viewHolderDoctor.layout_project.addView(additem(context,
						planBean, j, listtask.size()));
			}

			// With a key, ImageLoader2 fetches the head image, given 512, the cache root and the
			// default drawable; without a key, the default drawable is set as the background.
			if (!Utils.isEmpty(bean.getDoctorQiniuDesdKey())) {
				new ImageLoader2(viewHolderDoctor.iv_head, 512, ImageLoader.CURRENT_ROOT_DIR, R.drawable.ic_doctor_default)
						.execute(bean.getDoctorQiniuDesdKey());
			} else {
				viewHolderDoctor.iv_head
						.setBackgroundResource(R.drawable.ic_doctor_default);
			}
			// 点击跳转到医生详情页
			viewHolderDoctor.iv_head.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(),
							DoctorMessageActivity.class);
					intent.putExtra("doctorid", bean.getDoctorId());
					getContext().startActivity(intent);

				}
			});
			// The name opens the same DoctorMessageActivity as the head image, with the row's
			// doctorId under "doctorid".
			viewHolderDoctor.tv_doctor_name.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(),
							DoctorMessageActivity.class);
					intent.putExtra("doctorid", bean.getDoctorId());
					getContext().startActivity(intent);

				}
			});
			return view;
		}
	};

	/**
	 * Builds one plan entry: a vertical wrapper around a project_doctorend_item row indented 35 px
	 * on the left. position and count come from the loop in doctoradapter.
	 */
	private LinearLayout additem(Context context, final PlansBean planBean,
			final int position, int count) {
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.project_doctorend_item, null);

		TextView tv_project_name = (TextView) view
				.findViewById(R.id.tv_project_name);
		ImageView iv = (ImageView) view.findViewById(R.id.view_item);
		view.setPadding(35, 0, 0, 0);
		// Hides the view_item image on the last entry only. With count 3, position 2 hides it and
		// positions 0 and 1 show it.
		if (count - 1 == position) {
			iv.setVisibility(View.GONE);
		} else {
			iv.setVisibility(View.VISIBLE);

		}
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both the position and the name are checked, so only the 数据图 entry added first
				// opens DataGraphActivity, and it is sent with no extras.
				if (position == 0
						&& planBean.getPlanName().equals("数据图")) {// 数据图
					getContext().startActivity(
							new Intent(context, DataGraphActivity.class));
				} else {
					Intent intent = new Intent(context,
							ProjectEndDatilActivity.class);
					// The detail page gets a TaskEndBean under "taskBean", as in adapter, so the
					// plan's id, its name and its medicine (turned into a string) are copied into
					// a new bean.
					TaskEndBean bean = new TaskEndBean();
					bean.setPlanId(planBean.getPlanId());
					bean.setPlanName(planBean.getPlanName());
                    bean.setMedicine(String.valueOf(planBean.getMedicine()));
					intent.putExtra("taskBean", bean);
					getContext().startActivity(intent);
				}

			}
		});
		// Counts above zero render as "name(count)" through Html.fromHtml; the -1 of the 数据图 entry
		// and a zero both show the bare name.
		if (planBean.getCount() > 0) {
			tv_project_name.setText(Html.fromHtml(planBean.getPlanName() + "("
					+ planBean.getCount() + ")"));
		} else {
			tv_project_name.setText(planBean.getPlanName());
		}
		ll.addView(view);
		return ll;

	}

	/**
	 * Views for one doctoradapter row; a new holder is made on each getView call.
	 */
	class ViewHolderDoctor {
		public CircleImageView iv_head;
		public TextView tv_doctor_name;
		public LinearLayout layout_project;
		public View view_patient;
	}

	class ViewHolder {
		public TextView tv_project_name;
		public TextView tv_num;
	}

	/**
	 * Inflates project_end_view into this layout and finds its views. It reads the stored user id,
	 * token and user type, and the patient id from the "patientInf" preferences, then wires the
	 * listeners. It starts no request itself.
	 */
	public PagerEndFragment(Context context) {
		super(context);
		this.context = context;
		View v = inflate(context, R.layout.project_end_view, this);
		lv_project = (ZrcListView) v.findViewById(R.id.lv_project);
		rl_projectend_hint = (RelativeLayout) v
				.findViewById(R.id.rl_projectend_hint);
		tv_project_end = (TextView) v.findViewById(R.id.tv_project_end);
		// Order matters: the spinner index chosen in showSearch is sent as "state", so indexes 0,
		// 1 and 2 map to these three labels.
		allist.add("全部");
		allist.add("已反馈");
		allist.add("未反馈");
		final SharedPreferences sharedpreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		uid = sharedpreferences.getString("user_id", null);
		token = sharedpreferences.getString("tokenid", null);
		userType = sharedpreferences.getInt("user_type_int", 0);
		SharedPreferences sharedPreferences = getContext()
				.getSharedPreferences("patientInf", Context.MODE_PRIVATE);
		patientid = sharedPreferences.getString("user_id", null);
		// Must run after inflate and after userType is read, because it looks up child views and
		// picks the adapter by user type.
		onActivityCreated();
	}

	/**
	 * Builds a new dialog on each call; the casts of getContext() to Activity need this view to be
	 * created with an Activity context.
	 */
	final void showSearch() {
		final Dialog d = new Dialog(getContext(), R.style.dialog);
		LayoutInflater inflater = ((Activity) getContext())
				.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_search_project, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_close_dialog);
		Button btn_searchsure = (Button) view
				.findViewById(R.id.btn_searchsure);
		final EditText ed_project_name = (EditText) view
				.findViewById(R.id.ed_project_name);
		final TextView tv_project_state = (TextView) view
				.findViewById(R.id.tv_project_state);
		// The field is overwritten with the newest dialog's date view, so showTimeDialog writes
		// into the dialog that is open.
		tv_project_date = (TextView) view.findViewById(R.id.tv_project_date);
		final RelativeLayout rl_state = (RelativeLayout) view
				.findViewById(R.id.rl_state);
		tv_project_state.setText("全部");
		tv_project_state.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Utils.showSpinner(context, rl_state, allist.size(), allist,
						new ReturnCallback<Integer>() {

							@Override
							public void error(Throwable error) {

							}

							@Override
							public void back(Integer pos) {
								tv_project_state.setText(allist.get(pos));
								// Stores the chosen index in the field pos, which is read when the
								// search is confirmed.
								PagerEndFragment.this.pos = pos;
							}
						});

			}
		});
		tv_project_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTimeDialog(tv_project_date);

			}
		});

		btn_searchsure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A name and a date are both required; if either is missing, a toast appears and
				// the dialog stays open.
				if (Utils.isEmpty(ed_project_name.getText().toString())) {
					Utils.toast("请输入项目名称");
				} else {
					String date = tv_project_date.getText().toString();
					if (Utils.isEmpty(date)) {
						Utils.toast("请选择日期");
						return;
					}
					Intent intent = new Intent(context,
							ProjectSearchActivity.class);
					intent.putExtra("projectname", ed_project_name.getText()
							.toString());
					intent.putExtra("date", tv_project_date.getText()
							.toString());
					// The state index is sent as a string, for example "2" for the third label.
					intent.putExtra("state", pos + "");
					getContext().startActivity(intent);
					d.dismiss();
				}
			}
		});
		iv.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.setContentView(view);
		// Back presses and outside touches are ignored, so only the close icon or a completed
		// search dismisses the dialog.
		d.setCancelable(false);
		d.setCanceledOnTouchOutside(false);
		d.show();
		Display display = ((Activity) getContext()).getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams lp = d.getWindow().getAttributes();
		// The dialog width is the display width minus 80 px.
		lp.width = display.getWidth() - 80;
		d.getWindow().setAttributes(lp);
	}

	/**
	 * Created on first use and reused after that.
	 */
	DatePickerDialog datePickerDialog;
	/**
	 * Last date reported by dpdate_onchanghelistener; the confirm button copies it into the target
	 * TextView.
	 */
	String datetime;

	final void showTimeDialog(final TextView tv_time) {
		if (datePickerDialog == null) {
			datePickerDialog = new DatePickerDialog(context,
					dpdate_onchanghelistener);
		}
		// The listeners are replaced on each call, so confirm writes into the TextView passed this
		// time.
		datePickerDialog.setConfirmListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_time.setText(datetime);
				datePickerDialog.dismiss();
			}
		});
		datePickerDialog.setCancelListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				datePickerDialog.dismiss();
			}
		});
		datePickerDialog.show();
	}

	int pos = 0;
	ArrayList<String> allist = new ArrayList<String>();
	TextView tv_project_end;
	DateChangeListener dpdate_onchanghelistener = new DateChangeListener() {

		@Override
		public void onChange(int year, int monthOfYear, int dayOfMonth, int w) {
			// Pads month and day to two digits: month 3 and day 9 give "-03-09" after the year.
			// The month value is used as received.
			String month = monthOfYear + "";
			String day = dayOfMonth + "";
			if (monthOfYear < 10)
				month = "0" + monthOfYear;
			if (dayOfMonth < 10)
				day = "0" + dayOfMonth;
			datetime = year + "-" + month + "-" + day;
		}
	};

	/**
	 * Clears only the list for the current user type, then ends the pull-to-refresh as a success.
	 * It runs on a page-1 success, so old rows disappear only when new data arrives.
	 */
	public void clearData() {
		if (userType == 1) {
			if (taskList != null)
				taskList.clear();
		} else {
			if (patienttaskList != null)
				patienttaskList.clear();
		}
		lv_project.setRefreshSuccess();
	}

	/**
	 * Builds the request for one page with the stored token and page size, and sends it only if
	 * the network check passes. pageNO is the page for this call; the field pageNo is separate
	 * from it.
	 */
	public void fillData(final int pageNO,
			final ReturnCallback<Integer> callback) {
		TaskStateTo to = new TaskStateTo();
		to.setToken(token);
		to.setPageSize(AppConstants.PAGE_SIZE);
		to.setPageNo(pageNO);
		RequestCallback<ArrayList<TaskEndBean>> requestcallback = new RequestCallback<ArrayList<TaskEndBean>>() {

			@Override
			public void error(Throwable e) {
				super.error(e);
				// Rolls back only if this request is still the latest page; if pageNo has since
				// moved on or been reset, it is left as it is.
				if (pageNO > 1 && pageNo == pageNO) {
					pageNo = pageNO - 1;
					lv_project.setLoadMoreSuccess();
				}
				lv_project.setRefreshFail();
			}

			@Override
			public void success(final ArrayList<TaskEndBean> result) {
				if (pageNO == 1) {
					// 有数据需要清空
					clearData();
				}
				// 在这里加入数据图（头个数据）数量为-1
				TaskEndBean bean = new TaskEndBean();
				// Entry that adapter turns into the DataGraphActivity link. It is added only on
				// page 1, right after the list is cleared, so it stays first.
				bean.setPlanName("数据图");
				bean.setPlanId("");
				bean.setCount(-1);
				if (pageNO == 1)
					taskList.add(bean);
				taskList.addAll(result);
				// 当第一条对象为数据图,size为1时为空
				if (taskList.size() == 1) {
					rl_projectend_hint.setVisibility(View.VISIBLE);
					tv_project_end.setText(getResources().getString(
							R.string.project_end));
				} else {
					rl_projectend_hint.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void page(PageBean page) {
				super.page(page);
				ListViewUtil.switchPage(pageNO, page.getTotalPage(), lv_project,
						null);
				// Reports the total item count to the caller; onRefresh and onLoadMore pass
				// callbacks that ignore it.
				callback.back(page.getTotalCount());
			}

			@Override
			public String getAction() {
				return "/task/complate.action";
			}

			@Override
			public void failure(int action, String errorInfo) {
				super.failure(action, errorInfo);
				if (pageNO > 1 && pageNo == pageNO) {
					pageNo = pageNO - 1;
					lv_project.setLoadMoreSuccess();
				}
				lv_project.setRefreshFail();
			}

			@Override
			public Class<?> getClz() {
				return List.class;
			}

			@Override
			public Class<?> getType() {
				return TaskEndBean.class;
			}

		};
		// Without network no request is sent, and only a toast is shown.
		if (NetUtil.checkNet(context)) {
			if (userType == 1) {
				// Type 1 sends the stored user id as doctorId and the patientInf id as patientId,
				// using the callback built above; other types send the user id as patientId
				// through patientcommand.
				to.setDoctorId(uid);
				to.setPatientId(patientid);
				request = requestcallback.request(to,
						2, true);
				request.start();
			} else {
				to.setPatientId(uid);
				patientrequest = patientcommand.request(to,
						2, true);
				patientrequest.start();
			}

		} else {
			Util.showToast(context,
					getResources().getString(R.string.noNetWork));
		}

	}

	public void onActivityCreated() {
		btn_search = (Button) PagerEndFragment.this
				.findViewById(R.id.btn_high_search);

		ed_search_patient = (EditText) PagerEndFragment.this
				.findViewById(R.id.ed_search_patient);
		ed_search_patient.setHint("请输入搜索内容");
		ed_search_patient.setOnEditorActionListener(onEditorActionListener);
		ListViewUtil.setStyleview(context, lv_project);
		// Refresh and load-more both check the network first. Without it, refresh is marked failed
		// and load-more is stopped, and pageNo is not touched.
		lv_project.setOnRefreshStartListener(new PullStartListener() {
			@Override
			public void onStart() {
				if (NetUtil.checkNet(context)) {
					onRefresh();
				} else {
					lv_project.setRefreshFail();
					Util.showToast(context,
							getResources().getString(R.string.noNetWork));
				}
			}

		});
		lv_project.setOnLoadMoreStartListener(new PullStartListener() {
			@Override
			public void onStart() {
				if (NetUtil.checkNet(context)) {
					onLoadMore();
				} else {
					lv_project.stopLoadMore();
					Util.showToast(context,
							getResources().getString(R.string.noNetWork));
				}
			}

		});
		// The adapter is chosen once, here, by userType.
		if (userType == 1) {
			lv_project.setAdapter(adapter);
		} else {
			lv_project.setAdapter(doctoradapter);
		}
		btn_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showSearch();
			}
		});
	}

	/**
	 * 加载数据
	 */
	public void onLoadMore() {
		// pageNo is advanced before the request; a failed load-more steps it back.
		pageNo = pageNo + 1;
		fillData(pageNo, new ReturnCallback<Integer>() {

			@Override
			public void error(Throwable error) {
			}

			@Override
			public void back(Integer totalcount) {
			}
		});
	}

	/**
	 * 刷新数据
	 */
	public void onRefresh() {
		// Page 1 makes the success handler clear the list and, for type 1, add the 数据图 entry
		// again.
		pageNo = 1;
		fillData(pageNo, new ReturnCallback<Integer>() {

			@Override
			public void error(Throwable error) {
			}

			@Override
			public void back(Integer totalcount) {
			}
		});
	}
}
