/*
 * Callback with separate hooks for confirm, cancel and close actions.
 */
package com.zalsabex.askdr.common.listener;

public interface CommonClickListener {

	public void onConfirm();

	public void onCancel();
	
	public void onClose();

}
