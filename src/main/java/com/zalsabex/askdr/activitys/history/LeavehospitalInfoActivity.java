package com.zalsabex.askdr.activitys.history;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.bean.history.FindConditionBean;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.base.annotations.BindView;

import java.text.SimpleDateFormat;
import java.util.Date;

import base.ActivityLayout;
import base.RequestCallback;

/** One discharge summary ("leavehospitalId"), shown as it was written: nothing can be changed here. */
@ActivityLayout(R.layout.view_addleavehospital)
public class LeavehospitalInfoActivity extends BaseActivity {

	@BindView(id = R.id.et_inhospitaltime)
	private TextView inHospitalTimeView;
	@BindView(id = R.id.et_outhospitaltime)
	private TextView outHospitalTimeView;
	@BindView(id = R.id.et_diagnose)
	private TextView diagnoseView;
	@BindView(id = R.id.et_operation)
	private TextView operationView;
	@BindView(id = R.id.et_info)
	private TextView infoView;
	@BindView(id = R.id.btn_leavehospitalsure)
	private Button sureButton;

	/**
	 * Fills the form with one stay. The progress dialog is closed on every outcome.
	 */
	private final RequestCallback<FindConditionBean> stayCallback = new RequestCallback<FindConditionBean>() {
		@Override
		public String getAction() {
			return "/findCondition/findConditionById.action";
		}

		@Override
		public Class<?> getClz() {
			return FindConditionBean.class;
		}

		@Override
		public void success(FindConditionBean stay) {
			dismiss();
			// A null stay leaves every field empty.
			if (stay == null) {
				return;
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// Times are in epoch milliseconds and are formatted in the device's time zone. A value
			// of 0 or less leaves that date blank.
			if (stay.getInHospitalTime() > 0) {
				inHospitalTimeView.setText(format.format(new Date(stay.getInHospitalTime())));
			}
			if (stay.getOutHospitalTime() > 0) {
				outHospitalTimeView.setText(format.format(new Date(stay.getOutHospitalTime())));
			}
			diagnoseView.setText(stay.getDiagnose());
			operationView.setText(stay.getOperation());
			infoView.setText(stay.getInfo());
		}

		@Override
		public void failure(int code, String msg) {
			super.failure(code, msg);
			dismiss();
		}

		@Override
		public void error(Throwable e) {
			super.error(e);
			dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("出院小结");
		// The add form is reused here, so every field is disabled and the sure button is hidden to
		// make it read-only.
		for (TextView view : new TextView[] { inHospitalTimeView, outHospitalTimeView, diagnoseView, operationView, infoView }) {
			view.setEnabled(false);
		}
		sureButton.setVisibility(View.GONE);
		// Without a network no request is made and no dialog is shown, so the form stays empty.
		if (NetUtil.checkNet(context)) {
			showDialog();
			// The id is taken from the intent as given and sent with the token.
			stayCallback.request("token=" + token + "&tid=" + getIntent().getStringExtra("leavehospitalId"), 2, true)
					.execute();
		}
	}
}
