/*
 * Lets the user set a new password. findView takes the old password from the launching intent's
 * "INTENT_DATA" extra, shows the part of the stored "sp1" value before the first comma as the
 * phone, and attaches a custom letter keyboard to both input fields. Each text change re-runs
 * isInputValid to enable or grey out the right-hand title button. Tapping that button runs the
 * checks in onClick. When they pass, submitPassword signs all three passwords with
 * QEncodeUtil.createSign and sends them, with the token, to "ucenter.userInfo.updatePwd".
 */
package com.zalsabex.askdr.common.activity.user;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.KeyboardUtil;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.QEncodeUtil;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;

import java.util.HashMap;

public class ChangePasswordActivity extends BaseActivity
		implements View.OnClickListener,TextChangeListener {

	private ClearEditText passwordEdit;
	private ClearEditText confirmPasswordEdit;
	private TextView phoneText;
	private ImageView displayToggle;
	private KeyboardUtil keyboardUtil;
	private String oldPassword;// 旧密码
	/**
	 * Hold the trimmed field text between validation and submit; submitPassword replaces them with
	 * their signed form.
	 */
	private String newPassword;
	private String confirmPassword;
	/**
	 * Flipped on each tap of ivDisplay and read by updatePasswordVisibility to choose the icon and
	 * masking.
	 */
	private boolean passwordVisible = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		findView();
		fillData();
	}

	

	@Override
	protected void findView() {
		oldPassword = this.getIntent().getStringExtra("INTENT_DATA");
		setTitle("\u5bc6\u7801", true);
		setTvRight("\u5b8c\u6210", true);
		setTvRightColor(getResources().getColor(R.color.white));
		setIvLeftBackground(R.drawable.ic_back_selector);

		// The done button starts in its disabled style until onTextChanged finds both fields
		// filled.
		ViewStyler.setTextEnabledStyle(this, tvRight, false);
		passwordEdit = (ClearEditText) findViewById(R.id.etPassword);
		confirmPasswordEdit = (ClearEditText) findViewById(R.id.etConfirmPassword);
		passwordEdit.setOnTextChangeListener(this);
		confirmPasswordEdit.setOnTextChangeListener(this);
		phoneText = (TextView) findViewById(R.id.tvPhone);
		
		// Only the text before the first comma is shown. With nothing stored, the default yields a
		// single empty element, so index 0 always exists.
		String[] loginName = ((String) SPUtils.get(this, "sp1", "")).split(",");
		String  phone = loginName[0];
		phoneText.setText(phone);
		// The keyboard is built on passwordEdit, but each touch listener below points it at the
		// field that was touched.
		keyboardUtil = new KeyboardUtil(ChangePasswordActivity.this,this,passwordEdit);
		
		passwordEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// 关闭软键盘显示
				KeyBoardUtils.closeKeybord(passwordEdit, contex);
				// 设置软键盘显示
				keyboardUtil.showKeyboardWithABC(passwordEdit);
				// 获取焦点
				passwordEdit.requestFocus();
				// Returning false lets the field's own touch handling still run after the custom
				// keyboard is shown.
				return false;
			}
		});
		
		confirmPasswordEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// 关闭软键盘显示
				KeyBoardUtils.closeKeybord(confirmPasswordEdit, contex);
				// 设置软键盘显示
				keyboardUtil.showKeyboardWithABC(confirmPasswordEdit);
				// 获取焦点
				confirmPasswordEdit.requestFocus();
				// Same reasoning as the first field: the event is not consumed.
				return false;
			}
		});
		
		passwordEdit.setClearDrawableID(R.drawable.del_selector);
		confirmPasswordEdit.setClearDrawableID(R.drawable.del_selector);
		
		displayToggle = (ImageView) findViewById(R.id.ivDisplay);
		displayToggle.setOnClickListener(this);
	}
	
	/**
	 * Only confirmPasswordEdit switches between plain and masked text; the icon reflects the
	 * current state.
	 */
	public void updatePasswordVisibility() {
		if (passwordVisible) {
			displayToggle.setBackgroundResource(R.drawable.display_password);
			confirmPasswordEdit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			displayToggle.setBackgroundResource(R.drawable.hidden_password);
			confirmPasswordEdit
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		}
	}

	@Override
	protected void fillData() {

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Each tap inverts passwordVisible and then reapplies the icon and masking.
		if (view.getId() == R.id.ivDisplay) {
			if (passwordVisible) {
				passwordVisible = !passwordVisible;
				updatePasswordVisibility();
			} else {
				passwordVisible = !passwordVisible;
				updatePasswordVisibility();
			}

		} else if (view.getId() == R.id.tvRight) {
			// 提交数据：提交前判断Edittext内容是否为空
			newPassword = passwordEdit.getText().toString().trim();
			confirmPassword = confirmPasswordEdit.getText().toString().trim();

			// Checks run in order and the first failure shows one dialog: empty, then length 6–12,
			// then letters and digits only, then confirmation present, then equal. For example,
			// "abc12" fails the length check, and "abc_1234" passes length but fails the pattern.
			// Outer spaces are trimmed before counting.
			if (newPassword.length() > 0) {
				if(newPassword.length() >=6 && newPassword.length()<=12){
					// matches() requires the whole string to fit, so the pattern repeats the same
					// 6–12 bound as the length check.
					if(newPassword.matches("^[0-9a-zA-Z]{6,12}")){
						if(confirmPassword.length() > 0){
							if(confirmPassword.equals(newPassword)){
								submitPassword();
							}else{
								commonDialog = DialogHelper.showCancelableDialog(this, "", "\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u4e00\u81f4", false, false, null);
								commonDialog.show();
							}
						}else{
							commonDialog = DialogHelper.showCancelableDialog(this, "", "\u8bf7\u786e\u8ba4\u5bc6\u7801", false, false, null);
							commonDialog.show();
						}
					}else{
						commonDialog = DialogHelper.showCancelableDialog(this, "", "\u65b0\u5bc6\u7801\u5305\u542b\u975e\u6cd5\u5b57\u7b26", false, false, null);
						commonDialog.show();
					}
				}else{
					commonDialog = DialogHelper.showCancelableDialog(this, "", "\u8bf7\u8f93\u51656\uff5e12\u4f4d\u82f1\u6587\u6216\u6570\u5b57", false, false, null);
					commonDialog.show();
				}
			}else{
				commonDialog = DialogHelper.showCancelableDialog(this, "", "\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801", false, false, null);
				commonDialog.show();
			}
		}
	}

	/**
	 * 修改密码
	 */
	private void submitPassword() {
		showLoadingDialog();
		// The toast and finish happen only when the response code, trimmed, equals "0000". Any
		// other code, or a null result, just closes the loading dialog and leaves the screen open.
		BaseRequest<String> callback = new BaseRequest<String>(this) {
			@Override
			public void onSuccess(ResultBaseBean<String> map) {
				dismissLoadingDialog();
				if(map != null){
					if(map.getCode().toString().trim().equals("0000")){
						T.show(ChangePasswordActivity.this, "\u5df2\u8bbe\u7f6e\u6210\u529f", 1);
						finish();
					}
				}
			}

			@Override
			public void onFaild(String errCode, String errMsg) {
				// Failures close the loading dialog and show the returned message as a short
				// toast.
				dismissLoadingDialog();
				T.showShort(ChangePasswordActivity.this, errMsg);
			}
		};
		// 参数提交
		
		String oldPasswordSign = QEncodeUtil.createSign(oldPassword);
		// The fields are overwritten with the signed values, so they no longer hold the typed
		// text; the next onTextChanged re-reads them from the inputs.
		newPassword = QEncodeUtil.createSign(newPassword);
		confirmPassword = QEncodeUtil.createSign(confirmPassword);

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("userPwd", oldPasswordSign);
		reqParms.put("newPwd", newPassword);
		reqParms.put("userPwdAgain", confirmPassword);
		reqParms.put("token", getToken());

		// 请求
		ApiRequest request = new ApiRequest("ucenter.userInfo.updatePwd",
				reqParms, callback);
		request.send(this);
	}

	/**
	 * Also refreshes newPassword and confirmPassword as a side effect. Returns true only when
	 * StringUtils.isEmpty rejects neither trimmed value.
	 */
	public boolean isInputValid() {
		newPassword = passwordEdit.getText().toString().trim();
		confirmPassword = confirmPasswordEdit.getText().toString().trim();
		return !StringUtils.isEmpty(newPassword)
				&& !StringUtils.isEmpty(confirmPassword);
	}

	@Override
	public void onTextChanged(ClearEditText view, CharSequence s, int arg1,
			int arg2, int arg3) {
		// Runs for both fields, so the button style follows the latest state of either input.
		ViewStyler.setTextEnabledStyle(ChangePasswordActivity.this, tvRight, isInputValid());
	}
}
