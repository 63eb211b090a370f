/*
 * Extends com.zalsabex.askdr.utils.Utils, so that class's static methods stay reachable through
 * this one. It adds a custom toast placed at the top of the screen, a dp-to-pixel conversion and a
 * join of two byte arrays.
 */
package com.zalsabex.base.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsabex.askdr.R;

/**
 * 常用工具。toast、键盘、缓存清理、病程时间等沿用 com.zalsabex.askdr.utils.Utils 中已有的方法,
 * 这里只补充那里没有的方法。
 */
public class Utils extends com.zalsabex.askdr.utils.Utils {

	/**
	 * 显示toast (the toast_define layout at the top). The older Utils.showToast inflates that layout
	 * through the application context.
	 */
	public static void showToast(Context context, String text) {
		// makeText's default view is replaced below, so only tv_toast in the custom layout shows
		// the text.
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		// Inflated with the caller's context, so that context's theme is applied to the layout.
		View group = LayoutInflater.from(context).inflate(R.layout.toast_define, null);
		((TextView) group.findViewById(R.id.tv_toast)).setText(text);
		toast.setView(group);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}

	/**
	 * dp 值换算为像素
	 */
	public static float getDIP(float dp, Context context) {
		// Returns the unrounded value; at density 2, 1.5 dp gives 3.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * 把两个字节数组按先后顺序拼接成一个
	 */
	public static byte[] byteMerger(byte[] first, byte[] second) {
		// The result length is the sum of both lengths: {1,2} and {3} give {1,2,3}, and two empty
		// arrays give an empty one. Neither argument may be null.
		byte[] result = new byte[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}
}
