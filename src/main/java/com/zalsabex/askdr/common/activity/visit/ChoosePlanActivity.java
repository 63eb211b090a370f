/*
 * Lets a user review a follow-up package for a patient's illness, adjust its rows and dates, and
 * publish the checked rows as tasks, or delete the package when opened with editTag set. Startup
 * fetches the illness's treatment stages, then the package whose tid is visitSource. Each
 * sub-package becomes a row in detailList, dated from the start date plus a running total of
 * interval days. PlanAdapter, the date picker and the results of the two child screens all edit
 * detailList in place and then refresh the adapter, so that list and planPackage are the state the
 * rest of the class shares. Choosing a new stage refetches a default package and records the stage
 * for the patient. The publish button turns the checked rows into JSON tasks through buildTasks.
 */
package com.zalsabex.askdr.common.activity.visit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.visit.FormatTask;
import com.zalsabex.askdr.common.bean.visit.FormatTasks;
import com.zalsabex.askdr.common.bean.visit.PackageIndexBean;
import com.zalsabex.askdr.common.bean.visit.PackagePlansBean;
import com.zalsabex.askdr.common.bean.visit.PlanSubPackageBean;
import com.zalsabex.askdr.common.bean.visit.PlanSubPackageDetailBean;
import com.zalsabex.askdr.common.bean.visit.StageLevleBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.widget.datepicker.DatePicker;
import com.zalsabex.askdr.common.widget.datepicker.DatePickerDialog;
import com.zalsabex.askdr.common.widget.wheelCity.PlanLevelDialog;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 选择随访方案并发布随访
 */
public class ChoosePlanActivity extends BaseActivity implements OnClickListener {

	/**
	 * Right-hand title button; findView turns it into the publish trigger handled in onClick.
	 */
	private TextView publishView;
	/**
	 * Header and footer inflated by createHeadView and createFootView; the fields below point into
	 * them, so both must exist before any request callback writes to those views.
	 */
	private View headView, footView;
	private ListView planListView;
	/**
	 * Shown when a package response has no data, hidden once rows are built.
	 */
	private View noDataView;
	/**
	 * Becomes clickable only in loadPackage, and only when the stage row is shown and neither
	 * visitSourceExtra nor editTag is set.
	 */
	private LinearLayout chooseLevelLayout;
	/**
	 * Project name row and its divider stay hidden unless the loaded package has a project name.
	 */
	private LinearLayout projectNameLayout;
	private TextView visitNameView;
	private TextView projectNameView;
	private View projectLine;
	/**
	 * Shows the stage label built from stageName, or the name picked in the level dialog.
	 */
	private TextView chooseLevelView;
	private ImageView downArrow;
	/**
	 * Its text, in yy/MM/dd form, is the base date from which every row's date is computed.
	 */
	private TextView startTimeView;
	/**
	 * Delete row, its spacer and divider start hidden and appear only when editTag is non-empty.
	 */
	private TextView deleteView;
	private View deleteSpace;
	private View deleteLine;

	/**
	 * Reads the launch extras into fields before findView and fillData, because createHeadView
	 * uses illnessName and fillData uses visitName and starts the loads that read visitSource,
	 * typeFlag and the rest.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_choose_plan);
		Intent intent = getIntent();
		changeStage = intent.getStringExtra("INTENT_DATA");
		illnessId = intent.getStringExtra("INTENT_DATA_SEC");
		illnessName = intent.getStringExtra("INTENT_DATA_THI");
		visitSource = intent.getStringExtra("INTENT_DATA_FOR");
		visitName = intent.getStringExtra("INTENT_DATA_FIVE");
		stageName = intent.getStringExtra("INTENT_DATA_SIX");
		// Integer extras default to -1 when absent; loadPackage treats -1 as no package id given.
		defaultPackageId = intent.getIntExtra("INTENT_DATA_SEVEN", -1);
		typeFlag = intent.getIntExtra("INTENT_DATA_EIGHT", -1);
		visitSourceExtra = intent.getStringExtra("INTENT_DATA_NINE");
		editTag = intent.getStringExtra("INTENT_DATA_TEN");
		// patientId comes from the base class, not from the launch intent.
		patientId = getPatientID();
		setTitle("发布随访", true);
		findView();
		fillData();
	}

	@Override
	public void findView() {
		publishView = (TextView)findViewById(R.id.tvRight);
		publishView.setText("发布");
		publishView.setVisibility(View.VISIBLE);
		publishView.setOnClickListener(this);

		planListView = (ListView)findViewById(R.id.lvPlanItem);
		noDataView = findViewById(R.id.viewNodata);
		// Rows react through listeners set on their child views in PlanAdapter.getView rather than
		// through this item listener.
		planListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

			}
		});
	}

	@Override
	public void fillData() {
		// detailList must exist before setAdapter, since getCount reads its size right away.
		detailList = new ArrayList<PlanSubPackageDetailBean>();
		// Header and footer are added before setAdapter; older Android versions reject
		// addHeaderView after an adapter is set.
		planListView.addHeaderView(createHeadView());
		planListView.addFooterView(createFootView());
		planAdapter = new PlanAdapter();
		planListView.setAdapter(planAdapter);
		if (!StringUtils.isEmpty(visitName)) {//设置随访名称
			visitNameView.setText(visitName);
		}
		// The loading dialog is dismissed in loadStages' callback; loadPackage, which it chains
		// to, dismisses again without showing its own.
		showLoadingDialog("正在加载...");
		loadStages(getToken(), illnessId);
	}
	
	/**
	 * Passed into every formatted plan built by buildTasks and handed to publishPackage.
	 */
	private String changeStage;
	private String patientId;
	/**
	 * Sent with the stage list, default package and add-stage requests.
	 */
	private String illnessId;
	private String illnessName;
	/**
	 * Used as the tid for the plan.findPackage request once stages have loaded.
	 */
	private String visitSource;
	/**
	 * When non-empty, the stage row is locked; it is also passed into each formatted plan.
	 */
	private String visitSourceExtra;
	private String editTag;//不为空时显示删除按钮，且不可修改阶段
	private String visitName;
	/**
	 * Comma-separated names of up to three stage levels; loadPackage replaces it with the
	 * package's own stage name when one is present.
	 */
	private String stageName;
	/**
	 * Both names are set by the level dialog callback before confirmation and read by
	 * loadDefaultPackage when its response arrives.
	 */
	private String displayLevelName;//显示的等级名称
	private String realLevelName;//实际的等级名称

	/**
	 * Inflates the header without a parent, caches its views in fields, hides the stage arrow
	 * until loadPackage decides, and seeds the start date with today in yy/MM/dd.
	 */
	private View createHeadView() {
		headView = getLayoutInflater().inflate(R.layout.view_choose_plan_head, null);
		chooseLevelLayout = (LinearLayout)headView.findViewById(R.id.llChooseLevel);
		visitNameView = (TextView)headView.findViewById(R.id.tvVisitName);
		projectNameLayout = (LinearLayout)headView.findViewById(R.id.llProjectName);
		projectNameView = (TextView)headView.findViewById(R.id.tvProjectName);
		projectLine = headView.findViewById(R.id.vProjectLine);
		TextView tvIllnessName = (TextView)headView.findViewById(R.id.tvIllnessName);
		downArrow = (ImageView)headView.findViewById(R.id.ivDownArrow);
		downArrow.setVisibility(View.GONE);
		tvIllnessName.setText(illnessName);
		chooseLevelView = (TextView)headView.findViewById(R.id.tvChooseLevel);
		LinearLayout llStartTime = (LinearLayout)headView.findViewById(R.id.llStartTime);
		startTimeView = (TextView)headView.findViewById(R.id.tvStartTime);
		startTimeView.setText(DateUtils.getDayOfCurrent("yy/MM/dd"));
		llStartTime.setOnClickListener(this);
		return headView;
	}

	/**
	 * The add button opens the single-visit screen; the delete controls start hidden because
	 * loadPackage decides whether they show.
	 */
	private View createFootView() {
		footView = getLayoutInflater().inflate(R.layout.view_choose_plan_foot, null);
		ImageButton ivAdd = (ImageButton)footView.findViewById(R.id.ivAdd);
		ivAdd.setOnClickListener(this);
		deleteView = (TextView)footView.findViewById(R.id.tvDelPlan);
		deleteView.setOnClickListener(this);
		deleteSpace = footView.findViewById(R.id.vDelSpace);
		deleteLine = footView.findViewById(R.id.vDelLine);
		deleteSpace.setVisibility(View.GONE);
		deleteView.setVisibility(View.GONE);
		deleteLine.setVisibility(View.GONE);
		return footView;
	}
	
	/**
	 * Dispatches by view id; the stage row only reaches here when loadPackage registered this
	 * activity as its click listener.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tvRight) {
			// buildTasks shows its own toast and returns null when nothing is checked or a checked
			// row is incomplete, so nothing is sent in those cases.
			FormatTasks tasks = buildTasks();
			if (tasks != null) {
				showLoadingDialog("正在发布...");
				Gson gson = new Gson();
				// Only the task list is serialized, not the FormatTasks wrapper that holds it.
				String tasksJson = gson.toJson(tasks.getTasks());
				publishPackage(getToken(), tasksJson, changeStage);
			}
		} else if (v.getId() == R.id.ivAdd) {
			// planPackage stays null until a package load succeeds, so the add button does nothing
			// before then.
			if (planPackage != null) {
				Intent publisIntent = new Intent(this, PublishSingleVisitActivity.class);
				publisIntent.putExtra("INTENT_DATA", planPackage.getIllnessId());
				// No row position is sent here, unlike the content click in getView, which also
				// sends the row index.
				publisIntent.putExtra("INTENT_DATA_SEC", 2);
				startActivityForResult(publisIntent, 1009);
			}
		} else if (v.getId() == R.id.llChooseLevel) {
			// The dialog opens at the current stageName; its callback stores both names and asks
			// for confirmation before any request is made.
			PlanLevelDialog citiesDialog = new PlanLevelDialog(this, stageLevels, stageName, new com.zalsabex.askdr.common.widget.wheelCity.PlanLevelDialog.CallBackLevle() {
				@Override
				public void onChange(String displanName, String realName, final int firPos, final int secPos, final int thirPos) {
					displayLevelName = displanName;
					realLevelName = realName;
					showConfirmDialog("是否修改患者的阶段？",firPos, secPos, thirPos);
				}
			});
			citiesDialog.show();
		} else if (v.getId() == R.id.llStartTime) {
			// Starts from today; if the start text is set it is parsed with a midnight time suffix
			// so the picker opens on that date.
			Calendar cDate = Calendar.getInstance();
			String day = startTimeView.getText().toString();
			if (!StringUtils.isEmpty(day)) {
				day = day + " 00:00:00";
				Date date = DateUtils.stringToDate("yy/MM/dd HH:mm:ss", day);
				cDate.setTime(date);
			}
			pickedYear = cDate.get(Calendar.YEAR);
			// Calendar months are zero based, so MONTH 2 becomes 3 for the picker.
			pickedMonth = cDate.get(Calendar.MONTH) + 1;
			pickedDay = cDate.get(Calendar.DAY_OF_MONTH);
			// Target 1 tells the confirm handler to replace the start date and redate every row.
			pickTarget = 1;
			showDatePicker();
		} else if (v.getId() == R.id.tvDelPlan) {
			// Deletion needs the package tid; without one only a failure toast is shown.
			if (planPackage != null) {
				DialogHelper.showNamedButtonsDialog(contex, "提示", "确认删除该随访方案？", false, "取消", true, "确定", new DialogListener() {

					@Override
					public void onClose() {

					}

					@Override
					public void onConfirm() {
						if (!StringUtils.isEmpty(planPackage.getTid())) {
							showLoadingDialog("正在加载...");
							deletePackage(getToken(), planPackage.getTid());
						} else {
							T.showShort(ChoosePlanActivity.this, "删除失败");
						}
					}

					@Override
					public void onCancel() {

					}
				}).show();
			}
		}
	}
	
	/**
	 * Walks stageLevels by the three wheel positions and returns the deepest tid reached. A valid
	 * first position gives that level's tid; a second position other than -1 and in range replaces
	 * it with the child's tid; a valid third replaces it again. For example, positions 1, 0, -1
	 * return the tid of the first child of the second top-level stage. An out-of-range position
	 * stops the descent early, and a null stageLevels or out-of-range first position yields an
	 * empty string.
	 */
	private String getStageTid(int firPos, int secPos, int thirPos) {
		String stageTid = "";
		if (stageLevels != null) {
			int levelSize = stageLevels.size();
			if (firPos < levelSize) {
				StageLevleBean levleBean = stageLevels.get(firPos);
				@SuppressWarnings("unused")
				String name = levleBean.getStageName();
				@SuppressWarnings("unused")
				int step = levleBean.getStageSeq();
				stageTid = levleBean.getTid();
				if (secPos != -1) {
					ArrayList<StageLevleBean> secStageList = levleBean.getStageList();
					if (secStageList != null && secPos < secStageList.size()) {
						StageLevleBean secLevel = secStageList.get(secPos);
						if (secLevel != null) {
							@SuppressWarnings("unused")
							String secName = secLevel.getStageName();
							stageTid = secLevel.getTid();
							if (thirPos != -1) {
								ArrayList<StageLevleBean> thirdList = secLevel.getStageList();
								if (thirdList != null && thirPos < thirdList.size()) {
									StageLevleBean thirdLevel = thirdList.get(thirPos);
									if (thirdLevel != null) {
										stageTid = thirdLevel.getTid();
										@SuppressWarnings("unused")
										int thiStep = thirdLevel.getStageSeq();
										@SuppressWarnings("unused")
										String thiName = thirdLevel.getStageName();
									}
								}
							}
						}
					}
				}
			}
		}
		return stageTid;
	}
	
	/**
	 * Kept in a field so the button listeners can dismiss it; each call to showConfirmDialog
	 * replaces it.
	 */
	private Dialog confirmDialog;

	/**
	 * On confirm, resolves the chosen stage tid and, only if it is non-empty, sends two requests
	 * together: loadDefaultPackage to reload rows for that stage and addPatientStage to record the
	 * stage. Both callbacks dismiss the same loading dialog.
	 */
	public void showConfirmDialog(String title, final int firPos, final int secPos, final int thirPos) {
		confirmDialog = new Dialog(contex, R.style.guidedialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);
		Button btnsure = (Button)view.findViewById(R.id.btnSure);
		Button btncancel = (Button)view.findViewById(R.id.btnCancel);
		TextView tv_show = (TextView)view.findViewById(R.id.tvshow);
		tv_show.setText(title);
		btnsure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				String currStageID = getStageTid(firPos, secPos, thirPos);
				try {
					if (!StringUtils.isEmpty(currStageID)) {
						showLoadingDialog("正在加载...");
						// A doctor loads the package for the viewed patient; any other user loads
						// it for the id returned by getTid.
						String currentPatientId = patientId;
						if (isDoctor()) {
							currentPatientId = patientId;
						} else {
							currentPatientId = getTid();
						}
						loadDefaultPackage(getToken(), currentPatientId, illnessId, currStageID);
						// addPatientStage always receives the viewed patientId, with getTid as the
						// doctor id, whatever the role.
						addPatientStage(getToken(), illnessId, currStageID,patientId, getTid());
					}
				} catch (Exception e) {
				}
			}
		});
		btncancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.setContentView(view);
		confirmDialog.setCancelable(true);
		confirmDialog.setCanceledOnTouchOutside(true);
		confirmDialog.show();
	}
	
	/**
	 * Rows shown by PlanAdapter: one per sub-package after a load, plus rows appended from the
	 * single-visit screen. Each package load clears and refills it.
	 */
	private ArrayList<PlanSubPackageDetailBean> detailList;
	/**
	 * Stage tree for the level dialog, filtered in loadStages; stays null until that request
	 * returns a non-empty list.
	 */
	private ArrayList<StageLevleBean> stageLevels;
	private PlanAdapter planAdapter;
	/**
	 * Adapter over detailList; the ListView wraps it with the header and footer, so positions
	 * passed here index detailList directly.
	 */
	public class PlanAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return detailList.size();
		}

		@Override
		public Object getItem(int position) {
			return detailList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView but looks up every child and rebinds every listener on each call, so
		 * a recycled row does not keep the previous row's handlers.
		 */
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.view_choose_plan_item, null);
			}
			LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.llSetDay);
			LinearLayout llShowTime = (LinearLayout)convertView.findViewById(R.id.llShowTime);
			RelativeLayout rlChecked = (RelativeLayout)convertView.findViewById(R.id.rlChecked);
			ImageView ivCheck = (ImageView)convertView.findViewById(R.id.ivCheck);
			TextView tvDay = (TextView)convertView.findViewById(R.id.tvDay);
			TextView tvTime = (TextView)convertView.findViewById(R.id.tvTime);
			TextView tvDayDes = (TextView)convertView.findViewById(R.id.tvDayDes);
			TextView tvTimeDes = (TextView)convertView.findViewById(R.id.tvTimeDes);
			TextView tvShowTime = (TextView)convertView.findViewById(R.id.tvShowTime);
			TextView tvContent = (TextView)convertView.findViewById(R.id.tvContent);
			View vUnderLine = convertView.findViewById(R.id.vUnderLine);
			vUnderLine.setVisibility(View.VISIBLE);
			// Reset to visible first because views are recycled, then hidden for the last row
			// only.
			if (position == detailList.size() - 1) {
				vUnderLine.setVisibility(View.GONE);
			}
			final StringBuffer content = new StringBuffer();
			final PlanSubPackageDetailBean bean = detailList.get(position);
			if (bean != null) {
				// Type 0 rows come from the package and show a check box; any other type, such as
				// the type 1 rows appended in onActivityResult, shows a delete icon instead.
				if (bean.getType() == 0) {
					if (bean.isChecked()) {
						ivCheck.setBackgroundResource(R.drawable.ic_member_checked);
					} else {
						ivCheck.setBackgroundResource(R.drawable.ic_member_unchecked);
					}
					rlChecked.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Re-reads the row by position with a bounds check, since the list may
							// have changed after this view was bound.
							int size = detailList.size();
							if (position < size) {
								PlanSubPackageDetailBean bean = detailList.get(position);
								if (bean != null) {
									int type = bean.getType();
									if (type != 1) {
										boolean isChecked = bean.isChecked();
										// Every plan and index is set to the row's new state, not
										// to each one's own opposite, so a partly checked row
										// becomes uniform.
										bean.setIsChecked(!isChecked);
										ArrayList<PackagePlansBean> plansList = bean.getPlans();
										if (plansList != null) {
											for (int i = 0; i < plansList.size(); i++) {
												PackagePlansBean plansBean = plansList.get(i);
												if (plansBean != null) {
													plansList.get(i).setIsChecked(!isChecked);
													ArrayList<PackageIndexBean> indexList = plansBean.getIndexs();
													if (indexList != null) {
														for (int j = 0; j < indexList.size(); j++) {
															indexList.get(j).setIsChecked(!isChecked);
														}
													}
												}
											}
										}
										detailList.set(position, bean);
									}
									planAdapter.notifyDataSetChanged();
								}
							}
						}
					});
				} else {
					ivCheck.setBackgroundResource(R.drawable.ic_del_red_selector);
					rlChecked.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Removes the row at its bound position; notifyDataSetChanged then
							// rebinds the remaining rows with shifted positions.
							detailList.remove(position);
							planAdapter.notifyDataSetChanged();
						}
					});
				}
				// All four date labels are hidden and then the matching pair shown, because a
				// recycled view may carry the other layout.
				tvTimeDes.setVisibility(View.GONE);
				tvDayDes.setVisibility(View.GONE);
				tvTime.setVisibility(View.GONE);
				tvDay.setVisibility(View.GONE);
				int year = bean.getYear();
				int interval = bean.getInterval();
				// A row without a year shows the date placeholder, except the first row, which
				// always takes the numeric form even when its year is 0.
				if (year <= 0 && position != 0) {
					tvTimeDes.setVisibility(View.VISIBLE);
					tvDayDes.setVisibility(View.VISIBLE);
					tvDayDes.setText("选择");
					tvTimeDes.setText("日期");
					tvShowTime.setText("选择日期");
				} else {
					tvTime.setVisibility(View.VISIBLE);
					tvDay.setVisibility(View.VISIBLE);
					int month = bean.getMonth();
					int day = bean.getDay();
					String str_month = "" + bean.getMonth();
					String str_day = "" + bean.getDay();
					// Month and day are zero padded, e.g. month 3 and day 5 give 03/05.
					if (month < 10) {
						str_month = "0" + month;
					}
					if (day < 10) {
						str_day = "0" + day;
					}
					tvDay.setText("" + bean.getYear());
					tvTime.setText(str_month + "/" + str_day);
				
					//显示日期
					String yearTmp = year + "";
					// Keeps at most the last two digits of the year, e.g. 2024 gives 24, so the
					// row reads 24/03/05 in the same yy/MM/dd form as the start date.
					yearTmp = yearTmp.substring(Math.max(0, yearTmp.length() - 2));
					tvShowTime.setText(yearTmp + "/" + str_month + "/" + str_day);
				}
				// Plan names are joined with a separator added after each non-null plan except at
				// the last index.
				List<PackagePlansBean> planList = bean.getPlans();
				if (planList != null) {
					int planSize = planList.size();
					for (int i = 0; i < planSize; i++) {
						PackagePlansBean plan = planList.get(i);
						if (plan != null) {
							content.append(plan.getPlanName());
							if (i != planSize - 1) {
								content.append("、");
							}
						}
					}
				}
			}
			tvContent.setText(content.toString());
			// Empty content means the row has no plan names yet, so it opens the single-visit
			// screen with the row position (request 1009); otherwise it opens the plan details
			// with the row's plans, illness id and a year-month-day label (request 1103).
			// planPackage is set whenever rows exist, since rows come only from package loads or
			// the add button.
			tvContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (content.length() <= 0) {
						Intent publisIntent = new Intent(ChoosePlanActivity.this, PublishSingleVisitActivity.class);
						publisIntent.putExtra("INTENT_DATA", planPackage.getIllnessId());
						publisIntent.putExtra("INTENT_DATA_SEC", 2);
						publisIntent.putExtra("INTENT_DATA_THI", position);
						startActivityForResult(publisIntent, 1009);
					} else {
						Intent intent = new Intent(ChoosePlanActivity.this, PublishInfoActivity.class);
						intent.putExtra("INTENT_DATA", bean.getPlans());
						intent.putExtra("INTENT_DATA_SEC", planPackage.getIllnessId());
						intent.putExtra("INTENT_DATA_THI", bean.getYear() + "年" + bean.getMonth() + "月" + bean.getDay() + "日");
						intent.putExtra("INTENT_DATA_FOR", position);
						startActivityForResult(intent, 1103);
					}
				}
			});
			// Points the picker at this row and seeds it with the row's date, or with today when
			// the row has no year.
			llShowTime.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pickTarget = 2;
					selectedIndex = position;
					Calendar cDate = Calendar.getInstance();
					int year = bean.getYear();
					if (year > 0) {
						pickedYear = bean.getYear();
						pickedMonth = bean.getMonth();
						pickedDay = bean.getDay();
					} else {
						pickedYear = cDate.get(Calendar.YEAR);
						pickedMonth = cDate.get(Calendar.MONTH) + 1;
						pickedDay = cDate.get(Calendar.DAY_OF_MONTH);
					}
					showDatePicker();
				}
			});
			return convertView;
		}

	}

	
	/**
	 * Turns checked rows into FormatTask entries, each holding the row's non-null plans formatted
	 * with the doctor, patient, illness, row date and stage values. Returns null without a toast
	 * when no package is loaded, and null with a toast when no row is checked or a checked row
	 * fails validation. The first failing row stops the loop, and the tasks built so far are
	 * dropped.
	 */
	private FormatTasks buildTasks() {
		FormatTasks taskParent = null;
		if (planPackage == null) {
			//do nothing
		} else {
			String doctorID = getTid();
			String illnessId = planPackage.getIllnessId();
			String patientId = ChoosePlanActivity.this.patientId;
			taskParent = new FormatTasks();
			ArrayList<FormatTask> tasks = new ArrayList<FormatTask>();
			int size = detailList.size();
			boolean isHasChecked = false;
			for (int i = 0; i < size; i++) {
				boolean isChecked = false;
				boolean isHasData = false;
				boolean isNeedTip = false;
				PlanSubPackageDetailBean parentBean = detailList.get(i);
				// Unchecked rows are skipped entirely and add no task.
				if (parentBean != null && parentBean.isChecked()) {
					isHasChecked = true;
					isChecked = true;
					ArrayList<PackagePlansBean> resultBean = new ArrayList<PackagePlansBean>();
					ArrayList<PackagePlansBean> itemBean = parentBean.getPlans();
					if (itemBean != null) {
						if (itemBean.size() > 0) {
							for (int j = 0; j < itemBean.size(); j++) {
								PackagePlansBean plansBean = itemBean.get(j);
								if (plansBean != null) {
									@SuppressWarnings("unused")
									int interval = parentBean.getInterval();
									boolean isPlanChecked = plansBean.isChecked();
									String planID = plansBean.getPlanId();
									int year = parentBean.getYear();
									ArrayList<PackageIndexBean> indexList = plansBean.getIndexs();
									// A plan passes only if the row has a year and the plan is
									// either the CUSTOM_PLAN marker or has at least one index;
									// e.g. a row with year 0 whose plan has indexes gets data but
									// fails with the date toast.
									if (year > 0 && ("CUSTOM_PLAN".equals(planID) || (indexList != null && indexList.size() > 0))) {
										//can done
									} else {
										isNeedTip = true;
									}
									// isHasData needs at least one plan with content; a row whose
									// plan list is null or empty never sets it and so fails with
									// the first toast.
									if ("CUSTOM_PLAN".equals(planID)) {
										isHasData = true;
									}
									if (indexList != null && indexList.size() > 0) {
										isHasData = true;
										for (int k = 0; k < indexList.size(); k++) {
											PackageIndexBean indexBean = indexList.get(k);
											if (indexBean != null) {
												// Each index's tid is set to its indexId before the
												// tasks are serialized.
												plansBean.getIndexs().get(k).setTid(indexBean.getIndexId());
											}
										}
									}
									// isChecked here is the row flag and is true in this branch,
									// so every non-null plan of a checked row is included whatever
									// its own check state.
									if (isChecked) {
										resultBean.add(plansBean);
									}
								}
							}
						}
						FormatTask task = new FormatTask();
						// The row date from toDateFormat is passed as both the start and end
						// arguments.
						task.setPlans(PackagePlansBean.toFormatListPlan(resultBean, doctorID, patientId, illnessId, parentBean.toDateFormat(), parentBean.toDateFormat(), changeStage, false, visitSourceExtra));
						tasks.add(task);
					}
				}
				// Validation runs after the row's task was added, so a failing row still ends the
				// whole build with null.
				if (isChecked) {
					if (!isHasData) {
						T.showShort(this, "请完善随访信息");
						return null;
					} else {
						if (isNeedTip) {
							T.showShort(this, "请完善随访信息或随访时间");
							return null;
						}
					}
				}
			}
			if (!isHasChecked) {
				T.showShort(this, "未选择任何随访项");
				taskParent = null;
			} else {
				taskParent.setTasks(tasks);
				Gson gson = new Gson();
				// The full payload is logged as JSON before it is returned.
				L.i(gson.toJson(taskParent));
			}
		}
		return taskParent;
	}
	
	/**
	 * Posts plan.addPatientStage with the illness, stage, patient and doctor ids; success and
	 * failure both only dismiss the loading dialog.
	 */
	public void addPatientStage(String token, String illnessId, String stageId, String patientId, String doctorId) {

		BaseRequest<Object> callback = new BaseRequest<Object>(contex) {

			@Override
			public void onSuccess(ResultBaseBean<Object> result) {
				dismissLoadingDialog();
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("illnessId", illnessId);
		reqParms.put("stageId", stageId);
		reqParms.put("patientId", patientId);
		reqParms.put("doctorId", doctorId);
		new ApiRequest("plan.addPatientStage", reqParms, callback).send(contex);
	}
	
	/**
	 * On success toasts, returns RESULT_OK without an intent and closes; on failure only dismisses
	 * the loading dialog so the user can edit and try again.
	 */
	public void publishPackage(String token, String tasks, String changeStage) {

		BaseRequest<Object> callback = new BaseRequest<Object>(contex) {

			@Override
			public void onSuccess(ResultBaseBean<Object> result) {
				T.showShort(contex, "发布成功！");
				ChoosePlanActivity.this.setResult(RESULT_OK);
				ChoosePlanActivity.this.finish();
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("tasks", tasks);
		new ApiRequest("plan.publishPackage", reqParms, callback).send(contex);
	}
	
	/**
	 * Fetches the default package for a patient, illness and stage, then rebuilds detailList like
	 * loadPackage does, with every row, plan and index checked. Unlike loadPackage it reads a
	 * single object rather than a list and leaves the project, delete and stage-row controls as
	 * they are.
	 */
	public void loadDefaultPackage(String token, String patientId, String illnessId, String stageId) {
		BaseRequest<PlanSubPackageBean> callback = new BaseRequest<PlanSubPackageBean>(contex) {

			@Override
			public void onSuccess(ResultBaseBean<PlanSubPackageBean> resultParent) {
				dismissLoadingDialog();
				if (resultParent != null) {
					PlanSubPackageBean result = resultParent.getData();
					if (result != null) {
						planPackage = result;
						String stageNameStr = result.getStageName();
						if (!StringUtils.isEmpty(stageNameStr)) {
							stageName = stageNameStr;
						}
						// stageName ends as the dialog's real name even when the response carried
						// one, since this assignment runs after the response's name is copied.
						chooseLevelView.setText(displayLevelName);
						stageName = realLevelName;
						noDataView.setVisibility(View.GONE);
						ArrayList<PlanSubPackageDetailBean> packageDetail = result.getSubPackages();
						if (packageDetail != null) {
							// The old rows are cleared only when the response has a sub-package
							// list.
							detailList.clear();
							int pakSize = packageDetail.size();
							String startTime = startTimeView.getText().toString();
							int addDays = 0;
							// Each row lands interval × unit days after the one before it, as in
							// recalculateDates.
							for (int i = 0; i < pakSize; i++) {
								PlanSubPackageDetailBean bean1 = packageDetail.get(i);
								bean1.setIsChecked(true);
								int interval = bean1.getInterval();
								// An interval of -1 adds nothing, so that row shares the previous
								// row's date.
								if (interval == -1) {
									interval = 0;
								}
								int intervalUnit = bean1.getIntervalUnit();
								if (intervalUnit == 0 || intervalUnit == -1) {
									intervalUnit = 1;
								}
								// Example: intervals 0, 7 and 2 with units 1, 1 and 30 give
								// running totals 0, 7 and 67, each stored as that row's changeDay.
								addDays += interval * intervalUnit;
								Calendar c = DateUtils.addDay("yy/MM/dd", startTime, addDays);
								bean1.setChangeDay(addDays);
								bean1.setYear(c.get(Calendar.YEAR));
								bean1.setMonth(c.get(Calendar.MONTH) + 1);
								bean1.setDay(c.get(Calendar.DATE));
								ArrayList<PackagePlansBean> tmpPlanList = bean1.getPlans();
								if (tmpPlanList != null) {
									int tmpPlanSize = tmpPlanList.size();
									for (int j = 0; j < tmpPlanSize; j++) {
										PackagePlansBean plan = tmpPlanList.get(j);
										if (plan != null) {
											bean1.getPlans().get(j).setIsChecked(true);
											ArrayList<PackageIndexBean> tmpIndexList = plan.getIndexs();
											if (tmpIndexList != null) {
												for (int k = 0; k < tmpIndexList.size(); k++) {
													PackageIndexBean tmpIndexBean = tmpIndexList.get(k);
													if (tmpIndexBean != null) {
														bean1.getPlans().get(j).getIndexs().get(k).setIsChecked(true);
													}
												}
											}
										}
									}
								}
								detailList.add(bean1);
								lastDetail = bean1;
							}
							planAdapter.notifyDataSetChanged();
						}
					} else {
						// A response with no data shows the empty view but leaves the previous
						// rows in detailList.
						noDataView.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("illnessId", illnessId);
		reqParms.put("stageId", stageId);
		reqParms.put("patientId", patientId);
		new ApiRequest("plan.findDefaultPackage", reqParms, callback).send(contex);
	}

	/**
	 * On success returns RESULT_OK with INTENT_DATA_TYPE 2004 and closes; a publish sets RESULT_OK
	 * with no intent, so this extra is what separates the two results.
	 */
	public void deletePackage(String token, String packageId) {
		BaseRequest<Object> callback = new BaseRequest<Object>(contex) {

			@Override
			public void onSuccess(ResultBaseBean<Object> result) {
				dismissLoadingDialog();
				Intent intent = new Intent();
				intent.putExtra("INTENT_DATA_TYPE", 2004);
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("packageId", packageId);
		new ApiRequest("plan.deletePlanPackage", reqParms, callback).send(contex);
	}

	/**
	 * Fetches the stage tree for the illness, keeps every stage except those with tid RELAPSE or
	 * DEAD and the one with the treatment-ended name, then chains to loadPackage(visitSource)
	 * whenever the result is non-null, even when it holds no stages.
	 */
	public void loadStages(String token, String fkIllnessId) {
		BaseRequest<StageLevleBean> callback = new BaseRequest<StageLevleBean>(contex) {

			@Override
			public void onSuccess(ResultBaseBean<StageLevleBean> result) {
				dismissLoadingDialog();
				if (result != null) {
					ArrayList<StageLevleBean> stageList = result.getDataList();
					if (stageList != null && stageList.size() > 0) {
						// stageLevels is only replaced when the response has stages, so an empty
						// response keeps the earlier value, which is null on first load.
						stageLevels = new ArrayList<StageLevleBean>();
						int size = stageList.size();
						for (int i = 0; i < size; i++) {
							StageLevleBean levleBean = stageList.get(i);
							if (levleBean != null) {
								String tid = levleBean.getTid();
								String stageName = levleBean.getStageName();
								if (!tid.equals("RELAPSE") && !tid.equals("DEAD") && !"治疗结束".equals(stageName)) {
									stageLevels.add(levleBean);
								}
							}
						}
					}
					loadPackage(visitSource);
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("fkIllnessId", fkIllnessId);
		new ApiRequest("plan.findTreatmentStage", reqParms, callback).send(contex);
	}
	
	
	/**
	 * Package currently shown; set by loadPackage or loadDefaultPackage and needed by publish,
	 * add, delete and the row content click.
	 */
	private PlanSubPackageBean planPackage;
	/**
	 * Last row built by the most recent package load.
	 */
	private PlanSubPackageDetailBean lastDetail;
	/**
	 * -1 means no id came with the intent; loadPackage then takes the package's default id when it
	 * has one.
	 */
	private int defaultPackageId;
	/**
	 * A value of 1 shows the stage row just as an illness type of special_free does.
	 */
	private int typeFlag;

	/**
	 * Fetches packages by tid and shows the first one: project name, stage row state, delete
	 * controls, stage label and the dated rows. Later entries in the returned list are not used.
	 */
	public void loadPackage(String tid) {
		BaseRequest<PlanSubPackageBean> callback = new BaseRequest<PlanSubPackageBean>(contex) {

			@Override
			public void onSuccess(ResultBaseBean<PlanSubPackageBean> resultParent) {
				dismissLoadingDialog();
				if (resultParent != null) {
					ArrayList<PlanSubPackageBean> result = resultParent.getDataList();
					if (result != null && result.size() > 0) {
						planPackage = result.get(0);
						String projectName = planPackage.getProjectName();
						if (!StringUtils.isEmpty(projectName)) {
							projectNameLayout.setVisibility(View.VISIBLE);
							projectLine.setVisibility(View.VISIBLE);
							projectNameView.setText(projectName);
						}
						String illType = planPackage.getIllType();
						if (defaultPackageId == -1) {
							Integer defaultPackageInt = planPackage.getDefaultPackage();
							if (defaultPackageInt != null) {
								defaultPackageId = defaultPackageInt;
							}
						}
						// The stage row shows for special_free or typeFlag 1; it is clickable only
						// when neither visitSourceExtra nor editTag is set, otherwise it stays
						// white with no arrow.
						if ("special_free".equals(illType) || typeFlag == 1) {
							chooseLevelView.setVisibility(View.VISIBLE);
							if (StringUtils.isEmpty(visitSourceExtra) && StringUtils.isEmpty(editTag)) {
								downArrow.setVisibility(View.VISIBLE);
								chooseLevelLayout.setOnClickListener(ChoosePlanActivity.this);
								chooseLevelLayout.setBackgroundResource(R.drawable.item_bg_selector);
							} else {
								downArrow.setVisibility(View.GONE);
								chooseLevelLayout.setBackgroundColor(getResources().getColor(R.color.white));
							}
						} else {
							chooseLevelView.setVisibility(View.GONE);
							downArrow.setVisibility(View.GONE);
						}
						if (!StringUtils.isEmpty(editTag)) {
							deleteView.setVisibility(View.VISIBLE);
							deleteSpace.setVisibility(View.VISIBLE);
							deleteLine.setVisibility(View.VISIBLE);
						}
						//显示阶段名称
						String stageNameStr = planPackage.getStageName();
						if (!StringUtils.isEmpty(stageNameStr)) {
							stageName = stageNameStr;
						}
						if (!StringUtils.isEmpty(stageName)) {
							// Up to three comma-separated levels are shown as first(second—third);
							// e.g. A,B,C gives A(B—C), A,B gives A(B), and a lone A stays A. Parts
							// after the third are not shown.
							String[] stageNameArr = stageName.split(",");
							String stageFir = "";
							String stageSec = "";
							String stageThi = "";
							for (int i = 0, stageArrLength = stageNameArr.length; i < stageArrLength; i++) {
								if (i == 0) {
									stageFir = stageNameArr[0];
								}
								if (i == 1) {
									stageSec = stageNameArr[1];
								}
								if (i == 2) {
									stageThi = stageNameArr[2];
								}
							}
							String resultStageName = stageFir;
							if (!StringUtils.isEmpty(stageSec)) {
								resultStageName += "(";
								resultStageName += stageSec;
								if (!StringUtils.isEmpty(stageThi)) {
									resultStageName += "—";
									resultStageName += stageThi;
								}
								resultStageName += ")";
							}
							if (!StringUtils.isEmpty(resultStageName)) {
								chooseLevelView.setText(resultStageName);
							}
						}
						noDataView.setVisibility(View.GONE);
						ArrayList<PlanSubPackageDetailBean> packageDetail = planPackage.getSubPackages();
						if (packageDetail != null) {
							detailList.clear();
							int pakSize = packageDetail.size();
							String startTime = startTimeView.getText().toString();
							int addDays = 0;
							for (int i = 0; i < pakSize; i++) {
								PlanSubPackageDetailBean bean1 = packageDetail.get(i);
								int interval = bean1.getInterval();
								if (interval == -1) {
									interval = 0;
								}
								int intervalUnit = bean1.getIntervalUnit();
								// A unit of 0 or -1 is treated as 1 day, as in recalculateDates.
								if (intervalUnit == 0 || intervalUnit == -1) {
									intervalUnit = 1;
								}
								// addDays is a running total, so each row's date and changeDay
								// count from the start date, not from the previous row; e.g.
								// intervals 3 and 4 give 3 and 7.
								addDays += interval * intervalUnit;
								Calendar c = DateUtils.addDay("yy/MM/dd", startTime, addDays);
								bean1.setChangeDay(addDays);
								bean1.setYear(c.get(Calendar.YEAR));
								bean1.setMonth(c.get(Calendar.MONTH) + 1);
								bean1.setDay(c.get(Calendar.DATE));
								// Every loaded row, plan and index starts checked, so publishing
								// right away sends the whole package.
								bean1.setIsChecked(true);
								ArrayList<PackagePlansBean> tmpPlanList = bean1.getPlans();
								if (tmpPlanList != null) {
									int tmpPlanSize = tmpPlanList.size();
									for (int j = 0; j < tmpPlanSize; j++) {
										PackagePlansBean plan = tmpPlanList.get(j);
										if (plan != null) {
											bean1.getPlans().get(j).setIsChecked(true);
											ArrayList<PackageIndexBean> tmpIndexList = plan.getIndexs();
											if (tmpIndexList != null) {
												for (int k = 0; k < tmpIndexList.size(); k++) {
													PackageIndexBean tmpIndexBean = tmpIndexList.get(k);
													if (tmpIndexBean != null) {
														bean1.getPlans().get(j).getIndexs().get(k).setIsChecked(true);
													}
												}
											}
										}
									}
								}
								detailList.add(bean1);
								lastDetail = bean1;
							}
							planAdapter.notifyDataSetChanged();
						}
					} else {
						noDataView.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("tid", tid);
		new ApiRequest("plan.findPackage", reqParms, callback).send(contex);
	}

	/**
	 * Redates rows from pos to the end against startTime with the same running total as the
	 * loaders, but stores each row's own day count in changeDay where the loaders store the total.
	 * An interval of -1 counts as 0 days, and a pos at or past the end does nothing. Example:
	 * intervals 3 and 4 with unit 1 put the rows 3 and 7 days out, with changeDay 3 and 4.
	 */
	private void recalculateDates(int pos, String startTime) {
		int pakSize = detailList.size();
		int addDay = 0;
		if (pos < pakSize) {
			for (int i = pos; i < pakSize; i++) {
				PlanSubPackageDetailBean bean = detailList.get(i);
				@SuppressWarnings("unused")
				int changeDay = bean.getChangeDay();
				int interval = bean.getInterval();
				int intervalUnit = bean.getIntervalUnit();
				if (intervalUnit == 0 || intervalUnit == -1) {
					intervalUnit = 1;
				}
				if (interval == -1) {
					changeDay = 0;
				} else {
					changeDay = interval * intervalUnit;
				}
				addDay += changeDay;
				Calendar c = DateUtils.addDay("yy/MM/dd", startTime, addDay);
				bean.setChangeDay(changeDay);
				bean.setYear(c.get(Calendar.YEAR));
				bean.setMonth(c.get(Calendar.MONTH) + 1);
				bean.setDay(c.get(Calendar.DATE));
				detailList.set(i, bean);
			}
			planAdapter.notifyDataSetChanged();
		}
	}

	//DatePicker相关
	DatePickerDialog datePickerDialog;
	/**
	 * Date held by the picker, month 1 based; pickedDate is the same date as yy/MM/dd text, used
	 * as the new start date or to measure day gaps.
	 */
	private int pickedYear;
	private int pickedMonth;
	private int pickedDay;
	private String pickedDate;
	//1=开始日期；2=某项下次日期
	private int pickTarget = 1;
	/**
	 * Row index the picker edits when the target is 2; set by the row's date click in getView.
	 */
	private int selectedIndex = 0;

	/**
	 * Records the latest wheel position; showDatePicker also fills pickedDate from the initial
	 * position, so confirming without scrolling uses the date shown.
	 */
	DatePicker.OnChangeListener dateChangeListener = new DatePicker.OnChangeListener() {

		// Stores the numbers and rebuilds pickedDate from them, e.g. 2024, 3, 5 gives 24/03/05.
		@Override
		public void onChange(int years, int month, int day, int day_of_week) {
			String str_month = "" + month;
			String str_day = "" + day;
			if (month < 10) {
				str_month = "0" + month;
			}
			if (day < 10) {
				str_day = "0" + day;
			}
			pickedYear = years;
			pickedMonth = month;
			pickedDay = day;
			String yearTemp = years + "";
			yearTemp = yearTemp.substring(yearTemp.length() - 2);
			pickedDate = yearTemp + "/" + str_month + "/" + str_day;
		}
	};

	/**
	 * Reuses one dialog, loads the picked fields into it and runs the change listener once so
	 * pickedDate matches the shown date before any scroll. The confirm listener is replaced on
	 * each call and reads pickTarget and selectedIndex when pressed.
	 */
	private void showDatePicker() {
		if (datePickerDialog == null) {
			datePickerDialog = new DatePickerDialog(contex, dateChangeListener);
		}
		datePickerDialog.setYear(pickedYear);
		datePickerDialog.setMonth(pickedMonth);
		datePickerDialog.setDay(pickedDay);
		dateChangeListener.onChange(pickedYear, pickedMonth, pickedDay, 0);
		datePickerDialog.setConfirmClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new start date redates every row from the first.
				if (pickTarget == 1) {
					startTimeView.setText(pickedDate);
					recalculateDates(0, pickedDate);
				} else {
					int size = detailList.size();
					if (selectedIndex < size) {
						PlanSubPackageDetailBean detailBean = detailList.get(selectedIndex);
						int interval = detailBean.getInterval();
						int intervalUnit = detailBean.getIntervalUnit();
						int changeday = 0;
						if (intervalUnit == 0 || intervalUnit == -1) {
							intervalUnit = 1;
						}
						// changeday is the row's own interval in days, floored at 0; e.g. interval
						// 2 with unit 7 gives 14, and interval -1 with unit 1 gives 0.
						changeday = interval * intervalUnit;
						if (changeday <= 0) {
							changeday = 0;
						}
						// A row that already has a year adds the day count between the picked date
						// and its old date, leaving its interval unchanged.
						int year = detailBean.getYear();
						if (year != 0) {
							String yearTmp = detailBean.getYear() + "";
							yearTmp = yearTmp.substring(yearTmp.length() - 2);
							// The old date is built without zero padding, e.g. 24/3/5.
							String before = yearTmp + "/" + detailBean.getMonth() + "/" + detailBean.getDay();
							int betweenDay = DateUtils.daysBetween("yy/MM/dd", pickedDate, before);
							detailBean.setChangeDay(changeday + betweenDay);
						} else {
							String beforeTime;
							// With no date of its own, the row counts its gap from the previous
							// row's date, or from the start date for the first row or when the
							// previous row has no date, and that gap becomes its interval in days
							// so a later recalculateDates keeps it.
							if (detailList.size() >= 2 && selectedIndex > 0 && detailList.get(selectedIndex - 1).getYear() > 0) {
								PlanSubPackageDetailBean befroeBean = detailList.get(selectedIndex - 1);
								String yearTmp = befroeBean.getYear() + "";
								yearTmp = yearTmp.substring(yearTmp.length() - 2);
								beforeTime = yearTmp + "/" + befroeBean.getMonth() + "/" + befroeBean.getDay();
							} else {
								beforeTime = startTimeView.getText().toString();
							}
							int betweenDay = DateUtils.daysBetween("yy/MM/dd", pickedDate, beforeTime);
							detailBean.setChangeDay(changeday + betweenDay);
							detailBean.setInterval(betweenDay);
							detailBean.setIntervalUnit(1);
						}
						// Only this row takes the picked date; later rows keep their dates.
						detailBean.setYear(pickedYear);
						detailBean.setMonth(pickedMonth);
						detailBean.setDay(pickedDay);
						detailList.set(selectedIndex, detailBean);
						planAdapter.notifyDataSetChanged();
					}
				}
				datePickerDialog.dismiss();
			}
		});
		datePickerDialog.setCancelClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				datePickerDialog.dismiss();
			}
		});
		datePickerDialog.show();
	}
	
	/**
	 * Only RESULT_OK results are handled. Request 1103 replaces the plans of the row at the
	 * returned position when it is in range. Request 1009 appends a new type 1 row holding the
	 * returned plans when the position is -1, or else replaces the plans of the row at that
	 * position.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1103) {//选择了随访项目进来之后
				@SuppressWarnings("unchecked")
				ArrayList<PackagePlansBean> planResult = (ArrayList<PackagePlansBean>)data.getSerializableExtra("INTENT_DATA");
				int pos = data.getIntExtra("INTENT_DATA_SEC", -1);
				if (planResult != null) {
					if (pos != -1) {
						if (pos < detailList.size()) {
							detailList.get(pos).setPlans(planResult);
							planAdapter.notifyDataSetChanged();
						}
					}
				}
			}
			if (requestCode == 1009) {//从发布随访界面后的结果
				@SuppressWarnings("unchecked")
				ArrayList<PackagePlansBean> resultList = (ArrayList<PackagePlansBean>)data.getSerializableExtra("INTENT_DATA");
				if (resultList != null) {
					int pos = data.getIntExtra("INTENT_DATA_SEC", -1);
					if (pos == -1) {
						// The new row has no date, so it shows the date placeholder, unless it
						// lands first, until a date is picked.
						PlanSubPackageDetailBean detailBean = new PlanSubPackageDetailBean();
						detailBean.setType(1);
						detailBean.setPlans(resultList);
						detailList.add(detailBean);
						planAdapter.notifyDataSetChanged();
					} else {
						detailList.get(pos).setPlans(resultList);
						planAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
