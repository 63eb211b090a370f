/*
 * Registration screen that requests an SMS verification code for a phone number and then submits
 * that code for checking before registration continues. The screen's mode comes from the
 * "registerType" intent extra: "patient" mode shows a nickname field and a user-agreement checkbox
 * and requires both. Both network calls build a GetAuthCodeTo with module "REGIST" and go through
 * one of two RequestCallback fields. A java.util.Timer with a one-second period drives a
 * CountdownTask bound to this activity, and onDestroy stops it.
 */
package com.zalsabex.askdr.activitys.register;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.ActivityLayout;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.user.register.GetAuthCodeTo;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.common.widget.ProgressWebView;

import java.util.Timer;

import util.Util;
import com.zalsabex.base.annotations.BindView;

/**
 * 申请注册页
 */
@ActivityLayout(R.layout.applyfor_register_view)
public class ApplyRegisterFirstActivity extends BaseActivity implements BaseInterfaceActivity {
	@BindView(id = R.id.et_register_account)
	EditText et_register_account;
	// 验证码
	@BindView(id = R.id.et_verification_code)
	private EditText et_verification_code;
	@BindView(id = R.id.et_register_password)
	private EditText et_register_password;
	// 获取验证码
	@BindView(id = R.id.btn_getregister_code, canClick = true)
	Button btn_getregister_code;
	@BindView(id = R.id.btn_register_next, canClick = true)
	private Button btn_register_next;
	@BindView(id = R.id.et_usernickname)
	private EditText et_usernickname;
	@BindView(id = R.id.txt_nickname)
	private TextView txt_nickname;
	@BindView(id = R.id.lay_xieyi)
	private LinearLayout lay_xieyi;
	@BindView(id = R.id.rl_patient_register)
	private RelativeLayout rl_patient_register;
	@BindView(id = R.id.cb_xieyi)
	CheckBox cb_xieyi;
	@BindView(id = R.id.tv_xieyi_clause, canClick = true)
	private TextView tv_xieyi_clause;

	/**
	 * Starts false and is pushed into the checkbox in findView; in patient mode the next button
	 * stops with a toast while this is false.
	 */
	boolean isChecked = false;

	/**
	 * These four values are captured from the input fields only when the next button is clicked,
	 * so they hold the last submitted input, not live text.
	 */
	String loginName;
	String authCode;
	String passWord;
	String nickName;
	/**
	 * Read from the intent extras in onCreate; only the exact string "patient" turns on the
	 * nickname field and agreement checks.
	 */
	String registerType;

	Context context;

	// 定时器
	private Timer mTimer;

	/**
	 * Cancelling and then nulling the field lets this run any number of times, including from
	 * onDestroy when no countdown was ever started.
	 */
	final void closeTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * The first tick fires after 1000 ms and then every 1000 ms on the Timer's own thread. A timer
	 * already held in mTimer is replaced here without being cancelled.
	 */
	final void startTimerTask() {
		mTimer = new Timer();
		mTimer.schedule(new CountdownTask(this), 1000, 1000);
	}

	int time = 60;

	
	Handler doActionHandler = new ActionHandler(this);

	/**
	 * Shows the agreement page in a dialog that ignores back and outside touches, leaving the read
	 * button as the only control wired here. JavaScript is on and the cache is bypassed, so each
	 * opening loads the page afresh.
	 */
	private void xieyi() {
		final Dialog mDialog = new Dialog(
				ApplyRegisterFirstActivity.this,
				R.style.dialogStyleHint);
		View lay = this.getLayoutInflater().inflate(
				R.layout.dialog_xieyi, null);
		ProgressWebView xieyi = (ProgressWebView) lay.findViewById(R.id.web_service);
		xieyi.getSettings().setJavaScriptEnabled(true);
		xieyi.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		xieyi.loadUrl(AppConstants.BASE_URL + "/resource/use_agreement2.html");
		Button button_ok = (Button) lay.findViewById(R.id.btn_readxieyi);
		button_ok.setOnClickListener(new AgreeClickListener(this,mDialog));
		mDialog.setContentView(lay);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		// The width is changed after show() because the dialog's window attributes are read back
		// from the shown window. On a 1080-pixel-wide display the dialog becomes 1040 pixels wide.
		Display display = getWindowManager().getDefaultDisplay();
		android.view.WindowManager.LayoutParams lp = mDialog.getWindow()
				.getAttributes();
		lp.width = display.getWidth() - 40;
		mDialog.getWindow().setAttributes(lp);
	}

	/**
	 * command handles the code request, and commandcheck handles the check of the code the user
	 * typed in.
	 */
	private RequestCallback<String> command = new CodeRequestCallback(this);
	private RequestCallback<String> commandcheck = new CheckRequestCallback(this);

	@Override
	public void fillData() {
	}

	@Override
	public void findView() {
		cb_xieyi.setChecked(isChecked);
		cb_xieyi.setOnCheckedChangeListener(new AgreementCheckListener(this));
	}

	@Override
	protected void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getregister_code:
			// Checks run in order: empty name, then phone format, then network. Only the first
			// failing check shows its toast.
			String userName = et_register_account.getText().toString();
			if (Utils.isEmpty(userName)) {
				Utils.toast("请输入登录名");
			}else if(!Utils.isEmpty(et_register_account.getText().toString())
					&& !Utils.isCheckPhone(et_register_account.getText()
							.toString())){
				Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else {
				if (NetUtil.checkNet(context)) {
					showDialog("获取验证码...");
					GetAuthCodeTo to = new GetAuthCodeTo();
					to.setContact(userName);
					to.setModule("REGIST");
					command.request(to, 2, true).execute();
					// Clears any code already typed so it cannot be checked against the code now
					// being requested.
					if(!Utils.isEmpty(et_verification_code.getText().toString())){
						et_verification_code.setText("");
					}
					// Locks the number and the button while a code request is pending, so the code
					// cannot be sent to one number and checked against another.
					et_register_account.setEnabled(false);
					btn_getregister_code.setEnabled(false);
				} else {
					Util.showToast(context,
							getResources().getString(R.string.noNetWork));
				}
			}
			break;
		case R.id.tv_xieyi_clause:
			xieyi();
			break;
		case R.id.btn_register_next:
			// Validation runs top to bottom and stops at the first failure. For example, a
			// non-empty code with password "abc12" (5 characters) stops at the six-character
			// minimum.
			loginName = et_register_account.getText().toString();
			authCode = et_verification_code.getText().toString();
			passWord = et_register_password.getText().toString();
			nickName = et_usernickname.getText().toString();
			if (Utils.isEmpty(loginName)) {
				Utils.toast("请输入登录名");
			}else if(!Utils.isEmpty(et_register_account.getText().toString())
					&& !Utils.isCheckPhone(et_register_account.getText()
							.toString())){
				Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else if (Utils.isEmpty(et_verification_code.getText().toString())) {
				Utils.toast("请输入验证码");
			} else if (Utils.isEmpty(passWord)) {
				Utils.toast("请输入密码");
			} else if (!Utils.isEmpty(passWord) && passWord.length() < 6) {
				Utils.toast("密码长度至少6位");
			} else if ("patient".equals(registerType) && Utils.isEmpty(et_usernickname.getText().toString())) {
				Toast.makeText(context, "请输入昵称", Toast.LENGTH_SHORT).show();
			} else {
				// The agreement check and the request below run only when registerType is
				// non-empty. In patient mode an unticked agreement returns before any network
				// call.
				if (!Utils.isEmpty(registerType)) {
					if (registerType.equals("patient")) {
						if (registerType.equals("patient") && !isChecked) {
							Utils.toast("请勾选易问医用户使用协议");
							return;
						}
					}
					if (NetUtil.checkNet(context)) {
						showDialog("正在加载...");
						// The same transfer object type is reused for checking, this time with the
						// typed code added.
						GetAuthCodeTo to = new GetAuthCodeTo();
						to.setContact(et_register_account.getText().toString());
						to.setModule("REGIST");
						to.setAuthCode(authCode);
						commandcheck.request(to, 2, true).execute();
					} else {
						Util.showToast(context, getResources().getString(R.string.noNetWork));
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		context = this;
		// getExtras() is dereferenced directly, so the launching intent must carry extras.
		registerType = this.getIntent().getExtras()
				.getString("registerType");
		initTitle("注册");
		// 判断
		
		if (!Utils.isEmpty(registerType) && registerType.equals("patient")) {
			txt_nickname.setVisibility(View.VISIBLE);
			et_usernickname.setVisibility(View.VISIBLE);
			lay_xieyi.setVisibility(View.VISIBLE);
		} else {
			txt_nickname.setVisibility(View.GONE);
			et_usernickname.setVisibility(View.GONE);
			lay_xieyi.setVisibility(View.GONE);
		}
		// Runs after the visibility setup; fillData has no body.
		findView();
		fillData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no ticks reach a destroyed activity.
		closeTimer();
		
	}
}
