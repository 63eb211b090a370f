package com.zalsabex.askdr.activitys.register;

import java.util.TimerTask;

/** One second of the code button's countdown, handed to the screen's handler (message 1). */
class CountdownTask extends TimerTask {

	private final ApplyRegisterFirstActivity activity;

	CountdownTask(ApplyRegisterFirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// A TimerTask runs on the Timer's own thread. The handler carries each tick over to its
		// own thread.
		activity.doActionHandler.sendEmptyMessage(1);
	}
}
