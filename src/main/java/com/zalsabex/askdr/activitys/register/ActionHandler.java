package com.zalsabex.askdr.activitys.register;

import android.os.Handler;
import android.os.Message;

/**
 * Counts the code button down once a second ("59s", "58s"...); at 0 the timer stops and the
 * phone field and the button can be used again.
 */
class ActionHandler extends Handler {

	private final ApplyRegisterFirstActivity activity;

	ActionHandler(ApplyRegisterFirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Only messages with what 1 are counted; others are ignored.
		if (msg.what == 1) {
			// Decremented before display, so from 60 the first tick shows "59s".
			activity.time--;
			activity.btn_getregister_code.setText(activity.time + "s");
			// At 0 the timer stops first. The fields then come back and time is reset to 60 for
			// the next request.
			if (activity.time <= 0) {
				activity.closeTimer();
				activity.et_register_account.setEnabled(true);
				activity.btn_getregister_code.setEnabled(true);
				activity.btn_getregister_code.setText("获取");
				activity.time = 60;
			}
		}
	}
}
