package com.zalsabex.askdr.common.dialog;

import android.app.Activity;

/**
 * Long-press menu on a project manager with the single action "取消管理员" (remove the manager
 * role).
 */
public class WorkmateMenuDialog extends LongPressDeleteDialog {

	public interface OnEventChangeListener {
		void onEventChange();
	}

	public WorkmateMenuDialog(Activity context, final OnEventChangeListener listener) {
		super(context, "\u53d6\u6d88\u7ba1\u7406\u5458", new OnDeleteListener() {
			@Override
			public void onDelete() {
				if (listener != null) {
					listener.onEventChange();
				}
			}
		});
	}
}
