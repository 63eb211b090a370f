/*
 * Asks the server to email a project's follow-up data to an address the user enters. fillData
 * pre-fills the field: the address saved by the last export for this user wins over the email in
 * the user profile. Tapping the right-hand title button validates the address, saves it through
 * SPUtils under a key built from the user tid, and calls exportData. On success, exportData shows
 * a toast and closes the screen.
 */
package com.zalsabex.askdr.common.activity.project.dr;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.HashMap;

public class ExportVisitDataActivity extends BaseActivity {

	private EditText emailInput;

	private String projectTid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_export_visit_data);
		// The project tid is passed unchanged to exportData as fkCommonProjectTid.
		projectTid =  getIntent().getStringExtra("INTENT_DATA");
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		setTitle("随访数据", true);
		setTvRight("导出", true);
		emailInput = (EditText) findViewById(R.id.etEmailAddress);
	}

	@Override
	protected void fillData() {
		String tid = getTid();
		String email = "";
		UserInfoBean userInfoBean = getUserInfoBean();
		if (userInfoBean != null) {
			email = userInfoBean.getEmail();
		}
		// 优先使用上次导出时填写的邮箱
		String lastOutPutEmail = (String) SPUtils.get(contex, "sp32" + tid,
				"");
		if (!StringUtils.isEmpty(lastOutPutEmail)) {
			email = lastOutPutEmail;
		}
		// If neither source gives an address, the field is left empty.
		if(!StringUtils.isEmpty(email)){
			emailInput.setText(email);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tvRight) {
			// The empty check runs before the format check, so a blank field gets the "fill in"
			// toast rather than the "invalid" one.
			if (StringUtils.isEmpty(emailInput.getText().toString().trim())) {
				T.showShort(ExportVisitDataActivity.this, "请填写邮箱地址");
			} else if (!StringUtils.isEmail(emailInput.getText().toString().trim())) {
				T.showShort(ExportVisitDataActivity.this, "请填写正确的邮箱");
			} else{
				// The address is stored before the request is sent, so it is pre-filled next time
				// even if the export fails.
				SPUtils.put(contex, "sp32" + getTid(), emailInput
						.getText().toString().trim());
				exportData(projectTid);
			}
		}
	}

	private void exportData(String fkCommonProjectTid) {
		showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(
				contex) {

			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				dismissLoadingDialog();
				T.showShort(ExportVisitDataActivity.this,
						"导出成功");
				finish();
			}

			@Override
			public void onFaild(String code, String msg) {
				// On failure, only the dialog closes; the screen stays open with the address, so
				// the user can retry.
				dismissLoadingDialog();
			}
		};
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("token", getToken());
		// The field is read again at send time; it holds the same trimmed text that was validated
		// in onClick.
		reqParams.put("email", emailInput.getText().toString().trim());
		reqParams.put("fkCommonProjectTid", fkCommonProjectTid);
		ApiRequest request = new ApiRequest("plan.exportPlanResult", reqParams,
				callback);
		request.send(contex, "URL_PROJECT_330");
	}
}
