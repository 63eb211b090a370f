package com.zalsabex.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸信息
 */
public class ScreenUtils {

	private ScreenUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/** 屏幕宽度(px) */
	public static int getScreenWidth(Context context) {
		// Values are read from the current configuration, so width and height swap when the
		// orientation changes.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度(px) */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 屏幕密度(dp 与 px 的比例) */
	public static float getDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// density is dpi / 160, so 320 dpi gives 2.0 and 1 dp equals 2 px.
		return dm.density;
	}
}
