package com.zalsabex.askdr.activitys.usercenter;

import java.util.TimerTask;

/** One second of the code button's countdown, handed to the screen's handler (message 1). */
class CountdownTask extends TimerTask {

	private final SystemSetingActivity activity;

	CountdownTask(SystemSetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// This runs on the Timer thread, so the button is changed only through the handler.
		activity.handler.sendEmptyMessage(1);
	}
}
