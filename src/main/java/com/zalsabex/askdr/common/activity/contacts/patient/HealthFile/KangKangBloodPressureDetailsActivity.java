package com.zalsabex.askdr.common.activity.contacts.patient.HealthFile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.history.LatestBloodBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.HashMap;

/**
 * 康康血压详情: the latest measurement of the user's Kangkang meter (ucenter.findLatestBloodPressureData),
 * pressure, pulse and risk grade as the health file shows them. Patients reach the device management
 * from the title.
 */
public class KangKangBloodPressureDetailsActivity extends BaseActivity {

	/**
	 * RISK_NAMES and RISK_COLORS run in step. The risk grade indexes both, so they must keep six
	 * entries in the same order, 0 偏低 to 5 重度.
	 */
	private static final String[] RISK_NAMES = { "偏低", "正常", "正常高值", "轻度", "中度", "重度" };
	private static final int[] RISK_COLORS = { R.color.kangkang_state_low0, R.color.kangkang_state_normal1,
			R.color.kangkang_state_normalheight2, R.color.kangkang_state_loght3,
			R.color.kangkang_state_moderate4, R.color.kangkang_state_height5 };

	private TextView pressureText;
	private TextView pulseText;
	private TextView riskText;
	private TextView timeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kangkang_blood_pressure_screens);
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		pressureText = (TextView) findViewById(R.id.tvKangKangPressure);
		pulseText = (TextView) findViewById(R.id.tvKangKangPulse);
		riskText = (TextView) findViewById(R.id.tvKangKangRisk);
		timeText = (TextView) findViewById(R.id.tvKangKangTime);
	}

	@Override
	protected void fillData() {
		setTitle("康康血压", true);
		// Only patients get the device management entry. For a doctor the title button is not set
		// up, and onClick has nothing to react to.
		if (!isDoctor()) {
			setTvRight("设备管理", true);
		}
		// Stays until a reply with data arrives. A failed or empty reply keeps it.
		pressureText.setText("暂无数据");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every return, so a change made in the device management shows at once.
		loadLatestBloodPressure();
	}

	private void loadLatestBloodPressure() {
		BaseRequest<LatestBloodBean> callback = new BaseRequest<LatestBloodBean>(contex) {
			@Override
			public void onSuccess(ResultBaseBean<LatestBloodBean> result) {
				LatestBloodBean blood = result != null ? result.getData() : null;
				if (blood != null) {
					pressureText.setText(blood.getSbp() + "/" + blood.getDbp() + " mmHg");
					pulseText.setText("心率 " + blood.getPulse() + "次");
					int risk = blood.getRisk();
					// A risk outside 0..5 leaves the risk text and colour as they were rather than
					// reading past the arrays.
					if (risk >= 0 && risk < RISK_NAMES.length) {
						riskText.setText(RISK_NAMES[risk]);
						riskText.setTextColor(getResources().getColor(RISK_COLORS[risk]));
					}
					timeText.setText(StringUtils.isEmpty(blood.getMeasureTime()) ? "" : blood.getMeasureTime());
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				T.showShort(contex, msg);
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		// a doctor looks at the patient whose health file he opened
		reqParms.put("fkUserId", isDoctor() ? getPatientID() : getTid());
		reqParms.put("token", getToken());
		callback.isListData();
		new ApiRequest("ucenter.findLatestBloodPressureData", reqParms, callback).send(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tvRight) {
			ActivityNavigator.openKangkangDeviceManagement(this);
		}
	}
}
