/*
 * Shows the paged list of course records for one illness, with a header panel, filter spinners, a
 * sliding search bar and dialogs for adding records, advanced search and setting a recovery time.
 * onCreate copies the intent extras into fields, then findView sets visibility and clickability
 * from userType, the illness state, dataSource, intentType and illnessType, and finally
 * initHeaderView adds the header and attaches the adapter. Pull-to-refresh resets pageNo and calls
 * loadCases, plus loadConditions when dataSource is "1", while load-more asks for the next page.
 * Responses come back through callback objects built with this activity, which share caseList,
 * conditionList, pageNo and the fields read from the intent.
 */
package com.zalsabex.askdr.activitys.history;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.base.dialog.GuideDialog;
import com.zalsabex.askdr.base.dialog.HintDialog;
import com.zalsabex.askdr.bean.history.CaseTo.CaseTo;
import com.zalsabex.askdr.bean.history.CaseVo.CaseBean;
import com.zalsabex.askdr.bean.history.FindConditionBean;
import com.zalsabex.askdr.bean.history.FindConditionTo;
import com.zalsabex.askdr.bean.history.IllnessListBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.dialog.DateChangeListener;
import com.zalsabex.askdr.widget.dialog.DatePickerDialog;
import com.zalsabex.askdr.widget.pulllistview.PullListener;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import base.ActivityLayout;
import base.RequestCallback;
import util.Util;
import com.zalsabex.base.annotations.BindView;

/**
 * 我的病程
 */
@ActivityLayout(value = R.layout.history_remind_view)
public class HistoryRemindActivity extends BaseActivity implements
		BaseInterfaceActivity, PullListener {
	/**
	 * These header fields have no BindView because they live in the separately inflated header
	 * layout, so initHeaderView assigns them with findViewById.
	 */
	RelativeLayout goHospitalLayout;
	TextView leaveHospitalDateView;//出院时间
	TextView hospitalUserNameView;//患者姓名
	TextView diagnoseView;
	TextView operationView;
	TextView infoView;
	TextView lookMoreView;
	/**
	 * Every view that onClick compares against carries canClick true in its BindView annotation.
	 */
	@BindView(id = R.id.tv_right, canClick = true)
	private TextView rightTitleView;
	@BindView(id = R.id.lv_checkhospital, canClick = false)
	ZrcListView listView;
	@BindView(id = R.id.btn_high_search, canClick = true)
	private Button highSearchButton;
	@BindView(id = R.id.btn_add_remind, canClick = true)
	private Button addRemindButton;
	@BindView(id = R.id.tv_nodata, canClick = true)
	private TextView noDataView;
	@BindView(id = R.id.tv_illnessok_time)
	private TextView illnessTimeView;
	@BindView(id = R.id.tv_illnessname)
	TextView illnessNameView;
	@BindView(id = R.id.rl_source_illness, canClick = true)
	private RelativeLayout sourceIllnessLayout;
	@BindView(id = R.id.view_jiao)
	private ImageView arrowView;
	@BindView(id = R.id.rl_titletop, canClick = true)
	private RelativeLayout titleTopLayout;
	@BindView(id = R.id.rl_titlesearch, canClick = true)
	private RelativeLayout titleSearchLayout;
	@BindView(id = R.id.btn_order_searchclose, canClick = true)
	private TextView searchCloseView;
	@BindView(id = R.id.ed_order_search, canClick = true)
	EditText searchEdit;
	@BindView(id = R.id.rl_order_search, canClick = true)
	private RelativeLayout orderSearchLayout;
	@BindView(id = R.id.tv_order_search, canClick = true)
	TextView orderSearchView;
	@BindView(id = R.id.viewNodata)
	private View noDataLayout;
	/**
	 * These four strings come from intent extras in onCreate and are compared against "0" or "1",
	 * so they stay null when the extras bundle is missing.
	 */
	private String groupIllness;//病程分组
	private String dataSource;//数据来源
	private String presetIllnessName;//预设疾病名称
	private String illnessType;//病程类型
	Integer selectedIndex;
	Context context;
	GuideDialog remindGuideDialog;
	GuideDialog illnessGuideDialog;
	IllnessListBean illnessBean;
	/**
	 * Together with conditionList, decides in updateEmptyView whether the no-data layout is shown.
	 */
	List<CaseBean> caseList = new ArrayList<CaseBean>();
	/**
	 * Starts at 1, goes back to 1 on refresh and on a result code of 1, and is pre-incremented by
	 * onLoadMore.
	 */
	int pageNo = 1;//默认第一页
	int pageSize = AppConstants.PAGE_SIZE;//分页大小
	/**
	 * The first three entries are added for every user and findView appends more: one more when
	 * userType is not 1 (4 in all), two more when it is 1 (5 in all); onClick passes exactly those
	 * counts to the spinner.
	 */
	ArrayList<String> filterOptions = new ArrayList<String>();
	String selectedValue;
	List<FindConditionBean> conditionList = new ArrayList<FindConditionBean>();
	/**
	 * Set to true only in findView's recovery-time branch; while it stays false, tapping
	 * noDataView opens the illness time dialog for users whose userType is not 1.
	 */
	boolean illnessOngoing = false;
	List<IllnessListBean> illnessList = new ArrayList<IllnessListBean>();
	boolean hasLoaded = false;
	String patientId;//患者ID
	String intentType;//跳转类型
	private String otherFlag;
	String fallIllMedicalId;// 接收Acticity传递过来的病历ID
	DatePickerDialog timePicker;
	HintDialog hintDialog;

	//病历查找回调
	private RequestCallback<ArrayList<FindConditionBean>> conditionCallback = new ConditionCallback(
			this);

	@Override
	public void fillData() {
	}

	/**
	 * Must run after onCreate has read the extras, because every branch here reads illnessBean,
	 * dataSource, intentType, otherFlag or illnessType.
	 */
	@Override
	public void findView() {
		super.initTitleTwo("病程详情", R.drawable.btn_search_selector);
		filterOptions.add("全部");
		filterOptions.add("自己发布");
		filterOptions.add(("平台同步"));
		// When userType is not 1 the illness picker is disabled, and one of three layouts is
		// chosen from the illness state and data source.
		if (userType != 1) {
			arrowView.setVisibility(View.GONE);
			sourceIllnessLayout.setClickable(false);
			// An illness state of "0" turns noDataView into the "病好了" prompt and leaves
			// illnessOngoing false, so tapping it opens the time dialog.
			if (illnessBean.getIllState().equals("0")) {
				noDataView.setText("病好了");
				illnessOngoing = false;
				noDataView
						.setVisibility(View.VISIBLE);

			} else if (!Utils.isEmpty(dataSource)
					&& dataSource.equals("1")) {
				illnessTimeView
						.setVisibility(View.GONE);
				noDataView
						.setVisibility(View.GONE);
			} else {
				// Otherwise Utils.getIllnessOktime writes into noDataView, and the time range
				// shows the fall-ill and recovery times as "start~end" in yyyy-MM-dd form.
				Utils.getIllnessOktime(illnessBean.getRecoveryTime(),
						illnessBean.getFallIllTime(), noDataView);
				illnessTimeView
						.setVisibility(View.VISIBLE);
				// Any exception while building the range is swallowed, leaving illnessTimeView
				// with whatever text it already had.
				try {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					String start = format.format(new Date(illnessBean
							.getFallIllTime()));
					String end = format.format(new Date(illnessBean
							.getRecoveryTime()));
					illnessTimeView.setText(start + "~" + end);
				} catch (Exception e) {

				}
				illnessOngoing = true;
			}
			// Fourth and last filter option for this branch, which matches the count of 4 used in
			// onClick.
			filterOptions.add("医生发布");
			if (userRole == AppConstants.ROLE_DOCTOR) {
				orderSearchLayout.setVisibility(View.GONE);
			}
		} else {
			arrowView.setVisibility(View.VISIBLE);
			sourceIllnessLayout.setClickable(true);
			// Both intentType and otherFlag must be non-empty before either one can hide the add
			// button and lock the illness picker.
			if (!Utils.isEmpty(intentType)
					&& !Utils.isEmpty(otherFlag)) {
				if (intentType.equals("applyfor")
						|| otherFlag.equals("yes")) {
					noDataView.setVisibility(View.GONE);
					addRemindButton
							.setVisibility(View.GONE);
					arrowView.setVisibility(View.GONE);
					sourceIllnessLayout.setClickable(false);
				} else {
					noDataView
							.setVisibility(View.VISIBLE);
					addRemindButton
							.setVisibility(View.VISIBLE);
				}
			}
			// Because this check runs after the intentType/otherFlag block, a non-empty
			// illnessType overrides the noDataView and addRemindButton visibility set there: "0"
			// shows both, any other value hides both.
			if (!Utils.isEmpty(illnessType)) {
				if (illnessType.equals("0")) {
					noDataView.setVisibility(View.VISIBLE);
					addRemindButton
							.setVisibility(View.VISIBLE);
				} else {
					addRemindButton
							.setVisibility(View.GONE);
					noDataView.setVisibility(View.GONE);
				}
			}
			// These two bring this branch to five options, matching the count of 5 in onClick.
			filterOptions.add("患者发布");
			filterOptions.add(("其他医生"));
		}
		searchEdit.setHint("请输入关键字");
		// The listener field is set by its initializer when the activity is constructed, so it is
		// already non-null here.
		searchEdit.setOnEditorActionListener(searchEditorListener);
		if (userType != 1) {
			if (!Utils.isEmpty(illnessBean.getIllnessName())) {
				illnessNameView
						.setText(illnessBean.getIllnessName());
			}
			// The remind guide appears only while the "ispatientRemindRead" preference is empty,
			// dataSource is "0" and the illness state is "0"; showRemindGuide passes that same key
			// to GuideDialog.
			if (Utils.isEmpty(SharedPrefUtil.getGuideData(context, "ispatientRemindRead"))) {
				if (!Utils.isEmpty(dataSource) && dataSource.equals("0")
						&& illnessBean.getIllState().equals("0")) {
					showRemindGuide();
				}
			}

		}
		// For userType 1 a non-empty illness name from the extras replaces whatever the label
		// held.
		if (userType == 1
				&& !Utils.isEmpty(presetIllnessName)) {
			illnessNameView.setText(presetIllnessName);
		}
		// Runs last, so it overrides the arrow and clickability set above: one illness locks the
		// picker, several unlock it, and a null or empty list leaves the earlier settings
		// unchanged.
		if (illnessList != null && illnessList.size() > 0) {
			if (illnessList.size() == 1) {
				arrowView.setVisibility(View.GONE);
				sourceIllnessLayout.setClickable(false);
			} else {
				arrowView.setVisibility(View.VISIBLE);
				sourceIllnessLayout.setClickable(true);
			}
		}
		// Both refresh and load-more are wired to this activity's onRefresh and onLoadMore through
		// listener objects.
		ListViewUtil.setStyleview(context,listView);
		listView.setOnRefreshStartListener(new RefreshListener(this));
		listView.setOnLoadMoreStartListener(new LoadMoreListener(this));
	}

	/**
	 * Called from onCreate after findView, once listView has been bound.
	 */
	private void initHeaderView(){
		View headerView = LayoutInflater.from(this).inflate(R.layout.history_remind_headview, null);
		goHospitalLayout = (RelativeLayout) headerView.findViewById(R.id.rl_gohosptial);
		leaveHospitalDateView = (TextView) headerView.findViewById(R.id.tv_leavehospitalshowdate);
		hospitalUserNameView = (TextView) headerView.findViewById(R.id.tv_hosptial_username);
		diagnoseView = (TextView) headerView.findViewById(R.id.tv_showdiagnose);
		operationView = (TextView) headerView.findViewById(R.id.tv_showoperation);
		infoView = (TextView) headerView.findViewById(R.id.tv_showinfo);
		lookMoreView = (TextView) headerView.findViewById(R.id.tv_look_more);
		ImageView operationInfo = (ImageView) headerView.findViewById(R.id.iv_showcontent);
		
		LinearLayout opLayout = (LinearLayout) headerView.findViewById(R.id.rl_operation);
		LinearLayout rlinfo = (LinearLayout) headerView.findViewById(R.id.rl_inf);
		// The expand icon starts in its collapsed "down" state; HeaderExpandListener is given both
		// sections and the icon so it can switch them.
		operationInfo.setBackgroundResource(R.drawable.ic_show_down);
		lookMoreView.setOnClickListener(new LookMoreListener(this));
		operationInfo.setOnClickListener(new HeaderExpandListener(this,opLayout,rlinfo,operationInfo));
		// The header is attached only while the list reports fewer than two header views.
		if(listView.getHeaderViewsCount()<2){
		listView.addHeaderView(headerView, null, false);
		}
		listView.setAdapter(adapter);
	}
	/**
	 * Net effect: the no-data layout is visible only when both lists are empty and hidden as soon
	 * as either has items; for example, 0 cases and 3 conditions makes the last check hide it.
	 */
	final void updateEmptyView() {
		if (caseList.size() > 0 && conditionList.size() > 0) {
			noDataLayout.setVisibility(View.GONE);
		}
		if (caseList.size() < 1 && conditionList.size() < 1) {
			noDataLayout.setVisibility(View.VISIBLE);
		}
		if (caseList.size() > 0 || conditionList.size() > 0) {
			noDataLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Created when the activity is constructed, so it already exists when initHeaderView sets it
	 * on the list.
	 */
	BaseAdapter adapter = new CaseAdapter(this);

	// 刷新回调
	@Override
	public void onRefresh() {
		// A refresh always restarts paging; conditions are fetched only for data source "1", and
		// then always as page 1 with 10 items.
		pageNo = 1;
		if (!Utils.isEmpty(dataSource) && dataSource.equals("1")) {
			loadConditions(1, 10);
		}
		loadCases(pageNo, pageSize);
	}

	// 加载更多回调
	@Override
	public void onLoadMore() {
		// Pre-increment, so from page 1 this requests page 2; conditions are not fetched past
		// their first page.
		loadCases(++pageNo, pageSize);
	}

	String selectedKey = null;

	@Override
	protected void onClick(View v) {
		super.onClick(v);
		// The search bar slides in from 500 pixels to the right over 500 ms, replacing the title
		// bar.
		if (v == rightTitleView) {
			AnimationSet animationSet = new AnimationSet(false);
			Animation itemAnimation = new TranslateAnimation(500, 0, 0, 0);
			itemAnimation.setDuration(500);
			animationSet.addAnimation(itemAnimation);
			titleSearchLayout.startAnimation(itemAnimation);
			titleTopLayout.setVisibility(View.GONE);
			titleSearchLayout.setVisibility(View.VISIBLE);
		}
		// Reverses the swap, sliding the title bar back in from 500 pixels to the left.
		if (v == searchCloseView) {
			AnimationSet animationSet = new AnimationSet(false);
			Animation itemAnimation = new TranslateAnimation(-500, 0, 0, 0);
			itemAnimation.setDuration(500);
			animationSet.addAnimation(itemAnimation);
			titleTopLayout.startAnimation(itemAnimation);
			titleTopLayout.setVisibility(View.VISIBLE);
			titleSearchLayout.setVisibility(View.GONE);
		}
		//选择疾病
		if (v == sourceIllnessLayout) {

			// Names are collected in illnessList order, so a position in the spinner matches the
			// same index in illnessList.
			ArrayList<String> list = new ArrayList<String>();
			if (illnessList != null && illnessList.size() > 0) {
				for (int i = 0; i < illnessList.size(); i++) {
					list.add(illnessList.get(i).getIllnessName());
				}
				Utils.showSpinner(context, illnessNameView, illnessList.size(), list, new IllnessSelectListener(this,list));
			} else {
				Utils.toast("未获取到服务疾病");
			}
		}
		//筛选条件
		if (v == orderSearchView) {
			// Matches the filterOptions size built in findView: 3 shared entries plus 2 when
			// userType is 1, or plus 1 otherwise.
			int filterCount = userType == 1 ? 5 : 4;
			Utils.showSpinner(context, orderSearchView, filterCount,
					filterOptions, new FilterSelectListener(this));
		}
		//添加病程信息
		if (v == addRemindButton) {
			// Started with request code 1, but onActivityResult switches on the result code, not
			// the request code.
			Intent intent = new Intent(context, AddCaseActivity.class);
			if (userType == 1) {
				intent.putExtra("fallIllMedicalTid", fallIllMedicalId);
			}
			intent.putExtra("IllnessListBean", illnessBean);
			startActivityForResult(intent, 1);
		}
		//高级搜索
		if (v == highSearchButton) {
			showSearchDialog();
		}
		//暂无数据
		if (v == noDataView) {
			// For userType 1 the prompt opens CaseSearchActivity with the current grouping, type
			// and record id; patientid is added only when intentType is non-empty.
			if (userType == 1) {
				Intent searchIntent = new Intent(context,
						CaseSearchActivity.class);
				searchIntent.putExtra("Advanced", "nullity");
				searchIntent.putExtra("illnessType", illnessType);
				searchIntent.putExtra("groupIllness", groupIllness);
				searchIntent.putExtra("intentType", intentType);
				if (!Utils.isEmpty(intentType)) {
					searchIntent.putExtra("patientid", patientId);
				}
				searchIntent.putExtra("fallIllMedicalTid", fallIllMedicalId);
				startActivity(searchIntent);
			} else {
				if (illnessOngoing == false) {
					showIllnessTimeDialog();
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child activity that returns result code 1 reloads the first page of cases; other
		// result codes are ignored.
		switch (resultCode) {
		case 1:
			pageNo = 1;
			loadCases(pageNo, pageSize);
			break;
		}
	}

	// 病历搜索回调
	TextView.OnEditorActionListener searchEditorListener = new SearchEditorListener(this);

	final void showRecoveredGuide() {
		// Shown at the top of the window and cannot be dismissed by touching outside it;
		// "ispatientIllnessRead" is handed to GuideDialog along with the message.
		illnessGuideDialog = new GuideDialog(context, "病好了，别忘了记录一下哦",
				"ispatientIllnessRead", 53,
				new IllnessGuideListener(this));
		illnessGuideDialog.getWindow().setGravity(Gravity.TOP);
		illnessGuideDialog.setCanceledOnTouchOutside(false);
		illnessGuideDialog.show();
	}

	private void showRemindGuide() {
		// Pinned to the bottom of the window; its preference key is the one findView checks before
		// calling this.
		remindGuideDialog = new GuideDialog(context, "这一次生病所有的记录都可以在这里添加哦",
				"ispatientRemindRead", 52, new RemindGuideListener(this));
		remindGuideDialog.getWindow().setGravity(Gravity.BOTTOM);
		remindGuideDialog.setCanceledOnTouchOutside(false);
		remindGuideDialog.show();
	}

	DateChangeListener pickerListener = new PickerCallback(this);

	/**
	 * The picker is built once and reused, but the select listener is replaced on every call so
	 * the chosen date goes to the view passed this time.
	 */
	private void showDatePicker(final TextView view) {
		if (timePicker == null)
			timePicker = new DatePickerDialog(context, pickerListener);
		timePicker.setSelectListener(new DatePickerSelectListener(this,view));
		timePicker.setDismissListener(new PickerDismissListener(this));
		timePicker.show();
	}

	/**
	 * The record id travels to DeleteConfirmListener2 together with the dialog; the dialog width
	 * is set to the screen width minus 40 pixels, e.g. 1080 gives 1040.
	 */
	private void showDeleteConfirm(final String id) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View view = getLayoutInflater().inflate(R.layout.dialog_doctoraskfor,
				null);
		Button btn_doctorapplysure = (Button) view
				.findViewById(R.id.btn_doctorapplysure);
		TextView tv_doctorapplytitle = (TextView) view
				.findViewById(R.id.tv_doctorapplytitle);
		TextView tv_doctorapplycontent = (TextView) view
				.findViewById(R.id.tv_doctorapplycontent);
		Button btn_doctorapplyclose = (Button) view
				.findViewById(R.id.btn_doctorapplyclose);
		tv_doctorapplytitle.setText("提示");
		tv_doctorapplycontent.setText("确定要删除？");
		btn_doctorapplysure.setOnClickListener(new DeleteConfirmListener2(this,id,dialog));
		btn_doctorapplyclose.setOnClickListener(new DeleteCancelListener2(this,dialog));
		dialog.setContentView(view);
		dialog.show();
		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = d.getWidth() - 40;
		dialog.getWindow().setAttributes(p);
	}

	RequestCallback<String> saveCallback = new SaveCallback(this);
	RequestCallback<String> deleteCallback = new DeleteCallback(this);
	//加载病历
	final void loadCases(int pageNo, int pageSize) {
		// When userType is 1, the member id is the applicant's patientId for "applyfor" entries
		// and the stored patient id otherwise; a non-empty fallIllMedicalId from the intent
		// overrides the record id taken from illnessBean when illnessType is "1".
		CaseTo filter = new CaseTo();
		// 获取患者id
		if (userType == 1) {// 判断是否为医生
			if (intentType.equals("applyfor")) {// 判断是否为申请进入
				filter.setMemberUsersId(patientId);// 如果是则传入申请人的id;
			} else {
				filter.setMemberUsersId(SharedPrefUtil.getPatientId(context));
			}
			filter.setType(illnessType);
			if (illnessType.equals("1")) {
				filter.setFallIllMedicalTid(illnessBean.getFallIllMedicalTid());
			}
			if (!Utils.isEmpty(fallIllMedicalId)) {
				filter.setFallIllMedicalTid(fallIllMedicalId);
			}
		} else {// 若不为医生
			// Otherwise the signed-in uid is used, and the record id is set only when illnessBean
			// has one.
			filter.setMemberUsersId(uid);
			if (!Utils.isEmpty(illnessBean.getFallIllMedicalTid())) {
				filter.setFallIllMedicalTid(illnessBean.getFallIllMedicalTid());
			}
		}
		filter.setGroupIllness(groupIllness);
		filter.setToken(token);// 设置token
		filter.setPageNo(pageNo);
		filter.setPageSize(pageSize);
		// Every case request asks for delflag 0.
		filter.setDelflag(0);
		// With no network, only a toast is shown and no request is sent.
		if (NetUtil.checkNet(context)) {
			caseListCallback.request(filter, 2, true)
					.execute();
		} else {
			Util.showToast(
					context,
					getResources().getString(
							R.string.noNetWork));
		}
	}
	//病历加载回调
	private RequestCallback<ArrayList<CaseBean>> caseListCallback = new CaseListCallback(this);

	/**
	 * Builds the member id the same way as loadCases, but the record id always comes from
	 * illnessBean.
	 */
	private void loadConditions(int pageNo, int pageSize) {
		FindConditionTo filter = new FindConditionTo();
		filter.setDelflag(0);// 默认即可
		if (userType == 1) {
			if (intentType.equals("applyfor")) {// 判断请求类型
				filter.setUsersId(patientId);
			} else {
				filter.setUsersId(SharedPrefUtil.getPatientId(context));
			}
		} else {
			filter.setUsersId(uid);// 设置用户id
		}
		filter.setFallIllMedicalTid(illnessBean.getFallIllMedicalTid());
		filter.setToken(token);// 设置token
		filter.setPageNo(pageNo);// 页码
		filter.setPageSize(pageSize);// 每页数量
		if (NetUtil.checkNet(context)) {
			conditionCallback.request(filter, 2, true).execute();
		} else {
			Util.showToast(
					context,
					getResources().getString(
							R.string.noNetWork));
		}
	}

	/**
	 * 时间选择
	 */
	private void showIllnessTimeDialog() {
		// Back and outside taps are both disabled, so the dialog closes only through its close
		// icon or its confirm button, each of which is given the dialog.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View view = getLayoutInflater().inflate(
				R.layout.dialog_edittime_illness, null);
		Button btn_sure_illness = (Button) view
				.findViewById(R.id.btn_sure_illness);
		ImageView iv_close_dialog = (ImageView) view
				.findViewById(R.id.iv_close_dialog);
		final TextView tv_illness_time = (TextView) view
				.findViewById(R.id.tv_illness_time);
		iv_close_dialog.setOnClickListener(new TimeDialogCloseListener(this,dialog));
		btn_sure_illness.setOnClickListener(new TimeDialogSureListener(this,tv_illness_time,dialog));

		tv_illness_time.setOnClickListener(new TimeViewClickListener(this,tv_illness_time));
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = d.getWidth() - 40;
		dialog.getWindow().setAttributes(p);
	}

	/**
	 * Each of the three option images starts with the unselected drawable, and every option
	 * listener is handed all three images; the confirm listener gets both text fields and the
	 * dialog.
	 */
	private void showSearchDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View view = getLayoutInflater().inflate(R.layout.searchdialog_dialog,
				null);
		ImageView iv_casesearchclose = (ImageView) view
				.findViewById(R.id.iv_casesearchclose);
		final EditText et_searchillness = (EditText) view
				.findViewById(R.id.et_searchillness);
		final EditText et_casesearchcheck = (EditText) view
				.findViewById(R.id.et_casesearchcheck);
		final ImageView rb_casesearchmedicine = (ImageView) view
				.findViewById(R.id.rb_casesearchmedicine);
		final ImageView rb_casesearchcheck = (ImageView) view
				.findViewById(R.id.rb_casesearchcheck);
		final ImageView rb_casesearchrosport = (ImageView) view
				.findViewById(R.id.rb_casesearchrosport);
		Button btn_casesearchsure = (Button) view
				.findViewById(R.id.btn_casesearchsure);
		rb_casesearchmedicine
				.setBackgroundResource(R.drawable.rb_radio_nor);
		rb_casesearchcheck
				.setBackgroundResource(R.drawable.rb_radio_nor);
		rb_casesearchrosport
				.setBackgroundResource(R.drawable.rb_radio_nor);
		rb_casesearchmedicine.setOnClickListener(new MedicineRadioListener(this,
				rb_casesearchmedicine, rb_casesearchcheck,
				rb_casesearchrosport));
		rb_casesearchcheck.setOnClickListener(new CheckRadioListener(this,
				rb_casesearchmedicine, rb_casesearchcheck,
				rb_casesearchrosport));
		rb_casesearchrosport.setOnClickListener(new SportRadioListener(this,
				rb_casesearchmedicine, rb_casesearchcheck,
				rb_casesearchrosport));
		btn_casesearchsure.setOnClickListener(new SearchSureListener(this,et_searchillness,et_casesearchcheck,dialog));
		iv_casesearchclose.setOnClickListener(new SearchCloseListener(this,dialog));
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = d.getWidth() - 40;
		dialog.getWindow().setAttributes(p);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the Umeng page record under the same name that onResume starts, keeping each
		// start/end pair matched.
		MobclickAgent.onPageEnd("SplashScreen"); // 统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		illnessBean = (IllnessListBean) getIntent().getSerializableExtra(
				"IllnessListBean");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			intentType = bundle.getString("type");//  类型
			otherFlag = bundle.getString("other");
			fallIllMedicalId = bundle.getString("fallIllMedicalTid");// 获取病历ID
			illnessList = (List<IllnessListBean>) getIntent()
					.getSerializableExtra("illnessList");//  疾病史字段类
			if (intentType.equals("applyfor")) {
				patientId = bundle.getString("patientid");//  患者标识
			}
			groupIllness = bundle.getString("groupIllness");//病程分组
			presetIllnessName = bundle.getString("illnessname");//预设疾病名称
			dataSource = bundle.getString("onDataSource");//数据来源
			illnessType = bundle.getString("illnessType");//病程类型
		}
		// findView sets up the list and its listeners before initHeaderView adds the header and
		// adapter.
		findView();
		initHeaderView();
	}

}
