/*
 * A RelativeLayout that shows a paged, pull-to-refresh list of doctors from a service-apply
 * endpoint and lets the user apply through it. The constructor reads uid, token and user type from
 * the default shared preferences, then onActivityCreated wires the button, the pull listeners and
 * the adapter. fillData fetches the page held in pageNo; its callback replaces the rows on page 1,
 * appends them on later pages, and steps pageNo back when a later page fails. For user type 1 a
 * top button opens an apply dialog, and a check request hides or shows that button. For other
 * users, each row's button starts two requests whose successes are counted in totalRequest, and
 * ApplyForServiceActivity opens once that count reaches 2.
 */
package com.zalsabex.askdr.fragment.health;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.HttpRequest;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.health.ApplyForServiceActivity;
import com.zalsabex.askdr.base.CallBack.ReturnCallback;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.base.dialog.ApplyforDialog;
import com.zalsabex.askdr.base.dialog.HintDialog;
import com.zalsabex.askdr.bean.health.doctor.SayItemBeanTo;
import com.zalsabex.askdr.bean.history.IllnessListBean;
import com.zalsabex.askdr.bean.history.IllnessListBeanTo;
import com.zalsabex.askdr.bean.user.UserBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.fragment.main.FragmentMain;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.common.widget.LoadingDialog;
import com.zalsabex.askdr.widget.zpullistview.PullStartListener;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;

import java.util.ArrayList;
import java.util.List;

import util.Util;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.common.widget.ImageLoader2;

import com.zalsabex.base.widget.view.CircleImageView;

public class PagerTaskServiceView extends RelativeLayout {
	Context context;
	String uid, token;
	/**
	 * Read from "user_type_int" with a default of 0. A value of 1 shows the top apply button and
	 * hides the per-row buttons; any other value does the reverse.
	 */
	int userType;
	Button btn_appfor_todoctor;
	ZrcListView lv_applyfor;
	View viewNodata;
	int pageNo = 1;// 请求页码
	/**
	 * Holds the latest list request; each fillData call overwrites it.
	 */
	private HttpRequest<ArrayList<UserBean>> request;
	List<UserBean> doctorList = new ArrayList<UserBean>();

	/**
	 * Shared by every row: it is created when a row button is tapped and cleared by dimss.
	 */
	LoadingDialog loadingDialog;

	public PagerTaskServiceView(Context context) {
		super(context);
		this.context = context;
		View view = inflate(context, R.layout.knowledge_applyfor_service_view,
				this);
		SharedPreferences msp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Null when nothing is stored; an empty uid sends a row tap to the login prompt instead of
		// the apply flow.
		uid = msp.getString("user_id", null);
		token = msp.getString("tokenid", null);
		userType = msp.getInt("user_type_int", 0);
		btn_appfor_todoctor = (Button) view
				.findViewById(R.id.btn_appfor_todoctor);
		viewNodata = view.findViewById(R.id.viewNodata);
		lv_applyfor = (ZrcListView) view.findViewById(R.id.lv_applyfor);
		// The adapter is a field initializer, so it already exists when this call attaches it. The
		// constructor sends no request; the list stays empty until fillData, onRefresh or a pull
		// gesture asks for data.
		onActivityCreated();

	}

	/**
	 * Counts completed steps of the apply flow for the tapped doctor. A non-empty illness list
	 * adds 1 and a department lookup success adds 1, so the two can finish in either order: 0 to 1
	 * to 2, and 2 opens the apply screen.
	 */
	int totalRequest = 0;

	/**
	 * Callers set pageNo before calling. The list request and the check request are independent,
	 * and only user type 1 sends the check request.
	 */
	public void fillData()

	{
		RequestCallback<ArrayList<UserBean>> requestCallback = new RequestCallback<ArrayList<UserBean>>() {

			@Override
			public void success(ArrayList<UserBean> result) {
				// Page 1 means a refresh, so the rows are replaced rather than appended. For
				// example, after pages 1 to 3 have loaded, a refresh drops all of them before page
				// 1's rows are added.
				if (pageNo == 1) {
					doctorList.clear();
					lv_applyfor.finishRefresh();
				}
				doctorList.addAll(result);
				adapter.notifyDataSetChanged();
			}

			@Override
			public Class<?> getType() {
				return UserBean.class;
			}

			@Override
			public void page(PageBean pageBean) {
				super.page(pageBean);
				// Called for each paged response with the current page, the server's total page
				// count, the list and the empty view.
				ListViewUtil.switchPage(pageNo, pageBean.getTotalPage(),
						lv_applyfor, viewNodata);
			}

			@Override
			public Class<?> getClz() {
				return List.class;
			}

			@Override
			public String getAction() {
				return "/serviceApply/findServiceApplyDoctors.action";
			}

			@Override
			public void error(Throwable error) {

				super.error(error);
				lv_applyfor.stopRefresh();
				// Rolls back only a failed load-more. For example, if page 3 fails, pageNo returns
				// to 2, so the next load-more asks for 3 again; page 1 has nothing to roll back.
				if (pageNo > 1) {
					lv_applyfor.setLoadMoreSuccess();
					pageNo--;
				}
			}

			@Override
			public void failure(int type, String error) {
				super.failure(type, error);
				// Handled the same way as error: the refresh animation stops and a failed
				// load-more is rolled back.
				lv_applyfor.stopRefresh();
				if (pageNo > 1) {
					lv_applyfor.setLoadMoreSuccess();
					pageNo--;
				}

			}

		};
		// With no network only a toast is shown, and pageNo keeps the value the caller set.
		if (NetUtil.checkNet(context)) {
			SayItemBeanTo to = new SayItemBeanTo();
			to.setPageNo(pageNo);
			to.setPageSize(AppConstants.PAGE_SIZE);
			request = requestCallback.request(to, 2, true);
			request.execute();
		} else
			Util.showToast(context, getResources()
					.getString(R.string.noNetWork));

		// The check request is built before the token test but is sent only when a token exists;
		// its failure callback decides whether the top button is visible.
		if (NetUtil.checkNet(context) && userType == 1) {
			HttpRequest<String> request = checkApplyforCommand.request("token="
					+ token, 2, false);
			if (!Utils.isEmpty(token))
				request.execute();
		}
	}

	public void onActivityCreated() {
		// Only user type 1 gets a click handler; for every other type the button is removed from
		// the layout.
		if (userType != 1)
			btn_appfor_todoctor.setVisibility(View.GONE);
		else
			btn_appfor_todoctor.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showApplydialog();
				}
			});

		ListViewUtil.setStyleview(context, lv_applyfor);
		// Both pull listeners check the network themselves. Offline, they stop the animation and
		// show a toast without calling onRefresh or onLoadMore, so pageNo is left unchanged.
		lv_applyfor.setOnRefreshStartListener(new PullStartListener() {

			@Override
			public void onStart() {
				if (NetUtil.checkNet(context))
					onRefresh();
				else {
					lv_applyfor.stopRefresh();
					Util.showToast(context, getResources()
							.getString(R.string.noNetWork));
				}
			}
		});
		lv_applyfor.setOnLoadMoreStartListener(new PullStartListener() {

			@Override
			public void onStart() {
				if (NetUtil.checkNet(context))
					onLoadMore();
				else {
					lv_applyfor.stopLoadMore();
					Util.showToast(context, getResources()
							.getString(R.string.noNetWork));
				}
			}
		});
		lv_applyfor.setAdapter(adapter);
	}

	public void onRefresh() {// 刷新
		pageNo = 1;
		fillData();
	}

	public void onLoadMore() {// 加载更多
		// Increments before requesting. A failed load-more steps pageNo back, so the next
		// attempt retries that page.
		pageNo++;
		fillData();
	}

	BaseAdapter adapter = new BaseAdapter() {
		// Reassigned on every getView call, so it only holds the row being built at that moment.
		ViewHolder viewHolder = null;

		@Override
		public int getCount() {
			return doctorList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the bean; row data comes straight from doctorList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated for each position, so fields skipped below keep the layout's
			// defaults instead of stale text from another doctor.
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.knowledge_task_applyservice_item, parent, false);
			viewHolder.tv_applydoctor_dept = (TextView) convertView
					.findViewById(R.id.tv_applydoctor_dept);
			viewHolder.tv_applydoctor_name = (TextView) convertView
					.findViewById(R.id.tv_applydoctor_name);
			viewHolder.tv_applydoctor_job = (TextView) convertView
					.findViewById(R.id.tv_applydoctor_job);
			viewHolder.tv_applydoctor_hosptial = (TextView) convertView
					.findViewById(R.id.tv_applydoctor_hosptial);
			viewHolder.iv_applydoctor_head = (CircleImageView) convertView
					.findViewById(R.id.iv_applydoctor_head);
			viewHolder.btn_applyfor_service = (Button) convertView
					.findViewById(R.id.btn_applyfor_service);
			viewHolder.viewone_apply = convertView
					.findViewById(R.id.viewone_apply);
			final UserBean bean = doctorList.get(position);
			// The suffix is added only when both the name and the suffix are non-empty; otherwise
			// the name is shown alone.
			if (!Utils.isEmpty(bean.getDisplayName())
					&& !Utils.isEmpty(bean.getSuffix()))
				viewHolder.tv_applydoctor_name.setText(bean.getDisplayName()
						+ bean.getSuffix());
			else
				viewHolder.tv_applydoctor_name.setText(bean.getDisplayName());
			if (!Utils.isEmpty(bean.getDoctorDept())) {
				viewHolder.tv_applydoctor_dept.setText(bean.getDoctorDept());
			}
			if (!Utils.isEmpty(bean.getDoctorTitle())) {
				viewHolder.tv_applydoctor_job.setText(bean.getDoctorTitle());
			}
			if (!Utils.isEmpty(bean.getDoctorUnit())) {
				viewHolder.tv_applydoctor_hosptial
						.setText(bean.getDoctorUnit());
			}
			if (userType == 1) {
				viewHolder.btn_applyfor_service.setVisibility(View.GONE);
				viewHolder.viewone_apply.setVisibility(View.GONE);
			} else {
				viewHolder.btn_applyfor_service.setVisibility(View.VISIBLE);
				viewHolder.viewone_apply.setVisibility(View.VISIBLE);
			}

			// The portrait URL is the bucket URL, then the key, then IMAGE_SUFFIX, loaded
			// asynchronously with the default drawable; without a key the default is set as the
			// background.
			if (!Utils.isEmpty(bean.getDoctorQiniuDesdKey())) {
				String portraitPath = AppConstants.getBucketUrl(bean.getBucket())
						+ bean.getDoctorQiniuDesdKey()
						+ AppConstants.IMAGE_SUFFIX;
				ImageLoader2 imageLoader = new ImageLoader2(
						viewHolder.iv_applydoctor_head, 512,
						ImageLoader.CURRENT_ROOT_DIR,
						R.drawable.ic_doctor_default);
				imageLoader.execute(portraitPath);
			} else
				viewHolder.iv_applydoctor_head
						.setBackgroundResource(R.drawable.ic_doctor_default);
			viewHolder.btn_applyfor_service
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (Utils.isEmpty(uid)) {
								Utils.loginTo(context,
										"想要联系医生？让我们来帮忙吧！", null);
							} else {
								// Clears any count left from an earlier tap, so a half-finished
								// earlier attempt cannot push this one to 2.
								totalRequest = 0;
								if (NetUtil.checkNet(context)) {
									if (context != null) {
										loadingDialog = new LoadingDialog(
												context,
												"正在加载...",
												R.anim.request_loading);
										loadingDialog.show();
									}

									// The patient's illness lookup always asks for the first page.
									getIllness(context, token, 1,
											AppConstants.PAGE_SIZE, bean);
									// Runs alongside getIllness, sending the doctor's usersTid as
									// doctorId.
									getPatientIllness(context, token, bean,
											bean.getUsersTid());
								} else {
									Util.showToast(context, context
											.getResources().getString(
													R.string.noNetWork));
								}

							}
						}
					});

			return convertView;
		}
	};

	/**
	 * Fetches the logged-in patient's illness list. Its success counts toward totalRequest only
	 * when the list is non-empty.
	 */
	final void getIllness(final Context context, String token, int page,
			int pageSize, final UserBean bean) {
		RequestCallback<ArrayList<IllnessListBean>> requestCallback = new RequestCallback<ArrayList<IllnessListBean>>() {
			@Override
			public void success(ArrayList<IllnessListBean> result) {
				// An empty illness list is not counted, so a patient with no records never reaches
				// 2 and the apply screen is not opened; the loading dialog is closed instead.
				if (result.size() > 0)
					totalRequest++;
				else
					dimss();
				// startActivity acts only on 2. For example, if the department lookup finished
				// first (count 1) and this list is non-empty, the count becomes 2 and the screen
				// opens; an empty list leaves the count at 1.
				startActivity(totalRequest, context, bean);
			}

			public Class<?> getType() {
				return IllnessListBean.class;
			}

			@Override
			public Class<?> getClz() {
				return List.class;
			}

			@Override
			public String getAction() {
				return "/fallIllMedical/findFallIllByUser.action";
			}

			@Override
			public void error(Throwable error) {

				super.error(error);
				// Resetting to 0 means a later success of the other request only reaches 1, so the
				// apply screen does not open for this tap.
				totalRequest = 0;
				dimss();
			}

			@Override
			public void failure(int type, String error) {
				super.failure(type, error);
				totalRequest = 0;
				dimss();
				// Shows the server's message. Confirming (1) opens FragmentMain with intentType
				// "applyfor" and finishes the current screen, which requires the context to be an
				// Activity.
				new HintDialog(context, null, error, null,
						new ReturnCallback<Integer>() {

							@Override
							public void back(Integer t) {
								if (t == 1) {
									Intent intent = new Intent(context,
											FragmentMain.class);
									intent.putExtra("intentType",
											"applyfor");
									context.startActivity(intent);
									((Activity) context).finish();
								}
							}

							@Override
							public void error(Throwable error) {

							}
						}).show();

			}

		};

		if (NetUtil.checkNet(context)) {
			// With an empty token nothing is sent, so no callback runs.
			if (!Utils.isEmpty(token)) {
				IllnessListBeanTo to = new IllnessListBeanTo();
				to.setPageNo(page);
				to.setPageSize(pageSize);
				to.setToken(token);
				to.setDelflag(0);
				to.setDataSource(0);
				HttpRequest<ArrayList<IllnessListBean>> request = requestCallback
						.request(to, 2, false);
				request.execute();
			}
		} else {
			Util.showToast(context,
					context.getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * Looks up departments for the patient and the given doctor. Any successful response counts
	 * toward totalRequest, whatever its body.
	 */
	final void getPatientIllness(final Context context, String token,
			final UserBean bean, String bUid) {
		RequestCallback<String> requestCallback = new RequestCallback<String>() {
			@Override
			public void success(String result) {
				totalRequest++;
				startActivity(totalRequest, context, bean);
			}

			public Class<?> getType() {
				return String.class;
			}

			@Override
			public Class<?> getClz() {
				return String.class;
			}

			@Override
			public String getAction() {

				return "/dept/findDeptForPatient.action";
			}

			@Override
			public void error(Throwable error) {

				super.error(error);
				dimss();
			}

			@Override
			public void failure(int type, String error) {
				super.failure(type, error);
				dimss();

				totalRequest = 0;
			}

		};
		if (NetUtil.checkNet(context)) {
			try {
				// Sent only when both the token and the doctor id are non-empty. The parameter
				// string starts with '&', and any exception while building or sending it shows a
				// toast.
				if (!Utils.isEmpty(token) && !Utils.isEmpty(bUid)) {
					String para = "&token=" + token;
					para += "&doctorId=" + bUid;
					HttpRequest<String> request = requestCallback.request(para,
							2, true);
					request.execute();
				}
			} catch (Exception e) {
				Utils.toast("未获取到医生信息");
			}

		} else {
			Util.showToast(context,
					context.getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * Closes the dialog only while it is showing and then drops it, so a second call from another
	 * callback does nothing.
	 */
	final void dimss() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Only 2 opens ApplyForServiceActivity, passing the doctor as "doctorBean", then resets the
	 * counter and closes the loading dialog; any other value is ignored.
	 */
	final void startActivity(int type, Context context, UserBean bean) {
		switch (type) {
		case 2:
			Intent intent = new Intent(context, ApplyForServiceActivity.class);
			intent.putExtra("doctorBean", bean);
			context.startActivity(intent);
			totalRequest = 0;
			dimss();
			break;
		default:
			break;
		}

	}

	/**
	 * Holds the views of one row; it is filled once per getView call.
	 */
	class ViewHolder {
		public TextView tv_applydoctor_dept, tv_applydoctor_name,
				tv_applydoctor_job, tv_applydoctor_hosptial;
		public CircleImageView iv_applydoctor_head;
		public Button btn_applyfor_service;
		public View viewone_apply;

	}

	/**
	 * Confirming (1) sends the apply request with the token, but only when online and the token is
	 * non-empty. The dialog is centred and closes when touched outside.
	 */
	final void showApplydialog() {

		ApplyforDialog dialog = new ApplyforDialog(context, getResources()
				.getString(R.string.hint_applyfor),
				new ReturnCallback<Integer>() {

					@Override
					public void back(Integer t) {
						if (t == 1) {
							if (NetUtil.checkNet(context)) {
								HttpRequest<String> request = applyforCommand
										.request("token=" + token,
												2, false);
								if (!Utils.isEmpty(token))
									request.execute();
							}
						}
					}

					@Override
					public void error(Throwable error) {

					}
				});
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Shows a fixed success hint when the apply request succeeds, or the server's message in a
	 * hint dialog when it fails.
	 */
	public RequestCallback<String> applyforCommand = new RequestCallback<String>() {

		@Override
		public void success(String result) {
			new HintDialog(context, "申请成功", getResources().getString(
					R.string.applyfor_tobedoctor_success), "知道了",
					new ReturnCallback<Integer>() {

						@Override
						public void back(Integer t) {
						}

						@Override
						public void error(Throwable error) {

						}
					}).show();

		}

		@Override
		public Class<String> getClz() {
			return String.class;
		}

		@Override
		public String getAction() {
			return "/serviceApply/applyInServiceDoctors.action";
		}

		@Override
		public void error(Throwable error) {

			super.error(error);

		}

		@Override
		public void failure(int type, String error) {
			super.failure(type, error);
			new HintDialog(context, null, error, null,
					new ReturnCallback<Integer>() {

						@Override
						public void back(Integer t) {
						}

						@Override
						public void error(Throwable error) {

						}
					}).show();

		}

	};
	/**
	 * A success changes nothing. A failure with type 2205 hides the top apply button, and any
	 * other failure type makes it visible.
	 */
	public RequestCallback<String> checkApplyforCommand = new RequestCallback<String>() {

		@Override
		public void success(String result) {

		}

		@Override
		public Class<String> getClz() {
			return String.class;
		}

		@Override
		public String getAction() {
			return "/serviceApply/checkInServiceDoctors.action";
		}

		@Override
		public void error(Throwable error) {

			super.error(error);

		}

		@Override
		public void failure(int type, String error) {
			super.failure(type, error);
			if (type == 2205)
				btn_appfor_todoctor.setVisibility(View.GONE);
			else
				btn_appfor_todoctor.setVisibility(View.VISIBLE);

		}

	};
}
