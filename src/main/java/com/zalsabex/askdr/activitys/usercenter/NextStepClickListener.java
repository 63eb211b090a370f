package com.zalsabex.askdr.activitys.usercenter;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;

/**
 * First step of the login-name change: the password typed must be the user's (as kept at login,
 * signed); then the new name and its code can be entered.
 */
class NextStepClickListener implements View.OnClickListener {

	private final SystemSetingActivity activity;
	private final TextView passwordView;

	NextStepClickListener(SystemSetingActivity activity, TextView passwordView) {
		this.activity = activity;
		this.passwordView = passwordView;
	}

	@Override
	public void onClick(View v) {
		// The password is not trimmed, so spaces count as part of it.
		String password = passwordView.getText().toString();
		String saved = PreferenceManager.getDefaultSharedPreferences(activity)
				.getString(SharedPrefUtil.prefers_user_password, null);
		if (Utils.isEmpty(password)) {
			Utils.toast(activity, "请输入密码");
		} else if (saved != null && !saved.equals(Utils.createSign(password)) && !saved.equals(password)) {
			Utils.toast(activity, "密码错误");
		} else {
			// This step only swaps the layouts; nothing is sent.
			activity.nextStepLayout.setVisibility(View.GONE);
			activity.nextButton.setVisibility(View.GONE);
			activity.confirmLayout.setVisibility(View.VISIBLE);
			activity.confirmButton.setVisibility(View.VISIBLE);
		}
	}
}
