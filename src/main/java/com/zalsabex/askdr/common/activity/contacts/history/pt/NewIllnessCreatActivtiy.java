/*
 * Lets the user enter an illness name and an onset date, then posts both to the server and returns
 * RESULT_OK to the screen that started it. Tapping the date label opens a reused date picker
 * dialog. Its change listener writes each picked day into selectedDate as yyyy-MM-dd, and
 * confirming copies that day into the label only if it is not after today. The submit button
 * checks that the name field and the date label are both non-empty. fillData then turns
 * selectedDate into a timestamp, and addIllness sends the insert request.
 */
package com.zalsabex.askdr.common.activity.contacts.history.pt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.history.CaseBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.widget.datepicker.DatePicker;
import com.zalsabex.askdr.common.widget.datepicker.DatePickerDialog;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class NewIllnessCreatActivtiy extends BaseActivity{
	private EditText illnessNameEdit;// 添加病情名称
	private TextView illnessTimeView;// 选择发病时间
	private Button submitButton;// 确定
	/**
	 * Zero-padded yyyy-MM-dd value written by dateChangeListener on every picker change, before
	 * the user confirms; it stays null until the picker first reports a change.
	 */
	private String selectedDate;
	/**
	 * Created on the first date tap and reused afterwards; its confirm and cancel listeners are
	 * replaced on each showDatePicker call.
	 */
	DatePickerDialog datePickerDialog;
	/**
	 * The intent that started this screen, handed back with RESULT_OK after a successful insert.
	 */
	private Intent resultIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_illness_creat_veiw);
		illnessNameEdit=(EditText) findViewById(R.id.et_illness_name);
		illnessTimeView=(TextView) findViewById(R.id.tv_illness_time);
		illnessTimeView.setOnClickListener(this);
		submitButton=(Button) findViewById(R.id.btn_newsure);
		submitButton.setOnClickListener(this);
		setTitle("新建", true);
		findView();
		resultIntent = getIntent();
	}

	@Override
	public void findView() {
		
	}

	@Override
	public void fillData() {
		// Stays empty when no date was picked; otherwise midnight is appended, so a selectedDate
		// ending in -03-07 is sent as that day followed by 00:00:00.
		String fallIllTime="";
		if(!StringUtils.isEmpty(selectedDate)){
			fallIllTime = selectedDate.concat(" 00:00:00");
		}
		String illnessName=illnessNameEdit.getText().toString();
		addIllness(fallIllTime,illnessName);
	}
/**
 * 在服务器添加病情
 * @param fallIllTime 发病时间
 * @param illnessName 病情名
 */
	private void addIllness(String fallIllTime,String illnessName) {
		showLoadingDialog();
		BaseRequest<CaseBean> callback = new BaseRequest<CaseBean>(NewIllnessCreatActivtiy.this) {

			@Override
			public void onSuccess(ResultBaseBean<CaseBean> result) {
				dismissLoadingDialog();
				T.showShort(contex, "添加成功");
				// Returning RESULT_OK lets the calling screen tell that a record was added; finish
				// then closes this screen.
				setResult(RESULT_OK,resultIntent);
				finish();
				
			}

			@Override
			public void onFaild(String code, String msg) {
				// A failure only closes the loading dialog, without a message, and the screen
				// stays open so the user can submit again.
				dismissLoadingDialog();
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("fallIllTime", fallIllTime);
		reqParms.put("illnessName", illnessName);
		new ApiRequest("medicalrecord.fallIllMedical.insertFallIllMedical",
				reqParms, callback).send(NewIllnessCreatActivtiy.this);
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == illnessTimeView) {//选择病时间
			this.showDatePicker(illnessTimeView);
		}
		if (v==submitButton) {
			// The name is checked before the date, so each tap shows at most one toast.
			if (StringUtils.isEmpty(illnessNameEdit.getText().toString())) {
				T.showShort(contex, "请输入疾病名");
			}else {
				if(StringUtils.isEmpty(illnessTimeView.getText().toString())){
					T.showShort(contex, "请输入生病时间");
				}else {
					fillData();
				}
			}
			
		}
	}
	/**
	 * 选择日期
	 * @param tv_time
	 */
	private void showDatePicker(final TextView tv_time) {
		// Captured so Cancel can undo picker changes made while this dialog was open, because the
		// change listener writes selectedDate at once.
		final String oldSelectedDate = selectedDate;
		if (datePickerDialog == null) {
			datePickerDialog = new DatePickerDialog(contex, dateChangeListener);
		}
		datePickerDialog.setConfirmClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String nowtime = sdf.format(new Date());
				// selectedDate is set only by the picker's change listener; if it never fired,
				// the dialog just closes and the label keeps its old text.
				if (selectedDate == null) {
					datePickerDialog.dismiss();
					return;
				}
				try {
					// Both dates are parsed with the same day-only pattern, so the comparison is
					// by calendar day: today itself is accepted and only a later day is rejected.
					Date selectTimeDate = sdf.parse(selectedDate);// 选择时间
					Date nowTime = sdf.parse(nowtime);// 当前时间
					if (selectTimeDate.getTime() > nowTime.getTime()) {
						// Returning before dismiss keeps the dialog open so the user can pick
						// another day.
						T.showShort(contex, "日期不能大于当天日期");
						return;
					} else {
						tv_time.setText(selectedDate);
						tv_time.setTextColor(getResources().getColor(
								R.color.main_text_black_323232));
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
				// Restores the value captured when the dialog opened, discarding any days scrolled
				// through since.
				selectedDate = oldSelectedDate;
				datePickerDialog.dismiss();
			}
		});
		datePickerDialog.show();
	}
	DatePicker.OnChangeListener dateChangeListener = new DatePicker.OnChangeListener() {

		@Override
		public void onChange(int years, int month, int day, int day_of_week) {
			// Month and day below 10 get a leading zero, so year y, month 3, day 7 becomes
			// y-03-07, which matches the yyyy-MM-dd pattern parsed on confirm; the month is used
			// exactly as the picker passes it.
			String str_month = month + "";
			String str_day = day + "";
			if (month < 10) {
				str_month = "0" + month;
			}
			if (day < 10) {
				str_day = "0" + day;
			}
			selectedDate = years + "-" + str_month + "-" + str_day;
		}
	};
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
