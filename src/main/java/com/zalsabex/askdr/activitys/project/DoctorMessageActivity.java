/*
 * Shows a doctor's profile. findView reads the doctor id from the "doctorid" extra, and fillData
 * requests that user's data with the session token, with the reply going to DoctorMessageCallback.
 */
package com.zalsabex.askdr.activitys.project;

import android.os.Bundle;
import android.widget.TextView;

import base.ActivityLayout;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.user.UserBean;
import com.umeng.analytics.MobclickAgent;

import com.zalsabex.base.annotations.BindView;

import com.zalsabex.base.widget.view.CircleImageView;

/**
 * 医生个人资料界面
 */
@ActivityLayout(layout = R.layout.doctor_message_view)
public class DoctorMessageActivity extends BaseActivity implements
		BaseInterfaceActivity {

	@BindView(id = R.id.tv_mess_doctor_name)
	TextView doctorName;

	@BindView(id = R.id.tv_doctor_sex)
	TextView doctorSex;

	@BindView(id = R.id.tv_doctor_hosptial)
	TextView hospital;

	@BindView(id = R.id.tv_goodat)
	TextView goodAt;

	@BindView(id = R.id.tv_doctor_dept)
	TextView dept;

	@BindView(id = R.id.tv_worktime)
	TextView workTime;

	@BindView(id = R.id.wv_doctor_introduce)
	TextView introduce;
	@BindView(id = R.id.iv_message_doctor)
	CircleImageView doctorAvatar;

	private String doctorId;

	private RequestCallback<UserBean> doctorCallback = new DoctorMessageCallback(this);

	@Override
	public void fillData() {
		showDialog();
		// String.concat throws NullPointerException on a null argument, so a missing token or
		// doctor id stops the request before it is sent. For token t and id 7 the query is
		// token=t&usersId=7.
		doctorCallback.request(
				"token=".concat(token).concat("&usersId=").concat(doctorId),
				2, true).execute();

	}

	@Override
	public void findView() {
		Bundle bundle = this.getIntent().getExtras();
		// Without extras, doctorId stays null.
		if (bundle != null) {
			doctorId = bundle.getString("doctorid");
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("个人资料");
		// findView must run before fillData, which reads doctorId.
		findView();
		fillData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);

	}

}
