/*
 * Shows a patient's profile. onCreate reads the "type" extra and, only when it is non-empty, the
 * "patient" id; only type "1" also reads a serialized PatientBean. If the network check passes,
 * fillData sends a user-info query through UserInfoCallback, which is built with this activity.
 */
package com.zalsabex.askdr.activitys.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.user.PatientBean;
import com.zalsabex.askdr.bean.user.UserBean;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import util.Util;
import com.zalsabex.base.annotations.BindView;

import com.zalsabex.base.widget.view.CircleImageView;

import base.ActivityLayout;
import base.RequestCallback;

@ActivityLayout(layout = R.layout.patient_message_view)
public class PatientMessageActivity extends BaseActivity implements BaseInterfaceActivity {

	@BindView(id = R.id.tv_mess_patient_name)
	TextView tvPatientName;
	@BindView(id = R.id.tv_patient_sex)
	TextView tvPatientSex;
	@BindView(id = R.id.tv_patient_sfz)
	TextView tvPatientIdCard;
	@BindView(id = R.id.tv_patient_old)
	TextView tvPatientOld;
	@BindView(id = R.id.tv_phone)
	TextView tvPhone;
	@BindView(id = R.id.tv_patient_address)
	TextView tvPatientAddress;

	@BindView(id = R.id.iv_message_patient)
	CircleImageView ivPatientAvatar;

	private Context context;

	private String patientId;

	String type;

	PatientBean patientBean;

	/**
	 * The callback is given this activity when constructed, so the user-info reply is handled with
	 * access to this screen.
	 */
	private RequestCallback<UserBean> userCallback = new UserInfoCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		initTitle("个人资料");
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("type");

			if (!Utils.isEmpty(type)) {
				// The patient id is read only inside the non-empty type branch, so with no type it
				// stays null and fillData later sends nothing.
				patientId = bundle.getString("patient");

				// Only type "1" reads the PatientBean extra; any other non-empty type leaves
				// patientBean null.
				if (type.equals("1")) {
					Intent intent = getIntent();
					patientBean = (PatientBean) intent.getExtras()
							.getSerializable("patientBean");
				}

			}
		}
		// Offline, no request is made and only the no-network toast appears.
		if (NetUtil.checkNet(context))
			fillData();
		else
			Util.showToast(context,
					getResources().getString(R.string.noNetWork));
	}

	@Override
	public void fillData() {
		// Without a patient id there is nothing to query, so the progress dialog is not shown
		// either.
		if (patientId == null)
			return;
		showDialog();
		// Builds a form-style query from the inherited token. For example, token "t1" and id "42"
		// give "token=t1&usersId=42".
		String params = "token=".concat(token).concat("&usersId=").concat(patientId);
		userCallback.request(params, 2, true).execute();
	}

	@Override
	public void findView() {
	}

	@Override
	public void onPause() {
		super.onPause();
		// The same fixed page label is used in onResume, so each page start is paired with a page
		// end.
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
