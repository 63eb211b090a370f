package com.zalsabex.askdr.common.phone;

import android.app.Activity;

/**
 * The pre-4.2 "PhoneCall" bridge under the name WebViewQuickSendActivity uses; same as
 * LegacyPhoneDialer.
 */
public class LegacyDialer extends LegacyPhoneDialer {

	/**
	 * Adds nothing. It keeps the class name that WebViewQuickSendActivity refers to.
	 */
	public LegacyDialer(Activity activity) {
		super(activity);
	}
}
