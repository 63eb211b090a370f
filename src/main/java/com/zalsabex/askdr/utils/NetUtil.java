package com.zalsabex.askdr.utils;

import android.content.Context;

import com.zalsabex.base.utils.NetUtils;

/** Network state, as the program's {@link NetUtils} tells it. */
public class NetUtil {

	/** Whether a network connection is up */
	public static boolean checkNet(Context context) {
		// Whether a connection is up, exactly as NetUtils.checkNet reports it.
		return NetUtils.checkNet(context);
	}
}
