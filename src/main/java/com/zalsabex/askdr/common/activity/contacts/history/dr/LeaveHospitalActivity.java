/*
 * Shows a paged list of hospital-stay condition records for one illness record, and lets a
 * verified doctor add, edit or delete the records they wrote. onCreate reads the launch extras
 * (record ids, intent type, patient id, illness list and an optional preloaded condition list),
 * then calls findView. findView sets control visibility by role and intent type, joins illness
 * names into a header, and wires the pull list to onRefresh and onLoadMore. Both of those go
 * through loadPage, which either copies the preloaded list or calls requestConditions, whose
 * callback fills the shared conditions list that the anonymous adapter renders. A successful
 * delete, or a child screen returning result code 1, reloads from page 1.
 */
package com.zalsabex.askdr.common.activity.contacts.history.dr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.history.FindConditionBean;
import com.zalsabex.askdr.common.bean.history.IllnessListBean;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.listener.DialogListener;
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
 * Acts as the pull list's refresh and load-more listener; pageIndex and conditions are the state
 * shared by the paging calls and the adapter.
 */
public class LeaveHospitalActivity extends BaseActivity implements
		ZrcListView.ZrListViewListener {

	private ZrcListView listView;

	private LinearLayout noDataLayout;

	private TextView noDataText;
	private TextView leaveText;
	/**
	 * May hold several ids separated by commas; requestConditions sends only the first one unless
	 * currFallIllMedicalTid is set.
	 */
	private String fallIllMedicalTid;
	/**
	 * Values "applyfor" and "lookIllness" change which controls show and whether patientId is
	 * read; an empty value is the plain mode.
	 */
	private String intentType;
	private Button addButton;
	private String patientId;
	private String currFallIllMedicalTid;
	/**
	 * Replaced in onCreate by the extras value, which may be null; findView then skips the header
	 * text.
	 */
	private List<IllnessListBean> illnessList = new ArrayList<IllnessListBean>();;
	private List<FindConditionBean> conditions = new ArrayList<FindConditionBean>();
	private Context context;
	private View noDataView;
	private ImageView headImage;
	private TextView noDataHint;
	/**
	 * When non-null, the list comes from the launcher instead of the server, and auto refresh is
	 * not used.
	 */
	private ArrayList<FindConditionBean> conditionList;

	/**
	 * Pages start at 1; page 1 replaces the list and later pages append to it.
	 */
	private int pageIndex = 1;
	/**
	 * Bundle.getInt returns 0 for a missing key, so this default of 1 only survives when there are
	 * no extras at all.
	 */
	private int illnessType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leavehospital);
		setTitle("出院小结", true);
		noDataLayout = (LinearLayout) findViewById(R.id.rl_nodata);
		noDataText = (TextView) findViewById(R.id.tv_nodata);
		leaveText = (TextView) findViewById(R.id.tv_leave);
		noDataText.setOnClickListener(this);
		ivRight.setBackgroundResource(R.drawable.contact_round_add_selector);
		ivRight.setOnClickListener(this);
		listView = (ZrcListView) findViewById(R.id.lv_leavehospital);
		noDataView = findViewById(R.id.viewNodata);
		headImage = (ImageView) noDataView.findViewById(R.id.iv_head);
		headImage.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_message_null));
		noDataHint = (TextView) noDataView.findViewById(R.id.tv_nodata_hint);
		addButton = (Button) findViewById(R.id.btn_add_leavehosptial);
		addButton.setOnClickListener(this);
		context = this;
		// Extras must be read before findView, which depends on intentType, illnessList and
		// conditionList.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			fallIllMedicalTid = bundle.getString("fallIllMedicalTid");
			intentType = bundle.getString("intentType");
			if (!StringUtils.isEmpty(intentType)) {
				if (intentType.equals("applyfor")
						|| intentType.equals("lookIllness")) {
					// Only these two intent types carry a patient id; otherwise patientId stays
					// null.
					patientId = bundle.getString("patientid");
				}
			}
			illnessList = (List<IllnessListBean>) bundle
					.getSerializable("illnessList");
			illnessType = bundle.getInt("illnessType");
			currFallIllMedicalTid = bundle.getString("currfallIllMedicalTid");
			conditionList = (ArrayList<FindConditionBean>) bundle
					.getSerializable("conditionlist");
		}

		findView();
	}

	@Override
	public void findView() {
		// Non-doctors never see the add button or the no-data layout.
		if (isDoctor()) {
			if (!StringUtils.isEmpty(intentType)) {
				
				if (intentType.equals("applyfor") ) {
					noDataText.setVisibility(View.VISIBLE);
				}
				// For any non-empty intent type the doctor's add button is hidden; only the plain
				// mode shows it.
				ivRight.setVisibility(View.GONE);

				if (intentType.equals("lookIllness")) {
					noDataText.setVisibility(View.INVISIBLE);
				}
			} else {
				ivRight.setVisibility(View.VISIBLE);
			}
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			ivRight.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
		}
		// Skips null beans and empty names, then trims the trailing comma, so names "A", empty,
		// "B" give "A,B".
		if (illnessList != null) {
			StringBuffer resultIllnessName = new StringBuffer();
			for (int index = 0; index < illnessList.size(); index++) {
				IllnessListBean listBean = illnessList.get(index);
				if (listBean != null) {
					String illnessname = listBean.getIllnessName();
					if (!StringUtils.isEmpty(illnessname)) {
						resultIllnessName.append(illnessname);
						resultIllnessName.append(",");
					}
				}
			}
			String nessNames = resultIllnessName.toString();
			if (nessNames.endsWith(",")) {
				nessNames = nessNames.substring(0, nessNames.length() - 1);
			}
			leaveText.setText(nessNames);
		}

		// Only with a preloaded list is onRefresh called here directly; loadPage then answers it
		// from conditionList without a request.
		if (conditionList == null) {
			ListViewUtil.setStyleview(context, listView);
		} else {
			ListViewUtil.setStyleviewNoAutoRefresh(context, listView);
			onRefresh();
		}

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

		// The adapter reads conditions on every getView, so later changes show after
		// notifyDataSetChanged.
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
	 * Doctors query by getPatientID and others by their own tid, each with delflag "0"; in the
	 * preloaded branch pageNo is not used and the same list is shown again.
	 */
	private void loadPage(int pageNo) {
		if (isDoctor()) {
			if (conditionList != null) {
				listView.setRefreshSuccess();
				conditions.clear();
				conditions.addAll(conditionList);
				adapter.notifyDataSetChanged();
			} else {
				requestConditions("0", getPatientID(), fallIllMedicalTid,
						pageNo);

			}
		} else {
			requestConditions("0", getTid(), fallIllMedicalTid, pageNo);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode; both child screens here are started with request code 1, and a
		// result of 1 reloads the list.
		switch (resultCode) {
		case 1:
			onRefresh();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// patientId is forwarded only when intentType is non-empty, matching when onCreate read
		// it.
		if (v == noDataText) {
			Intent intent = new Intent(context,
					LeavenullitydataActivity.class);
			intent.putExtra("fallIllMedicalTid", fallIllMedicalTid);
			intent.putExtra("intentType", intentType);
			intent.putExtra("currfallIllMedicalTid", currFallIllMedicalTid);
			if (!StringUtils.isEmpty(intentType)) {
				intent.putExtra("patientid", patientId);
			}
			startActivity(intent);
		}
		if (v == ivRight) {
			if (isDoctor()) {
				// Adding requires authState 3; otherwise a notice dialog is shown whose listener
				// callbacks do nothing.
				if (authState() == 3) {
					Intent intent = new Intent(context,
							AddLeaveHospitalActivity.class);
					intent.putExtra("fallIllMedicalTid", fallIllMedicalTid);
					startActivityForResult(intent, 1);
				} else {
					DialogHelper.showReplyDialog(LeaveHospitalActivity.this,
							"温馨提示", "您需要认证通过后<br>才可以管理病历哦", false, "取消", false,
							"确定", new DialogListener() {

								@Override
								public void onConfirm() {

								}

								@Override
								public void onCancel() {

								}

								@Override
								public void onClose() {

								}
							}).show();
				}

			}
		}

	}

	/**
	 * Row views for one list item, filled in getView and stored as the row's tag.
	 */
	private class HistoryHolder {
		public TextView createDate;
		public TextView dateRange;
		public TextView diagnose;
		public TextView operation;
		public TextView info;
		public TextView type;
		public LinearLayout operationLayout;
		public LinearLayout editLayout;
		public LinearLayout deleteLayout;
		public LinearLayout bottomLayout;

	}

	/**
	 * Only the confirm callback deletes; cancel and close leave the record as is.
	 */
	private void showDeleteDialog(final String tid) {
		commonDialog = DialogHelper.showMultiSelectDialog(
				LeaveHospitalActivity.this, "提示", "确定要删除?", false,
				new DialogListener() {

					@Override
					public void onConfirm() {
						deleteCondition(tid);
					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onClose() {

					}
				});
		commonDialog.show();
		final Dialog dialog = new Dialog(this, R.style.dialog);
		LayoutInflater factory = getLayoutInflater();

		final View textEntryView = factory.inflate(
				R.layout.dialog_doctoraskfor, null);

	}

	/**
	 * Renders conditions; getItem and getItemId both return the position itself.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		HistoryHolder holder = null;

		@Override
		public int getCount() {
			return conditions.size();
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		public View getView(int position, View convertView, ViewGroup arg2) {
			// Each call inflates a new row and holder; convertView is not read.
			holder = new HistoryHolder();
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_leavehospital, arg2, false);
			holder.createDate = (TextView) view
					.findViewById(R.id.tv_createdate);
			holder.dateRange = (TextView) view
					.findViewById(R.id.tv_leavehospitalshowdate);
			holder.diagnose = (TextView) view
					.findViewById(R.id.tv_showdiagnose);
			holder.operation = (TextView) view
					.findViewById(R.id.tv_showoperation);
			holder.operationLayout = (LinearLayout) view
					.findViewById(R.id.operation);
			holder.info = (TextView) view.findViewById(R.id.tv_showinfo);
			holder.type = (TextView) view.findViewById(R.id.tv_history_type);
			holder.editLayout = (LinearLayout) view
					.findViewById(R.id.lay_edit_leave);
			holder.deleteLayout = (LinearLayout) view
					.findViewById(R.id.lay_delete_leave);
			holder.bottomLayout = (LinearLayout) view
					.findViewById(R.id.lay_bottom_hosptial);
			view.setTag(holder);
			final FindConditionBean bean = conditions.get(position);
			if (isDoctor()) {
				// The edit and delete bar shows only for a doctor's own record (doctorUsersTid
				// equals getTid), and never in lookIllness mode.
				if (bean.getDoctorUsersTid().equals(getTid())) {
					if (!StringUtils.isEmpty(intentType)
							&& intentType.equals("lookIllness")) {
						holder.bottomLayout.setVisibility(View.GONE);
					} else {
						holder.bottomLayout.setVisibility(View.VISIBLE);
					}
				} else {
					holder.bottomLayout.setVisibility(View.GONE);
				}
			} else {
				holder.bottomLayout.setVisibility(View.GONE);
			}
			// Times are epoch milliseconds formatted in the device time zone, so a createTime of 0
			// shows as 70/01/01 in UTC.
			SimpleDateFormat creatime = new SimpleDateFormat("yy/MM/dd");
			Date dateone = new Date(bean.getCreateTime());
			String strcreatedate = creatime.format(dateone);
			holder.createDate.setText(strcreatedate);
			if (bean.getDiagnose() != null) {
				holder.diagnose.setText(bean.getDiagnose());
			}
			// An empty operation hides its whole row instead of showing blank text.
			if (!StringUtils.isEmpty(bean.getOperation())) {
				holder.operation.setText(bean.getOperation());
			} else {
				holder.operationLayout.setVisibility(View.GONE);
			}
			if (bean.getInfo() != null) {
				holder.info.setText(bean.getInfo());
			}

			// The label follows the color flag: 0 marks the record's own author, 1 uses the doctor
			// name plus an optional suffix, and lookIllness mode shows one fixed label for both;
			// any other value leaves the label untouched.
			if (isDoctor()) {
				if (bean.getColor() == 0) {

					if (!StringUtils.isEmpty(intentType)
							&& intentType.equals("lookIllness")) {
						holder.type.setText("医生");
					} else {
						holder.type.setText("自己");
					}
				} else {
					if (bean.getColor() == 1) {
						if (isDoctor()) {
							if (!StringUtils.isEmpty(intentType)
									&& intentType.equals("lookIllness")) {
								holder.type.setText("医生");
							} else {
								if (!StringUtils.isEmpty(bean.getSuffix())) {
									holder.type.setText(bean.getDoctoryName()
											+ bean.getSuffix());
								} else {
									holder.type.setText(bean.getDoctoryName());
								}
							}
						}
					}
				}
			} else {
				// Only the non-doctor, color 0 case also sets a background drawable.
				if (bean.getColor() == 0) {
					holder.type.setText("自己");
					holder.type
							.setBackgroundResource(R.drawable.iv_history_me);
				} else if (bean.getColor() == 1) {

					if (!StringUtils.isEmpty(bean.getSuffix())) {
						holder.type.setText(bean.getDoctoryName()
								+ bean.getSuffix());
					} else {
						holder.type.setText(bean.getDoctoryName());
					}
				}
			}
			// The stay shows as "yy/MM/dd-yy/MM/dd", in date first and out date second.
			SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
			Date date = new Date(bean.getInHospitalTime());
			String strdate = sdf.format(date);
			Date dateout = new Date(bean.getOutHospitalTime());
			String strdateout = sdf.format(dateout);
			holder.dateRange.setText(strdate + "-" + strdateout);

			holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// bean is captured final per row, so each button acts on its own record's tid.
					showDeleteDialog(bean.getConditionTid());
				}
			});
			holder.editLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							AddLeaveHospitalActivity.class);
					// The edit screen gets an update marker, the whole bean and illnessType 0;
					// result code 1 refreshes on return.
					intent.putExtra("update", "update");
					intent.putExtra("FindConditionBean", bean);
					intent.putExtra("illnessType", 0);
					startActivityForResult(intent, 1);

				}
			});
			return view;

		}
	};

	/**
	 * Requests one page of conditions. Its callback clears the list on page 1, appends the rows,
	 * and hands paging to ListViewUtil.
	 */
	private void requestConditions(String delflag, String usersId,
			String fallIllMedicalTid, final int pageNo) {
		showLoadingDialog();
		BaseRequest<FindConditionBean> callback = new BaseRequest<FindConditionBean>(
				this) {
			@Override
			public void onSuccess(ResultBaseBean<FindConditionBean> result) {
				dismissLoadingDialog();
				if (result != null) {
					ArrayList<FindConditionBean> findConditionList = result
							.getDataList();
					if (findConditionList != null) {
						// A null data list leaves the shown rows unchanged, but page info is still
						// applied below.
						if (pageNo == 1) {
							conditions.clear();
							listView.setRefreshSuccess();
						}
						conditions.addAll(findConditionList);
						adapter.notifyDataSetChanged();
					}
					PageBean pageBean = result.getPage();
					if (pageBean != null) {
						// Passes the current and total page counts along with the no-data view, so
						// the list can update its load-more and empty states.
						ListViewUtil.switchPage(pageNo,
								pageBean.getTotalPage(), listView, noDataView);
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				// On failure the list keeps its existing rows and only the refresh state is marked
				// failed.
				listView.setRefreshFail();
			}

		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<>();
		reqParms.put("token", getToken());
		reqParms.put("delflag", delflag);
		reqParms.put("usersId", usersId);
		// Without a current id, "a,b" sends "a"; split returns at least one element, so a value
		// without commas is sent whole.
		if (StringUtils.isEmpty(currFallIllMedicalTid)) {
			String firstMedicalTid = fallIllMedicalTid;
			String[] medicalTidArr = fallIllMedicalTid.split(",");
			if (medicalTidArr != null && medicalTidArr.length > 0) {
				firstMedicalTid = medicalTidArr[0];
			}
			reqParms.put("fallIllMedicalTid", firstMedicalTid);
		} else {
			reqParms.put("fallIllMedicalTid", currFallIllMedicalTid);
		}

		reqParms.put("pageNo", String.valueOf(pageNo));
		// Page size is fixed at 15 rows.
		reqParms.put("pageSize", String.valueOf(15));
		new ApiRequest("medicalrecord.condition.findCondition", reqParms,
				callback).send(this);
	}

	/**
	 * Deletes one condition by tid, sending illnessType as type and the current user as
	 * createUser. On success it shows a toast and reloads from page 1; failure only hides the
	 * loading dialog.
	 */
	private void deleteCondition(String conditionID) {
		showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(this) {
			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				dismissLoadingDialog();
				T.showShort(context, "删除成功");
				onRefresh();
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
			}

		};
		HashMap<String, String> reqParms = new HashMap<>();
		reqParms.put("token", getToken());
		reqParms.put("tid", conditionID);
		reqParms.put("type", String.valueOf(illnessType));
		// Builds a small JSON object by hand; a tid of 42 gives {"tid":"42"}.
		reqParms.put("createUser", "{\"tid\":\"" + getTid() + "\"}");
		new ApiRequest("medicalrecord.condition.delCondition", reqParms,
				callback).send(this);
	}

	@Override
	public void onRefresh() {
		// Each refresh restarts at page 1, which makes requestConditions clear the list.
		pageIndex = 1;
		loadPage(pageIndex);
	}

	@Override
	public void onLoadMore() {
		// Advances to the next page before loading it.
		pageIndex++;
		loadPage(pageIndex);
	}

}
