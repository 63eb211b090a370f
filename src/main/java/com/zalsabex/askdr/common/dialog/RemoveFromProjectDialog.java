package com.zalsabex.askdr.common.dialog;

import android.app.Activity;

/**
 * Long-press menu on a project doctor with the single action "移出项目" (remove from project).
 */
public class RemoveFromProjectDialog extends LongPressDeleteDialog {

	public interface OnRemoveListener {
		void onRemove();
	}

	public RemoveFromProjectDialog(Activity context, final OnRemoveListener onRemoveListener) {
		super(context, "\u79fb\u51fa\u9879\u76ee", new OnDeleteListener() {
			@Override
			public void onDelete() {
				if (onRemoveListener != null) {
					onRemoveListener.onRemove();
				}
			}
		});
	}
}
