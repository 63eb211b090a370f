package com.zalsabex.askdr.common.phone;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The "PhoneCall" bridge for 4.2 and later, where JavaScript reaches only annotated methods.
 */
public class PhoneDialer extends LegacyPhoneDialer {

	public PhoneDialer(Activity activity) {
		super(activity);
	}

	@Override
	@JavascriptInterface
	public void calledByJS() {
		super.calledByJS();
	}
}
