/*
 * Shows a dialog that pages through a list of task summaries with a ViewPager, fetches the full
 * detail of the task being viewed and builds a page with its name, remark, period, state icon and
 * action buttons. onCreate builds the content through getGroupView, which creates one indicator
 * dot per task and the adapter, and onStart moves to the starting page. Selecting a page recolours
 * the dots and calls getDetail, whose callbacks store the detail in the shared task and
 * useMedicineBean fields and make the adapter rebuild its pages. Page buttons open history, resend
 * or feedback screens with request code 20, or revoke the task through a confirmation dialog and
 * report the outcome through callback.
 */
package com.zalsabex.askdr.fragment.project.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.HttpRequest;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.project.FeedBackTaskActivity;
import com.zalsabex.askdr.activitys.project.FeedBackUseMedicineActivity;
import com.zalsabex.askdr.activitys.project.HistoryProjectActivity;
import com.zalsabex.askdr.activitys.project.SendProjectActivity;
import com.zalsabex.askdr.base.CallBack;
import com.zalsabex.askdr.bean.project.to.CancelTaskTo;
import com.zalsabex.askdr.bean.project.to.TaskDetailTo;
import com.zalsabex.askdr.bean.project.vo.PlansBean;
import com.zalsabex.askdr.bean.project.vo.ResultTaskBean;
import com.zalsabex.askdr.bean.project.vo.todaytask.TodayTaskResult;
import com.zalsabex.askdr.bean.project.vo.usedrug.UseMedicineBean;
import com.zalsabex.askdr.utils.LogUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import util.Util;

/**
 * Holds the summary list, the starting index and one loaded detail at a time; the request
 * callbacks write that detail and getView reads it, so only the page whose tid matches shows real
 * content.
 */
public class TodayTaskDialog extends Dialog {
	/*
	 * 成员变量定义
	 */
	List<ResultTaskBean> taskList = new ArrayList<ResultTaskBean>();
	/**
	 * Set only by the constructor; onStart uses it to choose the first page, and the detail
	 * callbacks pass it to getView.
	 */
	int position = 0;
	/**
	 * 1 selects the doctor-side icons, labels and revoke action; 0 selects the patient side.
	 * Several checks test for exactly 0, so other values get neither patient-only branch.
	 */
	int userType;
	/**
	 * Receives 2 after a successful revoke and -1 when the revoke request errors or fails.
	 */
	CallBack.ReturnCallback<Integer> callback;
	/**
	 * These four are reassigned on every getView call, so they point at the most recently built
	 * page; the click listener tells buttons apart by view id instead.
	 */
	LinearLayout lay_cancel;
	LinearLayout lay_history;
	LinearLayout lay_againsend;
	LinearLayout lay_task;
	private HttpRequest<TodayTaskResult> detailrequest;
	ViewPagerAdapter vpdoctoradapter;
	/**
	 * Visible while a detail request runs; every page button except close ignores taps while it is
	 * shown.
	 */
	ProgressBar taskLoading;
	private ViewPager viewPager;
	HashMap<Integer, View> views = new HashMap<Integer, View>();
	String token;
	private ImageView iv_dian;
	/**
	 * One dot per task, indexed like taskList; filled by getGroupView and recoloured by
	 * onPageSelected.
	 */
	ImageView[] imgViews;
	Context context;
	// 控制是否显示再次发布的方法
	private boolean isShowbottom;
	/**
	 * Created by showState for each revoke prompt and dismissed by cancelcommand on success.
	 */
	Dialog canceldialog;

	/*
	 * 获取任务信息接口
	 */
	HttpRequest<UseMedicineBean> medicineDetailrequest;
	/**
	 * Handles the detail of tasks whose medicine flag is 1; the same action as detailcommand, but
	 * the reply is parsed as UseMedicineBean.
	 */
	private RequestCallback<UseMedicineBean> medicineDetailcommand = new RequestCallback<UseMedicineBean>() {

		@Override
		public String getAction() {
			return "/task/findById.action";
		}

		@Override
		public Class<UseMedicineBean> getClz() {
			return UseMedicineBean.class;
		}

		@Override
		public void success(UseMedicineBean result) {
			LogUtil.prout("用药：" + result.toString());
			task = null;
			useMedicineBean = result;
			// The plan detail becomes task, so getView's tid match and its medicine checks work
			// the same way for medicine tasks.
			task = useMedicineBean.getPlanDetail();
			getView(position);
			// The adapter returns POSITION_NONE, so this makes the pager rebuild its live pages,
			// which now pick up the new detail.
			vpdoctoradapter.notifyDataSetChanged();
			taskLoading.setVisibility(View.GONE);
		}

		@Override
		public void error(Throwable error) {
			super.error(error);
			// Hiding the spinner on error and failure too lets the page buttons respond again.
			taskLoading.setVisibility(View.GONE);
		}

		@Override
		public void failure(int errorNo, String strMsg) {
			super.failure(errorNo, strMsg);
			taskLoading.setVisibility(View.GONE);
		}
	};
	UseMedicineBean useMedicineBean;

	/**
	 * Handles the detail of tasks whose medicine flag is anything other than 1.
	 */
	private RequestCallback<TodayTaskResult> detailcommand = new RequestCallback<TodayTaskResult>() {

		@Override
		public String getAction() {
			return "/task/findById.action";
		}

		@Override
		public Class<TodayTaskResult> getClz() {
			return TodayTaskResult.class;
		}

		@Override
		public void success(TodayTaskResult result) {
			LogUtil.prout("任务接口：" + result.toString());
			// A plain task clears the medicine task of an earlier page, which the feedback click
			// checks first.
			useMedicineBean = null;
			task = result;
			getView(position);
			vpdoctoradapter.notifyDataSetChanged();
			taskLoading.setVisibility(View.GONE);
		}

		@Override
		public void error(Throwable error) {
			super.error(error);
			taskLoading.setVisibility(View.GONE);
		}

		@Override
		public void failure(int errorNo, String strMsg) {
			super.failure(errorNo, strMsg);
			taskLoading.setVisibility(View.GONE);
		}
	};
	TodayTaskResult task;

	/**
	 * A null list leaves the empty list in place, so the adapter shows no pages and getGroupView
	 * adds no dots.
	 */
	public TodayTaskDialog(Context context, String token,
			List<ResultTaskBean> returnTaskList, int currentPosition,
			int userType, boolean isShowbottom,
			CallBack.ReturnCallback<Integer> callback) {
		super(context);
		this.context = context;
		this.token = token;
		if (returnTaskList != null) {
			this.taskList = returnTaskList;
		}
		this.position = currentPosition;
		this.userType = userType;
		this.callback = callback;
		this.isShowbottom = isShowbottom;
	}

	/*
	 * 加载任务详情
	 */
	final void getDetail(int position) {
		new TaskDetailTo();
		// Each path below ends in a callback that hides this spinner again.
		taskLoading.setVisibility(View.VISIBLE);
		// position must be a valid index into taskList, or get throws.
		ResultTaskBean bean = taskList.get(position);
		com.zalsabex.askdr.bean.project.to.TaskDetailTo taskto = new com.zalsabex.askdr.bean.project.to.TaskDetailTo();
		taskto.setMedicine(bean.getMedicine());
		taskto.setTaskId(bean.getTid());
		taskto.setToken(token);
		// Flag 1 sends the request through the medicine callback and any other value through the
		// plain one; only the parsed reply type differs.
		if (Integer.valueOf(bean.getMedicine()) == 1) {
			medicineDetailrequest = medicineDetailcommand.request(taskto, 2,
					true);
			medicineDetailrequest.execute();
		} else {
			detailrequest = detailcommand.request(taskto, 2, true);
			detailrequest.execute();
		}

	}

	/**
	 * 撤销请求
	 */
	RequestCallback<String> cancelcommand = new RequestCallback<String>() {

		@Override
		public String getAction() {
			return "/task/revocationTask.action";
		}

		@Override
		public Class<String> getClz() {
			return String.class;
		}

		@Override
		public void success(String result) {
			// Closes the confirmation dialog before reporting 2, which the host can use to refresh
			// its list.
			canceldialog.dismiss();
			Utils.toast("撤销成功！");
			callback.back(2);
		}

		@Override
		public void error(Throwable error) {
			super.error(error);
			// Error and failure report -1 without dismissing the confirmation dialog, so the user
			// can try again.
			callback.back(-1);
		}

		@Override
		public void failure(int errorNo, String strMsg) {
			super.failure(errorNo, strMsg);
			callback.back(-1);
		};

	};

	/**
	 * 赋值通用任务的UI
	 */
	final View getView(int position) {
		// The loaded detail belongs to one task; any other page is built, and acts, as one whose
		// detail has not come yet.
		final TodayTaskResult task = this.task != null
				&& taskList.get(position).getTid().equals(this.task.getTid()) ? this.task : null;
		// The medicine detail is kept only along with a matching task, so a page with no loaded
		// detail has both as null.
		final UseMedicineBean useMedicineBean = task != null ? this.useMedicineBean : null;
		// A new layout is inflated on every call, so each page gets its own views and listener.
		View view_in_layout = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_task_item, null);
		LinearLayout lay_bottom = (LinearLayout) view_in_layout
				.findViewById(R.id.task_bottom_view);
		lay_cancel = (LinearLayout) view_in_layout
				.findViewById(R.id.lay_cancel);
		lay_history = (LinearLayout) view_in_layout
				.findViewById(R.id.lay_history);
		lay_againsend = (LinearLayout) view_in_layout
				.findViewById(R.id.lay_againsend);
		lay_task = (LinearLayout) view_in_layout.findViewById(R.id.lay_task);
		TextView tv_again_send = (TextView) view_in_layout
				.findViewById(R.id.tv_again_send);
		ImageView iv_again_bg = (ImageView) view_in_layout
				.findViewById(R.id.iv_again_bg);
		ImageView iv_dimss = (ImageView) view_in_layout
				.findViewById(R.id.iv_dimss);
		ImageView iv_project_img = (ImageView) view_in_layout
				.findViewById(R.id.iv_project_img);
		TextView tv_mark = (TextView) view_in_layout.findViewById(R.id.tv_mark);
		TextView tv_project_name = (TextView) view_in_layout
				.findViewById(R.id.tv_project_name);
		TextView tv_loop_day = (TextView) view_in_layout
				.findViewById(R.id.tv_loop_day);
		TextView tv_project_time = (TextView) view_in_layout
				.findViewById(R.id.tv_project_time);
		// Stays 0 when no detail is loaded, so an unloaded page shows the state-0 icon and labels.
		int state = 0;
		// Filled from the detail and handed to the history and resend screens through the click
		// listener.
		final PlansBean plansBean = new PlansBean();
		if (null != task) {
			// Flags 0 and 2 read from the task itself; any other flag reads the same fields from
			// the medicine plan detail.
			if (task.getMedicine() == 0 || task.getMedicine() == 2) {
				state = task.getTaskState();
				if (!Utils.isEmpty(task.getResultName())) {
					plansBean.setPlanName(task.getResultName());
				}
				if (!Utils.isEmpty(task.getPlanId())) {
					plansBean.setTid(task.getPlanId());
				}
				if (!Utils.isEmpty(task.getTid())) {
					plansBean.setTaskTid(task.getTid());
				}
                plansBean.setPlanResultId(task.getPlanResultId());
				// Only the doctor side passes the illness id on.
				if (userType == 1) {
					plansBean.setServiceIllnessId(task.getIllnessId());
				}
				if (!Utils.isEmpty(task.getRemark())) {
					tv_mark.setText(task.getRemark());
					tv_mark.setVisibility(View.VISIBLE);
				} else {
					tv_mark.setVisibility(View.GONE);
				}
				if (!Utils.isEmpty(task.getResultName())) {
					tv_project_name.setText(task.getResultName());
				}

				if (!Utils.isEmpty(String.valueOf(task.getIsloop()))) {
                    // Only a positive interval is shown, e.g. an interval of 3 gives "3天/次"; zero
                    // or less leaves the layout text.
                    if (task.getIntervalDay() > 0) {
                        tv_loop_day.setText(
                                String.valueOf(task.getIntervalDay() + "天/次"));
                    }
				}
				if (!Utils.isEmpty(task.getStartPeriod())
						&& !Utils.isEmpty(task.getEndPeriod())) {
					// Equal start and end show a single date; otherwise the text reads
					// "start~end".
					if (task.getStartPeriod().equals(task.getEndPeriod())) {
						tv_project_time.setText("" + task.getStartPeriod());
					} else {
						tv_project_time.setText(task.getStartPeriod() + "~"
								+ task.getEndPeriod());
					}
				}
				// The history link is offered only for looping tasks.
				if (task.getIsloop() == 1) {
					lay_history.setVisibility(View.VISIBLE);
				} else {
					lay_history.setVisibility(View.GONE);
				}
				// The task content block is appended under the header fields.
				RemindModel model = new RemindModel(context, token, task, true,
						userType);
				lay_task.addView(model);
			} else {
				state = useMedicineBean.getPlanDetail().getTaskState();
				if (!Utils.isEmpty(useMedicineBean.getPlanDetail()
						.getResultName())) {
					plansBean.setPlanName(useMedicineBean.getPlanDetail()
							.getResultName());
				}
				plansBean.setTid(useMedicineBean.getPlanDetail().getPlanId());
				plansBean.setTaskTid(useMedicineBean.getPlanDetail().getTid());
                plansBean.setPlanResultId(useMedicineBean.getPlanDetail().getPlanResultId());
				if (userType == 1) {
					plansBean.setServiceIllnessId(useMedicineBean
							.getPlanDetail().getIllnessId());
				}
				// For medicine tasks the history link also needs state 1, not just a loop.
				if (useMedicineBean.getPlanDetail().getIsloop() == 1
						&& state == 1) {
					lay_history.setVisibility(View.VISIBLE);
				} else {
					lay_history.setVisibility(View.GONE);
				}
				if (!Utils.isEmpty(useMedicineBean.getPlanDetail().getRemark())) {
					tv_mark.setText(useMedicineBean.getPlanDetail().getRemark());
					tv_mark.setVisibility(View.VISIBLE);
				} else {
					tv_mark.setVisibility(View.GONE);
				}
				if (!Utils.isEmpty(useMedicineBean.getPlanDetail()
						.getResultName())) {
					tv_project_name.setText(useMedicineBean.getPlanDetail()
							.getResultName());
				}

				if (!Utils.isEmpty(String.valueOf(useMedicineBean
						.getPlanDetail().getIsloop()))) {
                    if (useMedicineBean.getPlanDetail().getIntervalDay() > 0) {

                        tv_loop_day.setText(String.valueOf(
                                useMedicineBean.getPlanDetail().getIntervalDay()
                                        + "天/次"));
                    }
				}
				if (!Utils.isEmpty(useMedicineBean.getPlanDetail()
						.getStartPeriod())
						&& !Utils.isEmpty(useMedicineBean.getPlanDetail()
								.getEndPeriod())) {
					if (useMedicineBean.getPlanDetail().getStartPeriod()
							.equals(useMedicineBean.getPlanDetail()
									.getEndPeriod())) {
						tv_project_time.setText(""
								+ useMedicineBean.getPlanDetail()
										.getStartPeriod());
					} else {
						tv_project_time.setText(useMedicineBean.getPlanDetail()
								.getStartPeriod()
								+ "~"
								+ useMedicineBean.getPlanDetail().getEndPeriod());
					}
				}
				UseMedicineModel model;
				// If the medicine block cannot be built, the exception is printed and the page
				// shows without it.
				try {
					model = new UseMedicineModel(context, useMedicineBean,
							true, userType);
					lay_task.addView(model);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		// Sets the large state icon from the detail state, or from 0 when nothing is loaded.
		if (userType == 1) {
			Utils.doctorTaskState(state, iv_project_img);
		} else {
			Utils.patientTaskState(state, iv_project_img);
		}
		// A flag-2 task on the patient side hides the whole bottom bar and skips listener setup,
		// so on that page even the close icon gets no click handler.
		if (task != null && task.getMedicine() == 2 && userType != 1) {
			lay_bottom.setVisibility(View.GONE);
		} else {
			lay_bottom.setVisibility(View.VISIBLE);
			// 判断底部按钮的显示
			switch (state) {
				case 0:
					if (userType == 1) {
						tv_again_send.setText("重新发布");
					} else {
						if (task != null && task.getMedicine() != 2) {
							tv_again_send.setText("填写反馈");
							iv_again_bg.setBackgroundResource(R.drawable.ic_modify);
						}
					}
					break;
				case 1:
					if (userType == 1) {
						tv_again_send.setText("重新发布");
					} else {
						if (task != null && task.getMedicine() != 2) {
							tv_again_send.setText("修改反馈");
							iv_again_bg.setBackgroundResource(R.drawable.ic_modify);
						}
					}
					break;
				case 2:
					if (userType == 1) {
						tv_again_send.setText("重新发布");
					} else {
						if (task != null && task.getMedicine() != 2) {
							tv_again_send.setText("修改反馈");
							iv_again_bg.setBackgroundResource(R.drawable.ic_modify);
						}
					}
					break;
			}

			// Patients see the resend/feedback button only when isShowbottom is set; without it a
			// state-0 page also loses its history link.
			if (isShowbottom && userType == 0) {
				lay_againsend.setVisibility(View.VISIBLE);
			} else if (!isShowbottom && userType == 0 && state == 0) {
				lay_history.setVisibility(View.GONE);
			}
			// A patient without isShowbottom loses the whole bar anyway; a doctor gets the revoke
			// button once state is 1 or higher.
			if (userType == 0 && !isShowbottom) {
				lay_bottom.setVisibility(View.GONE);
			} else if (userType == 1 && state >= 1) {
				lay_cancel.setVisibility(View.VISIBLE);
				lay_bottom.setVisibility(View.VISIBLE);
			}
			if (userType == 0) {
				lay_cancel.setVisibility(View.GONE);
			}
			// One listener serves all four buttons. It keeps this page's task, useMedicineBean and
			// plansBean, so taps act on the detail that was loaded when the page was built.
			View.OnClickListener onclick = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.lay_cancel:
						if (taskLoading.isShown()) {
							return;
						}
						// The revoke prompt opens only when the detail carries a plan result id,
						// which becomes the tid sent by showState.
						if (!Utils.isEmpty(task.getPlanResultId())) {
							showState("确定撤销该任务？", task.getPlanResultId());
						}
						break;
					case R.id.lay_history:
						if (taskLoading.isShown()) {
							return;
						}
						if (null == task) {
							return;
						}
						Intent intent = new Intent(context,
								HistoryProjectActivity.class);
						// History type "0" is for flags 0 and 2, and "1" is for medicine tasks.
						if (task.getMedicine() == 0 || task.getMedicine()==2) {
							intent.putExtra("type", "0");
						} else {
							intent.putExtra("type", "1");
						}
						intent.putExtra("plansBean", plansBean);
						getContext().startActivity(intent);
						dismiss();
						break;
					case R.id.lay_againsend:
						if (taskLoading.isShown()) {
							return;
						}

						Intent newIntent = new Intent();
						// Doctors resend through SendProjectActivity: type "0" sends the task, "1"
						// sends the medicine detail, and any other flag sends type "3" with the
						// task. againSendType "2" and plansBean go in every case.
						if (userType == 1) {
							if (plansBean != null && task != null) {
								newIntent.setClass(context,
										SendProjectActivity.class);
								if (task != null && task.getMedicine() == 0) {
									newIntent.putExtra("type", "0");
									newIntent.putExtra("task", task);
								} else if (task.getMedicine() == 1) {
									newIntent.putExtra("useMedicineBean",
											useMedicineBean);

									newIntent.putExtra("type", "1");
								}else {
									newIntent.putExtra("task", task);
									newIntent.putExtra("type", "3");
								}
								newIntent.putExtra("againSendType", "2");
								newIntent.putExtra("plansBean", plansBean);
								((FragmentActivity) context).startActivityForResult(
										newIntent, 20);
							}
						} else {
							// 反馈
							if (useMedicineBean != null) {
								// A loaded medicine detail picks the medicine feedback screen;
								// otherwise the plain task goes to FeedBackTaskActivity.
								newIntent.setClass(context,
										FeedBackUseMedicineActivity.class);
								newIntent.putExtra("detail", useMedicineBean);
							} else {
								newIntent.putExtra("detail", task);
								newIntent.setClass(context,
										FeedBackTaskActivity.class);
							}

							((FragmentActivity) context).startActivityForResult(
									newIntent, 20);
						}
						// The dialog closes after this button in both branches, even when the
						// doctor branch had no detail and launched nothing.
						dismiss();
						break;
					case R.id.iv_dimss:
						dismiss();
						break;
					}

				}
			};
			lay_cancel.setOnClickListener(onclick);
			lay_history.setOnClickListener(onclick);
			lay_againsend.setOnClickListener(onclick);
			iv_dimss.setOnClickListener(onclick);
		}

		return view_in_layout;
	}

	/**
	 * Builds the pager, spinner and dot row. It must run before any getDetail call, because
	 * getDetail shows taskLoading.
	 */
	@SuppressLint("NewApi")
	public View getGroupView() {
		View view = getLayoutInflater().inflate(R.layout.dialog_today_task,
				null);
		viewPager = (ViewPager) view.findViewById(R.id.vp_task_ditals);
		taskLoading = (ProgressBar) view.findViewById(R.id.taskloading);
		viewPager.setPageMargin(20);
		ViewGroup group = (ViewGroup) view.findViewById(R.id.viewGroup);
		// Only a start at 0 loads here. Any other start loads when onStart moves the pager,
		// because that move fires onPageSelected.
		if(position==0){
			getDetail(position);
		}
		vpdoctoradapter = new ViewPagerAdapter();
		if (taskList != null) {
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					int selectState;
					for (int i = 0; i < imgViews.length; i++) {
						// Dot colours come from the summary states in the list, not from the
						// loaded detail.
						selectState = taskList.get(i).getTaskState();
						if (position != i) {
							if (userType == 1) {
								Utils.doctorTaskState(selectState, imgViews[i]);
							} else {
								Utils.patientTaskState(selectState, imgViews[i]);
							}
						} else {
							if (userType == 1) {
								Utils.doctorSelectTaskState(selectState,
										imgViews[position]);
							} else {
								Utils.patientSelectTaskState(selectState,
										imgViews[position]);
							}
						}
					}
					// Loads the detail of the newly shown page; its callback then rebuilds the
					// pages with it.
					getDetail(position);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});

			if (group != null) {
				// Clears the row so it holds exactly one dot per task.
				group.removeAllViews();
			}
			imgViews = new ImageView[taskList.size()];
			for (int i = 0; i < taskList.size(); i++) {
				int dp = 20;
				// Each dot is a 20dp square converted to pixels, e.g. 40 px at density 2.0, with
				// an 8dp left margin.
				int IMG_WIDTH = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, dp, getContext()
								.getResources().getDisplayMetrics());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(IMG_WIDTH,
						IMG_WIDTH);
				layoutParams.leftMargin = (int) Util.getDIP(8, getContext());
				iv_dian = new ImageView(getContext());
				iv_dian.setLayoutParams(layoutParams);
				imgViews[i] = iv_dian;
				int selectState = taskList.get(i).getTaskState();
				if (userType == 1) {
					Utils.doctorTaskState(selectState, imgViews[i]);
				} else {
					Utils.patientTaskState(selectState, imgViews[i]);
				}

                // The first dot starts selected only when the dialog opens at page 0; for other
                // starts onPageSelected marks the right dot after onStart.
                if (i == 0) {
                    if (position == 0) {
                        if (userType == 1) {
                            Utils.doctorSelectTaskState(selectState,
                                    imgViews[i]);
                        } else {
                            Utils.patientSelectTaskState(selectState,
                                    imgViews[i]);
                        }
                    } else {
                        if (userType == 1) {
                            Utils.doctorTaskState(selectState, imgViews[i]);
                        } else {
                            Utils.patientTaskState(selectState, imgViews[i]);
                        }
                    }
                }

				group.addView(imgViews[i]);
				getView(i);
			}
		}

		// The adapter is set after the dots exist, because onPageSelected indexes imgViews.
		viewPager.setAdapter(vpdoctoradapter);
		vpdoctoradapter.notifyDataSetChanged();
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getGroupView());
		Window win = getWindow();
		// A transparent background lets the page layout draw its own shape; the width is the
		// screen width minus Util.getDIP(20).
		win.setBackgroundDrawableResource(android.R.color.transparent);
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager.LayoutParams params = win.getAttributes();
		params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels - Util
				.getDIP(20, getContext()));
		win.setAttributes(params);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Moving to a non-zero start fires onPageSelected, which loads that page's detail and
		// highlights its dot.
		viewPager.setCurrentItem(position);
	}

	/**
	 * Pages are views built by getView; the page count follows taskList.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			// views is never filled anywhere in this class, so pages are always freshly built; the
			// page view passed in is removed from the container directly.
			container.removeView((View) obj);
			if (views.containsKey(position)) {
				container.removeView(views.get(position));
				views.remove(position);
			}

		}

		@Override
		public int getCount() {

			return taskList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged destroy and re-create live pages,
			// which is how a newly loaded detail reaches the screen.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View vi = null;
			if (views.containsKey(position)) {
				vi = views.get(position);
			} else {
				// Builds the page from the current detail; with no matching detail the page shows
				// only defaults.
				vi = getView(position);
			}
			container.addView(vi);
			return vi;
		}
	}

	/**
	 * Builds a confirmation dialog whose sure button posts a revoke with state 3 for tid;
	 * cancelcommand handles the reply.
	 */
	public void showState(String showText, final String tid) {
		canceldialog = new Dialog(context, R.style.guidedialog);
		View dialogView = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_exit, null);
		Button btnSure = (Button) dialogView.findViewById(R.id.btnSure);
		Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
		TextView tv = (TextView) dialogView.findViewById(R.id.tvshow);
		tv.setText(showText);
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no network only a toast appears and the confirmation stays open.
				if (NetUtil.checkNet(context)) {
					CancelTaskTo taskto = new CancelTaskTo();
					taskto.setState(3);
					taskto.setTid(tid);
					taskto.setToken(token);
					cancelcommand.request(taskto, 2, true).execute();
				} else {
					Util.showToast(context,
							context.getResources().getString(R.string.noNetWork));
				}

			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				canceldialog.dismiss();

			}
		});
		canceldialog.setContentView(dialogView);
		// Back and taps outside also close the prompt without sending anything.
		canceldialog.setCancelable(true);
		canceldialog.setCanceledOnTouchOutside(true);
		canceldialog.show();
	}
}
