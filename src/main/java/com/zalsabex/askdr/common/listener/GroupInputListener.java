package com.zalsabex.askdr.common.listener;

/**
 * Callback of the group-name input dialog: onInput gets the entered name. Every callback does
 * nothing by default.
 */
public class GroupInputListener extends DialogListener {

	/**
	 * Receives the name as entered. It does nothing by default, so overriding is optional.
	 */
	public void onInput(String content) {
	}
}
