/*
 * Reports whether the device's SDK level is at least the given API number.
 */
package com.zalsabex.askdr.common.widget.zpullistview;

import android.os.Build;

/**
 * API的兼容类
 */
public class APIUtil {
	
	public static boolean isSupport(int apiNo){
		return Build.VERSION.SDK_INT >= apiNo;
	}
}
