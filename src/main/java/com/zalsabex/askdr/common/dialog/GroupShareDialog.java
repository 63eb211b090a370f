package com.zalsabex.askdr.common.dialog;

import com.zalsabex.askdr.common.activity.contacts.talkgroup.GroupShareActivity;

/**
 * Share menu of a discussion group's invitation (QR picture and link); it is
 * ShareRightTopMenuDialog under the name the group share screen uses.
 */
public class GroupShareDialog extends ShareRightTopMenuDialog {

	public GroupShareDialog(GroupShareActivity activity, String url) {
		super(activity, url);
	}

	public void show() {
		showDialog();
	}
}
