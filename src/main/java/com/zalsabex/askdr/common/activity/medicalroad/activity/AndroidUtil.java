package com.zalsabex.askdr.common.activity.medicalroad.activity;

import android.content.Context;

import com.zalsabex.base.utils.AppUtils;

/** Device id sent as clientDevice with medical-road requests; the same id AppUtils gives. */
public class AndroidUtil {

	public static String getMyUUID(Context context) {
		// Delegates, so both places report one and the same device id.
		return AppUtils.getMyUUID(context);
	}
}
