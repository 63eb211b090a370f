/*
 * Base for an action called from JavaScript. It holds the activity and a dial intent for a fixed
 * tel: number, with FLAG_ACTIVITY_NEW_TASK set; subclasses implement calledByJS.
 */
package com.zalsabex.askdr.common.activity.user.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public abstract class MoreWebViewJsFunction {
	protected Activity activity;
	protected final Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:00000000000"));

	public MoreWebViewJsFunction(Activity activity) {
		this.activity = activity;
		this.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	abstract public void calledByJS();
}
