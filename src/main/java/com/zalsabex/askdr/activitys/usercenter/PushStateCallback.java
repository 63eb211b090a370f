package com.zalsabex.askdr.activitys.usercenter;

import android.preference.PreferenceManager;

import com.igexin.sdk.PushManager;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.utils.SharedPrefUtil;

import base.RequestCallback;

/**
 * The push switch saved on the server: the state (0 on, 1 off) is kept, the push service follows
 * it and the switch shows it.
 */
class PushStateCallback extends RequestCallback<String> {

	private final SystemSetingActivity activity;

	PushStateCallback(SystemSetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/users/modifyInfo.action";
	}

	@Override
	public Class<String> getClz() {
		return String.class;
	}

	@Override
	public void success(String result) {
		activity.dismiss();
		// The stored value is 0 for on and 1 for off, the reverse order of pushflag. It is written
		// only once the server has accepted; on failure nothing is saved and the switch keeps its
		// old look.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putInt(SharedPrefUtil.prefers_push_state, activity.pushflag ? 0 : 1).commit();
		if (activity.pushflag) {
			PushManager.getInstance().turnOnPush(activity);
		} else {
			PushManager.getInstance().turnOffPush(activity);
		}
		activity.pushSwitch.setBackgroundResource(activity.pushflag ? R.drawable.push_on : R.drawable.push_off);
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
