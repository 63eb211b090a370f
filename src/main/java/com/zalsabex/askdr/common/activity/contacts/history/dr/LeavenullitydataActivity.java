/*
 * Shows a doctor-side paged list of condition records requested with delflag "1" from the
 * findCondition API, for one patient and one visit serial number taken from the launching intent's
 * extras. onCreate binds the views and calls findView, which reads the extras and routes the
 * list's refresh and load-more gestures to onRefresh and onLoadMore. Those set the shared pageNo
 * (reset to 1 or incremented) and call requestPage, which picks the patient id and then calls
 * loadFindConditions to post the request. Its callback replaces the list on page 1 or appends to
 * it otherwise, notifies the adapter, and passes the total page count to ListViewUtil.switchPage.
 */
package com.zalsabex.askdr.common.activity.contacts.history.dr;


import com.zalsabex.askdr.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.history.FindConditionBean;
import com.zalsabex.askdr.common.widget.zpullistview.ListViewUtil;
import com.zalsabex.askdr.common.widget.zpullistview.ZrcListView;
import com.zalsabex.base.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 医生端 --无效数据
 * 
 * **/
public class LeavenullitydataActivity extends BaseActivity implements
		ZrcListView.ZrListViewListener {
	private ZrcListView listView;
	private TextView noDataHintView;
	private View noDataView;
	private Button addButton;
	private List<FindConditionBean> findConditionList = new ArrayList<FindConditionBean>();
	/**
	 * Page most recently requested; onRefresh resets it to 1, onLoadMore increments it before
	 * requesting, and a failed load-more steps it back.
	 */
	private int pageNo = 1;
	/**
	 * Sent as pageSize on every request; nothing in this class changes it.
	 */
	private int pageSize = 15;
	private Context activity;
	private View spaceOneView, spaceSecView;// 用来隐藏顶部的分割线

	/**
	 * Comma-separated visit serial numbers from the "fallIllMedicalTid" extra; only the first one
	 * is sent, and only when currMedicalTid is empty.
	 */
	private String medicalTids;
	private String currMedicalTid;// 就诊流水号(当前历史条目的就诊流水号)
	/**
	 * Only the value "applyfor" changes behaviour: it makes findView read the "patientid" extra
	 * and requestPage query that patient instead of getPatientID().
	 */
	private String intentType;// 跳转类型
	private String patientId;// 患者用户id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leavehospital);
		spaceOneView = findViewById(R.id.vSpaceOne);
		spaceSecView = findViewById(R.id.vSpaceSec);
		spaceOneView.setVisibility(View.GONE);
		spaceSecView.setVisibility(View.GONE);
		listView = (ZrcListView) findViewById(R.id.lv_leavehospital);
		noDataView = findViewById(R.id.viewNodata);
		noDataHintView = (TextView) noDataView.findViewById(R.id.tv_nodata_hint);
		addButton = (Button) findViewById(R.id.btn_add_leavehosptial);
		activity = this;
		findView();
	}

	@Override
	public void findView() {
		setTitle("无效数据", true);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			medicalTids = bundle.getString("fallIllMedicalTid");
			intentType = bundle.getString("intentType");
			if (!StringUtils.isEmpty(intentType) && intentType.equals("applyfor")) {
				patientId=bundle.getString("patientid");
			}
			currMedicalTid = bundle.getString("currfallIllMedicalTid");
		}
		addButton.setVisibility(View.GONE);
		ListViewUtil.setStyleview(activity, listView);
		// Pull-to-refresh and load-more gestures go to onRefresh and onLoadMore, which own the
		// pageNo bookkeeping.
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
		listView.setAdapter(adapter);
	}

	@Override
	public void fillData() {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 分页加载
	 * 
	 * @param pageno
	 * @param pagesize
	 */
	private void requestPage(int pageno, int pagesize) {
		// The intent's patient id is used only when intentType is "applyfor" and the "patientid"
		// extra was non-empty; otherwise the id from getPatientID() is queried. The first argument
		// "1" is the delflag.
		if (!StringUtils.isEmpty(intentType) && intentType.equals("applyfor") && !StringUtils.isEmpty(patientId)) {
			loadFindConditions("1", patientId, pageno);
		}else{
			loadFindConditions("1", getPatientID(), pageno);
		}
	}

	/**
	 * 加载历史数据(只要返回非法数据)
	 * 
	 * @param delflag
	 * @param usersId
	 * @param pageNo
	 * **/
	private void loadFindConditions(String delflag, String usersId, final int pageNo) {
		showLoadingDialog();
		BaseRequest<FindConditionBean> callback = new BaseRequest<FindConditionBean>(
				this) {

			@Override
			public void onSuccess(ResultBaseBean<FindConditionBean> result) {
				dismissLoadingDialog();
				if (result != null) {
					ArrayList<FindConditionBean> findConditionList = result.getDataList();
					if (findConditionList != null) {
						// Uses the page this request asked for, not the field: a page-1 response
						// clears the list before appending, and any other page appends to what is
						// already shown.
						if (pageNo == 1) {
							LeavenullitydataActivity.this.findConditionList.clear();
							listView.setRefreshSuccess();
						}
						LeavenullitydataActivity.this.findConditionList.addAll(findConditionList);
						adapter.notifyDataSetChanged();
					}
					// The requested page and the server's total page count, e.g. page 2 of 3, go
					// to ListViewUtil.switchPage together with the list and the no-data view; this
					// is skipped when the response has no page info.
					PageBean pageBean = result.getPage();
					if (pageBean != null) {
						ListViewUtil.switchPage(pageNo, pageBean.getTotalPage(),
								listView, noDataView);
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				// The rollback below applies only while the field still equals this request's
				// page, so a newer refresh or load-more that already moved pageNo is not undone; a
				// failed page 1 is never rolled back.
				dismissLoadingDialog();
				// A failed load-more steps pageNo back, so the next load-more asks for the
				// same page again.
				if (pageNo > 1 && LeavenullitydataActivity.this.pageNo == pageNo) {
					LeavenullitydataActivity.this.pageNo = pageNo - 1;
				}
				listView.setRefreshFail();
			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("delflag", delflag);
		reqParms.put("usersId", usersId);
		// With no current visit serial number, the first entry of medicalTids is sent: for "a,b"
		// that is "a", and a value with no comma is sent whole.
		if (StringUtils.isEmpty(currMedicalTid)) {
			String firstMedicalTid = medicalTids;
			String[] medicalTidArr = medicalTids.split(",");
			if(medicalTidArr != null && medicalTidArr.length > 0){
				firstMedicalTid = medicalTidArr[0];
			}
			reqParms.put("fallIllMedicalTid", firstMedicalTid);
		}else{
			reqParms.put("fallIllMedicalTid", currMedicalTid);
		}
		reqParms.put("pageNo", String.valueOf(pageNo));
		reqParms.put("pageSize", String.valueOf(pageSize));
		new ApiRequest("medicalrecord.condition.findCondition", reqParms, callback)
				.send(this);
	}

	/**
	 * getItem and getItemId both return the position itself; rows read their data straight from
	 * findConditionList by position.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return findConditionList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		ListItemHolder holder = null;

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup view) {
			// Every call inflates a fresh row and ignores convertView, so a hidden operation line
			// never carries over to another record's row.
			holder = new ListItemHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_leavehospital, view, false);
			holder.inHospitalDate = (TextView) convertView
					.findViewById(R.id.tv_leavehospitalshowdate);
			holder.diagnoseView = (TextView) convertView
					.findViewById(R.id.tv_showdiagnose);
			holder.operationView = (TextView) convertView
					.findViewById(R.id.tv_showoperation);
			holder.operationLayout = (LinearLayout) convertView
					.findViewById(R.id.operation);
			holder.infoView = (TextView) convertView
					.findViewById(R.id.tv_showinfo);
			holder.createDate = (TextView) convertView
					.findViewById(R.id.tv_createdate);
			convertView.setTag(holder);
			FindConditionBean bean = findConditionList.get(position);
			// createTime, inHospitalTime and outHospitalTime are epoch-millisecond longs, each
			// formatted as two-digit year/month/day.
			SimpleDateFormat creatime = new SimpleDateFormat("yy/MM/dd");
			Date dateone = new Date(bean.getCreateTime());
			String strcreatedate = creatime.format(dateone);
			holder.createDate.setText(strcreatedate);
			// A null diagnose or info leaves the layout's default text in place.
			if (bean.getDiagnose() != null)
				holder.diagnoseView.setText(bean.getDiagnose());
			if (!StringUtils.isEmpty(bean.getOperation())) {
				holder.operationView.setText(bean.getOperation());
			} else {
				holder.operationLayout.setVisibility(View.GONE);
			}
			if (bean.getInfo() != null)
				holder.infoView.setText(bean.getInfo());
			long inhostime = bean.getInHospitalTime();
			long outhostime = bean.getOutHospitalTime();

			SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
			Date date = new Date(bean.getInHospitalTime());
			String strdate = sdf.format(date);
			Date dateout = new Date(bean.getOutHospitalTime());
			String strdateout = sdf.format(dateout);
			// The stay is shown as the admission and discharge dates joined by "~".
			holder.inHospitalDate.setText(strdate + "~" + strdateout);
			return convertView;
		}

	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// tvRight is the title bar's right view from BaseActivity; tapping it opens
		// AddLeaveHospitalActivity with no extras.
		if (v == tvRight) {
			Intent intent = new Intent(activity,AddLeaveHospitalActivity.class );
			startActivity(intent);
		}
	}

	/**
	 * Holds one row's views and is stored as the row tag, though getView builds a new one for
	 * every row.
	 */
	private class ListItemHolder {
		public TextView inHospitalDate, diagnoseView, operationView,
				infoView, createDate;
		public LinearLayout operationLayout;
	}

	@Override
	public void onRefresh() {
		// Restarting from page 1 makes the success callback clear the current list before adding
		// results.
		pageNo = 1;
		requestPage(pageNo, pageSize);
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before requesting; onFaild steps it back if this page fails.
		pageNo++;
		requestPage(pageNo, pageSize);
	}
}
