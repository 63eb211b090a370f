/*
 * Searches the current user's medical records for a keyword and shows the matches in a
 * pull-to-refresh list whose rows show prescriptions, recovery exercise, inspections and
 * thumbnails. Pulling down resets to page one and pulling up increments the page; both call
 * fillData, which works out the member and illness ids and passes them to loadCases. The shared
 * pageNo field decides whether a response replaces caseList or is appended to it, and it is
 * stepped back when a later page fails. Each row can open the editor or ask to delete; a delete
 * triggers a fresh refresh from page one.
 */
package com.zalsabex.askdr.common.activity.contacts.history.dr;

import android.content.Context;
import android.content.Intent;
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

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.history.CaseBean;
import com.zalsabex.askdr.common.bean.history.IllnessListBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.CornerImageView;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.common.widget.zpullistview.ListViewUtil;
import com.zalsabex.askdr.common.widget.zpullistview.ZrcListView;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Also acts as the list's refresh and load-more listener.
 */
public class SearchRemindActivity extends BaseActivity implements ZrcListView.ZrListViewListener {

	private Context context;
	private String searchKey;
	private String type;
	private IllnessListBean illnessListBean;
	private View includeView;
	private ZrcListView listView;
	private View noDataView;
	private TextView noDataHint;

	/**
	 * Set only when an IllnessListBean extra is present, so a true value means illnessListBean is
	 * non-null.
	 */
	private boolean lookIllness;

	/**
	 * Rows shown by the adapter; cleared on a page-one response and appended to on later pages.
	 */
	private List<CaseBean> caseList = new ArrayList<CaseBean>();

	/**
	 * One-based page sent with each search; onLoadMore raises it before the request and onFaild
	 * lowers it again.
	 */
	private int pageNo = 1;

	private int pageSize = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_remind_view);
		setTitle("搜索结果", true);

		context = this;
		// The extra is optional; without it lookIllness stays false and no fall-ill id is sent.
		illnessListBean = (IllnessListBean) getIntent().getSerializableExtra("IllnessListBean");
		if (illnessListBean != null) {
			lookIllness = illnessListBean.isLookIllness();
		}

		Bundle bundle = this.getIntent().getExtras();
		searchKey = bundle.getString("searchKey");
		type = bundle.getString("type");

		includeView = this.findViewById(R.id.include);
		listView = (ZrcListView) this.findViewById(R.id.lv_search_remind);
		noDataView = this.findViewById(R.id.viewNodata);
		noDataHint = (TextView) noDataView.findViewById(R.id.tv_nodata_hint);

		// With an empty keyword the list is never wired up, so no search can start from the list.
		if (!StringUtils.isEmpty(searchKey)) {
			this.findView();
		}

	}

	/**
	 * Hooks both list gestures to the activity's own handlers and attaches the adapter; no request
	 * is sent here.
	 */
	@Override
	public void findView() {

		// 设置样式
		ListViewUtil.setStyleview(context, listView);
		// 下拉刷新
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				onRefresh();
			}
		});
		// 加载更多
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				onLoadMore();
			}
		});
		listView.setAdapter(adapter);

	}

	/**
	 * Builds the search parameters from the user's role and the extras, then sends them with
	 * delete flag "0".
	 */
	@Override
	public void fillData() {
		String memberUsersId = "";
		String typeTmp = "";
		String fallIllMedicalTid = "";

		// A doctor viewing an illness searches that patient (or an empty id if it has none), a
		// doctor otherwise searches getPatientID(), and a non-doctor searches their own getTid().
		if (isDoctor()) {
			if (lookIllness) {
				if (!StringUtils.isEmpty(illnessListBean.getPatientTid())) {
					memberUsersId = illnessListBean.getPatientTid();
				}
			} else {
				memberUsersId = getPatientID();
			}
		} else {
			memberUsersId = getTid();
		}

		if (!StringUtils.isEmpty(type)) {
			typeTmp = type;
		}

		String searchText = searchKey;

		// The fall-ill id only narrows the search for non-doctors.
		if (!isDoctor() && illnessListBean != null) {
			if (!StringUtils.isEmpty(illnessListBean.getFallIllMedicalTid())) {
				fallIllMedicalTid = illnessListBean.getFallIllMedicalTid();
			}
		}
		loadCases(memberUsersId, typeTmp, searchText, "0", fallIllMedicalTid);
	}

	@Override
	public void onRefresh() {
		// Page one makes the response replace the list instead of extending it.
		pageNo = 1;
		fillData();

	}

	@Override
	public void onLoadMore() {
		// Raised before the request; onFaild undoes this so a retry asks for the same page.
		pageNo++;
		fillData();
	}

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

		// Inflates a fresh row on every call and ignores convertView, so the inspection views
		// added below never pile up on a reused row.
		@Override
		public View getView(int position, View convertView, ViewGroup view) {
			holder = new ViewHolder();
			View view1 = LayoutInflater.from(context).inflate(R.layout.item_history_remind, view, false);
			holder.usedrugLayout = (LinearLayout) view1.findViewById(R.id.rl_historyusedrug);

			holder.checkView = (TextView) view1.findViewById(R.id.tv_historycheck);
			holder.checkLayout = (LinearLayout) view1.findViewById(R.id.rl_historycheck);
			holder.sportLayout = (LinearLayout) view1.findViewById(R.id.rl_historyrecoverySport);
			holder.checkTypeView = (TextView) view1.findViewById(R.id.tv_historycheck_type);
			holder.checkDateView = (TextView) view1.findViewById(R.id.tv_historycheckshowdate);

			holder.usedrugView = (TextView) view1.findViewById(R.id.tv_showhistoryusedrug);
			holder.sportView = (TextView) view1.findViewById(R.id.tv_showhistoryrecoverySport);
			holder.bottomLayout = (LinearLayout) view1.findViewById(R.id.lay_bottom_remind);
			holder.editLayout = (LinearLayout) view1.findViewById(R.id.lay_edit_remind);
			holder.deleteLayout = (LinearLayout) view1.findViewById(R.id.lay_delete_remind);
			holder.pathographyView = (TextView) view1.findViewById(R.id.tv_pathography);
			view1.setTag(holder);
			final CaseBean bean = caseList.get(position);
			if (!StringUtils.isEmpty(bean.getPathography())) {
				holder.pathographyView.setText(bean.getPathography());
			}
			String medica = "";
			// Numbers and joins the records as HTML, e.g. two records A and B give "1、A<br>2、B",
			// which Html.fromHtml shows on two lines.
			if (bean.getMedicateRecordList().size() > 0) {
				for (int i = 0; i < bean.getMedicateRecordList().size(); i++) {
					@SuppressWarnings("unused")
					String info = bean.getMedicateRecordList().get(i).getInfo();
					medica += (i + 1 + "、" + bean.getMedicateRecordList().get(i).getInfo());
					if (i != bean.getMedicateRecordList().size() - 1) {
						medica += ("<br>");
					}
				}
				holder.usedrugView.setText(Html.fromHtml(medica));
			} else {
				holder.usedrugLayout.setVisibility(View.GONE);
			}
			if (!StringUtils.isEmpty(bean.getRecoverySport())) {
				holder.sportView.setText(bean.getRecoverySport());
			} else {
				holder.sportLayout.setVisibility(View.GONE);
			}
			// Label rule: creator id "1" shows "同步" (synced); otherwise colour 2 shows the
			// creator's name, colour 0 shows "自己" (self), and any other colour shows the name,
			// plus the suffix for non-doctors.
			if (bean.getCreateUserId().trim().equals("1")) {
				holder.checkTypeView.setText("同步");
			} else {
				if (bean.getColor() == 2) {

					holder.checkTypeView.setText(bean.getCreateUserName());
				} else if (bean.getColor() == 0) {

					holder.checkTypeView.setText("自己");
				} else {
					if (!isDoctor()) {
						holder.checkTypeView.setText(bean.getCreateUserName() + bean.getSuffix());
					} else {
						holder.checkTypeView.setText(bean.getCreateUserName());
					}
				}
			}

			// The visit time is taken as epoch milliseconds and shown as two-digit year/month/day.
			SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
			Date date = new Date(bean.getSeeADoctorTime());
			String strdate = sdf.format(date);
			holder.checkDateView.setText(strdate);
			// Edit and delete are offered only on records the current user created.
			if (bean.getCreateUserId().equals(getTid())) {
				holder.bottomLayout.setVisibility(View.VISIBLE);
			} else {
				holder.bottomLayout.setVisibility(View.GONE);
			}
			holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					DialogHelper
							.showCancelableDialog(contex, "提示", "确定要删除?", false, true, new DialogListener() {

								@Override
								public void onConfirm() {
									// Deletion runs only after the user confirms; success reloads
									// the list from page one.
									deleteCase(bean.getMedicalRecordTid(), getTid());

								}

								@Override
								public void onCancel() {
								}

								@Override
								public void onClose() {

								}
							}).show();

				}
			});
			holder.editLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, AddCaseActivity.class);
					intent.putExtra("casebean", bean);
					intent.putExtra("update", "update");
					intent.putExtra("IllnessListBean", illnessListBean);
					// Passes the record and the illness bean so the editor opens in update mode,
					// with request code 1.
					startActivityForResult(intent, 1);

				}
			});
			// Adds one inflated block per inspection to checkLayout, with its number, name, remark
			// and a horizontal strip of thumbnails.
			if (bean.getInspectionList().size() > 0) {
				for (int t = 0; t < bean.getInspectionList().size(); t++) {
					String inspectionname;
					View viewhistory = LayoutInflater.from(context).inflate(R.layout.additem_historycheck,
							null);
					holder.checkLayout.addView(viewhistory);

					holder.addCheckLayout = (RelativeLayout) viewhistory.findViewById(R.id.rl_addhistorycheck);
					holder.checkAddLayout = (LinearLayout) viewhistory.findViewById(R.id.rlout_addcheck);

					holder.medicineView = (TextView) viewhistory.findViewById(R.id.tv_showcasemedicine);
					holder.infoView = (TextView) viewhistory.findViewById(R.id.tv_showcaseinfo);
					holder.imgsScroll = (HorizontalScrollView) viewhistory.findViewById(R.id.history_check_imgs_scroll);
					holder.imgsLayout = (LinearLayout) viewhistory.findViewById(R.id.history_check_imgs);
					inspectionname = t + 1 + "、" + bean.getInspectionList().get(t).getInspectionName();
					holder.medicineView.setText(inspectionname);
					holder.infoView.setText(bean.getInspectionList().get(t).getRemark());
					// Full-size URLs for this inspection, shared by every thumbnail's click
					// handler so the pager can page through all of them.
					final String[] imgPath = new String[bean.getInspectionList().get(t).getInspectionImageList().size()];

					if (bean.getInspectionList().get(t).getInspectionImageList().size() < 1) {
						holder.imgsScroll.setVisibility(View.GONE);
					} else {
						holder.imgsScroll.setVisibility(View.VISIBLE);
					}
					for (int j = 0; j < bean.getInspectionList().get(t).getInspectionImageList().size(); j++) {
						String bucket = bean.getInspectionList().get(t).getInspectionImageList().get(j).getImageQiniuBucket();
						String desdkey = bean.getInspectionList().get(t).getInspectionImageList().get(j).getImageQiniuKey();

						CornerImageView iv = new CornerImageView(context);
						// 60dp square thumbnails with an 8dp left gap; at density 2.0 that is
						// 120px and 16px.
						int dip60 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
								.getDisplayMetrics());
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip60, dip60);
						lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
								.getDisplayMetrics());

						iv.setLayoutParams(lp);
						holder.imgsLayout.addView(iv);
						// Both URLs start as "key@bucket"; the thumbnail gets a token-signed URL
						// and the pager gets an 800-wide one.
						String imageUrlMin = desdkey + "@" + bucket;
						String imageUrlMax = desdkey + "@" + bucket;
						if (!StringUtils.isEmpty(imageUrlMin)) {
							imageUrlMin = ImageUrlResolver.resolveImageUrlWithToken(context, imageUrlMin, getToken());
							imageUrlMax = ImageUrlResolver.resolveImageUrlWithWidth(context, imageUrlMax, getToken(), 800);
						}

						final String portrait = imageUrlMin;
						imgPath[j] = imageUrlMax;
						new ImageLoader(iv, 512, ImageLoader.CURRENT_ROOT_DIR, R.drawable.ic_defult_bg, true).setCorner(false).execute(portrait);
						List<String> listimage = new ArrayList<String>();
						listimage.add(portrait);
						// Copied into a final local so each click opens the pager at its own
						// image.
						final int imageIndex = j;
						iv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ActivityNavigator.openImagePager(SearchRemindActivity.this, imageIndex, imgPath, true);

							}
						});
					}
				}
			} else {
				holder.checkView.setVisibility(View.GONE);
				holder.checkLayout.setVisibility(View.GONE);
			}

			return view1;
		}

	};

	/**
	 * Shows a loading dialog and posts the search; the callback merges the results into caseList
	 * according to the current pageNo.
	 */
	private void loadCases(final String memberUsersId, final String typeTmp, final String searchText,
			final String delflag, final String fallIllMedicalTid) {
		showLoadingDialog();

		BaseRequest<CaseBean> callback = new BaseRequest<CaseBean>(this) {

			@Override
			public void onSuccess(ResultBaseBean<CaseBean> result) {
				dismissLoadingDialog();
				if (result != null) {
					ArrayList<CaseBean> caseList = result.getDataList();
					if (caseList != null) {
						// A page-one response replaces the old rows and ends the refresh
						// animation; later pages are appended.
						if (pageNo == 1) {
							SearchRemindActivity.this.caseList.clear();
							listView.setRefreshSuccess();
						}

						SearchRemindActivity.this.caseList.addAll(caseList);
						adapter.notifyDataSetChanged();
					}
					PageBean page = result.getPage();
					if (page != null) {
						// Lets the list helper set load-more state from the current page and the
						// server's total page count.
						ListViewUtil.switchPage(pageNo, page.getTotalPage(), listView, noDataView);
					}
				}

				// Runs even when the result is null, so the empty-state view always matches what
				// caseList holds.
				if (SearchRemindActivity.this.caseList.size() > 0) {
					noDataView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					noDataView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}

			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				// Undoes the increment from onLoadMore; page one is left as it is.
				if (pageNo > 1) {
					pageNo--;
				}
				listView.setRefreshFail();
			}

		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("memberUsersId", memberUsersId);
		reqParms.put("type", typeTmp);
		reqParms.put("searchText", searchText);
		reqParms.put("delflag", delflag);
		reqParms.put("fallIllMedicalTid", fallIllMedicalTid);
		reqParms.put("pageNo", String.valueOf(pageNo));
		ApiRequest apiRequest = new ApiRequest("medicalrecord.medicalRecord.findAdvanceMedicalRecord", reqParms, callback);
		apiRequest.send(this);
	}

	/**
	 * Sends the record id with the creator id and, on success, shows a toast and calls onRefresh;
	 * on failure it only closes the loading dialog.
	 */
	private void deleteCase(final String medicalRecordTid, final String uid) {
		showLoadingDialog();

		BaseRequest<CaseBean> callback = new BaseRequest<CaseBean>(this) {

			@Override
			public void onSuccess(ResultBaseBean<CaseBean> result) {
				dismissLoadingDialog();
				T.showShort(context, "删除成功");
				onRefresh();
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
			}

		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("medicalRecordTid", medicalRecordTid);
		reqParms.put("createUser.tid", uid);
		ApiRequest apiRequest = new ApiRequest("medicalrecord.medicalRecord.delMedicalRecord", reqParms, callback);
		apiRequest.send(this);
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
	 * Cached view references for one row; the inspection fields are overwritten for each
	 * inspection block as it is built.
	 */
	private class ViewHolder {

		public LinearLayout usedrugLayout;

		public LinearLayout sportLayout;

		public RelativeLayout addCheckLayout;
		public LinearLayout checkAddLayout;

		public LinearLayout checkLayout;
		public LinearLayout deleteLayout;
		public LinearLayout editLayout;
		public TextView checkTypeView;
		public TextView checkDateView;
		public TextView sportView;
		public TextView usedrugView;
		public LinearLayout bottomLayout;
		public TextView pathographyView;
		public TextView medicineView;
		public TextView infoView;
		public TextView checkView;
		public HorizontalScrollView imgsScroll;
		public LinearLayout imgsLayout;

	}

}
