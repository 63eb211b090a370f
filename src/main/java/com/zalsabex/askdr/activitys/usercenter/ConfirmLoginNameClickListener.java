package com.zalsabex.askdr.activitys.usercenter;

import android.view.View;
import android.widget.EditText;

import com.zalsabex.askdr.bean.user.register.GetAuthCodeTo;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;

/** Sure of the new login name: its code is checked first. */
class ConfirmLoginNameClickListener implements View.OnClickListener {

	private final SystemSetingActivity activity;
	private final EditText newNameEdit;
	private final EditText codeEdit;

	ConfirmLoginNameClickListener(SystemSetingActivity activity, EditText newNameEdit, EditText codeEdit) {
		this.activity = activity;
		this.newNameEdit = newNameEdit;
		this.codeEdit = codeEdit;
	}

	@Override
	public void onClick(View v) {
		String newName = newNameEdit.getText().toString().trim();
		// The code is stored on the screen before the checks run, even when one of them fails.
		activity.authCodeString = codeEdit.getText().toString().trim();
		// The name must equal the one a code was sent to. A different or edited name needs a new
		// code.
		if (Utils.isEmpty(newName) || !newName.equals(activity.loginName_updateString)) {
			Utils.toast(activity, "请先获取验证码");
		} else if (Utils.isEmpty(activity.authCodeString)) {
			Utils.toast(activity, "请输入验证码");
		} else if (NetUtil.checkNet(activity)) {
			GetAuthCodeTo to = new GetAuthCodeTo();
			to.setContact(newName);
			to.setModule("UPDATE_LOGINNAME");
			// The contact and module are the same as at sending, so this pair matches the one the
			// code was sent for.
			to.setAuthCode(activity.authCodeString);
			activity.showDialog("正在提交...");
			activity.verifyCodeCallback.request(to, 2, true).execute();
		}
	}
}
