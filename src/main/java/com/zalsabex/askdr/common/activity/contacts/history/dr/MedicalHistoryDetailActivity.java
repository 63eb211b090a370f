/*
 * Shows one medical-history record, combining basic fields passed in the launching intent with
 * details fetched from the healthRecordDetail API. onCreate calls findView, which binds the views,
 * reads the HealthRecordBean stored under "INTENT_DATA" and sends the detail request keyed by its
 * hospital code and event id. The success callback stores the returned HealthRecordDtoBean in
 * recordDto and calls fillData, which renders both the intent fields and the details. A failure
 * only dismisses the dialog and toasts the message. When the record has an exam report, the report
 * row becomes clickable and opens ReportDetailActivity with recordDto.
 */
package com.zalsabex.askdr.common.activity.contacts.history.dr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.history.HealthDrugRecordBean;
import com.zalsabex.askdr.common.bean.history.HealthRecordBean;
import com.zalsabex.askdr.common.bean.history.HealthRecordDtoBean;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MedicalHistoryDetailActivity extends BaseActivity {

	private SelectableRoundedImageView hospitalLogoView;
	private LinearLayout diagnosisLayout, ll_drugs_parent ;
	private TextView diagnosisView,chargesNameView;// 诊断结果
	private LinearLayout reportNoteLayout;// 报告单行
	private ImageView reportRowImage;// 报告单图标
	private TextView reportNoDataView, drugNoDataView;// 暂无报告
	private LinearLayout drugDetailLayout, drugsHeadLayout, drugsLayout ;// 用药明细

	private TextView caseSourceView;// 病例来源
	private TextView departNameView, doctorNameView, eventTimeView;// 科室名称，医生名称，就诊时间
	private TextView sourceTitleView;

	/**
	 * Set once from the "INTENT_DATA" extra and may be null, in which case the request carries
	 * only the token and the intent-based fields are skipped.
	 */
	private HealthRecordBean intentRecord;
	/**
	 * Null until the detail request succeeds; also handed on to ReportDetailActivity.
	 */
	private HealthRecordDtoBean recordDto;// 病历详情

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_history_deail);
		findView();
	}

	@Override
	protected void findView() {
		hospitalLogoView = (SelectableRoundedImageView) findViewById(R.id.ivHospLogo);

		diagnosisLayout = (LinearLayout) findViewById(R.id.llDiagnosisResult);
		diagnosisView = (TextView) findViewById(R.id.tvDiagnosis);

		reportNoteLayout = (LinearLayout) findViewById(R.id.llReportNote);
		reportRowImage = (ImageView) findViewById(R.id.ivReportRow);
		reportNoDataView = (TextView) findViewById(R.id.tvReportNoData);

		ll_drugs_parent = (LinearLayout) findViewById(R.id.ll_drugs_parent);
		chargesNameView = (TextView) findViewById(R.id.tv_charges_name);
		drugNoDataView = (TextView) findViewById(R.id.tvDrugNoData);
		drugDetailLayout = (LinearLayout) findViewById(R.id.llDrugDetail);
		drugsHeadLayout = (LinearLayout) findViewById(R.id.ll_drugs_head);
		drugsLayout = (LinearLayout) findViewById(R.id.llDrugs);

		caseSourceView = (TextView) findViewById(R.id.tvCaseSource);
		departNameView = (TextView) findViewById(R.id.tvDepartName);
		doctorNameView = (TextView) findViewById(R.id.tvDoctorName);
		eventTimeView = (TextView) findViewById(R.id.tvEventTime);
		sourceTitleView = (TextView) findViewById(R.id.tvSourceTitle);

		setTitle("病例详情", true);

		// loadIntentRecord must run before requestDetail, which reads intentRecord for the
		// hospital code and event id.
		loadIntentRecord();
		requestDetail();
	}

	/**
	 * 获取传递过来的数据
	 */
	private void loadIntentRecord() {
		intentRecord = (HealthRecordBean) getIntent().getSerializableExtra("INTENT_DATA");
	}

	@Override
	protected void fillData() {
		// 病历基本数据
		if (intentRecord != null) {
			// The three branches cover the name combinations; when department and doctor are both
			// empty, none applies and both views keep their layout visibility.
			if (!StringUtils.isEmpty(intentRecord.getDeptName()) && !StringUtils.isEmpty(intentRecord.getDoctorName())) {
				departNameView.setVisibility(View.VISIBLE);
				doctorNameView.setVisibility(View.VISIBLE);
				departNameView.setText(intentRecord.getDeptName());
				doctorNameView.setText(intentRecord.getDoctorName());
			} else if (!StringUtils.isEmpty(intentRecord.getDeptName()) && StringUtils.isEmpty(intentRecord.getDoctorName())) {
				departNameView.setVisibility(View.VISIBLE);
				doctorNameView.setVisibility(View.GONE);
				departNameView.setText(intentRecord.getDeptName());
			} else if (StringUtils.isEmpty(intentRecord.getDeptName()) && !StringUtils.isEmpty(intentRecord.getDoctorName())) {
				departNameView.setVisibility(View.GONE);
				doctorNameView.setVisibility(View.VISIBLE);
				doctorNameView.setText(intentRecord.getDoctorName());
			}
			if (!StringUtils.isEmpty(intentRecord.getEventTime())) {
				try {
					// eventTime is a string of epoch milliseconds; a non-numeric value throws
					// NumberFormatException, which is caught and printed, so the time simply stays
					// blank.
					Long ltime = new Long(intentRecord.getEventTime());
					SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
					eventTimeView.setText(format.format(new Date(ltime)));
				} catch (Exception e) {
					System.out.print(e.toString());
				}
			}

			// The diagnosis row is hidden when the name is empty, and also when there is no intent
			// record at all.
			if (StringUtils.isEmpty(intentRecord.getDiagnosisName())) {
				diagnosisLayout.setVisibility(View.GONE);
			} else {
				diagnosisLayout.setVisibility(View.VISIBLE);
				diagnosisView.setText(intentRecord.getDiagnosisName());
			}
		} else {
			diagnosisLayout.setVisibility(View.GONE);
		}
		// 病历详细数据
		if (recordDto != null) {
			if (!StringUtils.isEmpty(recordDto.getLogo())) {
				String imageUrl = ImageUrlResolver.resolveImageUrlWithToken(contex,recordDto.getLogo(), getToken());
				ImageLoader.getInstance().displayImage(imageUrl, hospitalLogoView);
			}

			// hasExamReport 0 makes the report row clickable with its arrow icon, 1 shows the
			// no-report text with no click listener, and any other value changes neither.
			if (recordDto.getHasExamReport() == 0) {
				reportNoDataView.setVisibility(View.GONE);
				reportRowImage.setVisibility(View.VISIBLE);
				reportNoteLayout.setOnClickListener(this);
			} else if (recordDto.getHasExamReport() == 1) {
				reportNoDataView.setVisibility(View.VISIBLE);
				reportRowImage.setVisibility(View.GONE);
			}

			// A null or empty drug list shows the no-drug text instead of the detail block.
			if (recordDto.getDrugList() != null
					&& !recordDto.getDrugList().isEmpty()) {
				drugNoDataView.setVisibility(View.GONE);
				drugDetailLayout.setVisibility(View.VISIBLE);
				addDrugViews();

			} else {
				System.out.print(recordDto.getDrugList());
				drugNoDataView.setVisibility(View.VISIBLE);
				drugDetailLayout.setVisibility(View.GONE);
			}

			// INVISIBLE rather than GONE keeps the title's space, and caseSourceView keeps its
			// existing text when the name is empty.
			if (!StringUtils.isEmpty(recordDto.getName())) {
				sourceTitleView.setVisibility(View.VISIBLE);
				caseSourceView.setText(recordDto.getName());
			} else {
				sourceTitleView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 加载用药明细item
	 */
	private void addDrugViews() {
		// Each call appends one inflated row per drug to drugsLayout without removing earlier
		// rows, filling name, amount and usage from the matching HealthDrugRecordBean.
		ArrayList<HealthDrugRecordBean> drugList = recordDto.getDrugList();
		for (int i = 0; i < drugList.size(); i++) {
			View view = contex.getLayoutInflater().inflate(
					R.layout.medical_history_deail_item, null);

			TextView tvDrugName = (TextView) view.findViewById(R.id.tvDrugName);
			TextView tvDrugCount = (TextView) view.findViewById(R.id.tvDrugCount);
			TextView tvDrugUsage = (TextView) view.findViewById(R.id.tvDrugUsage);

			tvDrugName.setText(drugList.get(i).getDrugName());
			tvDrugCount.setText(drugList.get(i).getAmount());
			tvDrugUsage.setText(drugList.get(i).getInstruction());
			drugsLayout.addView(view);
		}
	}

	/**
	 * 获取病历详情数据
	 */
	private void requestDetail() {
		showLoadingDialog();
		BaseRequest<HealthRecordDtoBean> callback = new BaseRequest<HealthRecordDtoBean>(
				contex) {
			@Override
			public void onSuccess(ResultBaseBean<HealthRecordDtoBean> result) {
				dismissLoadingDialog();
				System.out.println(result.toString());
				// The returned record is stored before fillData reads it.
				recordDto = result.getData();
				fillData();
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				// On failure the server message is toasted and nothing is rendered, including the
				// intent fields.
				T.showShort(contex, msg);
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		// Without an intent record only the token is sent.
		if (intentRecord != null) {
			reqParms.put("hospitalCode", intentRecord.getHospitalCode());
			reqParms.put("eventId", intentRecord.getEventId());
		}
		new ApiRequest("healthRecord.healthRecordDetail", reqParms, callback)
				.send(contex);
	}

	@Override
	public void setTitle(String title, boolean hasBack) {
		super.setTitle(title, hasBack);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// The report row only gets this listener when hasExamReport is 0, so this branch runs only
		// for records with a report; recordDto is passed under "INTENT_DATA_REPORT".
		if (v.getId() == R.id.llReportNote) {
			// 跳转到报告单详情
			Intent intent = new Intent(contex, ReportDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("INTENT_DATA_REPORT", recordDto);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

}
