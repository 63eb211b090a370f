/*
 * Empty CommonClickListener implementation plus an onConfirm overload taking text; subclasses
 * override only what they need.
 */
package com.zalsabex.askdr.common.listener;

public class InputCommonClickListener implements CommonClickListener {

	@Override
	public void onConfirm() {

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onClose() {

	}

	public void onConfirm(String content) {

	}

}
