/*
 * Shows a paged list of a patient's medical records and fills each row with history, medication,
 * recovery exercise, visit date and inspection images. onCreate reads the intent extras, then
 * findView sets the title and wires the list's pull-to-refresh and load-more gestures to onRefresh
 * and onLoadMore. Those two set the shared pageNo counter and go through loadData to requestCases,
 * which sends the API call. The success callback clears caseList on page 1, appends the returned
 * records and notifies the adapter, which reads caseList directly. The failure callback can roll
 * pageNo back.
 */
package com.zalsabex.askdr.common.activity.contacts.history.dr;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.history.CaseBean;
import com.zalsabex.askdr.common.data.ImageConstants;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.widget.CornerImageView;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.common.widget.zpullistview.ListViewUtil;
import com.zalsabex.askdr.common.widget.zpullistview.ZrcListView;
import com.zalsabex.base.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CaseSearchActivity extends BaseActivity implements
		ZrcListView.ZrListViewListener {
	private List<CaseBean> caseList = new ArrayList<>();

	private ZrcListView listView;
	private TextView noDataHint;
	/**
	 * The value "nullity" switches the screen to deleted records: it sets the title in findView
	 * and makes loadData send delflag "1" instead of "0".
	 */
	private String advanced;
	private int chooseType;
	private String illness;
	private String check;
	private String groupIllness;
	private String illnessType;
	private Context context;
	/**
	 * Read only when the extras bundle exists and sent unchanged as the fallIllMedicalTid request
	 * parameter, so it stays null otherwise.
	 */
	private String fallIllMedicalTid;
	/** 无数据提醒 */
	private View noDataView;
	/** 分页查询信息 */
	private int pageNo = 1;
	private int pageSize = 15;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_casesearch_list);
		context = this;

		listView = (ZrcListView) findViewById(R.id.lv_search);
		noDataView = findViewById(R.id.viewNodata);
		noDataHint = (TextView) noDataView.findViewById(R.id.tv_nodata_hint);

		
		Bundle bundle = getIntent().getExtras();
		groupIllness = bundle.getString("groupIllness");
		illnessType = bundle.getString("illnessType");
		if (bundle != null) {
			fallIllMedicalTid = bundle.getString("fallIllMedicalTid");
		}

		findView();
	}

	@Override
	public void findView() {
		/**获取传过来的值*/
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			advanced = bundle.getString("Advanced");
			chooseType = bundle.getInt("chooesType");
			illness = bundle.getString("illness");
			check = bundle.getString("check");
		}
		
		
	// Other values of the "Advanced" extra leave the title untouched and only change the delflag
	// sent in loadData.
	if (advanced.equals("nullity")) {
				setTitle("病历无效数据", true);
				
		}
		ListViewUtil.setStyleview(context, listView);
		// Both gestures call back into this activity, so refresh and load-more share the pageNo
		// field and the loadData path.
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				CaseSearchActivity.this.onRefresh();
			}
		});
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				CaseSearchActivity.this.onLoadMore();
			}
		});
		// The adapter reads caseList live, so rows appear only after a request callback fills
		// caseList and calls notifyDataSetChanged.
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
	 * Builds one row per CaseBean in caseList, and getCount follows the list size exactly.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		ViewHolder holder = null;

		@Override
		public int getCount() {
			return caseList.size();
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
		public View getView(final int position, View convertView, ViewGroup view) {

			// Each call inflates a new row rather than reusing convertView, so the inspection
			// views appended to checkLayout below start from an empty container every time.
			holder = new ViewHolder();
			View view1 = LayoutInflater.from(context).inflate(
					R.layout.item_history_remind, view, false);
			holder.usedrugLayout = (LinearLayout) view1
					.findViewById(R.id.rl_historyusedrug);
			holder.checkText = (TextView) view1
					.findViewById(R.id.tv_historycheck);
			holder.checkLayout = (LinearLayout) view1
					.findViewById(R.id.rl_historycheck);
			holder.recoverySportLayout = (LinearLayout) view1
					.findViewById(R.id.rl_historyrecoverySport);
			holder.checkTypeText = (TextView) view1
					.findViewById(R.id.tv_historycheck_type);

			holder.checkDateText = (TextView) view1
					.findViewById(R.id.tv_historycheckshowdate);
			holder.usedrugText = (TextView) view1
					.findViewById(R.id.tv_showhistoryusedrug);
			holder.recoverySportText = (TextView) view1
					.findViewById(R.id.tv_showhistoryrecoverySport);
			holder.bottomRemindLayout = (LinearLayout) view1
					.findViewById(R.id.lay_bottom_remind);
			holder.editLayout = (LinearLayout) view1
					.findViewById(R.id.lay_edit_remind);
			holder.deleteLayout = (LinearLayout) view1
					.findViewById(R.id.lay_delete_remind);
			holder.pathographyText = (TextView) view1
					.findViewById(R.id.tv_pathography);
			view1.setTag(holder);
			final CaseBean bean = caseList.get(position);
			/** 病史 */
			if (!StringUtils.isEmpty(bean.getPathography())) {
				holder.pathographyText.setText(bean.getPathography());
			}
			// Medication entries become numbered HTML lines; for two records with info "A" and "B"
			// the string is "1、A<br>2、B<br>", which Html.fromHtml shows as two lines.
			if (bean.getMedicateRecordList().size() > 0) {
				String medica = "";
				for (int i = 0; i < bean.getMedicateRecordList().size(); i++) {

					bean.getMedicateRecordList().get(i).getInfo();
					medica += (i + 1)
							+ "、"
							+ bean.getMedicateRecordList().get(i).getInfo()
							+ "<br>";
				}

				holder.usedrugText.setText(Html.fromHtml(medica));

			} else {
				holder.usedrugLayout.setVisibility(View.GONE);
			}
			if (!StringUtils.isEmpty(bean.getRecoverySport())) {
				holder.recoverySportText.setText(bean.getRecoverySport());
			} else {
				holder.recoverySportLayout.setVisibility(View.GONE);
			}
			// The source label depends on getColor: 0 always shows the self label, 1 shows the
			// sync label only when the creator id is "1", and 2 (doctor side only) shows the
			// creator's name. Any other combination leaves the layout's default text.
			if (isDoctor()) {
			if (bean.getColor() == 0) {
				holder.checkTypeText.setText("自己");
			} else if (bean.getColor() == 2) {
				holder.checkTypeText.setText(bean.getCreateUserName());
			} else {
				if (bean.getColor() == 1 && bean.getCreateUserId().equals("1")) {
					holder.checkTypeText.setText("同步");
				}
				}
			}else {
				if (bean.getColor() == 0) {
					holder.checkTypeText.setText("自己");
				} else {
					if (bean.getColor() == 1 && bean.getCreateUserId().equals("1")) {
						holder.checkTypeText.setText("同步");
					}
					}
			}
			 // Date(long) treats getSeeADoctorTime as milliseconds since the epoch, and the
			 // pattern prints it as a year-month-day string in the device's default time zone.
			 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			 Date  date = new Date(bean.getSeeADoctorTime());
			 
			 String  strdate = sdf.format(date);  
			 holder.checkDateText.setText(strdate);
			holder.bottomRemindLayout.setVisibility(View.GONE);
			if (bean.getInspectionList().size() > 0) {
				// Each inspection gets its own inflated block appended to checkLayout. The
				// holder's per-inspection fields are overwritten every pass, so after the loop
				// they point at the last block.
				for (int t = 0; t < bean.getInspectionList().size(); t++) {
					View viewhistory = LayoutInflater.from(context).inflate(
							R.layout.additem_historycheck, null);
					holder.checkLayout.addView(viewhistory);
					holder.addCheckItemLayout = (RelativeLayout) viewhistory
							.findViewById(R.id.rl_addhistorycheck);
					holder.addCheckLayout = (LinearLayout) viewhistory
							.findViewById(R.id.rlout_addcheck);
					holder.caseMedicineText = (TextView) viewhistory
							.findViewById(R.id.tv_showcasemedicine);
					holder.caseInfoText = (TextView) viewhistory
							.findViewById(R.id.tv_showcaseinfo);
					holder.checkImgsScroll = (HorizontalScrollView) viewhistory.findViewById(R.id.history_check_imgs_scroll);
					holder.checkImgsLayout = (LinearLayout) viewhistory.findViewById(R.id.history_check_imgs);
					int temp = t + 1;
					String medecinename = bean.getInspectionList().get(t)
							.getInspectionName();
					String inspectionname = temp + "、" + medecinename;
					holder.caseMedicineText.setText(inspectionname);
					holder.caseInfoText.setText(bean.getInspectionList().get(t)
							.getRemark());
					
					//添加图片
					final String [] imgPath = new String [bean.getInspectionList().get(t).getInspectionImageList().size()];
					// An inspection without images hides its horizontal strip so no empty scroll
					// area is shown.
					if (bean.getInspectionList().get(t).getInspectionImageList().size() < 1) {
						holder.checkImgsScroll.setVisibility(View.GONE);
					} else {
						holder.checkImgsScroll.setVisibility(View.VISIBLE);
					}
					for (int j = 0; j < bean.getInspectionList().get(t).getInspectionImageList().size(); j++) {
						String bucket = bean.getInspectionList().get(t).getInspectionImageList().get(j).getImageQiniuBucket();
						String  desdkey = bean.getInspectionList().get(t).getInspectionImageList().get(j).getImageQiniuKey();
						CornerImageView iv = new CornerImageView(context);
						// The dp values are converted with the screen density and truncated to
						// int; at density 2.0 the 60dp square is 120 px and the 8dp left margin is
						// 16 px.
						int dip60 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,getResources().getDisplayMetrics());
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip60,dip60);
						lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,getResources().getDisplayMetrics());
						iv.setLayoutParams(lp);
						holder.checkImgsLayout.addView(iv);

						// The image URL is the bucket's base URL plus the key. The thumbnail
						// suffix is used for the list and the large suffix for the pager.
						String portrait = com.zalsabex.askdr.common.data.AppConstants.getBucketUrl(bucket) + desdkey;
						imgPath[j] = portrait + ImageConstants.LARGE_IMAGE_SUFFIX;
						new ImageLoader(iv, 512, ImageLoader.CURRENT_ROOT_DIR,R.drawable.ic_defult_bg, true).setCorner(false).execute(portrait + ImageConstants.THUMB_IMAGE_SUFFIX);
						final List<String> listimage = new ArrayList<String>();
						listimage.add(portrait);
						final int index = j;
						iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ActivityNavigator.openImagePager(CaseSearchActivity.this,index,imgPath,true);
							}
						});
					}
				}

			} else {
				// Hides both the inspection heading and its container when the record has no
				// inspections.
				holder.checkText.setVisibility(View.GONE);
				holder.checkLayout.setVisibility(View.GONE);
			}

			return view1;
		}
	};

	
	private class ViewHolder {
		/** 这条提醒的添加检查 */
		public RelativeLayout addCheckItemLayout;
		public TextView checkTypeText;
		public TextView checkDateText;
		/** 病史 */
		public TextView pathographyText;
		/** 用药 */
		public TextView usedrugText;
		/** 恢复运动 */
		public TextView recoverySportText;
		public LinearLayout addCheckLayout;
		public LinearLayout usedrugLayout;
		public LinearLayout checkLayout;
		public TextView checkText;
		public LinearLayout recoverySportLayout;
		public LinearLayout bottomRemindLayout;
		public TextView caseMedicineText;
		public TextView caseInfoText;
		public LinearLayout editLayout;
		public LinearLayout deleteLayout;
		public HorizontalScrollView checkImgsScroll;
		public LinearLayout checkImgsLayout;
	}

	private void loadData(int pageNo, int pageSize) {
		String memberUsersId;
		String delFlag;
		String illness;
		String groupIllness;
		String illnessType = "";

		// Doctors query the selected patient's records and other users query their own, identified
		// by getTid.
		if (isDoctor()) {
			memberUsersId = getPatientID();
		} else {
			memberUsersId = getTid();
		}
		if (advanced.equals("nullity")) {
			delFlag = "1";
		} else {
			delFlag = "0";
			illness = this.illness;
		}

		groupIllness = this.groupIllness;
		// An empty or null illnessType extra is sent as an empty string instead.
		if (!StringUtils.isEmpty(this.illnessType)) {
			illnessType = this.illnessType;
		}
		requestCases(memberUsersId, illnessType, delFlag, groupIllness,
				fallIllMedicalTid, pageNo);
	}

	private void requestCases(String memberUsersId, String type,
			final String delflag, final String groupIllnessTmp,
			final String fallIllMedicalTidTmp, final int pageNo) {
		showLoadingDialog();
		final BaseRequest<CaseBean> callback = new BaseRequest<CaseBean>(this) {

			@Override
			public void onSuccess(ResultBaseBean<CaseBean> result) {
				CaseSearchActivity.this.dismissLoadingDialog();
				// A null result or null data list leaves caseList and the list view unchanged,
				// though the loading dialog is still dismissed.
				if (result != null) {
					ArrayList<CaseBean> caseBeanList = result.getDataList();
					if (caseBeanList != null) {
						// Page 1 replaces the list contents and ends the refresh animation, while
						// later pages append to what is already loaded.
						if (pageNo == 1) {
							caseList.clear();
							listView.setRefreshSuccess();
						}
						caseList.addAll(caseBeanList);
						adapter.notifyDataSetChanged();
					}
					PageBean pageBean = result.getPage();
					if (pageBean != null) {
						ListViewUtil.switchPage(pageNo,
								pageBean.getTotalPage(), listView, noDataView);
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				CaseSearchActivity.this.dismissLoadingDialog();
				// Example: load-more raises the field from 1 to 2 and requests page 2; on failure
				// the field is still 2, so it returns to 1 and the next load-more asks for page 2
				// again. If a refresh has reset the field to 1 in the meantime, the values differ
				// and no rollback happens.
				if (pageNo > 1 && CaseSearchActivity.this.pageNo == pageNo) {
					CaseSearchActivity.this.pageNo = pageNo - 1;
				}
				listView.setRefreshFail();
			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		// Only doctors send the illness type; every other user sends the fixed type "1".
		reqParms.put("type", (isDoctor()) ? type : "1");
		reqParms.put("memberUsersId", memberUsersId);
		reqParms.put("delflag", delflag);
		reqParms.put("groupIllness", groupIllnessTmp);
		reqParms.put("fallIllMedicalTid", fallIllMedicalTidTmp);
		reqParms.put("pageNo", String.valueOf(pageNo));
		ApiRequest request = new ApiRequest("medicalrecord.medicalRecord.findMedicalRecord",
				reqParms, callback);
		request.send(CaseSearchActivity.this);
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		loadData(pageNo, pageSize);
	}

	@Override
	public void onLoadMore() {
		// The counter is advanced before the request and is rolled back when the request
		// fails.
		pageNo += 1;
		loadData(pageNo, pageSize);
	}
}
