package com.zalsabex.askdr.common.activity.messages;

import android.view.View;

import com.zalsabex.askdr.common.bean.messages.HelpFindDoctorBean;
import com.zalsabex.base.utils.StringUtils;

/**
 * The customer service chat (ChatActivity mode 3, which INTENT_DATA carries) opened after a
 * find-a-doctor request. The request in INTENT_DATA_SEC, a HelpFindDoctorBean, is shown above the
 * conversation so the user sees what was sent.
 */
public class CustomServiceActivity extends ChatActivity {

	@Override
	protected void fillData() {
		// Runs after super.fillData, so this text is what noticeText ends up showing.
		super.fillData();
		HelpFindDoctorBean request = (HelpFindDoctorBean) getIntent().getSerializableExtra("INTENT_DATA_SEC");
		// Without a request the notice is left as the parent set it.
		if (request != null) {
			StringBuilder text = new StringBuilder("您的找医生需求已提交");
			appendLine(text, "医生：", request.getDoctorName());
			appendLine(text, "医院：", request.getHospitalName());
			appendLine(text, "科室：", request.getDeptName());
			appendLine(text, "疾病：", request.getIllnessName());
			appendLine(text, "患病时间：", request.getSickTime());
			appendLine(text, "病情描述：", request.getIllDesc());
			noticeText.setVisibility(View.VISIBLE);
			noticeText.setText(text.toString());
		}
	}

	/**
	 * Empty fields are skipped so no label appears without a value. Each field goes on its own
	 * line under the heading.
	 */
	private static void appendLine(StringBuilder text, String label, String value) {
		if (!StringUtils.isEmpty(value)) {
			text.append('\n').append(label).append(value);
		}
	}
}
