/*
 * Adds a hook passing entered text to confirm/cancel/close callbacks.
 */
package com.zalsabex.askdr.common.listener;

public interface EdittextClickListener extends CommonClickListener {

	public void onText(String content);

	
}
