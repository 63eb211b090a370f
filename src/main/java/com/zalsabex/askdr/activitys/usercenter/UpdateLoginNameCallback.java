package com.zalsabex.askdr.activitys.usercenter;

import android.preference.PreferenceManager;

import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

/** The new login name saved: it is kept and shown, and the dialog closes. */
class UpdateLoginNameCallback extends RequestCallback<String> {

	private final SystemSetingActivity activity;

	UpdateLoginNameCallback(SystemSetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/users/modifyLoginName.action";
	}

	@Override
	public Class<String> getClz() {
		return String.class;
	}

	@Override
	public void success(String result) {
		activity.dismiss();
		// The name is saved locally only after the server accepts it. On failure the old name, the
		// countdown and the dialog all stay.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString(SharedPrefUtil.prefers_user_name, activity.loginName_updateString).commit();
		activity.loginName_show.setText(activity.loginName_updateString);
		// The countdown is stopped before the dialog closes.
		activity.stopCountdown();
		activity.dialog_loginName.dismiss();
		Utils.toast(activity, "修改成功");
	}

	@Override
	public void failure(int code, String msg) {
		super.failure(code, msg);
		activity.dismiss();
	}

	@Override
	public void error(Throwable e) {
		super.error(e);
		activity.dismiss();
	}
}
