package com.zalsabex.askdr.common.dialog;

import android.app.Activity;

/**
 * Long-press menu with the single action "编辑" (edit).
 */
public class WorkmateEditMenuDialog extends LongPressDeleteDialog {

	public interface OnEventChangeListener {
		void onEventChange();
	}

	public WorkmateEditMenuDialog(Activity context, final OnEventChangeListener listener) {
		super(context, "\u7f16\u8f91", new OnDeleteListener() {
			@Override
			public void onDelete() {
				if (listener != null) {
					listener.onEventChange();
				}
			}
		});
	}

	public void showMenu() {
		show();
	}
}
