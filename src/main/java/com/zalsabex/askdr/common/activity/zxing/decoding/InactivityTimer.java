package com.zalsabex.askdr.common.activity.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scan screen after five minutes without a scan, so the camera is not left running.
 * onActivity() restarts the countdown; shutdown() stops it.
 */
public final class InactivityTimer {

	/**
	 * 5 * 60 * 1000 = 300000 ms.
	 */
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finishTask = new Runnable() {
		@Override
		public void run() {
			// Skips finishing a screen that is already closing.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	};

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	public void onActivity() {
		// Removing first leaves one pending countdown; each call restarts the full five minutes.
		handler.removeCallbacks(finishTask);
		handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
	}

	/**
	 * Call when the screen ends; the pending task holds the activity until it runs.
	 */
	public void shutdown() {
		handler.removeCallbacks(finishTask);
	}
}
