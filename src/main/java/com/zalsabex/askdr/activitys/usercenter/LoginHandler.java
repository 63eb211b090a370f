package com.zalsabex.askdr.activitys.usercenter;

import android.os.Handler;
import android.os.Message;

import com.zalsabex.askdr.R;

/** Sign-ins finished off the main thread: message 1 Weibo, 2 QQ; the switch shows it. */
class LoginHandler extends Handler {

	static final int WEIBO_SIGNED_IN = 1;
	static final int QQ_SIGNED_IN = 2;

	private final SystemSetingActivity activity;

	LoginHandler(SystemSetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Any other message is ignored.
		if (msg.what == WEIBO_SIGNED_IN) {
			// Only the Weibo sign-in is recorded on the screen. QQ only changes its switch.
			activity.weiboSharedLogin_boolean = true;
			activity.sinaSwitch.setBackgroundResource(R.drawable.push_on);
		} else if (msg.what == QQ_SIGNED_IN) {
			activity.qqSwitch.setBackgroundResource(R.drawable.push_on);
		}
	}
}
