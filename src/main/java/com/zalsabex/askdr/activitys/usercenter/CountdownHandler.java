package com.zalsabex.askdr.activitys.usercenter;

import android.os.Handler;
import android.os.Message;

/** Counts the code button down once a second; at 0 it stops and can be used again. */
class CountdownHandler extends Handler {

	private final SystemSetingActivity activity;

	CountdownHandler(SystemSetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// A tick that arrives after the button is gone is dropped.
		if (msg.what == 1 && activity.authCodeButton != null) {
			activity.i--;
			activity.authCodeButton.setText(activity.i + "s");
			if (activity.i <= 0) {
				activity.stopCountdown();
				activity.authCodeButton.setEnabled(true);
				activity.authCodeButton.setText("获取验证码");
				// The counter is reset to 60 so the next send counts down from 60s again.
				activity.i = 60;
			}
		}
	}
}
