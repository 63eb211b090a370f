package com.zalsabex.askdr.common.phone;

import android.app.Activity;

import com.zalsabex.askdr.common.activity.user.guide.DialerBase;

/**
 * Bridge that a web page reaches as "PhoneCall" on systems before 4.2: every public method of the
 * object is callable from JavaScript there, so no annotation is needed. calledByJS opens the
 * dialer with the service number (ACTION_DIAL only fills it in; the user places the call).
 */
public class LegacyPhoneDialer extends DialerBase {

	public LegacyPhoneDialer(Activity activity) {
		super(activity);
	}

	/**
	 * Takes no arguments, so a page can only open the dialer with the number already in
	 * dialIntent.
	 */
	public void calledByJS() {
		activity.startActivity(dialIntent);
	}
}
