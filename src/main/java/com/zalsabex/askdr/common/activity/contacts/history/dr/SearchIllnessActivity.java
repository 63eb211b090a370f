/*
 * Lists illnesses matching a search key from the intent, loading them page by page from the
 * medicalrecord.fallIllMedical.findFallIllMedical API into a ListView. onCreate reads the extras
 * and calls findView only when the key is non-empty; findView wires the swipe layout and starts
 * the first load. Pull-to-refresh resets pageNo to 1 and load-more increments it, and both reach
 * requestIllnesses through fillData. Its callback replaces or extends illnessList and redraws the
 * adapter, and tapping a row opens HistoryRemindActivity for that illness.
 */
package com.zalsabex.askdr.common.activity.contacts.history.dr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.history.IllnessListBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

//功能描述：搜索病症结果
public class SearchIllnessActivity extends BaseActivity {

	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private ImageView searchLine; // 搜索结果线
	protected Animation iconAnimation; // 圆点动画效果
	private Context context;
	private View noDataView;
	private TextView noDataHint;
	/**
	 * Patient id passed by the caller; fillData uses it only when the user is a doctor.
	 */
	private String patientId;
	private String searchKey; // 搜索内容
	// 定义动画
	private int[] bigIconIds = new int[] { // 第一个icon变大显示效果
			R.anim.icon_tobig, };
	/**
	 * Rows shown by illnessAdapter; the list is cleared only when a page-1 request succeeds.
	 */
	private List<IllnessListBean> illnessList = new ArrayList<IllnessListBean>(); // 病史提醒列表
	/**
	 * Page most recently requested, starting at 1; refresh, loadMore and the failure callback all
	 * change it.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_illness_view);
		searchLine = (ImageView) findViewById(R.id.iv_search_xian);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipIllness);
		listView = (ListView) findViewById(R.id.lv_search_illness);
		noDataView = findViewById(R.id.viewNodata);
		noDataHint = (TextView) noDataView.findViewById(R.id.tv_nodata_hint);
		setTitle("搜索结果", true);
		context = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			patientId = bundle.getString("patientid");
			searchKey = bundle.getString("searchKey");
		}
		// With an empty or missing key, no adapter or listener is set and nothing is requested, so
		// the list stays empty.
		if (!StringUtils.isEmpty(searchKey)) {

			findView();
		}

	}

	@Override
	public void findView() {
		listView.setAdapter(illnessAdapter);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});
		refreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				loadMore();
			}
		});
		refreshLayout.setColor(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		// BOTH enables pull-to-refresh and load-more, which are routed to refresh and loadMore.
		refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		refreshLayout.setLoadNoFull(true);
		// The spinner is shown at once because this first load starts directly, not from a swipe.
		refreshLayout.setRefreshing(true);
		refresh();
	}

	@Override
	public void fillData() {
		// Doctors query the patient passed in, or an empty id if none came; other users query
		// their own id from getTid.
		String patientIdValue = "";
		if (isDoctor()) {
			if (!StringUtils.isEmpty(patientId)) {
				patientIdValue = patientId;
			}
		} else {
			patientIdValue = getTid();
		}
		// 搜索列表
		requestIllnesses(searchKey, "0", "0", "1", patientIdValue, pageNo);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void refresh() {
		pageNo = 1;
		fillData();
	}

	public void loadMore() {
		// The page is advanced before the request and is rolled back if the request fails, so the
		// next load-more asks for the same page again.
		pageNo = pageNo + 1;
		fillData();
	}

	// 病症适配器
	private BaseAdapter illnessAdapter = new BaseAdapter() {
		IllnessViewHolder holder = null;

		@Override
		public View getView(int arg0, View conview, ViewGroup arg2) {
			// A new holder and view are built for each position and conview is not reused, so the
			// dot animation restarts every time a row is drawn.
			holder = new IllnessViewHolder();
			View view = LayoutInflater.from(context).inflate(
					R.layout.user_history_item, arg2, false);
			holder.nameView = (TextView) view
					.findViewById(R.id.tv_illness_name);
			holder.dayView = (TextView) view.findViewById(R.id.tv_illness_day);
			holder.dotView = (ImageView) view.findViewById(R.id.iv_dian);
			holder.timeView = (TextView) view
					.findViewById(R.id.tv_illness_time);
			iconAnimation = AnimationUtils.loadAnimation(context,
					bigIconIds[0]);
			holder.dotView.startAnimation(iconAnimation);
			final IllnessListBean bean = illnessList.get(arg0);
			// 病症名称不为空时显示
			if (!StringUtils.isEmpty(bean.getIllnessName())) {
				holder.nameView.setText(bean.getIllnessName());
			}
			// 病史时间fallIllTime
			SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
			// getFallIllTime is read as epoch milliseconds and shown as a two-digit year, month
			// and day separated by slashes.
			Date date = new Date(bean.getFallIllTime());
			String strdate = sdf.format(date);
			holder.timeView.setText(strdate);
			// State "1" gets a green dot and a day count from the recovery and onset times; any
			// other non-empty state gets a blue dot and a count from onset only; an empty state
			// leaves the dot and day text as inflated.
			if (!StringUtils.isEmpty(bean.getIllState())) {
				if (bean.getIllState().equals("1")) {
					Utils.getIllnessOktime(bean.getRecoveryTime(),bean.getFallIllTime(), holder.dayView);
					holder.dotView.setBackgroundResource(R.drawable.dian_green);
				} else {
					Utils.getIllnesstime(bean.getFallIllTime(), holder.dayView);
					holder.dotView.setBackgroundResource(R.drawable.dian_blue);
				}
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							HistoryRemindActivity.class);
					intent.putExtra("other", "no");
					intent.putExtra("IllnessListBean", bean);
					intent.putExtra("type", "no");
					intent.putExtra("illnessType", "1");
					startActivity(intent);
				}
			});

			return view;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position, not the bean.
			return arg0;
		}

		@Override
		public int getCount() {
			return illnessList.size();
		}
	};

	private void requestIllnesses(String illnessName, String dataSource, String delfalg, String type,
			String patientIdValue, final int pageNoValue) {
		// pageNoValue is captured per request, so the callback knows which page it answers even
		// after pageNo has changed.
		BaseRequest<IllnessListBean> callback = new BaseRequest<IllnessListBean>(this) {
			@Override
			public void onSuccess(ResultBaseBean<IllnessListBean> result) {
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoading(false);
				if (result != null) {
					ArrayList<IllnessListBean> illList = result.getDataList();
					if (illList != null) {
						// Page 1 replaces the list so a refresh does not duplicate rows; later
						// pages append.
						if (pageNoValue == 1) {
							illnessList.clear();
							refreshLayout.setRefreshing(false);
						}
						illnessList.addAll(illList);
						// The search line is made visible once at least one result exists.
						if (illnessList != null && illnessList.size() > 0) {
							searchLine.setVisibility(View.VISIBLE);
						}
						illnessAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				// A page is rolled back only while it is still the current load-more page: if page
				// 3 fails while pageNo is 3, pageNo becomes 2; if a refresh has reset pageNo to 1
				// in the meantime, it stays 1.
				if (pageNoValue > 1 && pageNo == pageNoValue) {
					pageNo = pageNoValue - 1;
				}
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoading(false);
			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("dataSource", dataSource);
		reqParms.put("illnessName", illnessName);
		reqParms.put("delflag", delfalg);
		reqParms.put("type", type);
		reqParms.put("patientId", patientIdValue);
		reqParms.put("pageNo", String.valueOf(pageNoValue));
		// Each page holds at most 15 rows.
		reqParms.put("pageSize", String.valueOf(15));
		new ApiRequest("medicalrecord.fallIllMedical.findFallIllMedical", reqParms, callback).send(this);
	}

	private class IllnessViewHolder {
		public TextView nameView;
		public TextView dayView;
		public TextView timeView;
		public ImageView dotView;
	}
}
