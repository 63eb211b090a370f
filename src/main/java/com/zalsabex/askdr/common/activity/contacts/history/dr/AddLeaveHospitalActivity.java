/*
 * Form for adding or editing a hospital discharge summary: admission and discharge dates picked
 * from a custom date dialog, plus diagnosis, operation and condition text. Intent extras set the
 * mode: an "update" extra equal to "update" pre-fills the fields from FindConditionBean and later
 * calls updateCondition, and otherwise insertCondition creates a new record. The dialog's change
 * listener stores selectedDate, and the confirm handler checks it before copying it into one of
 * the two date TextViews. Dates are kept as yyyy-MM-dd and sent with " 00:00:00" appended, and
 * both requests end with result code 1 and finish on success.
 */
package com.zalsabex.askdr.common.activity.contacts.history.dr;


import com.zalsabex.askdr.R;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.history.FindConditionBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.widget.datepicker.DatePicker;
import com.zalsabex.askdr.common.widget.datepicker.DatePickerDialog;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/*
 * 添加出院小结界面
 */
public class AddLeaveHospitalActivity extends BaseActivity {
	private TextView inHospitalTimeView; // 入院时间
	private TextView outHospitalTimeView; // 出院时间
	private EditText diagnoseInput; // 诊断
	private EditText operationInput; // 手术
	private EditText infoInput; // 病情
	private Button sureButton;
	private String updateFlag;
	private FindConditionBean findCondition;
	/**
	 * Stays 1 only when there are no extras; with extras, getInt returns 0 if the key is missing,
	 * and the value is sent only by the update request.
	 */
	private int illnessType = 1;
	private String fallIllMedicalTid;
	/**
	 * Shared by both date fields and kept between dialog openings, so confirming without touching
	 * the picker reuses the last value the picker reported.
	 */
	private String selectedDate;
	private Context context;
	/**
	 * Created once on first use and reused for both date fields.
	 */
	DatePickerDialog datePickerDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addleavehospital);
		context = this;
		findView();
		fillData();
	}

	@Override
	public void findView() {
		setTitle("添加", true);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			updateFlag = bundle.getString("update");
			fallIllMedicalTid = bundle.getString("fallIllMedicalTid");
			illnessType = bundle.getInt("illnessType");
		}
		// Read only in update mode, which needs this extra to be non-null before the getters below
		// are called.
		findCondition = (FindConditionBean) getIntent().getSerializableExtra("FindConditionBean");
		inHospitalTimeView = (TextView) findViewById(R.id.et_inhospitaltime);
		inHospitalTimeView.setOnClickListener(this);
		outHospitalTimeView = (TextView) findViewById(R.id.et_outhospitaltime);
		outHospitalTimeView.setOnClickListener(this);
		diagnoseInput = (EditText) findViewById(R.id.et_diagnose);
		operationInput = (EditText) findViewById(R.id.et_operation);
		infoInput = (EditText) findViewById(R.id.et_info);
		sureButton = (Button) findViewById(R.id.btn_leavehospitalsure);
		sureButton.setOnClickListener(this);
		// The same touch listener is attached to all three text inputs.
		diagnoseInput.setOnTouchListener(touchListener);
		operationInput.setOnTouchListener(touchListener);
		infoInput.setOnTouchListener(touchListener);

		if (!StringUtils.isEmpty(updateFlag)) {
			if (updateFlag.equals("update")) {
				setTitle("修改出院小结", true);
				if (findCondition.getDiagnose() != null) {
					diagnoseInput.setText(findCondition.getDiagnose());
				}
				if (findCondition.getOperation() != null) {
					operationInput.setText(findCondition.getOperation());
				}
				if (findCondition.getInfo() != null) {
					infoInput.setText(findCondition.getInfo());
				}
				// The bean times are taken as epoch milliseconds and formatted in the device's
				// default time zone, so they match the yyyy-MM-dd text the pickers write.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date datein = new Date(findCondition.getInHospitalTime());
				String strdatein = sdf.format(datein);
				Date dateout = new Date(findCondition.getOutHospitalTime());
				String strdateout = sdf.format(dateout);
				inHospitalTimeView.setText(strdatein);
				outHospitalTimeView.setText(strdateout);
			}
		}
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

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == sureButton) {
			String inhospitaltime = inHospitalTimeView.getText().toString();
			String outhospitaltime = outHospitalTimeView.getText().toString();
			String diagnose = diagnoseInput.getText().toString().trim();
			String operation = operationInput.getText().toString().trim();
			String info = infoInput.getText().toString().trim();

			// Checks run in this order and stop at the first empty field; the operation field may
			// be left empty.
			if (StringUtils.isEmpty(inhospitaltime)) {
				T.showShort(context, "入院时间不能为空");
				return;
			}
			if (StringUtils.isEmpty(outhospitaltime)) {
				T.showShort(context, "出院时间不能为空");
				return;
			}
			if (StringUtils.isEmpty(diagnose)) {
				T.showShort(context, "诊断不能为空");
				return;
			}
			if (StringUtils.isEmpty(info)) {
				T.showShort(context, "病情要点不能为空");
				return;
			}

			// Update sends the existing conditionTid and the illness type, while insert sends the
			// patient and the doctor ids instead; conditionName is always sent empty.
			if (!StringUtils.isEmpty(updateFlag) && updateFlag.equals("update")) {
				// 修改历史病历请求接口
				updateCondition(findCondition.getConditionTid(), "", diagnose,
						inhospitaltime.concat(" 00:00:00"), outhospitaltime.concat(" 00:00:00"), operation, info,
						fallIllMedicalTid);
			} else {
				insertCondition(getPatientID(), getTid(), "", diagnose,
						inhospitaltime.concat(" 00:00:00"), outhospitaltime.concat(" 00:00:00"), operation, info,
						fallIllMedicalTid);
			}
		}
		if (v == inHospitalTimeView) {
			showDatePicker(0);
		}
		if (v == outHospitalTimeView) {
			showDatePicker(1);
		}
	}

	private void updateCondition(String tid, String conditionName, String diagnose, String inHospitalTime,
			String outHospitalTime, String operation, String info, String fallIllMedicalTid) {
		showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(AddLeaveHospitalActivity.this) {
			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				dismissLoadingDialog();
				T.showShort(context, "修改成功");
				setResult(1);
				finish();
			}

			@Override
			public void onFaild(String code, String msg) {
				// Failures show the server's message and keep the form open.
				T.showShort(contex, msg);
				dismissLoadingDialog();
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("tid", tid);
		reqParms.put("conditionName", conditionName);
		reqParms.put("diagnose", diagnose);
		reqParms.put("inHospitalTime", inHospitalTime);
		reqParms.put("outHospitalTime", outHospitalTime);
		reqParms.put("operation", operation);
		reqParms.put("info", info);
		reqParms.put("fallIllMedicalTid", fallIllMedicalTid);
		// The illness type is sent only on update; the insert request has no type parameter.
		reqParms.put("type", String.valueOf(illnessType));
		new ApiRequest("medicalrecord.condition.updateCondition", reqParms, callback).send(AddLeaveHospitalActivity.this);
	}

	private void insertCondition(String usersId, String doctorUsersTid, String conditionName, String diagnose,
			String inHospitalTime, String outHospitalTime, String operation, String info, String fallIllMedicalTid) {
		showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(AddLeaveHospitalActivity.this) {
			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				dismissLoadingDialog();
				T.showShort(context, "添加成功");
				setResult(1);
				finish();
			}

			@Override
			public void onFaild(String code, String msg) {
				T.showShort(contex, msg);
				dismissLoadingDialog();
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("usersId", usersId);
		reqParms.put("doctorUsersTid", doctorUsersTid);
		reqParms.put("conditionName", conditionName);
		reqParms.put("diagnose", diagnose);
		reqParms.put("inHospitalTime", inHospitalTime);
		reqParms.put("outHospitalTime", outHospitalTime);
		reqParms.put("operation", operation);
		reqParms.put("info", info);
		reqParms.put("fallIllMedicalTid", fallIllMedicalTid);
		new ApiRequest("medicalrecord.condition.insertCondition", reqParms, callback).send(AddLeaveHospitalActivity.this);
	}

	/**
	 * 监听父容器是否阻止其他控件touch事件
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 请求所有父控件及父父控件，不要拦截touch事件
			v.getParent().requestDisallowInterceptTouchEvent(true);
			// Masking drops the pointer-index bits, so ACTION_UP is matched for any pointer;
			// returning false lets the view still handle the touch normally.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				// 请求所有父控件及父父控件，要拦截touch事件
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			default:
				break;
			}
			return false;
		}

	};

	DatePicker.OnChangeListener dateChangeListener = new DatePicker.OnChangeListener() {

		@Override
		public void onChange(int years, int month, int day, int day_of_week) {
			// Pads month and day to two digits to match yyyy-MM-dd; for example, month 3 with day
			// 7 becomes "03" and "07", while 12 stays "12".
			String str_month = "" + month;
			String str_day = "" + day;
			if (month < 10) {
				str_month = "0" + String.valueOf(month);
			}
			if (day < 10) {
				str_day = "0" + String.valueOf(day);
			}
			selectedDate = years + "-" + str_month + "-" + str_day;
		}
	};

	/**
	 * type 0 sets the admission date and 1 the discharge date.
	 */
	private void showDatePicker(final int type) {

		if (datePickerDialog == null) {
			datePickerDialog = new DatePickerDialog(context, dateChangeListener);
		}
		// The confirm listener is set again on every show, so it captures the type of the field
		// that opened the dialog this time.
		datePickerDialog.setConfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String nowtime = sdf.format(new Date());
				// selectedDate is only set by the change listener; if the picker never
				// reported a value the dialog just closes.
				if (selectedDate == null) {
					datePickerDialog.dismiss();
					return;
				}
				try {
					Date selectTimeDate = sdf.parse(selectedDate);
					// A discharge date is compared with the admission text; if no admission date
					// is set, parsing throws, is logged, and the dialog closes without setting
					// anything. A discharge on the same day as admission is accepted.
					if (type == 1) {
						Date startTimeDate = sdf.parse(inHospitalTimeView.getText().toString());
						if (selectTimeDate.getTime() < startTimeDate.getTime()) {
							// An invalid discharge date clears the field and returns before
							// dismiss, so the dialog stays open for another choice.
							outHospitalTimeView.setText("");
							T.showShort(context, "出院日期不能小于入院日期");
							return;
						} else {
							outHospitalTimeView.setText(selectedDate);
						}
					} else {
						// Today is formatted and parsed back to midnight, so an admission date of
						// today passes and only later days are refused; changing it does not
						// re-check an existing discharge date.
						if (selectTimeDate.getTime() > sdf.parse(nowtime).getTime()) {
							T.showShort(AddLeaveHospitalActivity.this, "入院日期不能大于当天日期");
							return;
						} else {
							inHospitalTimeView.setText(selectedDate);
						}
					}
				} catch (ParseException e) {
					// Parse errors are only logged; control falls through and the dialog is still
					// dismissed.
					L.e(e.getMessage());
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
}
