package com.zalsabex.base.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp, sp 与 px 之间的转换
 */
public class DensityUtils {

	private DensityUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/** dp 转 px */
	public static int dp2px(Context context, float dpVal) {
		// The cast truncates: 1.5 dp at density 1.5 is 2.25 px, giving 2.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
				context.getResources().getDisplayMetrics());
	}

	/** sp 转 px */
	public static int sp2px(Context context, float spVal) {
		// scaledDensity includes the user's font size setting.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal,
				context.getResources().getDisplayMetrics());
	}

	/** px 转 dp */
	public static float px2dp(Context context, float pxVal) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// No rounding here, so the result may be fractional.
		return pxVal / scale;
	}

	/** px 转 sp */
	public static float px2sp(Context context, float pxVal) {
		return pxVal / context.getResources().getDisplayMetrics().scaledDensity;
	}
}
