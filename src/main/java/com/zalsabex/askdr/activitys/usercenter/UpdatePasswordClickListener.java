package com.zalsabex.askdr.activitys.usercenter;

import android.view.View;
import android.widget.EditText;

import com.zalsabex.askdr.bean.user.more.ModifyUserInTo;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;

/** Sure of the password dialog: old, new and repeated password checked, then sent (type 2). */
class UpdatePasswordClickListener implements View.OnClickListener {

	private final SystemSetingActivity activity;
	private final EditText oldEdit;
	private final EditText newEdit;
	private final EditText againEdit;

	UpdatePasswordClickListener(SystemSetingActivity activity, EditText oldEdit, EditText newEdit, EditText againEdit) {
		this.activity = activity;
		this.oldEdit = oldEdit;
		this.newEdit = newEdit;
		this.againEdit = againEdit;
	}

	@Override
	public void onClick(View v) {
		// Passwords are not trimmed, so spaces count as characters.
		String oldPassword = oldEdit.getText().toString();
		String newPassword = newEdit.getText().toString();
		String again = againEdit.getText().toString();
		// The checks run in order with one toast per tap: empty old password, new one under 6
		// characters (so "12345" fails), then a mismatch.
		if (Utils.isEmpty(oldPassword)) {
			Utils.toast(activity, "请输入原密码");
		} else if (Utils.isEmpty(newPassword) || newPassword.length() < 6) {
			Utils.toast(activity, "密码长度至少6位");
		} else if (!newPassword.equals(again)) {
			Utils.toast(activity, "两次输入的密码不一致");
		} else if (NetUtil.checkNet(activity)) {
			ModifyUserInTo to = new ModifyUserInTo();
			to.setToken(activity.token);
			to.setType(2);
			// Only the Utils.createSign results are set on the request; the typed texts themselves
			// are not.
			to.setUserPwdOld(Utils.createSign(oldPassword));
			to.setUserPwdNew(Utils.createSign(newPassword));
			to.setUserPwdConfirm(Utils.createSign(again));
			activity.showDialog("正在提交...");
			activity.userUpdateCallback.request(to, 1, true).execute();
		}
	}
}
