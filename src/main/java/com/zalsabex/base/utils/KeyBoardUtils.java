package com.zalsabex.base.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的打开与关闭
 */
public class KeyBoardUtils {

	private KeyBoardUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/** 为输入框打开软键盘 */
	public static void openKeybord(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// showSoftInput acts only on a view that has focus, so focus is requested first.
		editText.requestFocus();
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/** 关闭输入框的软键盘 */
	public static void closeKeybord(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The token is taken from the given EditText, so the keyboard is hidden for that view's
		// window.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** 关闭当前界面(需为 Activity)获得焦点的控件上的软键盘 */
	public static void closeKeyBox(Context context) {
		// getCurrentFocus exists only on Activity. Any other context returns without doing
		// anything.
		if (!(context instanceof Activity)) {
			return;
		}
		View focus = ((Activity) context).getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
