/*
 * Shows the detail of one published follow-up plan package and lets a doctor undo it, republish it
 * or reply to it. onCreate reads the Intent extras and builds the views, then fillData binds an
 * empty list to the adapter and starts loadData. If a visit publish id was passed, findPublishTask
 * first resolves the real task id and stage and then calls loadTodayDetail. Otherwise
 * loadTodayDetail runs straight away. loadTodayDetail fills the shared taskResults list, counts
 * the plans with feedback into feedbackCount and writes the header text. That count gates both
 * menu actions, and every exit hands sourcePosition and an action code back to the caller through
 * setResult.
 */
package com.zalsabex.askdr.common.activity.visit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.adapter.TodayTaskAdapter;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.bean.visit.AttributesBean;
import com.zalsabex.askdr.common.bean.visit.DetailsBean;
import com.zalsabex.askdr.common.bean.visit.FindPublishTaskIDBean;
import com.zalsabex.askdr.common.bean.visit.IndexsBean;
import com.zalsabex.askdr.common.bean.visit.PackageIndexBean;
import com.zalsabex.askdr.common.bean.visit.PackagePlansBean;
import com.zalsabex.askdr.common.bean.visit.TodayDetailBean;
import com.zalsabex.askdr.common.bean.visit.TodayTaskResult;
import com.zalsabex.askdr.common.bean.visit.ValueBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.RoleStageUtils;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles its own clicks: the back icon, the menu icon, the two menu entries and the reply button
 * all pass through onClick and are told apart by view id.
 */
public class WatchPublishInfoActivity extends BaseActivity implements OnClickListener {

	private ImageView rightIcon;
	private LinearLayout replyLayout;
	private Button replyButton;
	/**
	 * Task id sent to the detail and undo requests. It starts as the Intent value and is
	 * overwritten when findPublishTask succeeds.
	 */
	private String publishTaskId;
	private ExpandableListView planListView;
	/**
	 * Backing list owned by planAdapter. It is cleared and refilled in place, never replaced, so
	 * the adapter keeps seeing the same instance.
	 */
	private ArrayList<TodayTaskResult> taskResults;
	private TodayTaskAdapter planAdapter;
	private Dialog menuDialog;
	private Dialog confirmDialog;
	private TextView descriptionView;
	private TextView levelView;
	/**
	 * When non-empty, loadData takes the lookup path through findPublishTask instead of loading
	 * the detail directly.
	 */
	private String visitPublishId;
	/**
	 * Last loaded detail, set only by a successful loadTodayDetail. The republish and reply
	 * branches read their data from it.
	 */
	private TodayDetailBean todayDetail;
	/**
	 * Stored with hyphens turned into commas before it is passed to RoleStageUtils.buildStageName.
	 * For example, "a-b" becomes "a,b".
	 */
	private String stageName;
	/**
	 * A non-empty value makes the reply bar visible to doctors. The value is also passed on to
	 * PublishRelpyActivity.
	 */
	private String stageId;
	/**
	 * Empty until a detail load finds a task date. It is forwarded to the republish screen.
	 */
	private String dateText = "";
	/**
	 * Position of this item in the caller's list, echoed back in every result Intent. It stays -1
	 * when the extra is absent.
	 */
	private int sourcePosition = -1;
	private String extraData;
	private View emptyView;
	/**
	 * Number of plans judged to already have feedback. Any value above zero blocks both undo and
	 * republish. It is set back to zero only before the reload for request code 1106.
	 */
	private int feedbackCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_publish_visit_info);
		setTitle("随访详情", true);
		// findView must run before fillData because fillData sets the adapter on planListView and
		// loadData writes into views found there.
		findView();
		fillData();
	}

	@Override
	public void findView() {
		Intent intent = getIntent();
		// The extras are read before the header is built, because createHeadView relies on
		// visitPublishId and stageName.
		publishTaskId = intent.getStringExtra("INTENT_DATA");
		visitPublishId = intent.getStringExtra("INTENT_DATA_FOR");
		stageName = intent.getStringExtra("INTENT_DATA_SIX");
		stageId = intent.getStringExtra("INTENT_DATA_SEVEN");
		extraData = intent.getStringExtra("INTENT_DATA_EIGHT");
		sourcePosition = intent.getIntExtra("INTENT_DATA_FIVE", -1);

		rightIcon = (ImageView) findViewById(R.id.ivRight);
		// Only doctors get the menu icon, and that icon is the only way to open the undo/republish
		// menu.
		if (isDoctor()) {
			rightIcon.setBackgroundResource(R.drawable.ic_single3);
			rightIcon.setVisibility(View.VISIBLE);
		} else {
			rightIcon.setVisibility(View.GONE);
		}
		tvRight.setOnClickListener(this);
		rightIcon.setOnClickListener(this);
		replyLayout = (LinearLayout) findViewById(R.id.llReplyPublish);
		replyButton = (Button) findViewById(R.id.btnRelpyPublish);
		replyLayout.setVisibility(View.GONE);
		replyButton.setOnClickListener(this);
		planListView = (ExpandableListView) findViewById(R.id.lvVisitInfo);
		emptyView = findViewById(R.id.viewNodata);

		// Returning true consumes every group tap, so groups cannot be collapsed by the user and
		// stay as expandGroup left them.
		planListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				return true;
			}
		});

		// The header is added before fillData calls setAdapter, an order that older ListView
		// versions require for header views.
		planListView.addHeaderView(createHeadView());
	}

	public View createHeadView() {
		View headView = getLayoutInflater().inflate(R.layout.list_item_watch_publish_info_head_view, null);
		descriptionView = (TextView) headView.findViewById(R.id.tvDes);
		levelView = (TextView) headView.findViewById(R.id.tvLevel);
		// The stage label is filled here only on the direct path. When a visitPublishId exists,
		// findPublishTask sets the label after its lookup returns.
		if (StringUtils.isEmpty(visitPublishId) && !StringUtils.isEmpty(stageName)) {
			stageName = stageName.replace("-", ",");
			UserInfoBean userInfoBean = getUserInfoBean();
			if (userInfoBean != null) {
				String displayName = RoleStageUtils.buildStageName(stageName, userInfoBean.getUserRole());
				levelView.setText(displayName);
			}
		}
		return headView;
	}

	@Override
	public void fillData() {
		// On the first call the list is still empty, so the expand loop below runs zero times.
		// Groups are expanded again after each load.
		if (taskResults == null)
			taskResults = new ArrayList<TodayTaskResult>();

		// Falls back to role 0 when no user info is available.
		int userRole = 0;
		UserInfoBean userInfoBean = getUserInfoBean();
		if (userInfoBean != null) {
			userRole = userInfoBean.getUserRole();
		}
		planAdapter = new TodayTaskAdapter(this, taskResults, getToken(),userRole,publishTaskId);
		planListView.setAdapter(planAdapter);
		for (int i = 0; i < taskResults.size(); i++) {
			planListView.expandGroup(i);
		}

		loadData();
	}

	public void loadData() {
		try {
			showLoadingDialog("正在加载...");
			// The lookup path later requests the detail with medicine 0, while the direct path
			// requests it with medicine 1.
			if (!StringUtils.isEmpty(visitPublishId)) {
				findPublishTask(getToken(), visitPublishId);
			}else {
				loadTodayDetail(getToken(), publishTaskId, 1);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		// Back returns action code 2000 with the source position, so the caller knows the item was
		// only viewed.
		if (v.getId() == R.id.ivLeft) {
			Intent intent = new Intent();
			intent.putExtra("INTENT_DATA_FIVE", sourcePosition);
			intent.putExtra("INTENT_DATA_FOR", 2000);
			setResult(RESULT_OK, intent);
			finish();
		} else if (v.getId() == R.id.ivRight) {
			getMenuDialog().show();
		} else if (v.getId() == R.id.llForback) {

			// The menu is dismissed before any check, so it closes even when the action is
			// refused.
			if (menuDialog != null && menuDialog.isShowing()) {
				menuDialog.dismiss();
			}
			// One counted feedback is enough to refuse the undo with a toast, and no request is
			// sent.
			if (feedbackCount > 0) {
				T.showShort(this, "已反馈的随访任务无法撤销");
			} else {
				showUndoConfirm("确定撤销该任务?");
			}

		} else if (v.getId() == R.id.btnRelpyPublish) {
			// The reply bar only becomes visible inside a successful loadTodayDetail, after
			// todayDetail is set, so by this point the detail is loaded.
			if (todayDetail.getStageId() != null) {
				Intent intent = new Intent(this, PublishRelpyActivity.class);
				intent.putExtra("INTENT_DATA", stageId);
				startActivityForResult(intent, 1113);
			}
		} else if (v.getId() == R.id.llRepublish) {
			if (menuDialog != null && menuDialog.isShowing()) {
				menuDialog.dismiss();
			}
			// Same gate as undo: a plan with counted feedback blocks republishing.
			if (feedbackCount > 0) {
				T.showShort(this, "已反馈的随访任务无法重新发布");
			} else {
				if (todayDetail != null) {
					String illnessId = "";
					// Converts each non-null loaded plan into a PackagePlansBean with every plan
					// and index marked checked, so the publish screen opens with the current
					// selection.
					ArrayList<PackagePlansBean> plansList = new ArrayList<PackagePlansBean>();
					ArrayList<TodayTaskResult> plans = todayDetail.getPlans();
					if (plans != null) {
						int planSize = plans.size();
						for (int i = 0; i < planSize; i++) {
							PackagePlansBean packPlanBean = new PackagePlansBean();
							TodayTaskResult taskResult = plans.get(i);
							if (taskResult != null) {
								// The illness id comes from the first plan that has a non-empty
								// one.
								if (StringUtils.isEmpty(illnessId)) {
									illnessId = taskResult.getIllnessId();
								}
								String planID = "";
								ArrayList<PackageIndexBean> packageIndexList = new ArrayList<PackageIndexBean>();
								ArrayList<IndexsBean> indexList = taskResult
										.getIndexs();
								if (indexList != null) {
									for (int j = 0; j < indexList.size(); j++) {
										IndexsBean indexItem = indexList.get(j);
										if (indexItem != null) {
											PackageIndexBean packageIndexBean = new PackageIndexBean();
											// The plan's planId comes from the first index that
											// has one. With no indexes it stays "".
											if (StringUtils.isEmpty(planID)) {
												planID = indexItem.getPlanId();
											}
											String indexTid = indexItem.getTid();
											String indexName = indexItem
													.getIndexName();
											String code = indexItem.getCode();
											String remark = indexItem
													.getRemark();
											// A null index code is sent on as "" so the receiving
											// screen gets a string.
											if (code == null) {
												code = "";
											}
											packageIndexBean.setTid(indexTid);
											packageIndexBean.setCode(code);
											packageIndexBean
													.setIsChecked(true);
											packageIndexBean
													.setIndexName(indexName);
											packageIndexBean.setRemark(remark);
											packageIndexList
													.add(packageIndexBean);
										}
									}
								}
								// Example: a plan with indexes I1 (planId "x") and I2 yields one
								// bean with planId "x" and two checked index entries.
								if (planID != null) {
									packPlanBean.setPlanId(planID);
								}
								packPlanBean.setIndexs(packageIndexList);
								// The tid is taken from the task result's own planId, separately
								// from the planId taken from its indexes.
								packPlanBean.setTid(taskResult.getPlanId());
								packPlanBean.setResultName(taskResult
										.getResultName());
								// Both the plan name and the result name are filled from
								// getResultName.
								packPlanBean.setPlanName(taskResult
										.getResultName());
								packPlanBean.setIsChecked(true);
								packPlanBean.setPatientId(getPatientID());
								packPlanBean.setLinkUrl(taskResult.getLinkUrl());
								packPlanBean.setFeedbackFlag(taskResult.getFeedbackFlag());
								
								taskResult.getStartPeriod();
								taskResult.getEndPeriod();
								plansList.add(packPlanBean);
							}
						}
					}
					// Republishing is launched with request code 1100. When it returns OK, this
					// screen finishes as well.
					Intent rebIntent = new Intent(this, PublishInfoActivity.class);
					rebIntent.putExtra("INTENT_DATA", plansList);
					rebIntent.putExtra("INTENT_DATA_SEC", illnessId);
					rebIntent.putExtra("INTENT_DATA_THI", dateText);
					rebIntent.putExtra("INTENT_DATA_SIX", 2000);
					rebIntent.putExtra("INTENT_DATA_SEVEN", todayDetail.getTid());
					rebIntent.putExtra("INTENT_DATA_NINE", extraData);
					startActivityForResult(rebIntent, 1100);
				}
			}
		}

	}

	public void showUndoConfirm(String title) {
		// The confirm button sends the undo for the current publishTaskId, which may already be
		// the id resolved by findPublishTask.
		confirmDialog = DialogHelper.showCloseableDialog(contex, "提示", "确定撤销该任务?", false, new DialogListener() {

			@Override
			public void onConfirm() {
				undoPublish(getToken(), publishTaskId);
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onClose() {

			}
		});
		confirmDialog.show();
	}

	public Dialog getMenuDialog() {
		// Built once and cached, so repeated taps on the menu icon show the same dialog instance.
		if (menuDialog == null) {
			final Dialog dialog = new Dialog(this, R.style.dialog_nofloat);
			View view = getLayoutInflater().inflate(R.layout.view_dialog_publish_menu, null);
			LinearLayout llForback = (LinearLayout) view.findViewById(R.id.llForback);
			LinearLayout llRepublish = (LinearLayout) view.findViewById(R.id.llRepublish);
			llForback.setOnClickListener(this);
			llRepublish.setOnClickListener(this);
			// A tap anywhere on the dialog's root view outside the two entries closes the menu.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (menuDialog != null && menuDialog.isShowing()) {
						menuDialog.dismiss();
					}
				}
			});

			dialog.setContentView(view);
			dialog.setCancelable(true);
			menuDialog = dialog;
		}
		return menuDialog;
	}

	/**
	 * 根据随访发布ID查询发布
	 *
	 * @param token
	 * @param publishTaskId
	 */
	private void findPublishTask(String token, String publishTaskId) {

		showLoadingDialog("正在加载...");

		BaseRequest<FindPublishTaskIDBean> callback = new BaseRequest<FindPublishTaskIDBean>(this) {

			@Override
			public void onSuccess(ResultBaseBean<FindPublishTaskIDBean> result) {
				dismissLoadingDialog();

				if (result != null) {

					FindPublishTaskIDBean findPublishTaskIDBean = result.getData();

					if (findPublishTaskIDBean != null) {

						// The id from the response replaces the Intent value. Undo and later
						// requests use it, but planAdapter keeps the string it got in fillData.
						WatchPublishInfoActivity.this.publishTaskId = findPublishTaskIDBean.getPublishTaskId();
						// A stage id passed by the caller takes precedence. The looked-up one is
						// used only when none was given.
						if (StringUtils.isEmpty(stageId)){
							stageId = findPublishTaskIDBean.getStageId();
						}
						stageName = findPublishTaskIDBean.getStageName();

						if (!StringUtils.isEmpty(stageName)) {

							// Same hyphen-to-comma conversion as in createHeadView before the
							// role-specific label is built.
							stageName = stageName.replace("-", ",");
							String displayName = RoleStageUtils.buildStageName(stageName, getUserInfoBean().getUserRole());
							levelView.setText(displayName);
						}
						// The loading dialog was just dismissed, and loadTodayDetail shows a new
						// one for the second request.
						loadTodayDetail(getToken(), WatchPublishInfoActivity.this.publishTaskId, 0);
						emptyView.setVisibility(View.GONE);
					} else {
						// An empty payload shows the no-data view. A null result shows nothing.
						emptyView.setVisibility(View.VISIBLE);
					}

				}
			}

			@Override
			public void onFaild(String code, String msg) {

				dismissLoadingDialog();
				T.showShort(contex, msg);
			}
		};

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("publishTaskId", publishTaskId);
		new ApiRequest("plan.findPublishTaskId", reqParms, callback).send(this);
	}

	/**
	 * 获取随访发布
	 *
	 * @param token
	 * @param taskId
	 */
	private void loadTodayDetail(String token, String taskId, final int medicine) {

		showLoadingDialog("正在加载...");

		BaseRequest<TodayDetailBean> callback = new BaseRequest<TodayDetailBean>(this) {

			@Override
			public void onSuccess(ResultBaseBean<TodayDetailBean> result) {
				dismissLoadingDialog();
				if (result != null) {
					TodayDetailBean todayDetailBean = result.getData();
					if (todayDetailBean != null) {
						todayDetail = todayDetailBean;
						ArrayList<TodayTaskResult> plansList = todayDetailBean.getPlans();
						if (plansList != null && plansList.size() > 0) {
							// Cleared and refilled only when the response has at least one plan,
							// so an empty response leaves the old rows in place.
							taskResults.clear();
							taskResults.addAll(plansList);
							planAdapter.notifyDataSetChanged();
							// Expansion must follow notifyDataSetChanged so that the new group
							// count is used.
							for (int i = 0; i < taskResults.size(); i++) {
								planListView.expandGroup(i);
							}

							String date = "";
							int size = plansList.size();
							// The counts below produce the header fraction "[feedback/expected]".
							// Plans with code 3 or feedbackFlag 0 are taken out of the expected
							// total.
							int code3Count = 0;
							int neednotfeedback = 0;
							for (int i = 0; i < size; i++) {

								TodayTaskResult subBean = plansList.get(i);

								if (subBean != null) {

									Integer code = subBean.getCode();

									if (code != null) {

										// Plans with code 3 are counted here and skipped by the
										// feedback scan below.
										if (code.intValue() == 3) {

											code3Count++;
										}
									}

									int feedbackFlag = subBean.getFeedbackFlag();
									subBean.getPlanId();

									// Flag 0 marks a plan that needs no feedback, so it is only
									// counted for the subtraction.
									if (feedbackFlag == 0) {

										neednotfeedback++;
									} else {
										ArrayList<IndexsBean> indexList = subBean.getIndexs();
										if (indexList != null) {
											// For plans with code 3 the index scan is skipped, so
											// they never add to feedbackCount.
											if (code==null||code!=null&&code.intValue() != 3) {
                                                                                                for (int j = 0; j < indexList.size(); j++) {
                                                                                                        IndexsBean indexBean = indexList
                                                                                                                        .get(j);
                                                                                                        if (indexBean != null) {
                                                                                                                // An index counts as fed back if it has no detail
                                                                                                                // rows at all, or if any attribute of any detail has
                                                                                                                // a non-empty values2 list.
                                                                                                                boolean isFeedBack = false;

                                                                                                                ArrayList<DetailsBean> detailsList = indexBean
                                                                                                                                .getDetails();

                                                                                                                if (detailsList != null
                                                                                                                                && detailsList.size() > 0) {
                                                                                                                        for (int k = 0; k < detailsList.size(); k++) {
                                                                                                                                DetailsBean bean111 = detailsList
                                                                                                                                                .get(k);
                                                                                                                                if (bean111 != null) {
                                                                                                                                        ArrayList<AttributesBean> attributList = bean111
                                                                                                                                                        .getAttributes();
                                                                                                                                        if (attributList != null
                                                                                                                                                        && attributList.size() > 0) {
                                                                                                                                                for (int l = 0; l < attributList
                                                                                                                                                                .size(); l++) {
                                                                                                                                                        AttributesBean attrBean = attributList
                                                                                                                                                                        .get(l);
                                                                                                                                                        if (attrBean != null) {
                                                                                                                                                                List<ValueBean> vallist = attrBean.getValues2();
                                                                                                                                                                if (vallist != null && vallist.size() > 0) {
                                                                                                                                                                        isFeedBack = true;
                                                                                                                                                                }
                                                                                                                                                        }
                                                                                                                                                }
                                                                                                                                        }

                                                                                                                                }
                                                                                                                        }

                                                                                                                } else {
                                                                                                                        // A missing or empty details list is treated as fed
                                                                                                                        // back.
                                                                                                                        isFeedBack = true;
                                                                                                                }

                                                                                                                if (isFeedBack) {

                                                                                                                        feedbackCount++;

                                                                                                                        // At most one increment per plan: the scan stops at
                                                                                                                        // the first index that counts.
                                                                                                                        break;
                                                                                                                }
                                                                                                        }

                                                                                                }
                                                                        }
										}
									}

									String taskDate = subBean.getTaskDate();
									// The last plan with a non-empty task date sets the shown
									// date. The value must be a numeric string, or Long.valueOf
									// throws.
									if (!StringUtils.isEmpty(taskDate)) {
										date = DateUtils.formatToTodayOrTomorrow(Long.valueOf(taskDate));
									}
								}
							}
							// Example: four plans, A with code 3, B with flag 0, C with an index
							// without details, D with no values. That gives feedbackCount 1 and
							// size 4-1-1=2, shown as "[1/2]".
							size = size - code3Count;
							size -= neednotfeedback;
							String feedBackState = "[" + feedbackCount + "/"
									+ size + "]";
							// When no plan expects feedback, the fraction is left out and only the
							// date is shown.
							if (size == 0) {
								feedBackState = "";
							}
							dateText = date;
							// The reply bar needs a known stage, the doctor role and at least one
							// loaded plan.
							if (!StringUtils.isEmpty(stageId)) {
								if (isDoctor()) {
									replyLayout.setVisibility(View.VISIBLE);
								}
							}
							if (descriptionView != null) {
								descriptionView.setText(date + feedBackState);
							}
						} else {
							// The no-data view is shown here but is not hidden by a later
							// successful load in this method.
							emptyView.setVisibility(View.VISIBLE);
						}
					} else {
						emptyView.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(contex, msg);

			}
		};

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("taskId", taskId);
		// The flag is sent as "1" on the direct path and "0" after the publish-id lookup.
		reqParms.put("medicine", String.valueOf(medicine));
		new ApiRequest("plan.findSubPackageById", reqParms, callback).send(this);
	}

	/**
	 * 撤销
	 *
	 * @param token
	 * @param publishTaskId
	 */
	private void undoPublish(String token, String publishTaskId) {

		showLoadingDialog("正在加载...");

		BaseRequest<String> callback = new BaseRequest<String>(this) {

			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				dismissLoadingDialog();
				// After a successful undo the screen closes with action code 2001 so the caller
				// can refresh the item at sourcePosition.
				T.showShort(WatchPublishInfoActivity.this, "撤销成功");
				//返回页面刷新
				Intent intent = new Intent();
				intent.putExtra("INTENT_DATA_FIVE", sourcePosition);
				intent.putExtra("INTENT_DATA_FOR", 2001);
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(contex, msg);

			}
		};

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("publishTaskId", publishTaskId);
		new ApiRequest("plan.undoPlanPackage", reqParms, callback).send(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for every request code.
		if (resultCode == RESULT_OK) {
			// Code 1106 reloads the whole screen, counting the feedback again from zero.
			if (requestCode == 1106) {
				feedbackCount = 0;
				loadData();
				return;
			} else if(requestCode==1113){
				// A non-empty message from the reply screen is forwarded to the caller with action
				// code 2003 and this screen closes. An empty message keeps it open.
				if (data!=null) {

					String message = data.getStringExtra("INTENT_DATA");
					if (!StringUtils.isEmpty(message)) {
						Intent intent = new Intent();
						intent.putExtra("INTENT_DATA", message);
						intent.putExtra("INTENT_DATA_FOR", 2003);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}else if (requestCode==1100) {

				// After a successful republish the screen closes with RESULT_OK and no extras, so
				// the caller receives no position or action code.
				setResult(RESULT_OK);
				finish();
			}
		}
	}

}
