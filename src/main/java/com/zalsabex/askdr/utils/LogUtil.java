/*
 * Static log helpers that callers can keep in place, since the bodies discard their message. Only
 * showToast has an effect: it shows a short Toast on the given context.
 */
package com.zalsabex.askdr.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 日志输出类（日志输出已关闭，各方法为空实现）
 */
public class LogUtil {

	// Logcat'Filters
	public final static String Tag = "zalsabex-android";

	/** 程序崩溃日志 */
	public static void e(String msg) {
	}

	/** 初始化警告日志，或者不重要的log */
	public static void w(String msg) {
	}

	/** 详细的提示调试信息 */
	public static void v(String msg) {
	}

	public static void i(String msg) {
	}

	public static void prout(String msg) {
	}

	/** 吐丝提示 */
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
