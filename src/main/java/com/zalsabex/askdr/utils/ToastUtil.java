/*
 * Keeps one shared Toast and reuses it while callers pass the same Context, changing only its
 * text, so repeated messages replace each other instead of queueing.
 */
package com.zalsabex.askdr.utils;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

/**
 * 全局单例Toast
 * 
 * @description
 */
public class ToastUtil {

	private static Toast toast = null;
	private static Context context = null;

	/**
	 * 获得手机的版本号
	 * 
	 * @description
	 * @return
	 */
	public static int getSDKVersionNumber() {

		int sdkVersion;
		try {
			sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}
		return sdkVersion;
	}

	/**
	 * 改变Toast显示文字
	 */
	public static Toast getToast(Context _context, String text) {
		if (context == _context) {
			// SDK levels below 4, and an unparseable level read as 0, cancel the shown Toast
			// before its text changes.
			if (getSDKVersionNumber() < 4) {
				toast.cancel();
			}
			toast.setText(text);
		} else {
			context = _context;
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		}
		return toast;
	}
}
