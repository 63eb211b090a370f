package com.zalsabex.askdr.activitys.usercenter;

import android.view.View;
import android.widget.EditText;

import com.zalsabex.askdr.bean.user.register.GetAuthCodeTo;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;

/** Sends a code to the new login name (a phone number); the button waits for the reply. */
class AuthCodeClickListener implements View.OnClickListener {

	private final SystemSetingActivity activity;
	private final EditText newNameEdit;

	AuthCodeClickListener(SystemSetingActivity activity, EditText newNameEdit) {
		this.activity = activity;
		this.newNameEdit = newNameEdit;
	}

	@Override
	public void onClick(View v) {
		String newName = newNameEdit.getText().toString().trim();
		if (Utils.isEmpty(newName)) {
			Utils.toast(activity, "请输入新登录名");
		} else if (!Utils.isCheckPhone(newName)) {
			Utils.toast(activity, "请输入正确的手机号");
		} else if (NetUtil.checkNet(activity)) {
			// The number is remembered here. Confirmation is refused unless the name typed then is
			// this same one.
			activity.loginName_updateString = newName;
			GetAuthCodeTo to = new GetAuthCodeTo();
			to.setContact(newName);
			to.setModule("UPDATE_LOGINNAME");
			// The button stays disabled until the reply, so a second tap cannot send twice. The
			// callback re-enables it on failure or error.
			activity.authCodeButton.setEnabled(false);
			activity.showDialog("获取验证码...");
			activity.authCodeCallback.request(to, 2, true).execute();
		}
	}
}
