package com.zalsabex.askdr.common.activity.medicalroad.activity;

import android.content.Context;

import com.zalsabex.base.utils.AppUtils;

/** The installed app's version name, the same value AppUtils gives. */
public class AppVersionHelper {

	public static String getVersionName(Context context) {
		// Delegates, so both places report the same version name.
		return AppUtils.getVersionName(context);
	}
}
