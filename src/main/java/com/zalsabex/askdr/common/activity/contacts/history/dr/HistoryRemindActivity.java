/*
 * Shows the course records of one illness to either a patient or a doctor user. Records are
 * fetched page by page into caseList and drawn by listAdapter below a collapsible header that
 * summarizes the first hospital-stay condition. onCreate reads the intent extras, findView sets up
 * the views by role and data source, and initHeadView attaches the header and the adapter.
 * Pull-to-refresh and load-more then go through loadRemindList, which sends either the paged
 * live-record request or the single snapshot request, depending on dataType. Condition data comes
 * from fetchConditions or from the snapshot, and refreshEmptyState toggles the empty view from
 * both lists.
 */
package com.zalsabex.askdr.common.activity.contacts.history.dr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.history.CaseBean;
import com.zalsabex.askdr.common.bean.history.FindConditionBean;
import com.zalsabex.askdr.common.bean.history.IllnessListBean;
import com.zalsabex.askdr.common.bean.history.SnapshotBean;
import com.zalsabex.askdr.common.dialog.HintDialog;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.RecoveryTimeFormatter;
import com.zalsabex.askdr.common.widget.CornerImageView;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.common.widget.datepicker.DatePicker;
import com.zalsabex.askdr.common.widget.datepicker.DatePickerDialog;
import com.zalsabex.askdr.common.widget.pulllistview.PullListView;
import com.zalsabex.askdr.common.widget.selectPhoto.CallBack;
import com.zalsabex.askdr.common.widget.zpullistview.ListViewUtil;
import com.zalsabex.askdr.common.widget.zpullistview.ZrcListView;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HistoryRemindActivity extends BaseActivity implements
		PullListView.IXListViewListener {

	/**
	 * Pull list that hosts the header built in initHeadView. findView wires its refresh start to
	 * onRefresh and its load-more start to onLoadMore.
	 */
	private ZrcListView listView;
	private View noDataView;
	private ImageView noDataIcon;
	private TextView noDataHint;
	private LinearLayout searchLayout;
	private ClearEditText searchEdit;
	private ImageView arrowView;
	private Button addRemindButton;
	private EditText patientSearchEdit;
	private View searchBar;
	HintDialog commonDialog;
	private Context activityContext;
	/**
	 * Backing list for listAdapter. Responses for page 1 clear it before appending, and responses
	 * for later pages append to it. getView indexes it directly, so any change must be followed by
	 * notifyDataSetChanged.
	 */
	private List<CaseBean> caseList = new ArrayList<CaseBean>();
	/**
	 * Current page of the live record list. It starts at 1, onRefresh and onActivityResult reset
	 * it to 1, onLoadMore pre-increments it, and a failed live load rolls it back.
	 */
	private int pageNo = 1;
	/**
	 * Page size sent with both the medical-record request and the condition request.
	 */
	private int pageSize = 15;
	/**
	 * Illness from the "IllnessListBean" extra. It is read outside the bundle check in onCreate.
	 * Patient-role paths in findView, loadRemindList and the recovery dialog read it directly, so
	 * those paths expect the extra to be present.
	 */
	private IllnessListBean illnessBean;
	private Button advancedSearchButton;
	/**
	 * Set only when the "type" extra is "applyfor" or "lookIllness", and otherwise stays null.
	 * Doctor-side user resolution uses it only when both it and intentType are non-empty.
	 */
	private String patientId;
	/**
	 * Stays null until one of the three radio images in the advanced search dialog is tapped. A
	 * null value sends the dialog's confirm to CaseSearchActivity instead of
	 * AdvancedCaseSearchActivity.
	 */
	private Integer searchType;
	private LinearLayout llChoosePlant;
	private TextView tvChoosePlant;
	private ImageView ivDownArrow;
	private View vLine;
	/**
	 * Filled once in findView from one of three name arrays, chosen by role and illnessType. Each
	 * position matches the code at the same index in the paired code array, which the platform
	 * popup reads back on selection.
	 */
	private ArrayList<String> plantNames = new ArrayList<String>();
	/**
	 * Hospital-stay conditions. Each non-null response replaces the whole list. Entry 0 fills the
	 * header, the list size decides whether "look more" shows, and the list is passed whole to
	 * LeaveHospitalActivity.
	 */
	private ArrayList<FindConditionBean> conditionList = new ArrayList<FindConditionBean>();
	private RelativeLayout goHospitalLayout;
	private TextView leaveDateText;
	private TextView hospitalUserText;
	private TextView diagnoseText;
	private TextView operationText;
	private TextView infoText;
	private LinearLayout lookMoreLayout;
	private TextView leftText;
	private View includeTitleBar;
	private RelativeLayout titleLayout;
	private ImageView searchIcon;
	private RelativeLayout titleSearchLayout;
	private RelativeLayout centerSearchLayout;
	private RelativeLayout orderSearchLayout;
	private TextView orderSearchText;
	private EditText orderSearchEdit;
	private TextView orderSearchCloseText;
	private RelativeLayout workspaceSearchLayout;
	private TextView illnessNameText;
	private String intentType;
	private String otherFlag;
	private TextView illnessTimeText;
	/**
	 * Only the live-data patient branch of findView sets this to true, namely when illState is not
	 * "0". While it is true, taps on noDataText do not open the recovery dialog, and that dialog's
	 * confirm skips the update request.
	 */
	private boolean illnessRecovered = false;// 若为True，则不可再点击“已痊愈”
	/**
	 * List from the "illnessList" extra, and it may be null. Its order is reused as the position
	 * index of the illness picker popup, and its size decides whether the picker can be opened at
	 * all.
	 */
	private List<IllnessListBean> illnessList = new ArrayList<IllnessListBean>();
	/**
	 * 所在医院疾病
	 */
	private LinearLayout illnessSourceLayout;
	private TextView illnessDaysText;
	/**
	 * Read from the "getDataType" extra. Bundle.getInt returns 0 when the key is absent. A value
	 * of 1 sends loadRemindList to the snapshot request keyed by msgId, and any other value uses
	 * the paged live records.
	 */
	private int dataType = 0;// 0:实时数据1：定格数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before findView, because findView branches on intentType, otherFlag,
		// onDataSource and illnessType. initHeadView runs after findView, because it needs the
		// listView reference that findView sets.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_remind);
		activityContext = this;
		// Read before the null check on the bundle, so it may be null when no extras were passed.
		illnessBean = (IllnessListBean) getIntent().getSerializableExtra(
				"IllnessListBean");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			intentType = bundle.getString("type");
			otherFlag = bundle.getString("other");
			fallIllMedicalTid = bundle.getString("fallIllMedicalTid");
			illnessList = (List<IllnessListBean>) getIntent()
					.getSerializableExtra("illnessList");
			// patientId is taken only for these two entry types. For any other type the
			// doctor-side loaders fall back to getPatientID().
			if (!StringUtils.isEmpty(intentType)
					&& (intentType.equals("applyfor") || intentType
							.equals("lookIllness"))) {
				patientId = bundle.getString("patientid");
			}
			groupIllness = bundle.getString("groupIllness");
			illnessName = bundle.getString("illnessname");
			onDataSource = bundle.getString("onDataSource");
			illnessType = bundle.getString("illnessType");
			// With no "getDataType" key this yields 0, so the activity shows live data.
			dataType = bundle.getInt("getDataType");
			msgId = bundle.getString("msgID");
			// When no explicit "fallIllMedicalTid" extra is given, the id is taken from the
			// illness bean, if one exists. Later requests and the add/edit screens use this field.
			if (StringUtils.isEmpty(fallIllMedicalTid)) {
				if (illnessBean != null) {
					fallIllMedicalTid = illnessBean.getFallIllMedicalTid();
				}
			}
		}
		findView();
		initHeadView();

	}

	@Override
	public void findView() {
		// Looks up the views and attaches click handlers. The title's right button opens the add
		// screen, and noDataText is either a search entry (doctor) or the recovery action
		// (patient).
		leftText = (TextView) findViewById(R.id.tv_left);
		rightText = (TextView) findViewById(R.id.tv_right);
		rightText.setBackgroundResource(R.drawable.contact_round_add_selector);
		rightText.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText("病程详情");
		leftText.setBackgroundResource(R.drawable.ic_back_selector);
		leftText.setOnClickListener(this);
		illnessSourceLayout = (LinearLayout) findViewById(R.id.rl_source_illness);
		illnessSourceLayout.setOnClickListener(this);
		illnessNameText = (TextView) findViewById(R.id.tv_illnessname);
		// Tapping this display area hides it and moves focus to searchEdit (see onClick).
		searchLayout = (LinearLayout) findViewById(R.id.llSearchShow);// 搜索框的显示区域
		searchLayout.setOnClickListener(this);
		arrowView = (ImageView) findViewById(R.id.view_jiao);
		illnessTimeText = (TextView) findViewById(R.id.tv_illnessok_time);
		illnessDaysText = (TextView) findViewById(R.id.tv_illnessok_day);
		noDataText = (TextView) findViewById(R.id.tv_nodata);
		noDataText.setOnClickListener(this);
		listView = (ZrcListView) findViewById(R.id.lv_checkhospital);
		// 无数据缺省页
		noDataView = findViewById(R.id.viewNodata);
		noDataIcon = (ImageView) noDataView.findViewById(R.id.iv_head);
		noDataIcon.setBackgroundResource(R.drawable.ic_message_null);
		noDataHint = (TextView) noDataView.findViewById(R.id.tv_nodata_hint);
		// 添加启动
		addRemindButton = (Button) findViewById(R.id.btn_add_remind);

		// 搜索条
		searchBar = findViewById(R.id.case_search);
		patientSearchEdit = (EditText) searchBar
				.findViewById(R.id.ed_search_patient);
		advancedSearchButton = (Button) searchBar
				.findViewById(R.id.btn_high_search);
		advancedSearchButton.setOnClickListener(this);
		searchIcon = (ImageView) searchBar.findViewById(R.id.iv_search);
		llChoosePlant = (LinearLayout) findViewById(R.id.llChoosePlant);// 选择平台区域
		tvChoosePlant = (TextView) findViewById(R.id.tvChoosePlant);// 选择平台的文本
		ivDownArrow = (ImageView) findViewById(R.id.ivDownArrow);// 下拉箭头
		vLine = findViewById(R.id.vLine);
		searchEdit = (ClearEditText) findViewById(R.id.etSearch);// 输入框
		llChoosePlant.setOnClickListener(this);
		// searchEdit and patientSearchEdit share editorListener, which reads the text from
		// whichever field fired the action.
		searchEdit.setOnEditorActionListener(editorListener);
		// 找到新页面顶部
		includeTitleBar = findViewById(R.id.include);
		titleLayout = (RelativeLayout) includeTitleBar
				.findViewById(R.id.rl_titletop);
		titleSearchLayout = (RelativeLayout) includeTitleBar
				.findViewById(R.id.rl_titlesearch);
		orderSearchLayout = (RelativeLayout) includeTitleBar
				.findViewById(R.id.rl_order_search);
		orderSearchText = (TextView) includeTitleBar
				.findViewById(R.id.tv_order_search);
		centerSearchLayout = (RelativeLayout) includeTitleBar
				.findViewById(R.id.rl_center_search);
		orderSearchEdit = (EditText) includeTitleBar
				.findViewById(R.id.ed_order_search);
		searchIcon = (ImageView) includeTitleBar.findViewById(R.id.iv_search);
		orderSearchCloseText = (TextView) includeTitleBar
				.findViewById(R.id.btn_order_searchclose);
		workspaceSearchLayout = (RelativeLayout) includeTitleBar
				.findViewById(R.id.rl_workspace_search);
		// 病程默认平台为全部
		tvChoosePlant.setText("全部");
		// 搜索界面
		if (!isDoctor()) {
			// Patient role: the platform filter gets the four patient names, and the illness
			// picker starts disabled with its arrow hidden. The illnessList check further down can
			// enable the picker again.
			plantNames.addAll(Arrays.asList(patientPlantNames));
			arrowView.setVisibility(View.GONE);
			illnessSourceLayout.setClickable(false);
			rightText.setVisibility(View.VISIBLE);
			// Snapshot data (onDataSource "1") hides the date range, the day count and the
			// recovery action together.
			if (!StringUtils.isEmpty(onDataSource)
					&& onDataSource.equals("1")) {// 快照数据
				illnessTimeText.setVisibility(View.GONE);
				noDataText.setVisibility(View.GONE);
				illnessDaysText.setVisibility(View.GONE);
			} else {// 动态数据
				// illState "0" shows noDataText as a tappable recovery action and keeps
				// illnessRecovered false. Any other state shows the fall-ill to recovery range and
				// the day count instead.
				if (illnessBean.getIllState().equals("0")) {
					noDataText.setText("病好了");
					illnessRecovered = false;
					noDataText.setVisibility(View.VISIBLE);
					illnessDaysText.setVisibility(View.GONE);
					illnessTimeText.setVisibility(View.GONE);
				} else {
					RecoveryTimeFormatter
							.setRecoveryText(illnessBean.getRecoveryTime(),
									illnessBean.getFallIllTime(), noDataText);
					illnessTimeText.setVisibility(View.VISIBLE);
					illnessDaysText.setVisibility(View.VISIBLE);
					noDataText.setVisibility(View.GONE);
					try {
						// Both times are epoch milliseconds formatted as yy/MM/dd. The day count
						// divides the difference by 86,400,000 ms and rounds up: a 36-hour gap
						// gives 1.5, which shows as "2天". A zero or negative gap is forced to 1,
						// so it shows "1天". An exception silently ends the formatting, and
						// illnessRecovered is still set to true afterwards.
						SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
						Date date = new Date(illnessBean.getFallIllTime());
						String startime = sdf.format(date);
						Date datetwo = new Date(illnessBean.getRecoveryTime());
						String endtime = sdf.format(datetwo);
						illnessTimeText.setText(startime + "~" + endtime);
						float recoveryTime = illnessBean.getRecoveryTime();
						float fallillTime = illnessBean.getFallIllTime();
						float between_days = (recoveryTime - fallillTime)
								/ (1000 * 3600 * 24);
						if (between_days <= 0.0) {
							between_days = 1;
						}
						illnessDaysText.setText((int) Math.ceil(between_days)
								+ "天");
					} catch (Exception e) {

					}
					illnessRecovered = true;
				}
			}

			if (!isDoctor()) {
				orderSearchLayout.setVisibility(View.GONE);
			}
		} else {
			// Doctor role: the picker arrow shows and the picker is clickable by default. The
			// checks below can switch the view to read-only.
			arrowView.setVisibility(View.VISIBLE);
			illnessSourceLayout.setClickable(true);
			// Applies only when both the "type" and "other" extras are non-empty. A type of
			// "applyfor" or an other flag of "yes" hides the add button, the condition search
			// entry and the picker arrow, and disables the picker.
			if (!StringUtils.isEmpty(intentType)
					&& !StringUtils.isEmpty(otherFlag)) {
				if (intentType.equals("applyfor") || otherFlag.equals("yes")) {
					noDataText.setVisibility(View.GONE);
					rightText.setVisibility(View.GONE);
					arrowView.setVisibility(View.GONE);
					illnessSourceLayout.setClickable(false);
				} else {
					noDataText.setVisibility(View.VISIBLE);
					rightText.setVisibility(View.VISIBLE);
				}
			}
			// illnessType "0" loads the five doctor filter names and shows the add and search
			// entries. Any other non-empty value loads the four illness filter names and hides
			// both entries. An empty illnessType leaves plantNames empty.
			if (!StringUtils.isEmpty(illnessType)) {
				if (illnessType.equals("0")) {
					plantNames.addAll(Arrays.asList(doctorPlantNames));
					noDataText.setVisibility(View.VISIBLE);
					rightText.setVisibility(View.VISIBLE);
				} else {
					plantNames.addAll(Arrays.asList(illnessPlantNames));
					rightText.setVisibility(View.GONE);
					noDataText.setVisibility(View.GONE);
				}
			}
		}

		// 病程界面搜索
		patientSearchEdit.setHint("请输入关键字");
		patientSearchEdit.setOnEditorActionListener(editorListener);
		if (!isDoctor()) {
			if (!StringUtils.isEmpty(illnessBean.getIllnessName())) {
				illnessNameText.setText(illnessBean.getIllnessName());
			}
		}
		if (isDoctor()) {
			if (!StringUtils.isEmpty(illnessName)) {
				illnessNameText.setText(illnessName);
			}
		}
		// This runs for both roles. A single illness leaves nothing to pick, so the picker is
		// disabled. Two or more enable it. A null or empty list keeps the role settings made
		// above.
		if (illnessList != null && illnessList.size() > 0) {
			if (illnessList.size() == 1) {
				arrowView.setVisibility(View.GONE);
				illnessSourceLayout.setClickable(false);
			} else {
				arrowView.setVisibility(View.VISIBLE);
				illnessSourceLayout.setClickable(true);
			}
		}
		// This check runs for both roles. A null intentType does not match "lookIllness".
		if (!StringUtils.isEmpty(illnessType) && "lookIllness".equals(intentType)) {
			rightText.setVisibility(View.GONE);
		}

		// onDataSource "1" shows the platform filter (label, arrow, divider) and hides the search
		// display area. "0" hides all of them. Any other value leaves the layout's own visibility.
		if (!StringUtils.isEmpty(onDataSource)) {
			if (onDataSource.equals("1")) {
				tvChoosePlant.setVisibility(View.VISIBLE);
				ivDownArrow.setVisibility(View.VISIBLE);
				vLine.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.GONE);
			} else if (onDataSource.equals("0")) {
				searchLayout.setVisibility(View.GONE);
				tvChoosePlant.setVisibility(View.GONE);
				ivDownArrow.setVisibility(View.GONE);
				vLine.setVisibility(View.GONE);
			}
		}
		// The list style is applied before the listeners. Each pull-to-refresh start calls
		// onRefresh, and each load-more start calls onLoadMore.
		ListViewUtil.setStyleview(activityContext, listView);
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				onRefresh();
			}
		});
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				onLoadMore();
			}
		});
	}

	/**
	 * Builds the list header from history_remind_headview. It holds the hospital-stay summary
	 * filled by fetchConditions or the snapshot, a "look more" link, and an expand/collapse toggle
	 * for the operation and info rows.
	 */
	private void initHeadView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// 引入头部
		View headView = inflater.inflate(R.layout.history_remind_headview,
				null);
		goHospitalLayout = (RelativeLayout) headView
				.findViewById(R.id.rl_gohosptial);
		leaveDateText = (TextView) headView
				.findViewById(R.id.tv_leavehospitalshowdate);
		hospitalUserText = (TextView) headView
				.findViewById(R.id.tv_hosptial_username);
		diagnoseText = (TextView) headView.findViewById(R.id.tv_showdiagnose);
		operationText = (TextView) headView.findViewById(R.id.tv_showoperation);
		infoText = (TextView) headView.findViewById(R.id.tv_showinfo);
		TextView look_more = (TextView) headView
				.findViewById(R.id.tv_look_more);
		final View vShowDiagnoseLine = headView
				.findViewById(R.id.vShowDiagnoseLine);
		lookMoreLayout = (LinearLayout) headView
				.findViewById(R.id.llLookMore);
		LinearLayout llShowContent = (LinearLayout) headView
				.findViewById(R.id.llShowContent);
		final ImageView iv_show = (ImageView) headView
				.findViewById(R.id.iv_showcontent);
		final LinearLayout rl_operation = (LinearLayout) headView
				.findViewById(R.id.rl_operation);
		final LinearLayout rl_inf = (LinearLayout) headView
				.findViewById(R.id.rl_inf);
		LinearLayout rl_name = (LinearLayout) headView
				.findViewById(R.id.rl_name);
		iv_show.setBackgroundResource(R.drawable.ic_show_down);
		// The name row is hidden only in "lookIllness" mode. It is visible when intentType is
		// empty or has any other value.
		if (!StringUtils.isEmpty(intentType)) {
			if (intentType.equals("lookIllness")) {
				rl_name.setVisibility(View.GONE);
			} else {
				rl_name.setVisibility(View.VISIBLE);
			}
		} else {
			rl_name.setVisibility(View.VISIBLE);
		}

		// 查看更多事件
		lookMoreLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// 跳转查看更多，带参到页面中
				Intent intent = new Intent(activityContext,
						LeaveHospitalActivity.class);
				intent.putExtra("intentType", intentType);
				if (!StringUtils.isEmpty(intentType)) {
					intent.putExtra("patientid", patientId);
				}
				intent.putExtra("fallIllMedicalTid",
						illnessBean.getFallIllMedicalTid());
				intent.putExtra("conditionlist", conditionList);
				startActivity(intent);
			}
		});
		// Toggles on headExpanded. Collapsed means the operation and info rows are GONE, the
		// divider is INVISIBLE and the down icon shows. Expanded reverses all three. The initial
		// state matches the collapsed look set above.
		llShowContent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (!headExpanded) {
					rl_operation.setVisibility(View.VISIBLE);
					rl_inf.setVisibility(View.VISIBLE);
					vShowDiagnoseLine.setVisibility(View.VISIBLE);
					iv_show.setBackgroundResource(R.drawable.ic_show_up);
					headExpanded=true;
				} else if (headExpanded) {
					rl_operation.setVisibility(View.GONE);
					rl_inf.setVisibility(View.GONE);
					vShowDiagnoseLine.setVisibility(View.INVISIBLE);
					iv_show.setBackgroundResource(R.drawable.ic_show_down);
					headExpanded=false;
				}
			}
		});

		// The header is added only while fewer than two headers are present, so the count does not
		// grow past two if this method runs again. The adapter is set after the header.
		if (listView.getHeaderViewsCount() < 2) {
			listView.addHeaderView(headView, null, false);
		}
		listView.setAdapter(listAdapter);
	}

	/**
	 * Expand state of the header's detail rows. It starts collapsed, and only the llShowContent
	 * click handler flips it.
	 */
	private boolean headExpanded = false;

	@Override
	public void fillData() {

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * This listener serves both searchEdit and patientSearchEdit. It reads the text of the
	 * field that sent the action.
	 */
	TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only IME_ACTION_SEARCH is acted on. The method returns true for every action, so the
			// editor event is always consumed. Empty text shows a toast and opens nothing.
			switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				if (StringUtils.isEmpty(v.getText().toString())) {
					T.showShort(contex, "请输入搜索内容");
					break;
				}
				Intent intent = new Intent(activityContext,
						SearchRemindActivity.class);
				intent.putExtra("searchKey", v.getText().toString());
				// In "lookIllness" mode the shared illnessBean is flagged and given the patient id
				// before it is sent. These changes stay on the bean for later screens that receive
				// it. remindType is null until a platform filter entry has been picked.
				if (!StringUtils.isEmpty(intentType)) {
					if (intentType.equals("lookIllness")) {
						illnessBean.setLookIllness(true);
						if (!StringUtils.isEmpty(patientId)) {
							illnessBean.setPatientTid(patientId);
						}
					}
				}
				intent.putExtra("IllnessListBean", illnessBean);
				intent.putExtra("type", remindType);
				startActivity(intent);
				break;
			}
			return true;
		}
	};

	/**
	 * Works out whose records to load. A doctor uses patientId or getPatientID(). A patient uses
	 * their own tid and sends an empty type. delflag is always "0". The pageNo parameter shadows
	 * the field and only reaches the live request.
	 */
	private void loadRemindList(int pageNo, int pageSize) {
		String memberUsersId = "";
		String type = "";
		String delflag = "0";
		String fallIllMedicalTidTmp = "";
		if (isDoctor()) {
			// 如果是查看其他患者病历
			if (!StringUtils.isEmpty(intentType)
					&& !StringUtils.isEmpty(patientId)) {
				// 诊所申请
				if (intentType.equals("applyfor")
						|| intentType.equals("lookIllness")) {
					memberUsersId = patientId;
				}
			} else {
				memberUsersId = getPatientID();
			}
			type = illnessType;
			// For doctors, illnessType "1" first takes the id from illnessBean, and a non-empty
			// fallIllMedicalTid field then overrides it. For example, after the illness picker has
			// selected an entry, that entry's id wins.
			if ("1".equals(illnessType)) {
				fallIllMedicalTidTmp = illnessBean.getFallIllMedicalTid();
			}
			if (!StringUtils.isEmpty(fallIllMedicalTid)) {
				fallIllMedicalTidTmp = fallIllMedicalTid;
			}
		} else {
			memberUsersId = getTid();
			if (!StringUtils.isEmpty(illnessBean.getFallIllMedicalTid())) {
				fallIllMedicalTidTmp = illnessBean.getFallIllMedicalTid();
			}
		}
		String groupIllnessTmp = groupIllness;
		// Snapshot mode sends no paging: it requests one snapshot for msgId and the illness id,
		// and the page argument is not used.
		if (dataType == 1) {
			loadSnapshotRecords(msgId, fallIllMedicalTidTmp);
		} else {
			loadMedicalRecords(memberUsersId, type, delflag, groupIllnessTmp,
					fallIllMedicalTidTmp, pageNo);
		}

	}

	/**
	 * Fields below are read from extras or changed at runtime. groupIllness is passed unchanged to
	 * the record request and to CaseSearchActivity. remindType comes from the platform filter and
	 * is only passed on to SearchRemindActivity. fallIllMedicalTid changes when the illness picker
	 * selects an entry.
	 */
	private String groupIllness;
	private TextView noDataText;
	private String illnessName;
	private String remindType;
	private String onDataSource;
	private String msgId;
	private String illnessType;
	private String fallIllMedicalTid;
	private TextView rightText;

	/**
	 * 重新拉取住院情况
	 * 
	 * @param pageno
	 * @param pagesize
	 */
	private void reloadConditions(int pageno, int pagesize) {
		// Resolves the user the same way loadRemindList does: patientId for "applyfor" or
		// "lookIllness" doctor views, getPatientID() for other doctor views, and getTid() for
		// patients. delflag is always "0".
		if (isDoctor()) {
			// 如果是查看其他患者病历
			if (!StringUtils.isEmpty(intentType)
					&& !StringUtils.isEmpty(patientId)) {
				// 诊所申请
				if (intentType.equals("applyfor")
						|| intentType.equals("lookIllness")) {
					fetchConditions("0", patientId, pageno);
				}
			} else {
				fetchConditions("0", getPatientID(), pageno);
			}
		} else {
			fetchConditions("0", getTid(), pageno);
		}
	}

	/**
	 * Requests the condition list and shows the loading dialog until a callback fires. The request
	 * sends the fallIllMedicalTid field, not the id on illnessBean. A failure only dismisses the
	 * dialog and leaves the header unchanged.
	 */
	private void fetchConditions(String delflag, String usersId, int pageNo) {
		showLoadingDialog();
		BaseRequest<FindConditionBean> callback = new BaseRequest<FindConditionBean>(
				this) {
			@Override
			public void onSuccess(ResultBaseBean<FindConditionBean> result) {
				dismissLoadingDialog();
				if (result != null) {
					ArrayList<FindConditionBean> findConditionList = result
							.getDataList();
					// A non-null list replaces conditionList. An empty list still clears it, but
					// leaves the header's visibility and texts as they were before, and
					// refreshEmptyState still runs.
					if (findConditionList != null) {
						conditionList.clear();
						conditionList.addAll(findConditionList);
						if (conditionList.size() > 0) {
							goHospitalLayout.setVisibility(View.VISIBLE);
							FindConditionBean bean = conditionList.get(0);
							// The header shows the first condition's in-hospital and
							// out-of-hospital times as "yy/MM/dd~yy/MM/dd". A formatting exception
							// leaves the previous range text.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yy/MM/dd");
							try {
								Date date = new Date(bean.getInHospitalTime());
								String strdate = sdf.format(date);
								Date dateout = new Date(
										bean.getOutHospitalTime());
								String strdateout = sdf.format(dateout);
								leaveDateText.setText(strdate + "~"
										+ strdateout);
							} catch (Exception e) {
							}
							// The doctor name and suffix are concatenated only when both are
							// non-empty. Otherwise only the name is shown, which may be empty.
							if (!StringUtils.isEmpty(bean.getDoctoryName())
									&& !StringUtils.isEmpty(bean.getSuffix())) {
								hospitalUserText.setText(bean
										.getDoctoryName()
										+ bean.getSuffix());
							} else {
								hospitalUserText.setText(bean
										.getDoctoryName());
							}
							// Diagnose, operation and info are overwritten only when the new value
							// is non-empty, so an empty field keeps the earlier text.
							if (!StringUtils.isEmpty(bean.getDiagnose())) {
								diagnoseText.setText(bean.getDiagnose());
							}
							if (!StringUtils.isEmpty(bean.getOperation())) {
								operationText.setText(bean.getOperation());
							}
							if (!StringUtils.isEmpty(bean.getInfo())) {
								infoText.setText(bean.getInfo());
							}
							// "Look more" is useful only when there are conditions beyond the one
							// already shown, so it appears for two or more entries.
							if (conditionList.size() == 1) {
								lookMoreLayout.setVisibility(View.GONE);
							} else {
								lookMoreLayout.setVisibility(View.VISIBLE);
							}
						}

						refreshEmptyState();
						listAdapter.notifyDataSetChanged();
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
		reqParms.put("delflag", delflag);
		reqParms.put("usersId", usersId);
		reqParms.put("fallIllMedicalTid", fallIllMedicalTid);
		reqParms.put("pageNo", String.valueOf(pageNo));
		reqParms.put("pageSize", String.valueOf(pageSize));
		new ApiRequest("medicalrecord.condition.findCondition", reqParms,
				callback).send(this);

	}

	@Override
	public void onClick(View v) {
		// Dispatches by view identity. After the first if/else-if pair each check runs on its own,
		// but a view can match only one of them.
		if (v == leftText) {
			ActivityNavigator.finishWithTransition(this);
			// The keyboard is closed after the finish transition is started.
			KeyBoardUtils.closeKeyBox(contex);
		} else if (v == searchLayout) {
			searchLayout.setVisibility(View.GONE);
			searchEdit.requestFocus();
		}
		if (v == addRemindButton) {
			// 创建动画
			AnimationSet set = new AnimationSet(false);
			Animation animation = null;
			animation = new TranslateAnimation(500, 0, 0, 0);
			animation.setDuration(500);// 设置动画持续时间
			set.addAnimation(animation);
			titleSearchLayout.startAnimation(animation);
			titleLayout.setVisibility(View.GONE);
			titleSearchLayout.setVisibility(View.VISIBLE);
		}
		if (v == orderSearchCloseText) {
			// 创建动画
			AnimationSet set2 = new AnimationSet(false);
			Animation animation2 = null;
			animation2 = new TranslateAnimation(-500, 0, 0, 0);
			animation2.setDuration(500);// 设置动画持续时间
			set2.addAnimation(animation2);
			titleLayout.startAnimation(animation2);
			titleLayout.setVisibility(View.VISIBLE);
			titleSearchLayout.setVisibility(View.GONE);
		}

		if (v == illnessSourceLayout) {
			// Names are collected in illnessList order, so the position returned by the popup
			// indexes both illNess and illnessList. A selection updates the label and
			// fallIllMedicalTid, then reloads page 1. With no illnesses only a toast is shown.
			final ArrayList<String> illNess = new ArrayList<String>();
			if (illnessList != null && illnessList.size() > 0) {
				for (int i = 0; i < illnessList.size(); i++) {
					illNess.add(illnessList.get(i).getIllnessName());
				}
				DialogHelper.showListPopup(activityContext, illnessNameText,
						illnessList.size(), illNess,
						new CallBack.ReturnCallback() {

							@Override
							public void back(Object o) {
								selectPosition((Integer) o);

							}

							@Override
							public void error(Throwable throwable) {
							}

							public void selectPosition(final Integer position) {
								illnessNameText.setText(illNess.get(position));
								fallIllMedicalTid = illnessList.get(position)
										.getFallIllMedicalTid();
								loadRemindList(1, pageSize);
							}
						});
			} else {
				T.showShort(contex, "未获取到服务疾病");
			}
		}
		// 切换平台
		if (v == llChoosePlant) {
			// The popup is given 4 as its item count for patients and 5 for doctors. A selection
			// sets the label and copies the code at the same position from the code array that
			// matches the role and illnessType. The list itself is not reloaded here.
			int item = 4;
			if (!isDoctor()) {
				item = 4;
			} else {
				item = 5;
			}
			DialogHelper.showListPopup(activityContext, llChoosePlant, item,
					plantNames, new CallBack.ReturnCallback() {

						@Override
						public void back(Object o) {
							selectPosition((Integer) o);
						}

						@Override
						public void error(Throwable throwable) {
						}

						public void selectPosition(final Integer position) {
							tvChoosePlant.setText(plantNames.get(position));
							if (!isDoctor()) {
								remindType = patientPlantCodes[position];
							} else {
								// For a doctor with an empty illnessType no code array applies, so
								// remindType keeps its previous value.
								if (!StringUtils.isEmpty(illnessType)) {
									if (illnessType.equals("0")) {
										remindType = doctorPlantCodes[position];
									} else {
										remindType = illnessPlantCodes[position];
									}
								}
							}
						}
					});
		}

		// Patients go straight to AddCaseActivity. For doctors the gate is authState(): 3 opens
		// the screen with the current illness id, 1 shows a notice whose buttons do nothing, and
		// any other value offers to open doctor authorization with request code 606.
		if (v == rightText) {
			Intent intent = new Intent(activityContext, AddCaseActivity.class);
			if (!isDoctor()) {
				intent.putExtra("IllnessListBean", illnessBean);
				// Request code 1. onActivityResult reloads only when the returned result code is
				// also 1.
				startActivityForResult(intent, 1);
			} else {
				if (authState() == 3) {
					if (isDoctor()) {
						intent.putExtra("fallIllMedicalTid", fallIllMedicalTid);
					}
					intent.putExtra("IllnessListBean", illnessBean);
					startActivityForResult(intent, 1);
				} else if (authState() == 1) {
					DialogHelper.showNamedButtonsDialog(this, "温馨提示",
							"您的资料正在审核中，<br>请耐心等待哦~<br>审核完成即可使用当前功能哦",
							false, "取消", false, "好", new DialogListener() {
						public void onCancel() {
						}

						public void onConfirm() {

						}

						public void onClose() {
						}
					}).show();
				} else {
					DialogHelper.showNamedButtonsDialog(this, "温馨提示", "您需要认证通过后<br>才可以发布随访哦",
							false, "取消", true, "去认证", new DialogListener() {
								public void onCancel() {
								}

								public void onConfirm() {
									ActivityNavigator
											.openDoctorAuthForResult(
													HistoryRemindActivity.this,
													606);
								}

								public void onClose() {
								}
							}).show();
				}
			}
		}
		if (v == advancedSearchButton) {
			showCaseSearchDialog();
		}
		// For doctors this opens CaseSearchActivity with "Advanced" set to "nullity", together
		// with the illness context. patientid is attached only when intentType is non-empty. For
		// patients it opens the recovery-date dialog only while illnessRecovered is false.
		if (v == noDataText) {
			if (isDoctor()) {
				Intent intent = new Intent(activityContext,
						CaseSearchActivity.class);
				intent.putExtra("Advanced", "nullity");
				intent.putExtra("illnessType", illnessType);
				intent.putExtra("groupIllness", groupIllness);
				intent.putExtra("intentType", intentType);
				if (!StringUtils.isEmpty(intentType)) {
					intent.putExtra("patientid", patientId);
				}
				intent.putExtra("fallIllMedicalTid", fallIllMedicalTid);
				startActivity(intent);
			} else {
				if (!illnessRecovered) {
					showIllnessTimeDialog();
				}
			}
		}
	}

	/**
	 * Live, paged record request. The loading dialog is dismissed in both callbacks, and the
	 * list's refresh indicator is told the outcome, so the pull and load-more spinners always
	 * stop.
	 */
	private void loadMedicalRecords(String memberUsersId, String type,
			String delflag, String groupIllnessTmp, String fallIllMedicalTidTmp, int pageNo) {
		showLoadingDialog();
		BaseRequest<CaseBean> callback = new BaseRequest<CaseBean>(this) {
			@Override
			public void onSuccess(ResultBaseBean<CaseBean> result) {
				dismissLoadingDialog();
				listView.setRefreshSuccess();
				if (result != null) {
					ArrayList<CaseBean> caseBeanList = result.getDataList();
					// Page 1 clears caseList before appending, so a refresh replaces the rows and
					// later pages extend them. A null data list leaves caseList and the empty
					// state untouched.
					if (caseBeanList != null) {
						if (pageNo == 1) {
							caseList.clear();
						}
						caseList.addAll(caseBeanList);
						listAdapter.notifyDataSetChanged();
						refreshEmptyState();
					}
					// The server's total page count goes to ListViewUtil.switchPage together with
					// this request's page number.
					PageBean pageBean = result.getPage();
					if (pageBean != null) {
						ListViewUtil.switchPage(pageNo,
								pageBean.getTotalPage(), listView, null);
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				// Rolls back the page that onLoadMore pre-incremented, but only if no later call
				// has changed the field since. For example, load-more moves the field from 2 to 3,
				// page 3 fails, and the field returns to 2, so the next load-more asks for 3
				// again.
				if (pageNo > 1 && HistoryRemindActivity.this.pageNo == pageNo) {
					HistoryRemindActivity.this.pageNo = pageNo - 1;
				}
				listView.setRefreshFail();
			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("type", type);
		reqParms.put("memberUsersId", memberUsersId);
		reqParms.put("delflag", delflag);
		reqParms.put("groupIllness", groupIllnessTmp);
		reqParms.put("fallIllMedicalTid", fallIllMedicalTidTmp);
		reqParms.put("pageNo", String.valueOf(pageNo));
		reqParms.put("pageSize", String.valueOf(pageSize));
		new ApiRequest("medicalrecord.medicalRecord.findMedicalRecord",
				reqParms, callback).send(this);
	}

	/**
	 * 从服务器获取定格数据
	 * 
	 * @param msgID
	 * @param fallIllMedicalTidTmp
	 */
	private void loadSnapshotRecords(String msgID, String fallIllMedicalTidTmp) {
		// Fetches a single stored snapshot. Its snapshot string is JSON that Gson parses into
		// another SnapshotBean, whose record list and condition list are loaded the same way as
		// the live paths.
		showLoadingDialog();
		BaseRequest<SnapshotBean> callback = new BaseRequest<SnapshotBean>(
				this) {
			@Override
			public void onSuccess(ResultBaseBean<SnapshotBean> result) {
				dismissLoadingDialog();
				listView.setRefreshSuccess();
				if (result != null) {
					SnapshotBean snapshotBean = result.getData();
					if (snapshotBean != null) {
						String snap = snapshotBean.getSnapshot();
						if (!StringUtils.isEmpty(snap)) {
							Gson gson = new Gson();
							try {
								SnapshotBean caseBeanListBean = gson.fromJson(
										snap,
										com.zalsabex.askdr.common.bean.history.SnapshotBean.class);
								if (caseBeanListBean != null) {
									ArrayList<CaseBean> caseBeanList = caseBeanListBean
											.getMedicalRecordList();
									if (caseBeanList != null) {
										// This checks the pageNo field, not a parameter. onRefresh
										// sets the field to 1 before loading, so a refresh
										// replaces the rows.
										if (pageNo == 1) {
											caseList.clear();
										}
										caseList.addAll(caseBeanList);
									}
									ArrayList<FindConditionBean> findConditionList = caseBeanListBean
											.getConditionList();
									// Same header filling as fetchConditions. A non-null list
									// replaces conditionList, and entry 0 fills the date range,
									// doctor, diagnose, operation and info texts.
									if (findConditionList != null) {
										conditionList.clear();
										conditionList.addAll(findConditionList);
										if (conditionList.size() > 0) {
											goHospitalLayout
													.setVisibility(View.VISIBLE);
											FindConditionBean bean = conditionList
													.get(0);
											SimpleDateFormat sdf = new SimpleDateFormat(
													"yy/MM/dd");
											try {
												Date date = new Date(
														bean.getInHospitalTime());
												String strdate = sdf
														.format(date);
												Date dateout = new Date(
														bean.getOutHospitalTime());
												String strdateout = sdf
														.format(dateout);
												leaveDateText.setText(strdate
														+ "~" + strdateout);
											} catch (Exception e) {
											}
											if (!StringUtils.isEmpty(bean
													.getDoctoryName())
													&& !StringUtils.isEmpty(bean
															.getSuffix())) {
												hospitalUserText.setText(bean
														.getDoctoryName()
														+ bean.getSuffix());
											} else {
												hospitalUserText
														.setText(bean
																.getDoctoryName());
											}
											if (!StringUtils.isEmpty(bean
													.getDiagnose())) {
												diagnoseText.setText(bean
														.getDiagnose());
											}
											if (!StringUtils.isEmpty(bean
													.getOperation())) {
												operationText.setText(bean
														.getOperation());
											}
											if (!StringUtils.isEmpty(bean
													.getInfo())) {
												infoText.setText(bean.getInfo());
											}
											if (conditionList.size() == 1) {
												lookMoreLayout
														.setVisibility(View.GONE);
											} else {
												lookMoreLayout
														.setVisibility(View.VISIBLE);
											}
										}
									}
									// Runs whenever the parsed snapshot is non-null, even if both
									// of its lists were absent.
									refreshEmptyState();
									listAdapter.notifyDataSetChanged();
								}
							} catch (Exception e2) {
								L.i(e2.toString());
							}
						}
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				listView.setRefreshFail();
			}
		};
		// No list-data flag is set on this callback, unlike the two list requests, because the
		// snapshot response reads a single data object.
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("messageId", msgID);
		reqParms.put("fallIllMedicalTid", fallIllMedicalTidTmp);
		new ApiRequest(
				"medicalrecord.medicalRecord.findMedicalRecordSnapshot",
				reqParms, callback).send(this);
	}

	/**
	 * Net effect: the empty view is visible only when both caseList and conditionList are empty,
	 * and hidden when either one has items. For example, 0 records and 1 condition hides it
	 * through the third check.
	 */
	private void refreshEmptyState() {
		if (caseList.size() > 0 && conditionList.size() > 0) {
			noDataView.setVisibility(View.GONE);
		}
		if (caseList.size() < 1 && conditionList.size() < 1) {
			noDataView.setVisibility(View.VISIBLE);
		}
		if (caseList.size() > 0 || conditionList.size() > 0) {
			noDataView.setVisibility(View.GONE);
		}
	}

	/**
	 * 输入痊愈时间弹出框
	 */
	private void showIllnessTimeDialog() {
		// The dialog cannot be cancelled by back or by an outside touch, and only the close icon
		// or a successful confirm dismisses it.
		final Dialog choosedialog = new Dialog(this,
				R.style.dialog);
		View view = getLayoutInflater().inflate(
				R.layout.dialog_edittime_illness, null);
		Button btn_sure_illness = (Button) view
				.findViewById(R.id.btn_sure_illness);
		ImageView iv_close_dialog = (ImageView) view
				.findViewById(R.id.iv_close_dialog);
		final TextView tv_illness_times = (TextView) view
				.findViewById(R.id.tv_illness_time);
		iv_close_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				choosedialog.dismiss();
			}
		});
		btn_sure_illness.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The date text must be filled in through the picker first. Otherwise a toast
				// appears and the dialog stays open.
				if (StringUtils.isEmpty(tv_illness_times.getText().toString())) {
					T.showShort(contex, "请输入时间");
				} else {
					if (!illnessRecovered) {
						String time = tv_illness_times.getText().toString();
						String illState = "1";
						String tid = illnessBean.getFallIllMedicalTid();
						String type = "1";
						// The picked yyyy-MM-dd text is joined with what DateUtils returns for the
						// pattern " HH:mm:ss". The request then sends illState "1" and type "1"
						// for the illness id on illnessBean.
						String currTime = DateUtils
								.getDayOfCurrent(" HH:mm:ss");
						String recoveryTime = time.concat(currTime);
						updateFallIllState(tid, illState, recoveryTime, type);
					}
					// The dialog closes after a non-empty confirm even when illnessRecovered
					// blocked the update.
					choosedialog.dismiss();
				}
			}
		});
		tv_illness_times.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pickIllnessDate(tv_illness_times);
			}
		});
		choosedialog.setContentView(view);
		choosedialog.setCancelable(false);
		choosedialog.setCanceledOnTouchOutside(false);
		choosedialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = choosedialog.getWindow()
				.getAttributes();
		// The dialog is made 40 px narrower than the display, applied after show() through the
		// window attributes.
		lp.width = display.getWidth() - 40;
		choosedialog.getWindow().setAttributes(lp);

	}

	DatePickerDialog datePickerDialog;

	/**
	 * The picker dialog is created once and reused. Both button listeners are replaced on every
	 * call, so confirm writes into the TextView passed most recently.
	 */
	private void pickIllnessDate(final TextView tv_time) {
		if (datePickerDialog == null) {
			datePickerDialog = new DatePickerDialog(activityContext,
					dateChangeListener);
		}
		datePickerDialog.setConfirmClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String nowtime = sdf.format(new Date());
				// selectedDate is set only by the picker's change listener. If no change has fired
				// yet, confirm closes the dialog without filling the field. The value also carries
				// over from earlier uses of the picker.
				if (selectedDate == null) {
					datePickerDialog.dismiss();
					return;
				}
				try {
					// Both dates are parsed with the same day-only format, so they compare at
					// midnight. Picking today gives equal times and is accepted, while a later day
					// shows a toast and keeps the picker open.
					Date selectTimeDate = sdf.parse(selectedDate);
					// 选择的日期不能晚于当天
					if (selectTimeDate.getTime() > sdf.parse(nowtime)
							.getTime()) {
						T.showShort(activityContext, "日期不能大于当天日期");
						return;
					} else {
						tv_time.setText(selectedDate);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				datePickerDialog.dismiss();

			}
		});
		datePickerDialog.setCancelClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				datePickerDialog.dismiss();

			}
		});
		datePickerDialog.show();

	}

	@Override
	protected void onActivityResult(int arg0, int resultCode, Intent arg2) {
		super.onActivityResult(arg0, resultCode, arg2);
		// Switches on the result code, not the request code. A result of 1 from the add or edit
		// screens reloads page 1. RESULT_OK (-1) and any other code change nothing.
		switch (resultCode) {
		case 1:
			pageNo = 1;
			loadRemindList(pageNo, pageSize);
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the new illness state. Success only stops the refresh indicator: illnessRecovered and
	 * the displayed texts are not updated here.
	 */
	private void updateFallIllState(String tid, String illState,
			String recoveryTime, String type) {
		showLoadingDialog();
		BaseRequest<CaseBean> callback = new BaseRequest<CaseBean>(this) {
			@Override
			public void onSuccess(ResultBaseBean<CaseBean> result) {
				dismissLoadingDialog();
				listView.setRefreshSuccess();
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				listView.setRefreshFail();
				// A failure code equal to FALLID_UBDATE_NO_CHANGE shows a HintDialog with the
				// server message. A callback value of 1 returns RESULT_OK and finishes the
				// activity. Any other failure code only shows the message as a toast.
				if (FALLID_UBDATE_NO_CHANGE.equals(code)) {
					commonDialog = new HintDialog(activityContext, null, msg,
							null, new CallBack.ReturnCallback() {
								@Override
								public void back(Object o) {
									selectPosition((Integer) o);
								}

								public void selectPosition(final Integer obj) {
									if (obj == 1) {
										commonDialog.dismiss();
										Intent gobackIntent = new Intent();
										setResult(RESULT_OK, gobackIntent);
										finish();
									}
								}

								@Override
								public void error(Throwable arg0) {
								}
							}, false);
					commonDialog.show();
				} else {
					T.showShort(contex, msg);
				}
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("tid", tid);
		reqParms.put("illState", illState);
		reqParms.put("recoveryTime", recoveryTime);
		reqParms.put("type", type);
		new ApiRequest("medicalrecord.fallIllMedical.updateFallIllMedical",
				reqParms, callback).send(this);
	}

	/**
	 * 删除病历
	 * 
	 * @param tid
	 * @param uid
	 */
	private void deleteMedicalRecord(String tid, String uid) {
		// On success it shows a toast and calls onRefresh, which resets to page 1 and refetches
		// the records. A failure only dismisses the loading dialog.
		showLoadingDialog();
		BaseRequest<CaseBean> callback = new BaseRequest<CaseBean>(this) {
			@Override
			public void onSuccess(ResultBaseBean<CaseBean> result) {
				dismissLoadingDialog();
				T.showShort(activityContext, "删除成功");
				onRefresh();
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
			}
		};

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("medicalRecordTid", tid);
		// The creator field is the tid of the current user, which listAdapter passes for rows
		// owned by that user.
		reqParms.put("createUser.tid", uid);
		new ApiRequest("medicalrecord.medicalRecord.delMedicalRecord",
				reqParms, callback).send(this);
	}

	@Override
	public void onRefresh() {
		// Resets to page 1. Conditions are refetched only for onDataSource "1" while showing live
		// data, because in snapshot mode (dataType 1) the snapshot already brings its own
		// conditions.
		pageNo = 1;
		if (!StringUtils.isEmpty(onDataSource) && onDataSource.equals("1")) {
			if (dataType != 1) {
				// 如果是实时病程，重新去拉取病程
				reloadConditions(1, 10);
			}
		}
		loadRemindList(pageNo, pageSize);
	}

	@Override
	public void onLoadMore() {
		// Pre-increment: with the field at 1 this requests page 2. loadMedicalRecords moves the
		// field back if that page fails.
		loadRemindList(++pageNo, pageSize);
	}

	private BaseAdapter listAdapter = new BaseAdapter() {
		// Shared holder slot. getView creates a new holder on each call and uses it only within
		// that call.
		ItemHolder holder = null;

		@Override
		public int getCount() {
			return caseList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the CaseBean. Callers that need the record must read
			// caseList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup view) {
			// A fresh row is inflated on every call and convertView is not reused. This keeps a
			// row from carrying over views or visibility from another position, which matters
			// because inspection views are appended with addView.
			holder = new ItemHolder();
			View view1 = LayoutInflater.from(activityContext).inflate(
					R.layout.item_history_remind, view, false);
			holder.useDrugLayout = (LinearLayout) view1
					.findViewById(R.id.rl_historyusedrug);
			holder.checkTitleText = (TextView) view1
					.findViewById(R.id.tv_historycheck);
			holder.checkListLayout = (LinearLayout) view1
					.findViewById(R.id.rl_historycheck);
			holder.recoverySportLayout = (LinearLayout) view1
					.findViewById(R.id.rl_historyrecoverySport);
			holder.typeText = (TextView) view1
					.findViewById(R.id.tv_historycheck_type);
			holder.dateText = (TextView) view1
					.findViewById(R.id.tv_historycheckshowdate);
			holder.medicateText = (TextView) view1
					.findViewById(R.id.tv_showhistoryusedrug);
			holder.recoverySportText = (TextView) view1
					.findViewById(R.id.tv_showhistoryrecoverySport);
			holder.bottomLayout = (LinearLayout) view1
					.findViewById(R.id.lay_bottom_remind);
			holder.editLayout = (LinearLayout) view1
					.findViewById(R.id.lay_edit_remind);
			holder.deleteLayout = (LinearLayout) view1
					.findViewById(R.id.lay_delete_remind);
			holder.pathographyText = (TextView) view1
					.findViewById(R.id.tv_pathography);
			final CaseBean bean = caseList.get(position);
			if (!StringUtils.isEmpty(bean.getPathography())) {
				holder.pathographyText.setText(bean.getPathography());
			}
			// Medication entries are numbered and joined with <br>, then rendered through
			// Html.fromHtml. Two entries A and B become "1、A<br>2、B" and show on two lines. An
			// empty list hides the whole section.
			if (bean.getMedicateRecordList().size() > 0) {
				String medica = "";
				for (int i = 0; i < bean.getMedicateRecordList().size(); i++) {
					bean.getMedicateRecordList().get(i).getInfo();
					medica = medica
							+ (i + 1)
							+ "、"
							+ bean.getMedicateRecordList().get(i).getInfo();
					if (i != bean.getMedicateRecordList().size() - 1) {
						medica = medica + "<br>";
					}
				}
				holder.medicateText.setText(Html.fromHtml(medica));
			} else {
				holder.useDrugLayout.setVisibility(View.GONE);
			}
			if (!StringUtils.isEmpty(bean.getRecoverySport())) {
				holder.recoverySportLayout.setVisibility(View.VISIBLE);
				holder.recoverySportText.setText(bean.getRecoverySport());
			} else {
				holder.recoverySportLayout.setVisibility(View.GONE);
			}
			// The source label is decided in this order: creator id "1" gives a fixed label. Color
			// 2 shows the creator name, or a fixed label in "lookIllness" mode. Color 0 shows one
			// of two fixed labels depending on "lookIllness" mode. A doctor in "lookIllness" mode
			// sees a fixed label. Otherwise the creator name is shown, with its suffix when there
			// is one.
			if (bean.getCreateUserId().trim().equals("1")) {
				holder.typeText.setText("同步");
			} else if (bean.getColor() == 2) {
				if (!StringUtils.isEmpty(intentType)
						&& intentType.equals("lookIllness")) {
					holder.typeText.setText("患者");
				} else {
					holder.typeText.setText(bean.getCreateUserName());
				}
			} else if (bean.getColor() == 0) {
				if (!StringUtils.isEmpty(intentType)
						&& intentType.equals("lookIllness")) {
					holder.typeText.setText("医生");
				} else {
					holder.typeText.setText("自己");
				}
			} else if (isDoctor() && !StringUtils.isEmpty(intentType)
					&& intentType.equals("lookIllness")) {
				holder.typeText.setText("医生");
			} else if (!StringUtils.isEmpty(bean.getSuffix())) {
				holder.typeText.setText(bean
						.getCreateUserName()
						+ bean.getSuffix());
			} else {
				holder.typeText
						.setText(bean.getCreateUserName());
			}
			// The visit time in epoch milliseconds is shown as yy/MM/dd.
			SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
			Date date = new Date(bean.getSeeADoctorTime());
			String strdate = sdf.format(date);
			holder.dateText.setText(strdate);
			// The edit/delete bar appears only on records created by the current user (getTid),
			// and never in "lookIllness" mode.
			if (bean.getCreateUserId().equals(getTid())) {
				if (!StringUtils.isEmpty(intentType)) {
					if (intentType.equals("lookIllness")) {
						holder.bottomLayout.setVisibility(View.GONE);
					} else {
						holder.bottomLayout.setVisibility(View.VISIBLE);
					}
				} else {
					holder.bottomLayout.setVisibility(View.VISIBLE);
				}

			} else {
				holder.bottomLayout.setVisibility(View.GONE);
			}

			holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Deletion happens only after the confirm dialog. It sends the record's tid
					// and the current user's tid.
					DialogHelper.showCancelableDialog(contex, "提示", "确定要删除?",
							false, true, new DialogListener() {
								@Override
								public void onCancel() {
								}

								@Override
								public void onConfirm() {
									deleteMedicalRecord(
											bean.getMedicalRecordTid(),
											getTid());
								}

								@Override
								public void onClose() {
								}
							}).show();
				}
			});
			// Opens AddCaseActivity in update mode with this record and the illness. Request code
			// 1 lets a result of 1 reload page 1. Doctors also pass the current illness id.
			holder.editLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(activityContext,
							AddCaseActivity.class);
					intent.putExtra("casebean", bean);
					intent.putExtra("update", "update");
					intent.putExtra("IllnessListBean", illnessBean);
					if (isDoctor()) {
						intent.putExtra("fallIllMedicalTid", fallIllMedicalTid);
					}
					intent.putExtra("illnessType", illnessType);
					startActivityForResult(intent, 1);
				}
			});
			// One sub-view per inspection, labelled "n、name", with a full-width space and the
			// remark appended when a remark exists. The image strip is hidden for inspections
			// without images.
			if (bean.getInspectionList().size() > 0) {
				for (int t = 0; t < bean.getInspectionList().size(); t++) {
					View viewhistory = LayoutInflater.from(activityContext)
							.inflate(R.layout.additem_historycheck, null);
					holder.checkListLayout.addView(viewhistory);
					holder.checkItemLayout = (RelativeLayout) viewhistory
							.findViewById(R.id.rl_addhistorycheck);
					holder.checkOutLayout = (LinearLayout) viewhistory
							.findViewById(R.id.rlout_addcheck);
					holder.checkNameText = (TextView) viewhistory
							.findViewById(R.id.tv_showcasemedicine);
					holder.checkInfoText = (TextView) viewhistory
							.findViewById(R.id.tv_showcaseinfo);
					holder.imageScroll = (HorizontalScrollView) viewhistory
							.findViewById(R.id.history_check_imgs_scroll);
					holder.imageContainer = (LinearLayout) viewhistory
							.findViewById(R.id.history_check_imgs);
					holder.checkInfoText.setVisibility(View.GONE);

					String inspectionname = "";
					String remark = bean.getInspectionList().get(t).getRemark();
					inspectionname = t
							+ 1
							+ "、"
							+ bean.getInspectionList().get(t)
									.getInspectionName();
					if (!StringUtils.isEmpty(remark)) {
						inspectionname = inspectionname + "　" + remark;
					}
					holder.checkNameText.setText(inspectionname);
					// Sized to this inspection's image count and filled with 800-width URLs, so
					// the pager opens on the same index as the tapped thumbnail. For example, with
					// 3 images, tapping the second one opens the pager at index 1 of 3.
					final String[] imgPath = new String[bean
							.getInspectionList().get(t).getInspectionImageList()
							.size()];
					if (bean.getInspectionList().get(t)
							.getInspectionImageList().size() < 1) {
						holder.imageScroll.setVisibility(View.GONE);
					} else {
						holder.imageScroll.setVisibility(View.VISIBLE);
					}
					for (int j = 0; j < bean.getInspectionList().get(t)
							.getInspectionImageList().size(); j++) {
						final int index = j;
						String bucket = bean.getInspectionList().get(t)
								.getInspectionImageList().get(j)
								.getImageQiniuBucket();
						String desdkey = bean.getInspectionList().get(t)
								.getInspectionImageList().get(j)
								.getImageQiniuKey();

						final CornerImageView iv = new CornerImageView(
								activityContext);
						// Each thumbnail is a 60 dp square with an 8 dp left margin, converted to
						// pixels for the current display density.
						int dip60 = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
										.getDisplayMetrics());
						final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								dip60, dip60);
						lp.leftMargin = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
										.getDisplayMetrics());
						iv.setLayoutParams(lp);
						holder.imageContainer.addView(iv);

						// The image key and bucket are joined with "@" and resolved twice: once
						// into a tokened thumbnail URL loaded at 512 into the view, and once into
						// an 800-wide URL kept for the pager.
						String imgUrl = desdkey + "@" + bucket;
						String portrait = ImageUrlResolver
								.resolveImageUrlWithToken(contex, imgUrl,
										getToken());
						final String maxSizeUrl = ImageUrlResolver
								.resolveImageUrlWithWidth(contex, imgUrl,
										getToken(), 800);
						imgPath[j] = maxSizeUrl;
						new ImageLoader(iv, 512,
								ImageLoader.CURRENT_ROOT_DIR,
								R.drawable.ic_defult_bg, true)
								.setCorner(false).execute(portrait);
						List<String> listimage = new ArrayList<String>();
						listimage.add(portrait);

						iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ActivityNavigator.openImagePager(
										HistoryRemindActivity.this, index,
										imgPath, true);
							}
						});
					}
				}
			} else {
				// Records with no inspections hide both the section title and its container.
				holder.checkTitleText.setVisibility(View.GONE);
				holder.checkListLayout.setVisibility(View.GONE);
			}
			return view1;
		}
	};

	/**
	 * Plain bag of row views, filled from scratch on every getView call. The check fields point to
	 * the most recently inflated inspection sub-view only.
	 */
	private class ItemHolder {
		public LinearLayout useDrugLayout;
		public LinearLayout recoverySportLayout;
		public LinearLayout checkOutLayout;
		public LinearLayout checkListLayout;
		public TextView typeText;
		public TextView dateText;
		public TextView recoverySportText;
		public TextView medicateText;
		public TextView checkNameText;
		public TextView checkInfoText;
		public TextView checkTitleText;
		public TextView pathographyText;
		public LinearLayout bottomLayout;
		public LinearLayout editLayout;
		public LinearLayout deleteLayout;
		public RelativeLayout checkItemLayout;
		public HorizontalScrollView imageScroll;
		public LinearLayout imageContainer;
	}

	/**
	 * Last date reported by the picker as year-month-day with the month and day zero-padded. It is
	 * null until the first change event and kept between dialog openings.
	 */
	private String selectedDate = null;
	DatePicker.OnChangeListener dateChangeListener = new DatePicker.OnChangeListener() {

		@Override
		public void onChange(int year, int month, int day, int day_of_week) {
			// Values below 10 get a leading zero, so month 3 and day 7 become "03" and "07". That
			// matches the yyyy-MM-dd pattern parsed on confirm.
			String str_month = month + "";
			String str_day = day + "";
			if (month < 10) {
				str_month = "0" + month;
			}
			if (day < 10) {
				str_day = "0" + day;
			}
			selectedDate = year + "-" + str_month + "-" + str_day;

		}
	};
	/**
	 * Failure code that updateFallIllState compares with the server code to decide between the
	 * finishing dialog and a toast.
	 */
	private final static String FALLID_UBDATE_NO_CHANGE = "1406";
	/**
	 * The name and code arrays are paired by index: patient 4/4, doctor 5/5, illness 4/4. Index 0
	 * in each maps to an empty code. The chosen code becomes remindType, which is sent as the
	 * "type" extra to SearchRemindActivity.
	 */
	private String[] patientPlantNames = { "全部", "医生发布", "自己发布", "平台同步" };
	private String[] patientPlantCodes = { "", "5", "3", "6" };
	private String[] doctorPlantNames = { "全部", "其他医生发布", "自己发布", "平台同步", "患者发布" };
	private String[] doctorPlantCodes = { "", "7", "3", "6", "4" };

	private String[] illnessPlantNames = { "全部", "医生发布", "患者发布", "平台同步" };
	private String[] illnessPlantCodes = { "", "5", "4", "6" };

	/**
	 * Advanced search dialog. The three images act as a radio group: each tap sets searchType to
	 * 0, 1 or 2 and swaps the backgrounds so that only the tapped one looks selected. Each time
	 * the dialog opens, all three start with the unselected background.
	 */
	private void showCaseSearchDialog() {
		final Dialog searchdialog = new Dialog(this,
				R.style.dialog);
		View view = getLayoutInflater()
				.inflate(R.layout.searchdialog_dialog, null);
		ImageView iv_casesearchclose = (ImageView) view
				.findViewById(R.id.iv_casesearchclose);
		final EditText et_searchillness = (EditText) view
				.findViewById(R.id.et_searchillness);
		final EditText et_casescheckearch = (EditText) view
				.findViewById(R.id.et_casesearchcheck);
		final ImageView rb_casesearchmedicine = (ImageView) view
				.findViewById(R.id.rb_casesearchmedicine);
		final ImageView rb_casesearchcheck = (ImageView) view
				.findViewById(R.id.rb_casesearchcheck);
		final ImageView rb_casesearchrosport = (ImageView) view
				.findViewById(R.id.rb_casesearchrosport);
		Button btn_casesearch = (Button) view
				.findViewById(R.id.btn_casesearchsure);
		rb_casesearchmedicine.setBackgroundResource(R.drawable.rb_radio_nor);
		rb_casesearchcheck.setBackgroundResource(R.drawable.rb_radio_nor);
		rb_casesearchrosport.setBackgroundResource(R.drawable.rb_radio_nor);
		rb_casesearchmedicine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				searchType = 0;
				rb_casesearchmedicine.setBackgroundResource(R.drawable.rb_radio_res);
				rb_casesearchcheck.setBackgroundResource(R.drawable.rb_radio_nor);
				rb_casesearchrosport.setBackgroundResource(R.drawable.rb_radio_nor);
			}
		});
		rb_casesearchcheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				searchType = 1;
				rb_casesearchmedicine.setBackgroundResource(R.drawable.rb_radio_nor);
				rb_casesearchcheck.setBackgroundResource(R.drawable.rb_radio_res);
				rb_casesearchrosport.setBackgroundResource(R.drawable.rb_radio_nor);
			}
		});
		rb_casesearchrosport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				searchType = 2;
				rb_casesearchmedicine.setBackgroundResource(R.drawable.rb_radio_nor);
				rb_casesearchcheck.setBackgroundResource(R.drawable.rb_radio_nor);
				rb_casesearchrosport.setBackgroundResource(R.drawable.rb_radio_res);
			}
		});
		btn_casesearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With a type selected, confirm opens AdvancedCaseSearchActivity with the type,
				// the illness text and the check text. Without a selection it opens
				// CaseSearchActivity in "Advanced" mode with the illness text only. Both paths
				// close the dialog.
				if (searchType != null) {
					Intent intent = new Intent(activityContext,
							AdvancedCaseSearchActivity.class);
					intent.putExtra("chooesType", searchType);
					intent.putExtra("illness", et_searchillness.getText()
							.toString());
					intent.putExtra("check", et_casescheckearch.getText()
							.toString());
					startActivity(intent);
					searchdialog.dismiss();
				} else {
					Intent intent = new Intent(activityContext,
							CaseSearchActivity.class);
					intent.putExtra("Advanced", "Advanced");
					intent.putExtra("illness", et_searchillness.getText()
							.toString());
					startActivity(intent);
					searchdialog.dismiss();
				}
			}
		});
		iv_casesearchclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				searchdialog.dismiss();
			}
		});
		searchdialog.setContentView(view);
		searchdialog.setCancelable(false);
		searchdialog.setCanceledOnTouchOutside(false);
		searchdialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = searchdialog.getWindow()
				.getAttributes();
		// Sized like the recovery dialog: 40 px narrower than the display, set after show().
		lp.width = display.getWidth() - 40;
		searchdialog.getWindow().setAttributes(lp);
	}
}
