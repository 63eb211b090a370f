package com.zalsabex.askdr.activitys.register;

import android.view.KeyEvent;
import android.view.View;

/** The title's back button does what the back key does on this screen (log out, to the login). */
class BackClickListener implements View.OnClickListener {

	private final DoctorApplyforResultActivity activity;

	BackClickListener(DoctorApplyforResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Sends a back-key down event to the activity, so the title button and the hardware key
		// share one path.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
