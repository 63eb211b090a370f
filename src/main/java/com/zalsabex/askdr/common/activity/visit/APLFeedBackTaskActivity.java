/*
 * Shows a follow-up task passed in through the intent and submits the user's feedback to
 * "plan.taskFeedBack". onCreate reads six extras before findView, which wires the submit text and
 * calls setupFeedbackView. That method shows the check-date row only for non-doctors and, when a
 * TodayTaskResult is present, builds a TaskDetailView that collects the task values. The date row
 * opens a reused DatePickerDialog whose change listener writes selectedDate; confirming stores it
 * as the check-time view's tag in yyyy-MM-dd form and shows it as yy/MM/dd. Submitting reads that
 * tag, serialises the TaskDetailView values with Gson and, on success, returns RESULT_OK and
 * finishes.
 */
package com.zalsabex.askdr.common.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.visit.view.TaskDetailView;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.visit.IndexsBean;
import com.zalsabex.askdr.common.bean.visit.TodayTaskResult;
import com.zalsabex.askdr.common.bean.visit.ValueBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.widget.datepicker.DatePicker;
import com.zalsabex.askdr.common.widget.datepicker.DatePickerDialog;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class APLFeedBackTaskActivity extends BaseActivity{

	private Button sendButton;
	private TextView timeView;
	private TextView doctorSayView;
	private TextView loopDayView;
	private LinearLayout checkTimeLayout;
	private TextView checkTimeView;
	private TextView nameView;
	private TextView numView;
	private TaskDetailView feedbackView;
	private LinearLayout paitentThreeLayout;
	/**
	 * Null when the INTENT_DATA_SIX extra is absent; feedbackView is then never created.
	 */
	private TodayTaskResult todayTask;
	private Activity activity;
	private String thirdData ;
	
	private String dataFirst = "";
	private String dataSecond = "";
	private String taskId = "";
	
	/**
	 * Expected in yyyy-MM-dd form; setupFeedbackView uses it to prefill the check date.
	 */
	private String checkDate = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apl_paitent_usemedicine_view);
		activity = this;
		Intent intent = getIntent();
		// The extras are read before findView, because findView and setupFeedbackView use
		// thirdData, taskId, checkDate and todayTask.
		dataFirst = intent.getStringExtra("INTENT_DATA");
		dataSecond = intent.getStringExtra("INTENT_DATA_SEC");
		thirdData = intent.getStringExtra("INTENT_DATA_THI");
		taskId= intent.getStringExtra("INTENT_DATA_FOR");
		checkDate= intent.getStringExtra("INTENT_DATA_FIVE");
		todayTask = (TodayTaskResult) intent.getSerializableExtra("INTENT_DATA_SIX");
		findView();
		fillData();
	}

	@Override
	public void findView() {

		setTitle("查看随访", true);

		tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		tvRight = (TextView) this.findViewById(R.id.tvRight);
		tvRight.setText("提交");
		tvRight.setVisibility(View.VISIBLE);
		sendButton = (Button)findViewById(R.id.btn_send_project);
		timeView = (TextView)findViewById(R.id.tv_time_eatmedicine);
		doctorSayView = (TextView)findViewById(R.id.tv_doctorsay);
		loopDayView = (TextView) findViewById(R.id.tv_loop_day);
		paitentThreeLayout = (LinearLayout)findViewById(R.id.rl_paitent_three);
		checkTimeLayout = (LinearLayout)findViewById(R.id.llCheckTime);
		checkTimeView = (TextView) findViewById(R.id.tvCheckTime);
		nameView = (TextView)findViewById(R.id.tvName);
		numView = (TextView)findViewById(R.id.tvNum);
		if (!StringUtils.isEmpty(thirdData)) {
			nameView.setText(thirdData);
		}
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// The tag, not the visible text, holds the yyyy-MM-dd date; the text is
					// reformatted as yy/MM/dd.
					Object datetag = checkTimeView.getTag();
					String checkTime = "";
					if (datetag != null) {
						checkTime = datetag.toString();
					}
					// An empty tag, or one equal to the placeholder string resource, means no date
					// was chosen, so submission stops with a toast.
					if (StringUtils.isEmpty(checkTime)|| getResources().getString(R.string.nor_input_checkk_time).equals(checkTime)) {
						T.showShort(activity, "请输入检查时间");
						return;
					}
					Map<String, Object> mapone = new HashMap<String, Object>();
					mapone.put("inspectTime", URLEncoder.encode(checkTime + " 00:00:00", "utf-8"));
					mapone.put("token", getToken());
					mapone.put("publishTaskId", taskId);
					String task_value = "" ;
					// feedbackView exists only when todayTask was supplied. The values go out as a
					// Gson JSON array, or as an empty string when getTaskValue returns null.
					ArrayList<ValueBean> itemvalueBeans = feedbackView.getFeedbackDto().getTaskValue();
					if(itemvalueBeans != null){
						Gson gson = new Gson();
						task_value = gson.toJson(itemvalueBeans);
					}
					// Midnight is appended, so the tag date becomes "yyyy-MM-dd 00:00:00".
					submitFeedback(checkTime + " 00:00:00", taskId, task_value);
				} catch (Exception e) {
					L.i(e.toString());
				}
			}
		});
		setupFeedbackView();
	}

	private void submitFeedback(String inspectTime, String publishTaskId, String taskValueList){

		showLoadingDialog("正在提交...");
		BaseRequest<String> callback = new BaseRequest<String>(this) {

			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				// No result code is checked here: every onSuccess call is reported as accepted and
				// returns RESULT_OK to the caller.
				dismissLoadingDialog();
				T.showShort(activity, "任务反馈成功！");
				Intent gobackIntent = new Intent();
				setResult(Activity.RESULT_OK, gobackIntent);
				finish();
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(activity, msg);
			}
		};

		HashMap<String, String> reqParms = new HashMap<String, String>();

		reqParms.put("token", getToken());
		reqParms.put("inspectTime", inspectTime);
		reqParms.put("publishTaskId", publishTaskId);
		reqParms.put("taskValueList", taskValueList);

		new ApiRequest("plan.taskFeedBack", reqParms, callback).send(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void fillData() {

	}

	public void setupFeedbackView(){
		// isDoctor comes from the base class; the check-date row is hidden and not clickable for
		// doctors.
		if(!isDoctor()){
			checkTimeLayout.setVisibility(View.VISIBLE);
			// Prefill keeps yyyy-MM-dd in the tag for submission and shows the yy/MM/dd form in
			// the text.
			if(!StringUtils.isEmpty(checkDate)){
				Date date = DateUtils.stringToDate("yyyy-MM-dd", checkDate);
				checkTimeView.setText(DateUtils.dateToString("yy/MM/dd", date));
				checkTimeView.setTag(checkDate);
			}
			checkTimeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDatePicker();
				}
			});
		} else {
			checkTimeLayout.setVisibility(View.GONE);
		}
		if(todayTask != null){
			if(todayTask.getIntervalDay() > 0){
				timeView.setText(todayTask.getIntervalDay() + "天");
			}
			// When both an interval and a start period are set, this later call overwrites the
			// interval text with the period range.
			if(!StringUtils.isEmpty(todayTask.getStartPeriod())){
				timeView.setText(todayTask.getStartPeriod().concat("~").concat(todayTask.getEndPeriod()));
			}
			// Built only here, so onActivityResult and the submit handler both depend on todayTask
			// having been supplied.
			feedbackView = new TaskDetailView(activity, getToken(), todayTask);
			if(todayTask.getIntervalDay() > 0){
				loopDayView.setText(todayTask.getIntervalDay() + "天1次");
			}

			paitentThreeLayout.addView(feedbackView);
			doctorSayView.setEnabled(false);
			if(!StringUtils.isEmpty(todayTask.getRemark())){
				doctorSayView.setText(todayTask.getRemark());
			} else {
				doctorSayView.setVisibility(View.GONE);
			}
			ArrayList<IndexsBean> indexList = todayTask.getIndexs();
			int size=0;
			if(indexList!=null){
				size=indexList.size();
			}
			// The index count is written into the text, but the view is then hidden.
			numView.setText(size + "项");
			numView.setVisibility(View.GONE);
		}
	}

	/**
	 * selectedDate is written only by onChangeListener; year, month and day mirror the same wheel
	 * values.
	 */
	private String selectedDate;
	private int year, month, day;
	private DatePickerDialog datePickerDialog;
	private void showDatePicker(){
		if(datePickerDialog == null) {
			datePickerDialog = new DatePickerDialog(this, onChangeListener);
		}
		// Positions the wheels at the previously confirmed date. Calendar.MONTH is zero-based, so
		// 1 is added before it is passed to setMonth.
		if(checkTimeView != null){
			Object posTagObj = checkTimeView.getTag();
			String prePostTime = "";
			if(posTagObj != null){
				prePostTime = posTagObj.toString();
			}

			if(!StringUtils.isEmpty(prePostTime) && !getResources().getString(R.string.nor_input_checkk_time).equals(prePostTime)){
				Calendar preCalendar = DateUtils.stringToCalendar("yyyy-MM-dd", prePostTime);
				datePickerDialog.setYear(preCalendar.get(Calendar.YEAR));
				datePickerDialog.setMonth(preCalendar.get(Calendar.MONTH)+1);
				datePickerDialog.setDay(preCalendar.get(Calendar.DAY_OF_MONTH));
			}
		}
		datePickerDialog.setConfirmClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {

				if(checkTimeView != null){
					// Uses selectedDate, which is set only after the wheels have changed. There is
					// no check against today here, unlike the find-doctor picker.
					Date selectedDate1 = DateUtils.stringToDate("yyyy-MM-dd", selectedDate);
					checkTimeView.setText(DateUtils.dateToString("yy/MM/dd", selectedDate1));
					checkTimeView.setTag(selectedDate);
					// The colour change marks the row as filled once a date is confirmed.
					checkTimeView.setTextColor(getResources().getColor(
                            R.color.main_text_green_45b9bb));
				}
				datePickerDialog.dismiss();
			}
		});
		datePickerDialog.setCancelClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				datePickerDialog.dismiss();
			}
		});
		datePickerDialog.show();
	}
	
	DatePicker.OnChangeListener onChangeListener = new DatePicker.OnChangeListener() {
		@Override
		public void onChange(int years, int month, int day, int day_of_week) {
			// Pads month and day to two digits so selectedDate parses with the yyyy-MM-dd pattern
			// used on confirm.
			String str_month = month+"";
			String str_day = day+"";
			if(month<10) {
				str_month = "0"+month;
			}
			if(day<10) {
				str_day = "0"+day;
			}
			APLFeedBackTaskActivity.this.year = years;
			APLFeedBackTaskActivity.this.month = month;
			APLFeedBackTaskActivity.this.day = day;
			selectedDate = years+"-"+ str_month +"-"+str_day ;
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to feedbackView, which exists only when todayTask was present in the
		// intent.
		feedbackView.onActivityResult(requestCode, resultCode, data);
	}
}
