/*
 * Settings screen that shows the signed-in phone, the push switch and a draft-feedback marker, and
 * routes taps to logout, feedback, about, push toggling and the password-guarded phone and
 * password changes. findView reads the cached user info and stored values to set the initial
 * state, and onClick dispatches each row. Phone and password changes share one path: a password
 * dialog fills the password field, sets verifyType and calls login(), which repeats the login
 * request with the stored country code and phone and, on success, opens the matching screen.
 * updatePush sends the new push state and only changes the switch, the cached user info and the
 * stored flag after the server answers. onActivityResult refreshes the draft marker and the phone
 * text from screens opened here.
 */
package com.zalsabex.askdr.common.activity.user;


import com.zalsabex.askdr.R;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.http.HuanxinHelper;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.listener.EditTextClickListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.base.utils.AppUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.QEncodeUtil;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.ScreenUtils;
import com.zalsabex.base.utils.StringUtils;

import de.greenrobot.dao.greendb.base.StatusDBOperator;
import de.greenrobot.dao.greendb.dao.StatusDBDao;

import java.util.HashMap;

public class SetUpActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Holds whichever dialog was shown last; each branch of onClick and the login failure path
	 * reassign it.
	 */
	public Dialog dialog;
	private Button cancelButton;
	private LinearLayout changePasswordLayout;
	private LinearLayout aboutLayout;
	private LinearLayout notificationLayout;
	private LinearLayout phoneNoLayout;
	private LinearLayout feedbackLayout;

	private TextView draftText;
	private ImageView pushSwitch;
	/**
	 * The unsent feedback text: loaded from stored preferences, passed to the feedback screen and
	 * replaced by what that screen returns.
	 */
	private String draftContent;

	/**
	 * countryCode and phone come from the cached user info and are resent by login() to check the
	 * password; password is filled by the dialogs' onInputText before their onConfirm runs.
	 */
	public String countryCode;
	public String phone;
	public String password;
	private TextView phoneText;

	private int verifyType;///0表示修改手机号   1表示修改密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		// Adjust-pan keeps the window from resizing when the soft keyboard opens for the password
		// dialogs; the window is panned instead.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		findView();
		fillData();
	}

	@Override
	protected void fillData() {
	}

	@Override
	protected void findView() {
		setTitle("设置", true);
		ivLeft.setOnClickListener(this);
		changePasswordLayout = (LinearLayout) findViewById(R.id.llChangePassword);
		changePasswordLayout.setOnClickListener(this);
		notificationLayout = (LinearLayout) findViewById(R.id.llNotification);
		notificationLayout.setOnClickListener(this);
		feedbackLayout = (LinearLayout) findViewById(R.id.llFeedback);
		aboutLayout = (LinearLayout) findViewById(R.id.llAbout);
		pushSwitch = (ImageView) findViewById(R.id.ivOpen);
		phoneText = (TextView) findViewById(R.id.tvPhone);
		phoneNoLayout = (LinearLayout) findViewById(R.id.llPhoneNo);
		cancelButton = (Button) findViewById(R.id.btnCancellation);
		draftText = (TextView) findViewById(R.id.tvDraft);
		// The draft marker is shown only when a non-empty feedback draft is stored under sp10.
		draftContent = (String) SPUtils.get(this, "sp10", "");
		if (StringUtils.isEmpty(draftContent)) {
			draftText.setVisibility(View.GONE);
		}else {
			draftText.setVisibility(View.VISIBLE);
		}

		aboutLayout.setOnClickListener(this);
		phoneNoLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		// Phone and push state are only filled when logged in; otherwise phone stays null and the
		// text view is given null.
		if(isLogin()){
			if(loginInfoBean!=null){
				UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
				if(userInfoBean!=null){
					countryCode = userInfoBean.getCountryCode();
					phone = userInfoBean.getPhone();
					int push = userInfoBean.getPush();
					// A push value of 0 is drawn as checked and any other value as unchecked;
					// updatePush uses the same mapping.
					if(push == 0){
						pushSwitch.setImageDrawable(getResources().getDrawable(R.drawable.checked_bg));
					}else{
						pushSwitch.setImageDrawable(getResources().getDrawable(R.drawable.unchecked_bg));
					}
				}else{
					// Without user info the phone falls back to the value stored under sp1,
					// keeping only the part before the first comma, e.g. "a,b" gives "a"; logout
					// and the phone-change result write this key.
					phone = (String) SPUtils.get(this, "sp1", "");
					String [] name = phone.split(",");
					phone = name[0];
				}
			}
		}
		phoneText.setText(phone);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btnCancellation) {
			int colorTitle = getResources().getColor(R.color.point_dark_c5c5c5);
			int color = getResources().getColor(R.color.red);
			// Confirming signs out of the chat service and the server, then starts LoginActivity
			// with the current phone passed as INTENT_DATA and also stored under sp1.
			dialog = DialogHelper.showColoredDialog(this, "退出后不会删除任何历史数据,下次登录依然可以使用本账号", colorTitle, false, "退出登录", color, true, "取消", new DialogListener() {
				@Override
				public void onConfirm() {
					HuanxinHelper.logout();
					logout();
					Intent logoutIntent = new Intent(SetUpActivity.this, LoginActivity.class);
					logoutIntent.putExtra("INTENT_DATA", phone);
					logoutIntent.putExtra("INTENT_DATA_FOR", 1);
					SPUtils.put(SetUpActivity.this, "sp1", phone);
					// Clearing the task removes this screen and every other activity of the task,
					// so Back cannot return into the signed-out session.
					logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(logoutIntent);
					// The cached login info is replaced with an empty bean after the login screen
					// is started, and only if the session still counts as logged in.
					if(isLogin()){
						LoginInfoBean loginInfoBean= new LoginInfoBean();
						app.setLoginInfoBean(loginInfoBean);
					}
				}
				@Override
				public void onCancel() {
				}
				@Override
				public void onClose() {
				}
			});
			dialog.show();
		} else if (v.getId() == R.id.llChangePassword) {
			dialog = DialogHelper.showPasswordInputDialog(this, "验证身份",
					"为保障你的帐号安全，修改密码前须验证你的登录密码", true, true, true,
					new EditTextClickListener() {
						@Override
						public void onInputText(String inputPassword) {
							password = inputPassword;
						}
						@Override
						public void onConfirm() {
							// verifyType must be set before login() because its success callback
							// reads it to choose the next screen; password already holds the typed
							// text from onInputText.
							verifyType = 1;
							login();
						}
						@Override
						public void onCancel() {
						}
						@Override
						public void onClose() {
						}
					});
			dialog.show();
		}else if (v.getId() == R.id.llNotification) {
			if(isLogin()){
				LoginInfoBean loginInfoBean = app.getLoginInfoBean();
				if(loginInfoBean!=null){
					UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
					if(userInfoBean!=null){
						// Toggles the setting: a current value of 0 (on) requests 1, anything else
						// requests 0; the switch image only changes once the request succeeds.
						int isPath = userInfoBean.getPush();
						if(isPath==0){//已经打开了推送功能
							updatePush(1);
						}else{
							updatePush(0);
						}
					}
				}
			}
		}else if (v.getId() == R.id.llPhoneNo) {
			dialog = DialogHelper.showPasswordInputDialog(this, "验证身份", "为保障你的帐号安全，修改手机号之前须验证你的登录密码", true, true, true, new EditTextClickListener() {
				@Override
				public void onInputText(String inputPassword) {
					password = inputPassword;
				}
				@Override
				public void onConfirm() {
					verifyType = 0;
					login();
				}
				@Override
				public void onCancel() {
				}
				@Override
				public void onClose() {
				}
			});
			dialog.show();
		} else if (v.getId() == R.id.llFeedback) {
			// 18 is the request code that onActivityResult checks to pick up the returned draft;
			// the current draft is passed in so editing can resume.
			ActivityNavigator.openFeedbackWithPosition(this,
					18,
					1,
					draftContent,
					"", -1);
		} else if (v.getId() == R.id.llAbout) {
			ActivityNavigator.openAbout(this);
		}else if(v.getId() == R.id.ivLeft){
			// The keyboard is closed before finishing so it does not stay up during the exit
			// transition.
			closeInputMethod();
			ActivityNavigator.finishWithTransition(this);
		}
	}


	/**
	 * Server logout with the current token; success is ignored and failure only logged, so the
	 * local sign-out in the dialog goes ahead either way.
	 */
	private void logout() {
		BaseRequest<String> callback = new BaseRequest<String>(this) {
			@Override
			public void onSuccess(ResultBaseBean<String> result) {
			}
			@Override
			public void onFaild(String code, String msg) {
				L.e("logout:"+msg);
			}
		};
		HashMap<String, String> REQ_PARMS = new HashMap<String, String>();
		REQ_PARMS.put("token",getToken());
		new ApiRequest("ucenter.userInfo.logout", REQ_PARMS, callback).send(this);
	}

	/**
	 * Re-runs the full login request to check the typed password; both callbacks dismiss the
	 * loading dialog.
	 */
	private void login() {
		showLoadingDialog();
		BaseRequest<LoginInfoBean> callback = new BaseRequest<LoginInfoBean>(this) {
			@Override
			public void onSuccess(ResultBaseBean<LoginInfoBean> result) {
				dismissLoadingDialog();
				// Only a result code of "0000" counts as success; any other code just leaves the
				// loading dialog dismissed.
				if (result != null&&result.getCode().toString().trim().equals("0000")) {
					LoginInfoBean loginInfoBean = result.getData();
					if(loginInfoBean!=null){
						// A successful login returns new secret and sign keys, so the global keys,
						// the stored login status and the app's login info are refreshed before
						// moving on.
						AppConstants.loginSecretKey = loginInfoBean.getLoginSecretKey();
						AppConstants.loginSignKey = loginInfoBean.getLoginSignKey();
						StatusDBDao statusDBDao = BaseApplication
								.getDaoSession(BaseApplication.getInstance()).getStatusDBDao();
						StatusDBOperator statusDBOperator = new StatusDBOperator(
								statusDBDao, BaseApplication.getDaoSession(contex));
						statusDBOperator.updateStatusByType("STATUS_TYPE_LOGIN", "1");
						
						app.setLoginInfoBean(loginInfoBean);
						UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
						int UserRole = userInfoBean.getUserRole();
						// verifyType 0 opens the phone change with the user role, the value
						// onActivityResult later compares against the request code; 1 opens the
						// password change.
						if(verifyType == 0){
							ActivityNavigator.openModifyPhoneForResult(SetUpActivity.this, password, UserRole);
						}else if(verifyType == 1){
							ActivityNavigator.openChangePassword(SetUpActivity.this, password);
						}

					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				// Every request failure shows the same tip dialog, whatever code or message the
				// server sent.
				dialog = DialogHelper.showCancelableDialog(SetUpActivity.this, "温馨提示", getResources().getString(R.string.tip_error_phone), false, false, null);
				dialog.show();
			}
		};
		// The password is sent as the output of QEncodeUtil.createSign, not as typed.
		String pass = QEncodeUtil.createSign(password);
		HashMap<String, String> REQ_PARMS = new HashMap<String, String>();
		REQ_PARMS.put("deviceId", AppUtils.getMyUUID(this));
		REQ_PARMS.put("appVersion", AppUtils.getVersionName(this));
		REQ_PARMS.put("countryCode", countryCode);
		REQ_PARMS.put("phone", phone);
		REQ_PARMS.put("userPwd", pass);
		REQ_PARMS.put("channelCode", AppConstants.getChannelCode(this));
		REQ_PARMS.put("deviceType", "0");
		// Screen size is sent as width*height, e.g. 1080*1920.
		REQ_PARMS.put("screen",ScreenUtils.getScreenWidth(contex)+"*"+ScreenUtils.getScreenHeight(contex));
		REQ_PARMS.put("osVersion", AppUtils.getOsVersion());
		REQ_PARMS.put("osName", AppUtils.getOsName());
		new ApiRequest("ucenter.userInfo.login", REQ_PARMS, callback).send(this);
	}

	/**
	 * pushState is the value being requested: 0 turns push on and 1 turns it off, matching the
	 * drawables chosen in findView.
	 */
	private void updatePush(final int pushState) {
		showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(this) {
			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				dismissLoadingDialog();
				// The UI and cache change only after a non-null result while still logged in, so a
				// failed call leaves the switch as it was.
				if (result != null&&isLogin()) {
					if(loginInfoBean!=null){
						UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
						if(userInfoBean!=null){
							if(pushState==0){//已经打开了推送功能
								pushSwitch.setImageDrawable(getResources().getDrawable(R.drawable.checked_bg));
								loginInfoBean.getUserInfo().setPush(0);
								// The new state goes into the cached user info, is stored under
								// sp31 and is set back on the app so other screens see it.
								SPUtils.put(contex, "sp31", 0);
							}else{
								pushSwitch.setImageDrawable(getResources().getDrawable(R.drawable.unchecked_bg));
								loginInfoBean.getUserInfo().setPush(1);
								SPUtils.put(contex, "sp31", 1);
							}
							app.setLoginInfoBean(loginInfoBean);
						}
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
			}
		};
		HashMap<String, String> REQ_PARMS = new HashMap<String, String>();

		REQ_PARMS.put("token",getToken());
		// The push field is only sent while logged in; optionType is always 0 here.
		if(isLogin()){
			REQ_PARMS.put("push",String.valueOf(pushState));
		}
		REQ_PARMS.put("optionType","0");
		new ApiRequest("ucenter.userInfo.setting", REQ_PARMS, callback).send(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK returns are handled; a cancelled screen leaves draft and phone unchanged.
		if(resultCode == RESULT_OK){
			if (requestCode == 18) {
				if (data != null) {
					// The feedback screen returns its remaining draft in INTENT_DATA; an empty one
					// hides the marker.
					draftContent = data.getStringExtra("INTENT_DATA");
					if (StringUtils.isEmpty(draftContent)) {
						draftText.setVisibility(View.GONE);
					}else {
						draftText.setVisibility(View.VISIBLE);
					}
				}
			}else if(requestCode == loginInfoBean.getUserInfo().getUserRole()){
				if(data != null){
					phone = data.getStringExtra("INTENT_DATA");
					SPUtils.put(this, "sp1", phone);
					phoneText.setText(phone);
				}
			}
		}
	}
}
