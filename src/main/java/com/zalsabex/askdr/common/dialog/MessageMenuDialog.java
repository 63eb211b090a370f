package com.zalsabex.askdr.common.dialog;

import android.app.Activity;

/**
 * Long-press menu of a conversation in the message list (mark read/unread, pin, delete); it is
 * MessageListLongPressedMenuDialog under the name the message tab uses.
 */
public class MessageMenuDialog extends MessageListLongPressedMenuDialog {

	public MessageMenuDialog(Activity context) {
		super(context);
	}

	/**
	 * @param relationID id of the conversation's relation row
	 * @param ownerID the logged-in user's id
	 */
	public void show(Long relationID, String ownerID) {
		showDialog(relationID, ownerID);
	}
}
