/*
 * Runs the first step of password recovery, where the user enters a phone number or email, gets a
 * verification code and submits it. The get-code button validates the login name and sends a
 * GetAuthCodeTo with module FORGOT_PASS through command. On success, a Timer posts message 1 to
 * doActionHandler every second for a 60-second countdown on the button. The next button validates
 * both fields and sends them through commandcheck; on success the name and code are passed to
 * FindPasswordNextActivity. closeTimer stops the countdown when it hits zero and in onDestroy.
 */
package com.zalsabex.askdr.activitys.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import base.ActivityLayout;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.user.register.GetAuthCodeTo;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import util.Util;
import com.zalsabex.base.annotations.BindView;

/**
 * 忘记密码activity
 * 
 */
@ActivityLayout(layout = R.layout.view_findpassword)
public class FindPasswordActivity extends BaseActivity implements
		BaseInterfaceActivity {
	Context context;
	@BindView(id = R.id.et_fp_invitation_code)
	EditText et_fp_invitation_code;

	@BindView(id = R.id.et_fp_verification_code)
	private EditText et_fp_verification_code;
	@BindView(id = R.id.btn_fp_getverification_code, canClick = true)
	Button btn_fp_getverification_code;
	@BindView(id = R.id.btn_find_password_back, canClick = true)
	private Button btn_find_password_back;
	@BindView(id = R.id.btn_find_password_next, canClick = true)
	private Button btn_find_password_next;
	// 当前用户输入的登录名,验证码
	String str_register_account, str_verification_code;

	private Timer mTimer;

	/**
	 * Seconds left in the countdown. Each tick decrements it, and it is restored to 60 when it
	 * reaches zero.
	 */
	int time = 60;
	/**
	 * A Handler created without a looper argument binds to the thread that constructs the
	 * activity, so the button and field updates below run on that thread.
	 */
	Handler doActionHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				time--;
				btn_fp_getverification_code.setText(time + "s");
				// The login field stays disabled while a code is pending, so the contact cannot
				// change mid-countdown.
				et_fp_invitation_code.setEnabled(false);
				// The button counts down, for example "59s", "58s" ... "0s". Then the timer is
				// cancelled, the field and button are re-enabled and time goes back to 60.
				if (time == 0) {
					closeTimer();
					et_fp_invitation_code.setEnabled(true);
					btn_fp_getverification_code.setEnabled(true);
					btn_fp_getverification_code.setText("获取");
					time = 60;
				}
				break;
			}
		}
	};

	private RequestCallback<String> command = new RequestCallback<String>() {

		@Override
		public String getAction() {
			return "/setting/getAuthCode.action";
		}

		@Override
		public Class<String> getClz() {
			return String.class;
		}

		@Override
		public void success(String result) {
			// Keeps the button disabled for the whole countdown; onClick already disabled it when
			// sending.
			btn_fp_getverification_code.setEnabled(false);
			Utils.toast("发送成功");
			startTimerTask();
			dismiss();

		}

		@Override
		public void error(Throwable e) {
			super.error(e);
			// On error or failure the button is re-enabled right away, so the user can request
			// again without waiting for a countdown.
			btn_fp_getverification_code.setEnabled(true);
			dismiss();
		}

		@Override
		public void failure(int code, String msg) {
			super.failure(code, msg);
			btn_fp_getverification_code.setEnabled(true);
			dismiss();
		}
	};
	private RequestCallback<String> commandcheck = new RequestCallback<String>() {

		@Override
		public String getAction() {
			return "/setting/checkAuthCode.action";
		}

		@Override
		public Class<String> getClz() {
			return String.class;
		}

		@Override
		public void success(String result) {

			dismiss();
			// Forwards the name and code captured at the last click; the next screen sends them
			// again with the new password.
			Intent intent = new Intent(context,
					FindPasswordNextActivity.class);
			intent.putExtra("userName", str_register_account);
			intent.putExtra("authCode", str_verification_code);
			startActivity(intent);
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

	/**
	 * Clearing mTimer after cancel makes repeated calls, such as at countdown end and again in
	 * onDestroy, do nothing.
	 */
	final void closeTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		findView();
		fillData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks so no more countdown messages are posted after the activity is
		// destroyed.
		closeTimer();
	}

	final void startTimerTask() {
		mTimer = new Timer();
		// The first tick comes after 1000 ms, then one every 1000 ms. The TimerTask runs on the
		// Timer's own thread, so it only posts a message instead of touching views.
		mTimer.schedule(new TimerTask() {
			public void run() {

				Message message = new Message();
				message.what = 1;
				doActionHandler.sendMessage(message);

			}
		}, 1000, 1000);
	}

	@Override
	public void fillData() {
	}

	@Override
	public void findView() {
	}

	@Override
	public void onClick(View v) {
		// Both fields are read and trimmed on every click, so the callbacks use the values from
		// the most recent click.
		str_register_account = et_fp_invitation_code.getText().toString()
				.trim();
		str_verification_code = et_fp_verification_code.getText().toString()
				.trim();
		switch (v.getId()) {
		case R.id.btn_fp_getverification_code:// 获取验证码
			// An empty name gets one prompt; a non-empty name that is neither an email nor a phone
			// number gets the invalid-name prompt.
			if ("".equals(str_register_account)) {
				Toast.makeText(context, "请输入手机号或邮箱", Toast.LENGTH_SHORT)
						.show();
			} else if (!Utils.isEmpty(str_register_account) && !Utils.isEmail(str_register_account)
					&& !Utils.isCheckPhone(str_register_account)) {
				Toast.makeText(context, "请输入正确的登录名", Toast.LENGTH_SHORT).show();
			} else {
				if (NetUtil.checkNet(context)) {
					showDialog("获取验证码...");
					GetAuthCodeTo to = new GetAuthCodeTo();
					to.setContact(str_register_account);
					to.setModule("FORGOT_PASS");
					command.request(to, 2, true).execute();
					// Disabled immediately, so repeated taps cannot send another request while one
					// is pending.
					btn_fp_getverification_code.setEnabled(false);

				} else {
					Util.showToast(context, getResources().getString(
							R.string.noNetWork));
				}
			}
			break;
		case R.id.btn_find_password_back:// 返回
			finish();
			break;
		case R.id.btn_find_password_next:
			// Checks run in order: empty name, name format, empty code; only then is the check
			// request sent.
			if (Utils.isEmpty(str_register_account)) {
				showToast(context, "登录名不能为空");
			} else if (!Utils.isEmpty(str_register_account) && !Utils.isEmail(str_register_account)
					&& !Utils.isCheckPhone(str_register_account)) {
				Toast.makeText(context, "请输入正确的登录名", Toast.LENGTH_SHORT).show();
			} else if (Utils.isEmpty(str_verification_code)) {
				showToast(context, "请输入验证码");
			} else {
				if (NetUtil.checkNet(context)) {
					showDialog();
					GetAuthCodeTo to = new GetAuthCodeTo();
					to.setContact(str_register_account);
					to.setModule("FORGOT_PASS");
					to.setAuthCode(str_verification_code);
					commandcheck.request(to, 2, true)
							.execute();

				} else {
					Util.showToast(context, getResources().getString(
							R.string.noNetWork));
				}

			}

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
