/*
 * Shows follow-up plans as groups with their indicator items. The user can tick indicators, add
 * more plans, and then either return the ticked selection or publish it to the server. findView
 * reads the plans and parameters from the launching Intent and builds the header; fillData then
 * wraps plansList in the adapter, so findView must run first. When type is 2000, the header shows
 * a date chooser and the right button publishes: buildTasks turns plansList and the chosen date
 * into FormatTasks, Gson serialises them, and publishPlans sends them. Otherwise the right button
 * returns collectCheckedPlans to the caller. plansList is shared by the adapter and the click and
 * result handlers, which call notifyDataSetChanged after editing it.
 */
package com.zalsabex.askdr.common.activity.visit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.adapter.PlanExpandableAdapter;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.visit.FormatTasks;
import com.zalsabex.askdr.common.bean.visit.PackageIndexBean;
import com.zalsabex.askdr.common.bean.visit.PackagePlansBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.widget.datepicker.DatePicker;
import com.zalsabex.askdr.common.widget.datepicker.DatePickerDialog;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.ArrayList;
import java.util.HashMap;

public class PublishInfoActivity extends BaseActivity implements
		OnClickListener {

	private TextView saveButton;
	private ExpandableListView listView;
	private View emptyView;
	private TextView timeText;
	private LinearLayout addPublishLayout;
	private View chooseTimeView, chooseTimeLine, chooseTimeSpace;
	private TextView chooseTimeText;
	private ArrayList<PackagePlansBean> plansList;
	private PlanExpandableAdapter planAdapter;
	private String sourceId = "";
	/**
	 * fromType is only echoed back with the selection; viewMode 1 hides the time header; type 2000
	 * switches the screen into publish mode.
	 */
	private int fromType, viewMode, type;
	private String publishTaskId, patientId,extraId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_publish_visit_info);
		setTitle("随访信息", true);
		findView();
		fillData();
	}

	// 常规配置
	@Override
	public void findView() {
		Intent intent = getIntent();
		plansList = (ArrayList<PackagePlansBean>) intent
				.getSerializableExtra("INTENT_DATA");
		sourceId = intent.getStringExtra("INTENT_DATA_SEC");
		String time = intent.getStringExtra("INTENT_DATA_THI");
		fromType = intent.getIntExtra("INTENT_DATA_FOR", -1);
		viewMode = intent.getIntExtra("INTENT_DATA_FIVE", -1);
		type = intent.getIntExtra("INTENT_DATA_SIX", -1);
		publishTaskId = intent.getStringExtra("INTENT_DATA_SEVEN");
		extraId = intent.getStringExtra("INTENT_DATA_NINE");
		patientId = intent.getStringExtra("INTENT_DATA_EIGHT");
		// A doctor who was not given a patient id falls back to getPatientID().
		if (isDoctor() && StringUtils.isEmpty(patientId))
			patientId = getPatientID();
		saveButton = (TextView) findViewById(R.id.tvRight);
		if (type == 2000) {
			saveButton.setText("发布");
		} else {
			saveButton.setText("保存");
		}
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setOnClickListener(this);

		listView = (ExpandableListView) findViewById(R.id.lvVisitInfo);
		emptyView = findViewById(R.id.viewNodata);
		listView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Consuming every group click stops groups from collapsing; fillData and
				// onActivityResult keep every group expanded.
				return true;
			}
		});
		// createHeadView assigns timeText, so the time can only be set after this call.
		listView.addHeaderView(createHeadView());
		if (!StringUtils.isEmpty(time)) {
			timeText.setText(time);
		}
		listView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Each null and size check guards the path from group to indicator. A tap toggles
				// that indicator's isChecked directly on the bean held in plansList.
				if (plansList != null) {
					PackagePlansBean plansBean = plansList.get(groupPosition);
					if (plansBean != null) {
						ArrayList<PackageIndexBean> indexList = plansBean
								.getIndexs();
						if (indexList != null) {
							int indexSize = indexList.size();
							if (childPosition < indexSize) {
								PackageIndexBean indexBean = indexList
										.get(childPosition);
								if (indexBean != null) {
									plansList.get(
											groupPosition).getIndexs().get(
											childPosition).setIsChecked(!indexBean.isChecked());
									planAdapter.notifyDataSetChanged();
								}

							}
						}
					}
				}
				// Returning false leaves the click unconsumed.
				return false;
			}
		});
	}

	/**
	 * 列表头部布局
	 */
	private View createHeadView() {
		View view = getLayoutInflater().inflate(R.layout.publish_info_head,
				null);
		timeText = (TextView) view.findViewById(R.id.tvTime);
		// viewMode 1 hides the plain time text; publish mode below hides it as well and shows the
		// date chooser instead.
		if (viewMode == 1) {
			timeText.setVisibility(View.GONE);
		} else {
			timeText.setVisibility(View.VISIBLE);
		}
		chooseTimeView = view.findViewById(R.id.vChooseTime);
		chooseTimeLine = view.findViewById(R.id.vChooseTimeLine);
		chooseTimeSpace = view.findViewById(R.id.vChooseTimeSpace);
		// The chooser row, line and spacer start hidden and are shown only when type is 2000.
		chooseTimeView.setVisibility(View.GONE);
		chooseTimeLine.setVisibility(View.GONE);
		chooseTimeSpace.setVisibility(View.GONE);

		LinearLayout llChooseTime = (LinearLayout) chooseTimeView
				.findViewById(R.id.llChooseTime);
		chooseTimeText = (TextView) chooseTimeView.findViewById(R.id.tvTime);
		llChooseTime.setOnClickListener(this);
		if (type == 2000) {
			timeText.setVisibility(View.GONE);
			chooseTimeView.setVisibility(View.VISIBLE);
			chooseTimeSpace.setVisibility(View.VISIBLE);
			chooseTimeLine.setVisibility(View.VISIBLE);
		}

		addPublishLayout = (LinearLayout) view
				.findViewById(R.id.llAddPublish);
		addPublishLayout.setOnClickListener(this);

		return view;
	}

	// 填充配置
	@Override
	public void fillData() {
		// With no plans in the Intent, an empty list is created so the adapter and later appends
		// have a list to work on.
		if (plansList == null) {
			plansList = new ArrayList<>();
		}

		planAdapter = new PlanExpandableAdapter(this, plansList, type);
		listView.setAdapter(planAdapter);

		// Expands every group, matching the group click handler that blocks collapsing.
		for (int i = 0; i < plansList.size(); i++) {
			listView.expandGroup(i);
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivLeft) {
			finish();
		}

		if (v.getId() == R.id.tvRight) {
			if (type == 2000) {
				FormatTasks tasks = buildTasks();
				// buildTasks returns null after showing a toast when no date was chosen, so
				// nothing is sent.
				if (tasks != null) {
					showLoadingDialog("正在发布...");
					Gson gson = new Gson();
					// Only the inner task list is serialised, not the FormatTasks wrapper.
					String tasksJson = gson.toJson(tasks.getTasks());
					publishPlans(getToken(), publishTaskId, tasksJson);
				}
			} else {
				Intent resutIntent = new Intent();
				resutIntent.putExtra("INTENT_DATA",
						collectCheckedPlans());
				// fromType is echoed back so the caller can tell which of its requests this result
				// answers.
				resutIntent.putExtra("INTENT_DATA_SEC", fromType);
				setResult(RESULT_OK, resutIntent);
				finish();
			}
		} else if (v.getId() == R.id.llAddPublish) {
			Intent singleIntent = new Intent(this,
					PublishSingleVisitActivity.class);
			singleIntent.putExtra("INTENT_DATA", sourceId);
			// Request code 1009; the plans returned by PublishSingleVisitActivity are appended in
			// onActivityResult.
			singleIntent.putExtra("INTENT_DATA_SEC", 2);
			startActivityForResult(singleIntent, 1009);
		} else if (v.getId() == R.id.llChooseTime) {
			showDatePicker();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1009) {
				ArrayList<PackagePlansBean> plans = (ArrayList<PackagePlansBean>) data
						.getSerializableExtra("INTENT_DATA");
				// New plans are appended after the existing ones, and every group is expanded
				// again so the added ones open too.
				plansList.addAll(plans);
				planAdapter.notifyDataSetChanged();
				for (int i = 0; i < plansList.size(); i++) {
					listView.expandGroup(i);
				}
			}
			if (requestCode == 1102) {
				ArrayList<PackageIndexBean> indexList = (ArrayList<PackageIndexBean>) data
						.getSerializableExtra("INTENT_DATA");
				// The result carries a replacement indicator list and the group it belongs to; the
				// group defaults to 0 if absent.
				int groupPosition = data.getIntExtra("INTENT_DATA_SEC", 0);
				PackagePlansBean plansBean = plansList.get(groupPosition);
				if (plansBean != null) {
					int checkCount = 0;
					int indexListSize = indexList.size();
					//检查是否有勾选
					for (int i = 0; i < indexListSize; i++) {
						PackageIndexBean index = indexList.get(i);
						if (index != null && index.isChecked) {
							checkCount++;
						}
					}
					// The group is marked checked when at least one indicator is ticked. For
					// example, 3 indicators with 1 ticked give checkCount 1 and a checked group;
					// with none ticked the group is cleared.
					if (checkCount > 0) {
						plansList.get(groupPosition).setIsChecked(true);
					} else {
						plansList.get(groupPosition).setIsChecked(false);
					}

					plansList.get(groupPosition).setIndexs(indexList);
					planAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 有指标的随访包只保留勾选的指标，没有勾选指标的包被去掉；没有指标的随访包原样保留
	 */
	private ArrayList<PackagePlansBean> collectCheckedPlans() {
		// Example: a plan with A ticked and B unticked comes back holding only A; a plan with both
		// unticked is dropped; a plan with a null or empty list is kept whole. The kept beans are
		// the same objects held in plansList, and setIndexs replaces their indicator lists.
		ArrayList<PackagePlansBean> plansResult = new ArrayList<PackagePlansBean>();
		int size = plansList.size();
		for (int i = 0; i < size; i++) {
			PackagePlansBean planBean = plansList.get(i);
			if (planBean != null) {
				ArrayList<PackageIndexBean> indexResult = new ArrayList<PackageIndexBean>();
				ArrayList<PackageIndexBean> indexList = planBean.getIndexs();
				if (indexList != null) {
					int indexSize = indexList.size();

					for (int j = 0; j < indexSize; j++) {
						PackageIndexBean indexBean = indexList.get(j);
						if (indexBean.isChecked()) {
							indexResult.add(indexBean);
						}
					}

					if (indexSize > 0) {
						if (indexResult.size() > 0) {
							planBean.setIndexs(indexResult);
							plansResult.add(planBean);
						}
					} else {
						plansResult.add(planBean);
					}
				} else {
					plansResult.add(planBean);
				}
			}
		}
		return plansResult;
	}

	public FormatTasks buildTasks() {
		FormatTasks tasks = null;
		String chooseTime = chooseTimeText.getText().toString();
		// The label shows the prompt text until a date is confirmed, so that prompt counts as no
		// date.
		if (!StringUtils.isEmpty(chooseTime)
				&& !"选择随访时间".equals(chooseTime)) {
			// Start and end are both set to midnight of the confirmed day shown, e.g.
			// "...-03-07 00:00:00".
			tasks = PackagePlansBean.toFromatTasks(plansList, getTid(),
					patientId, sourceId, chooseTime + " 00:00:00", chooseTime
							+ " 00:00:00", "", true,extraId);
		} else {
			T.showShort(this, "请选择随访时间");
		}
		return tasks;
	}

	/**
	 * Created lazily on the first showDatePicker call and then reused; the confirm and cancel
	 * listeners are set again on every opening.
	 */
	DatePickerDialog datePickerDialog;

	private void showDatePicker() {
		// onChange updates year, month, day and dateText live as the wheels move. The old values
		// are captured here so cancel can restore them, while confirm just copies dateText to the
		// label.
		final int oldYear = year;
		final int oldMonth = month;
		final int oldDay = day;
		final String oldDateText = dateText;
		if (datePickerDialog == null) {
			datePickerDialog = new DatePickerDialog(contex, dateChangeListener);
		}

		// year stays 0 until the picker first reports a change, and in that case the dialog keeps
		// its own starting date.
		if (year > 0) {
			datePickerDialog.setYear(year);
			datePickerDialog.setMonth(month);
			datePickerDialog.setDay(day);
		}

		datePickerDialog.setConfirmClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				chooseTimeText.setText(dateText);
				datePickerDialog.dismiss();
			}
		});
		datePickerDialog.setCancelClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				year = oldYear;
				month = oldMonth;
				day = oldDay;
				dateText = oldDateText;
				datePickerDialog.dismiss();
			}
		});

		datePickerDialog.show();
	}

	private int year, month, day;
	private String dateText;
	DatePicker.OnChangeListener dateChangeListener = new DatePicker.OnChangeListener() {

		@Override
		public void onChange(int years, int month, int day, int day_of_week) {
			// Month and day are zero-padded to two digits, e.g. month 3 and day 7 become "03" and
			// "07" in dateText.
			String str_month = month + "";
			String str_day = day + "";
			if (month < 10) {
				str_month = "0" + month;
			}
			if (day < 10) {
				str_day = "0" + day;
			}
			// The parameters month and day shadow the fields, so the fields are written through
			// PublishInfoActivity.this.
			PublishInfoActivity.this.year = years;
			PublishInfoActivity.this.month = month;
			PublishInfoActivity.this.day = day;
			dateText = years + "-" + str_month + "-" + str_day;
		}
	};

	/**
	 * Sends publishTaskId and the tasks JSON to "plan.againPlanPackage". On success the screen
	 * closes with RESULT_OK and no data; on failure it only hides the loading dialog and stays
	 * open.
	 */
	public void publishPlans(String token, String publishTaskId, String tasks) {
		BaseRequest<Object> callback = new BaseRequest<Object>(contex) {

			@Override
			public void onSuccess(ResultBaseBean<Object> result) {
				dismissLoadingDialog();
				T.showShort(PublishInfoActivity.this, "发布成功");
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
			}
		};
		
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token",getToken());
		reqParms.put("publishTaskId",publishTaskId);
		reqParms.put("tasks", tasks);

		ApiRequest publishrequst = new ApiRequest("plan.againPlanPackage",
				reqParms, callback);
		publishrequst.send(contex);
	}
}
