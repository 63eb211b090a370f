package com.zalsabex.askdr.common.phone;

import android.app.Activity;

/**
 * The annotated "PhoneCall" bridge under the name WebViewQuickSendActivity uses; same as
 * PhoneDialer.
 */
public class Dialer extends PhoneDialer {

	/**
	 * Adds nothing. It keeps the class name that WebViewQuickSendActivity refers to.
	 */
	public Dialer(Activity activity) {
		super(activity);
	}
}
