package com.zalsabex.askdr.activitys.usercenter;

import android.widget.ImageView;

import com.zalsabex.askdr.R;

/** Shows on a switch of the settings whether a sign-in (Weibo, QQ) is on. */
class LoginStateListener {

	private final SystemSetingActivity activity;

	LoginStateListener(SystemSetingActivity activity) {
		this.activity = activity;
	}

	void onLoginStateChanged(ImageView switchView, boolean signedIn) {
		// A report that arrives while the screen is finishing changes no view.
		if (!activity.isFinishing()) {
			switchView.setBackgroundResource(signedIn ? R.drawable.push_on : R.drawable.push_off);
		}
	}
}
