/*
 * Shows a patient's health-record list with pull-to-refresh and load-more paging, plus search and
 * links to illness detail screens. onCreate binds views and reads the "type" extra, which decides
 * whether the patient id comes from the intent ("applyfor") or from getPatientID(); findView then
 * installs the list header and adapter and loads page 1. requestHealthRecords fills healthRecords,
 * which HealthRecordAdapter renders, and the shared pageNo field drives which page is fetched. A
 * second chain, requestIllnessPage followed by loadDataSourceIllness, fills the illnesses and
 * dataSourceIllnesses lists and the header's rows. Tapping a row or header item opens
 * HistoryRemindActivity or MedicalHistoryDetailActivity, passing the bean and the mode extras.
 */
package com.zalsabex.askdr.common.activity.contacts.history.dr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.history.HealthRecordBean;
import com.zalsabex.askdr.common.bean.history.IllnessListBean;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.ScreenUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.utils.Utils;
import com.zalsabex.base.widget.view.CircleImageView;
import com.zalsabex.base.widget.view.ClearEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 说明:其他疾病/现病史
 *
 */
public class OtherIllnessActivity extends BaseActivity {

	private TextView noDataHint;
	private ImageView noDataImage;
	private View noDataView;
	/**
	 * Holds the "type" extra. "applyfor" means the patient name and id come from the intent; any
	 * other value uses getPatientID() and a stored name. It is dereferenced with equals() in many
	 * places, so the extra must be present.
	 */
	private String pageType;
	private String patientName;
	private String patientId;
	/**
	 * Forwarded as the "groupIllness" extra on every navigation to HistoryRemindActivity.
	 */
	private String groupIllness;

	/**
	 * Shared by both adapters, which reload it into this field each time they create a row and
	 * start it on that row's dot image.
	 */
	protected Animation animation;
	/**
	 * Only the first entry is read, as the animation for each row's dot.
	 */
	private int[] animIcons = {
			R.anim.icon_tobig
	};

	private CircleImageView headImage;
	private ImageView sexImage;
	private TextView userNameView;
	private TextView userAgeView;

	private Button allergyButton;
	private ClearEditText searchEdit;
	private LinearLayout searchShowLayout;
	private SwipeRefreshLayout refreshLayout;
	private ListView illnessListView;
	/**
	 * The adapter keeps this same list instance, so clear/addAll followed by notifyDataSetChanged
	 * refreshes the ListView without setting a new adapter.
	 */
	private ArrayList<HealthRecordBean> healthRecords;
	private HealthRecordAdapter healthRecordAdapter;
	private Context context;

	/**
	 * Header inflated by initHeaderView; requestDataSourceIllness hides it when both illness lists
	 * are empty.
	 */
	View headerView;
	private EditText headerSearchEdit;
	RelativeLayout xianLayout;
	RelativeLayout searchLayout;
	LinearLayout dataSourceLayout;
	private ImageView xianImage;
	/**
	 * Rows shown by illnessAdapter. It is cleared when page 1 arrives and appended to for later
	 * pages.
	 */
	private List<IllnessListBean> illnesses = new ArrayList<IllnessListBean>();
	/**
	 * Replaced in full on each data-source response, so it never accumulates across pages.
	 */
	private List<IllnessListBean> dataSourceIllnesses = new ArrayList<IllnessListBean>();
	/**
	 * 1-based page shared by all request methods. Loaders reset or advance it before sending, and
	 * requestHealthRecords' failure path may step it back.
	 */
	private int pageNo = 1;

	/**
	 * Attached to both the top search field and the header search field. Only IME_ACTION_SEARCH is
	 * acted on, but it returns true for every action, so other IME actions are consumed as well.
	 */
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// 处理事件
			switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					// Empty input only shows a toast. Non-empty input is handed to
					// SearchIllnessActivity as "searchKey".
					if (StringUtils.isEmpty(v.getText().toString())) {
						T.showShort(context,"请输入搜索内容");
					}else {
						Intent intent = new Intent(context, SearchIllnessActivity.class);
						intent.putExtra("searchKey",v.getText().toString());
						// The id comes from getPatientID() whatever pageType is, unlike the list
						// loaders, which switch on "applyfor".
						String id = getPatientID();
						intent.putExtra("patientid",id);
						startActivity(intent);
					}
					break;
			}
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_illness_view);

		headImage = (CircleImageView) findViewById(R.id.iv_userhead_history);
		sexImage = (ImageView) findViewById(R.id.iv_sex_history);
		userNameView = (TextView) findViewById(R.id.tv_username_history);
		userAgeView = (TextView) findViewById(R.id.tv_userold_history);
		searchEdit = (ClearEditText) findViewById(R.id.etSearch);
		searchShowLayout = (LinearLayout) findViewById(R.id.llSearchShow);
		searchEdit.setOnEditorActionListener(editorActionListener);
		// The activity is the listener; onClick tells views apart by identity.
		searchShowLayout.setOnClickListener(this);
		allergyButton = (Button) findViewById(R.id.btn_ellergy);
		allergyButton.setOnClickListener(this);
		xianImage = (ImageView) findViewById(R.id.iv_xian_other);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipIllness);
		illnessListView = (ListView) findViewById(R.id.lv_userhistory_illness);

		noDataView = findViewById(R.id.viewNodata);
		noDataImage = (ImageView) noDataView.findViewById(R.id.iv_head);
		noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_message_null));
		noDataHint = (TextView) noDataView.findViewById(R.id.tv_nodata_hint);

		// Must be set before findView, because initHeaderView and both adapters inflate layouts
		// with this context.
		context = this;
		// Callers must start this screen with extras that include "type"; neither the bundle nor
		// pageType is null-checked.
		Bundle bundle = getIntent().getExtras();
		pageType = bundle.getString("type");

		// In "applyfor" mode the title and every request use the name and id passed in the intent.
		if (pageType.equals("applyfor")) {
			patientName = bundle.getString("patientName");
			patientId = bundle.getString("patientid");
			setTitle(patientName, true);
		} else {
			// Otherwise the title comes from a stored preference, and is set only when that value
			// is non-empty.
			String localPatientName = (String) SPUtils.get(contex, "sp18", "");
			if (!StringUtils.isEmpty(localPatientName)) {
				setTitle(localPatientName, true);
			}
		}

		// Runs last because it needs the bound views, context and pageType, and it starts the
		// first network load.
		findView();
	}

	@Override
	public void findView() {
		initHeaderView();
		// Pull-down reloads from page 1. Pull-up at the bottom fetches the next page.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadFirstPage();
			}
		});
		refreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				loadNextPage();
			}
		});
		refreshLayout.setColor(R.color.holo_blue_bright, R.color.holo_green_light,
				R.color.holo_orange_light, R.color.holo_red_light);
		// Starts with both gestures enabled. requestHealthRecords narrows this to pull-down only
		// once the last page is reached.
		refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		refreshLayout.setLoadNoFull(true);

		// Shows the spinner at once, since loadFirstPage does not start it itself.
		refreshLayout.setRefreshing(true);
		loadFirstPage();
	}

	@Override
	public void fillData() {

		String id;
		if (pageType.equals("applyfor")) {
			id = patientId;
		} else {
			id = getPatientID();
		}
		String dataSource = "0";
		String delfalg = "0";
		String type = "1";
		requestIllnessPage(dataSource, delfalg, type, id, pageNo);
	}

	/**
	 * 加载第一页
	 */
	public void loadFirstPage() {
		// Both loaders use the patientId passed in the intent in "applyfor" mode, like fillData
		// and loadDataSourceIllness; otherwise they use getPatientID().
		pageNo = 1;
		requestHealthRecords(pageType.equals("applyfor") ? patientId : getPatientID(),"","1",pageNo);
	}

	/**
	 * 加载下一页
	 */
	public void loadNextPage() {
		// pageNo is advanced before the request, and a failed request rolls it back.
		pageNo++;
		requestHealthRecords(pageType.equals("applyfor") ? patientId : getPatientID(),"","1",pageNo);
	}

	@Override
	public void onClick(View v) {
		// ivLeft is the back control inherited from BaseActivity. The keyboard is closed so it
		// does not stay open over the previous screen.
		if (v == ivLeft) {
			finish();
			KeyBoardUtils.closeKeybord(searchEdit, contex);
		}

		if (v == allergyButton) {
			Intent intent = new Intent(context, AllergyMedicineActivity.class);
			startActivity(intent);
		}
		// Swaps the tappable placeholder for the real search field, focuses it and opens the
		// keyboard so typing can start at once.
		if (v == searchShowLayout) {
			//searchEdit相应开启搜索功能
			//设置searchShowLayout相应隐藏
			searchShowLayout.setVisibility(View.GONE);
			searchEdit.setVisibility(View.VISIBLE);
			searchEdit.setFocusable(true);
			searchEdit.requestFocus();
			KeyBoardUtils.openKeybord(searchEdit, contex);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initHeaderView() {
		// Inflated with a null parent, so the root layout params of the header layout are not
		// applied against the list.
		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = inflater.inflate(R.layout.headview_myhistory_top, null);
		headerSearchEdit = (EditText) headerView.findViewById(R.id.et_search_illness);
		headerSearchEdit.setOnEditorActionListener(editorActionListener);
		xianLayout = (RelativeLayout) headerView.findViewById(R.id.rl_xian);
		searchLayout = (RelativeLayout) headerView.findViewById(R.id.rl_search);
		dataSourceLayout = (LinearLayout) headerView.findViewById(R.id.rl_ondatasource);

		// The header is added before setAdapter, an order older Android versions require for
		// ListView headers. Passing false makes it non-selectable, so taps on it are not treated
		// as row clicks.
		if (illnessListView.getHeaderViewsCount() < 2) {
			illnessListView.addHeaderView(headerView, null, false);
		}
		// A fresh list and adapter are created on each call, replacing any previous ones on the
		// ListView.
		healthRecords = new ArrayList<>();
		healthRecordAdapter = new HealthRecordAdapter(healthRecords);
		illnessListView.setAdapter(healthRecordAdapter);

	}

	/**
	 * Builds one header row for a data-source illness. The name is set only when non-empty, so an
	 * empty name keeps the layout's default text.
	 */
	private LinearLayout createDataSourceItem(Context context, final IllnessListBean bean) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.illness_datasource_item, null);
		TextView tv_illness_name = (TextView) layout.findViewById(R.id.tv_illness_name);
		if (!StringUtils.isEmpty(bean.getIllnessName())) {
			tv_illness_name.setText(bean.getIllnessName());
		}

		// Opens HistoryRemindActivity with "onDataSource" "1", which sets these rows apart from
		// list rows, which send "0". The patient id is added only in "applyfor" mode.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, HistoryRemindActivity.class);
				intent.putExtra("IllnessListBean", bean);
				intent.putExtra("illnessType", "1");
				intent.putExtra("onDataSource", "1");
				intent.putExtra("other", "yes");
				intent.putExtra("illnessname",
						bean.getIllnessName());
				if (pageType.equals("applyfor")) {
					intent.putExtra("type", "applyfor");
					intent.putExtra("patientid", patientId);
				} else {
					intent.putExtra("type", "noapplyfor");
				}
				intent.putExtra("groupIllness", groupIllness);
				startActivity(intent);
			}
		});
		return layout;
	}

	/**
	 * Same query as fillData except dataSource "1". It sends the current pageNo rather than
	 * resetting it.
	 */
	private void loadDataSourceIllness() {

		String id;
		if (pageType.equals("applyfor")) {
			id = patientId;
		} else {
			id = getPatientID();
		}
		String dataSource = "1";
		String delfalg = "0";
		String type = "1";
		requestDataSourceIllness(dataSource, delfalg, type, id, pageNo);
	}

	/**
	 * 数据源疾病
	 */
	private void requestDataSourceIllness(String dataSource, String delfalg,
										  String type, String patientId, final int pageNo) {
		BaseRequest<IllnessListBean> callback = new BaseRequest<IllnessListBean>(
				this) {
			@Override
			public void onSuccess(ResultBaseBean<IllnessListBean> result) {
				// 数据解析成功回调
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoading(false);
				if (result != null) {
					ArrayList<IllnessListBean> illList = result.getDataList();
					if (illList != null) {
						// Clearing before addAll makes each response replace the data-source list
						// instead of adding to it.
						dataSourceIllnesses.clear();
						dataSourceIllnesses.addAll(illList);
						// Example: 0 data-source items and 0 current illnesses hide the header and
						// line image and show the empty view. If either list has entries, the
						// header is shown again.
						if (dataSourceIllnesses.size() <= 0 && illnesses.size() <= 0) {
							headerView.setVisibility(View.GONE);
							xianImage.setVisibility(View.GONE);
							noDataView.setVisibility(View.VISIBLE);
						} else {
							xianImage.setVisibility(View.VISIBLE);
							noDataView.setVisibility(View.GONE);
							headerView.setVisibility(View.VISIBLE);
						}

						// Old child views are removed first; otherwise each response would add a
						// second copy of every row.
						dataSourceLayout.removeAllViews();

						if (dataSourceIllnesses.size() > 0) {
							for (int i = 0; i < dataSourceIllnesses.size(); i++) {
								final IllnessListBean bean = dataSourceIllnesses
										.get(i);
								dataSourceLayout
										.addView(createDataSourceItem(context,
												bean));
							}
						}
						illnessAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				// 数据解析失败回调
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoading(false);
			}
		};
		callback.isListData();

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("dataSource", dataSource);
		reqParms.put("delflag", delfalg);
		reqParms.put("type", type);
		reqParms.put("patientId", patientId);
		reqParms.put("pageNo", String.valueOf(pageNo));
		// The page size is fixed at 15 for both illness queries.
		reqParms.put("pageSize", String.valueOf(15));
		ApiRequest request = new ApiRequest(
				"medicalrecord.fallIllMedical.findFallIllMedical", reqParms,
				callback);
		request.send(this);
	}


	/**
	 * 加载现病史疾病列表
	 */
	private void requestIllnessPage(String dataSource, String delfalg,
									String type, String patientId, final int pageNo) {
		BaseRequest<IllnessListBean> callback = new BaseRequest<IllnessListBean>(
				this) {
			@Override
			public void onSuccess(ResultBaseBean<IllnessListBean> result) {
				// 数据解析成功回调
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoading(false);

				if (result != null) {
					ArrayList<IllnessListBean> illList = result.getDataList();
					if (illList != null) {
						// Uses the pageNo captured when the request was made, not the field. Page
						// 1 replaces the list and later pages append to it.
						if (pageNo == 1) {
							illnesses.clear();
						}

						illnesses.addAll(illList);
						// The line image shows whenever either illness list has entries, and hides
						// only when both are empty.
						if (dataSourceIllnesses.size() <= 0 && illnesses.size() <= 0) {
							xianImage.setVisibility(View.GONE);
						} else {
							xianImage.setVisibility(View.VISIBLE);
						}
						illnessAdapter.notifyDataSetChanged();
					}
				}
				loadDataSourceIllness();
			}

			@Override
			public void onFaild(String code, String msg) {
				// 数据解析失败回调
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoading(false);
				loadDataSourceIllness();
			}
		};
		callback.isListData();

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("dataSource", dataSource);
		reqParms.put("delflag", delfalg);
		reqParms.put("type", type);
		reqParms.put("patientId", patientId);
		reqParms.put("pageNo", String.valueOf(pageNo));
		reqParms.put("pageSize", String.valueOf(15));
		ApiRequest request = new ApiRequest(
				"medicalrecord.fallIllMedical.findFallIllMedical", reqParms,
				callback);
		request.send(this);
	}

	@Deprecated
	private BaseAdapter illnessAdapter = new BaseAdapter() {
		ViewHolder holder = null;

		@Override
		public View getView(int position, View conview, ViewGroup parent) {
			holder = new ViewHolder();
			View view = LayoutInflater.from(context).inflate(
					R.layout.user_history_item, null);
			holder.nameView = (TextView) view
					.findViewById(R.id.tv_illness_name);
			holder.dayView = (TextView) view.findViewById(R.id.tv_illness_day);

			holder.dotImage = (ImageView) view.findViewById(R.id.iv_dian);
			holder.timeView = (TextView) view.findViewById(R.id.tv_illness_time);
			animation = AnimationUtils.loadAnimation(context, animIcons[0]);
			holder.dotImage.startAnimation(animation);

			final IllnessListBean bean = illnesses.get(position);
			if (!StringUtils.isEmpty(bean.getIllnessName())) {
				holder.nameView.setText(bean.getIllnessName());
			}

			// fallIllTime is used as epoch milliseconds.
			Date date = new Date(bean.getFallIllTime());
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
			String str_date = sdf.format(date);

			// The year and day parts are joined into a yy/MM/dd string.
			SimpleDateFormat yeardate = new SimpleDateFormat("yy/");
			String str_year = yeardate.format(date);
			holder.timeView.setText(Html.fromHtml(str_year + str_date));

			// illState "1" computes the span from recovery and onset times and shows a green dot.
			// Any other non-empty state counts from onset and shows a blue dot. An empty state
			// leaves the day text and dot unset.
			if (!StringUtils.isEmpty(bean.getIllState())) {
				if (bean.getIllState().equals("1")) {
					Utils.getIllnessOktime(bean.getRecoveryTime(), bean.getFallIllTime(), holder.dayView);
					holder.dotImage.setBackgroundResource(R.drawable.dian_green);
				} else {
					Utils.getIllnesstime(bean.getFallIllTime(), holder.dayView);
					holder.dotImage.setBackgroundResource(R.drawable.dian_blue);
				}
			}
			// Screens narrower than 720 pixels get 12sp day text, others 14sp.
			if (ScreenUtils.getScreenWidth(context) < 720) {
				holder.dayView.setTextSize(12);
			} else {
				holder.dayView.setTextSize(14);
			}
			// item点击监听
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							HistoryRemindActivity.class);
					intent.putExtra("IllnessListBean", bean);
					intent.putExtra("groupIllness", groupIllness);
					intent.putExtra("other", "yes");
					intent.putExtra("illnessname",
							bean.getIllnessName());
					// Rows from this list always send "onDataSource" "0", unlike the header rows
					// built by createDataSourceItem.
					intent.putExtra("illnessType", "1"); //“1”表示现病史疾病
					if (pageType.equals("applyfor")) {
						intent.putExtra("type", "applyfor");
						intent.putExtra("patientid", patientId);
					} else {
						intent.putExtra("type", "noapplyfor");
					}
					intent.putExtra("onDataSource", "0");
					startActivity(intent);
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
			// Returns the position itself, not the bean.
			return position;
		}

		@Override
		public int getCount() {
			return illnesses.size();
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shared by both adapters. illnessAdapter fills only the name, day, time and dot fields;
	 * HealthRecordAdapter uses all of them.
	 */
	private class ViewHolder {
		public TextView nameView;
		public TextView dayView;
		public TextView timeView;
		public TextView splitView;
		public TextView docNameView;
		public TextView hisView;
		public ImageView dotImage;

		public View lineView;
		private LinearLayout checkStateLayout;
		private ImageView checkStateImage;

	}

	/**
	 * Renders healthRecords by reference and recycles rows through the view tag. Because rows
	 * differ by eventType, every bind first resets visibility, text and colour.
	 */
	private class HealthRecordAdapter extends BaseAdapter {
		private ArrayList<HealthRecordBean> records;

		public HealthRecordAdapter(ArrayList<HealthRecordBean> healthRecordBeans) {
			this.records = healthRecordBeans;
		}

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int i) {
			return records.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int pos, View conview, ViewGroup viewGroup) {
			ViewHolder viewHolder = null;
			if (conview == null) {
				conview = LayoutInflater.from(contex).inflate(R.layout.listitem_health_record, null);
				viewHolder = new ViewHolder();
				viewHolder.nameView = (TextView) conview.findViewById(R.id.tv_illness_name);
				viewHolder.dayView = (TextView) conview.findViewById(R.id.tv_illness_day);
				viewHolder.dotImage = (ImageView) conview.findViewById(R.id.iv_dian);
				viewHolder.timeView = (TextView) conview.findViewById(R.id.tv_illness_time);
				viewHolder.checkStateLayout = (LinearLayout) conview.findViewById(R.id.llCheckState);
				viewHolder.checkStateImage = (ImageView) conview.findViewById(R.id.ivCheckState);
				viewHolder.lineView = conview.findViewById(R.id.vLine);
				viewHolder.hisView = (TextView) conview.findViewById(R.id.tvHis);
				viewHolder.docNameView = (TextView) conview.findViewById(R.id.tvDocName);
				viewHolder.splitView = (TextView) conview.findViewById(R.id.tvSplit);
				// The dot animation starts only when a row is first inflated; recycled rows keep
				// their existing view.
				animation = AnimationUtils.loadAnimation(contex, animIcons[0]);
				viewHolder.dotImage.startAnimation(animation);
				conview.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) conview.getTag();
			}
			// Resets state a recycled row may carry from another record's layout: hidden tags and
			// doctor name, cleared texts and the default name colour. Without this, a diagnosis
			// row's fields could show on an illness row.
			viewHolder.lineView.setVisibility(View.VISIBLE);
			viewHolder.splitView.setVisibility(View.GONE);
			viewHolder.docNameView.setVisibility(View.GONE);
			viewHolder.hisView.setVisibility(View.GONE);
			viewHolder.checkStateLayout.setVisibility(View.GONE);
			viewHolder.docNameView.setText("");
			viewHolder.hisView.setText("");
			viewHolder.nameView.setText("");
			viewHolder.dayView.setText("");
			viewHolder.nameView.setTextColor(getResources().getColor(R.color.main_text_black_323232));
			final HealthRecordBean healthBean = records.get(pos);
			if (healthBean != null) {
				String diagnoName = "";
				String eventTime = healthBean.getEventTime();
				final Integer eventType = healthBean.getEventType();
				String hospitalName = healthBean.getHospitalName();
				String hospitalCode = healthBean.getHospitalCode();

				IllnessListBean illBean = healthBean.getFallIllMedicalDto();

				// Without an illness record these stay 0 and "", which feeds the day calculation
				// below.
				float fallIllTime = 0;
				float recoveryTime = 0;
				String illState = "";
				if (illBean != null) {
					fallIllTime = illBean.getFallIllTime();
					recoveryTime = illBean.getRecoveryTime();
					illState = illBean.getIllState();
				}

				//诊断疾病
				if (eventType != null && eventType == 2) {
					String deptName = healthBean.getDeptName();//科室名称
					diagnoName = healthBean.getDiagnosisName();//疾病名
					String doctorName = healthBean.getDoctorName();//医生名称
					if (!StringUtils.isEmpty(hospitalCode)) {
						viewHolder.hisView.setVisibility(View.VISIBLE);
						viewHolder.hisView.setTextColor(getResources().getColor(R.color.his_gongwei));
						viewHolder.hisView.setBackgroundResource(R.drawable.gongwei_frame_white_fill_normal_shape);

						// dp2px converts the 15dp/2dp padding for the current screen density. The
						// padding is set again on every bind because setBackgroundResource can
						// replace it.
						viewHolder.hisView.setPadding(DensityUtils.dp2px(contex, 15),
								DensityUtils.dp2px(contex, 2), DensityUtils.dp2px(contex, 15), DensityUtils.dp2px(contex, 2));
						viewHolder.dotImage.setBackgroundResource(R.drawable.dian_purple);

						if (deptName != null) {
							viewHolder.nameView.setText(deptName);
						}

						if (!StringUtils.isEmpty(doctorName)) {
							viewHolder.docNameView.setVisibility(View.VISIBLE);
							viewHolder.splitView.setVisibility(View.VISIBLE);
							viewHolder.docNameView.setText(doctorName);
						}

						if (!StringUtils.isEmpty(diagnoName)) {
							viewHolder.dayView.setVisibility(View.VISIBLE);
							viewHolder.dayView.setText(diagnoName);
						}
					}else {
						viewHolder.hisView.setVisibility(View.GONE);
					}

				} else {
					// Every other eventType, including null, is shown as an illness record with a
					// coloured tag.
					IllnessListBean illnessBean = healthBean.getFallIllMedicalDto();
					if (illnessBean != null) {
						diagnoName = illnessBean.getIllnessName();
					}

					if (!StringUtils.isEmpty(diagnoName)) {
						viewHolder.nameView.setText(diagnoName);
					}
					viewHolder.hisView.setVisibility(View.VISIBLE);
					viewHolder.hisView.setTextColor(getResources().getColor(R.color.his_askdr));
					viewHolder.hisView.setBackgroundResource(R.drawable.askdr_frame_white_fill_normal_shape);
					viewHolder.hisView.setPadding(DensityUtils.dp2px(contex, 15),
							DensityUtils.dp2px(contex, 2), DensityUtils.dp2px(contex, 15), DensityUtils.dp2px(contex, 2));
					// eventType 0 hides the day text and shows the name and dot in red. eventType
					// 1 shows the day with a green dot, or blue when illState is "1".
					if (eventType != null && eventType == 0) {
						viewHolder.dayView.setVisibility(View.GONE);
						viewHolder.nameView.setTextColor(getResources().getColor(R.color.health_record_red));

						viewHolder.dotImage.setBackgroundResource(R.drawable.dian_red);
					} else if (eventType != null && eventType == 1) {

						viewHolder.dayView.setVisibility(View.VISIBLE);
						viewHolder.dotImage.setBackgroundResource(R.drawable.dian_green);

						if ("1".equals(illState)) {
							viewHolder.dotImage.setBackgroundResource(R.drawable.dian_blue);
						}
					}

					// Example: a recovery 36 hours after onset gives 129,600,000 / 86,400,000 =
					// 1.5, and ceil gives "2天". A difference of zero or less, such as when
					// recoveryTime is 0, becomes 1 day. illState "0" adds "了" and "1" adds "痊愈".
					float between_days = (recoveryTime - fallIllTime) / (1000 * 3600 * 24);
					if (between_days <= 0) {
						between_days = 1;
					}
					String resultTime = (int) Math.ceil(between_days) + "天";
					if ("0".equals(illState)) {
						resultTime += "了";
					} else if ("1".equals(illState)) {
						resultTime += "痊愈";
					}
					viewHolder.dayView.setText(resultTime);
				}

				// A hospital name replaces the tag text in both branches when present.
				if (!StringUtils.isEmpty(hospitalName)) {
					viewHolder.hisView.setText(hospitalName);
				}

				long eventTimeL = 0;
				// Only an all-digit eventTime is parsed. Anything else leaves 0, so the row shows
				// the epoch date.
				if (!StringUtils.isEmpty(eventTime) && StringUtils.isPureNumber(eventTime)) {
					eventTimeL = Long.parseLong(eventTime);
				}
				Date date = new Date(eventTimeL);
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
				String str_date = sdf.format(date);

				SimpleDateFormat yeardate = new SimpleDateFormat("yy");
				String str_year = yeardate.format(date);
				// The last row hides its connecting line so the timeline ends at the final item.
				if (pos == records.size() - 1) {
					viewHolder.lineView.setVisibility(View.GONE);
				}

				viewHolder.timeView.setText(Html.fromHtml(str_year + "/" + str_date));
				// The listener is set again on every bind so a recycled row opens the record it
				// now shows. Type 2 goes to MedicalHistoryDetailActivity. Other types go to
				// HistoryRemindActivity, but only when an illness record exists.
				conview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (eventType != null && eventType == 2) {
							Intent reportDetailIntent = new Intent(contex, MedicalHistoryDetailActivity.class);
							reportDetailIntent.putExtra("INTENT_DATA", healthBean);
							startActivity(reportDetailIntent);
						}else{
							IllnessListBean illnessBean = healthBean.getFallIllMedicalDto();
							if (illnessBean != null) {
								Intent intent = new Intent(context, HistoryRemindActivity.class);
								intent.putExtra("IllnessListBean", illnessBean);
								intent.putExtra("groupIllness", groupIllness);
								intent.putExtra("other", "yes");
								intent.putExtra("illnessname",
										illnessBean.getIllnessName());
								intent.putExtra("illnessType", "1"); //“1”表示现病史疾病
								if (pageType.equals("applyfor")) {
									intent.putExtra("type", "applyfor");
									intent.putExtra("patientid", patientId);
								} else {
									intent.putExtra("type", "noapplyfor");
								}
								intent.putExtra("onDataSource", "0");
								startActivity(intent);
							}
						}
					}
				});
			}
			return conview;
		}
	}

	/**
	 * 加载病史列表
	 *
	 * @param userId 病人ID
	 * @param hospitalCode 医院标识
	 * @param pageNo 页码
	 */
	private void requestHealthRecords(String userId, String hospitalCode,String flag, final int pageNo) {
		BaseRequest<HealthRecordBean> callback = new BaseRequest<HealthRecordBean>(contex) {

			@Override
			public void onSuccess(ResultBaseBean<HealthRecordBean> result) {
				// The spinners are stopped first, so they still stop when a null result throws;
				// the exception is caught and only logged.
				try {
					refreshLayout.setRefreshing(false);
					refreshLayout.setLoading(false);

					int totalPage = 0;
					PageBean pageBean = result.getPage();
					if (pageBean != null) {
						totalPage = pageBean.getTotalPage();
					}
					// Example: with totalPage 3, pages 1 and 2 keep load-more enabled, and page 3
					// allows pull-down only. A missing page object gives totalPage 0, which also
					// disables load-more.
					if (pageNo < totalPage) {
						refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
					} else {
						refreshLayout.setMode(
								SwipeRefreshLayout.Mode.PULL_FROM_START);
					}
					if (pageNo == 1) {
						healthRecords.clear();
					}
					ArrayList<HealthRecordBean> healthRecordList = result.getDataList();
					if (healthRecordList != null) {
						healthRecords.addAll(healthRecordList);
						healthRecordAdapter.notifyDataSetChanged();
					}
					noDataView.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
					// With no records, the empty view replaces the refresh layout; otherwise the
					// list is shown.
					if (healthRecords.size() <= 0) {
						noDataView.setVisibility(View.VISIBLE);
						refreshLayout.setVisibility(View.GONE);
					} else {
						noDataView.setVisibility(View.GONE);
						refreshLayout.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					L.i(e.toString());
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				// The rollback happens only when the field still equals this request's page, so a
				// newer load is not undone. Page 1 is never rolled back.
				if (pageNo > 1 && OtherIllnessActivity.this.pageNo == pageNo) {
					OtherIllnessActivity.this.pageNo = pageNo - 1;
				}
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoading(false);
			}
		};
		callback.isListData();

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		// The patient id is sent under "userId" here, while the illness queries send it as
		// "patientId".
		reqParms.put("userId", userId);
		reqParms.put("hospitalCode", hospitalCode);
		reqParms.put("flag",flag);
		reqParms.put("pageNo", String.valueOf(pageNo));
		ApiRequest request = new ApiRequest("healthRecord.findHealthRecordList", reqParms, callback);
		request.send(contex);
	}
}
