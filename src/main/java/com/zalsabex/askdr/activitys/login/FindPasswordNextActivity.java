/*
 * Runs the second step of password recovery. It takes the login name and verification code passed
 * from FindPasswordActivity, validates the two typed passwords and sends a reset request through
 * commandfind. On success it opens the login screen with a prompt to sign in again; errors and
 * failures only close the progress dialog.
 */
package com.zalsabex.askdr.activitys.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import base.ActivityLayout;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.user.register.GetAuthCodeTo;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import util.Util;
import com.zalsabex.base.annotations.BindView;

/**
 * 找回密码下一步
 * 
 */
@ActivityLayout(layout = R.layout.view_findpasswordnext)
public class FindPasswordNextActivity extends BaseActivity implements
		BaseInterfaceActivity {
	Context context;
	@BindView(id = R.id.et_agst_password)
	private EditText et_next_password;
	@BindView(id = R.id.et_agst_password_sure)
	private EditText et_next_sure_password;
	@BindView(id = R.id.btn_agst_password_back, canClick = true)
	private Button btn_agst_password_back;
	@BindView(id = R.id.btn_agst_password_submit, canClick = true)
	private Button btn_agst_password_submit;
	/**
	 * Both stay null if the activity is started without extras, and they are then sent as-is in
	 * the reset request.
	 */
	private String userName;
	private String authCode;

	private RequestCallback<String> commandfind = new RequestCallback<String>() {

		@Override
		public String getAction() {
			return "/users/forgotPass.action";
		}

		@Override
		public Class<String> getClz() {
			return String.class;
		}

		@Override
		public void success(String result) {
			Intent intent = new Intent(context, UserLoginActivity.class);
			startActivity(intent);
			showToast(context, "密码重置成功,请重新登录");
			dismiss();
		}

		@Override
		public void error(Throwable e) {
			super.error(e);
			dismiss();
		}

		@Override
		public void failure(int code, String msg) {
			super.failure(code, msg);
			dismiss();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			userName = bundle.getString("userName");
			authCode = bundle.getString("authCode");

		}
		findView();
		fillData();
	}

	@Override
	public void fillData() {
	}

	@Override
	public void findView() {
	}

	@Override
	public void onClick(View v) {
		// Passwords are not trimmed, so leading or trailing spaces count toward the length and the
		// match.
		String password = et_next_password.getText().toString();
		String surePassword = et_next_sure_password.getText().toString();

		switch (v.getId()) {
		case R.id.btn_agst_password_back:
			finish();
			break;
		case R.id.btn_agst_password_submit:

			// Checks run in order: either field empty, either shorter than 6 characters, then
			// mismatch. For example, "abc123" and "abc124" pass the length check but fail the
			// match.
			if (Utils.isEmpty(password) || Utils.isEmpty(surePassword)) {

				showToast(context, "密码不能为空");
			} else if (password.length() < 6 || surePassword.length() < 6) {
				showToast(context, "密码长度至少6位");
			} else if (!password.equals(surePassword)) {
				showToast(context, "两次密码输入不一致");
			} else {
				if (NetUtil.checkNet(context)) {
					showDialog("正在提交...");
					GetAuthCodeTo to = new GetAuthCodeTo();
					// The same login name fills both the contact and userName fields of the
					// request.
					to.setContact(userName);
					to.setAuthCode(authCode);
					to.setUserName(userName);
					// The request carries the output of Utils.createSign for each password rather
					// than the typed text.
					to.setPassWord(Utils.createSign(password));
					to.setConfirmPass(Utils.createSign(surePassword));
					commandfind.request(to, 1, true)
							.execute();
				} else {
					Util.showToast(context, getResources().getString(
							R.string.noNetWork));
				}
			}
			break;

		default:
			break;
		}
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
