/*
 * Adds or edits a hospital discharge summary: admission and discharge dates chosen through a
 * shared date picker, a diagnosis, an optional operation, and key findings. findView reads the
 * "update" flag, an optional fallIllMedicalTid and a serialized FindConditionBean from the intent,
 * and in edit mode prefills the fields from that bean. On submit, the fields are validated and
 * copied into a FindConditionTo with the token. The result is sent through saveCallback when
 * adding or updateCallback when editing.
 */
package com.zalsabex.askdr.activitys.history;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.history.FindConditionBean;
import com.zalsabex.askdr.bean.history.FindConditionTo;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.dialog.DateChangeListener;
import com.zalsabex.askdr.widget.dialog.DatePickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import base.ActivityLayout;
import base.RequestCallback;
import com.zalsabex.base.annotations.BindView;

@ActivityLayout(R.layout.view_addleavehospital)
public class AddLeaveHospitalActivity extends BaseActivity implements
		BaseInterfaceActivity {

	@BindView(id = R.id.et_inhospitaltime, canClick = true)
	TextView inHospitalTimeView;
	@BindView(id = R.id.et_outhospitaltime, canClick = true)
	TextView outHospitalTimeView;
	@BindView(id = R.id.et_diagnose, canClick = true)
	private EditText diagnoseEdit;// 诊断
	@BindView(id = R.id.et_operation, canClick = true)
	private EditText operationEdit;// 手术
	@BindView(id = R.id.et_info, canClick = true)
	private EditText infoEdit;// 病情要点
	@BindView(id = R.id.btn_leavehospitalsure, canClick = true)
	private Button sureButton;// 提交
	Context context;
	private String updateFlag;
	String inHospitalTimeText;
	private String fallIllMedicalTid;
	private FindConditionBean findConditionBean;
	@Override
	public void findView() {
		initTitle("添加");
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			updateFlag = bundle.getString("update");
			fallIllMedicalTid = bundle.getString("fallIllMedicalTid");
		}
		// Read in both modes but used only in edit mode, where it must be present.
		findConditionBean = (FindConditionBean) getIntent().getSerializableExtra(
				"FindConditionBean");
		
		if (!Utils.isEmpty(updateFlag) && updateFlag.equals("update")) {// 修改数据
			initTitle("修改出院小结");
			// Null text values in the bean leave the matching field blank instead of being set.
			if (findConditionBean.getDiagnose() != null) {
				diagnoseEdit.setText(findConditionBean.getDiagnose());
			}
			if (findConditionBean.getOperation() != null) {
				operationEdit.setText(findConditionBean.getOperation());
			}
			if (findConditionBean.getInfo() != null) {
				infoEdit.setText(findConditionBean.getInfo());
			}
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			// Both times are treated as epoch milliseconds and shown as yyyy-MM-dd, the form that
			// onClick later extends with " 00:00:00".
			String inHospitalDate = simpleDateFormat
					.format(new Date(findConditionBean
							.getInHospitalTime()));
			String outHospitalDate = simpleDateFormat.format(new Date(
					findConditionBean.getOutHospitalTime()));

			inHospitalTimeView.setText(inHospitalDate);
			outHospitalTimeView.setText(outHospitalDate);
		}

	}

	@Override
	protected void onClick(View v) {
		super.onClick(v);
		if (v == sureButton) {// 提交信息
			String inHospitalTime = inHospitalTimeView.getText().toString();
			String outHospitalTime = outHospitalTimeView.getText().toString();
			String diagnose = diagnoseEdit.getText().toString();
			String operation = operationEdit.getText().toString();
			String info = infoEdit.getText().toString();
			FindConditionTo findConditionTo;

			// Checks run in this order and stop at the first empty field: admission time,
			// discharge time, diagnosis, key points. The operation field may be left empty.
			if (Utils.isEmpty(inHospitalTime)) {
				super.showToast(context, "入院时间不能为空");
				return;
			}

			if (Utils.isEmpty(outHospitalTime)) {
				super.showToast(context, "出院时间不能为空");
				return;
			}

			if (Utils.isEmpty(diagnose)) {
				super.showToast(context, "诊断不能为空");
				return;
			}
			if (Utils.isEmpty(info)) {
				super.showToast(context, "病情要点不能为空");
				return;
			}
			findConditionTo = new FindConditionTo();
			// Adding sends the stored patient id plus uid as the doctor. Editing sends only the
			// existing condition tid, so patient and doctor are not resent.
			if (Utils.isEmpty(updateFlag) || !updateFlag.equals("update")) {// 提交数据
				findConditionTo.setUsersId(SharedPrefUtil
						.getPatientId(context));
				findConditionTo.setDoctorUsersTid(uid);
			} else {// 修改数据
				findConditionTo.setTid(findConditionBean.getConditionTid());
			}
			
			findConditionTo.setToken(token);
			findConditionTo.setDiagnose(diagnose);
			if (operation != null) {
				findConditionTo.setOperation(operation);
			} else {
				findConditionTo.setOperation("");
			}
			// The illness tid is attached only when the intent supplied a non-empty one.
			if (!Utils.isEmpty(fallIllMedicalTid)) {
				findConditionTo.setFallIllMedicalTid(fallIllMedicalTid);
			}
			findConditionTo.setInfo(info);
			// Date text in yyyy-MM-dd form becomes midnight of that day once " 00:00:00" is
			// appended.
			findConditionTo.setInHospitalTime(inHospitalTime
					.concat(" 00:00:00"));
			findConditionTo.setOutHospitalTime(outHospitalTime
					.concat(" 00:00:00"));
			

			if (Utils.isEmpty(updateFlag) || !updateFlag.equals("update")) {// 提交数据
				saveCallback.request(findConditionTo,
						2, true).send();
			} else {// 修改数据
				updateCallback.request(findConditionTo,2,
						true).send();
			}
		}
		// timeType 0 selects the admission field and 1 the discharge field.
		if (v == inHospitalTimeView) {
			showDatePicker(0);
		}
		if (v == outHospitalTimeView) {
			showDatePicker(1);
		}
	}

	DatePickerDialog datePicker;
	private RequestCallback<String> updateCallback = new UpdateConditionCallback(this);

	/**
	 * 增加出院小结时可用
	 */
	private RequestCallback<String> saveCallback = new AddConditionCallback(this);

	/**
	 * The picker is created once and reused. Each call replaces the cancel handler, built with the
	 * current timeType, and the sure handler.
	 */
	private void showDatePicker(final int timeType) {
		if (datePicker == null) {
			datePicker = new DatePickerDialog(context, pickerListener);
		}
		datePicker.setOnCancelClick(new HospitalDateCancelClick(this, timeType));
		datePicker.setOnSureClick(new HospitalDateSureClick(this));
		datePicker.show();
	}

	DateChangeListener pickerListener = new HospitalDateChangeListener(this);

	@Override
	public void fillData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assigned before findView; onClick uses it for toasts and for reading the stored patient
		// id.
		context = this;
		findView();
		fillData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
}
