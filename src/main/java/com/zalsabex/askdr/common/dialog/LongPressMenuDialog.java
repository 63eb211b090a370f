package com.zalsabex.askdr.common.dialog;

import android.app.Activity;

/**
 * Long-press menu with the single action "删除" (delete).
 */
public class LongPressMenuDialog extends LongPressDeleteDialog {

	public LongPressMenuDialog(Activity context, OnDeleteListener onDeleteListener) {
		super(context, "\u5220\u9664", onDeleteListener);
	}
}
