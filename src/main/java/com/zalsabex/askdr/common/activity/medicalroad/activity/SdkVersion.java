package com.zalsabex.askdr.common.activity.medicalroad.activity;

import android.os.Build;

/**
 * The API level of the running system, for the web views that pick their JavaScript bridge by
 * version (below 17 and 19 the bridges differ).
 */
public class SdkVersion {

	public static int getSdkVersion() {
		// SDK_INT does not change while the process runs, so callers may keep the value.
		return Build.VERSION.SDK_INT;
	}
}
