/*
 * Holds the given activity and an ACTION_DIAL intent for a fixed telephone URI, which the
 * constructor flags to start in a new task.
 */
package com.zalsabex.askdr.common.activity.user.guide;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public abstract class DialerBase{
	protected final Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:02100000000"));	
	protected Activity activity;

	public DialerBase(Activity activity){
		this.activity = activity;
		dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
}
