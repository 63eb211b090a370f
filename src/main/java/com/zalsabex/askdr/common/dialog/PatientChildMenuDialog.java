package com.zalsabex.askdr.common.dialog;

import android.app.Activity;

/**
 * Long-press menu on a patient of a group or project with the single action "标记" (mark, i.e.
 * edit the remark).
 */
public class PatientChildMenuDialog extends LongPressDeleteDialog {

	public interface OnMarkListener {
		void onMark();
	}

	public PatientChildMenuDialog(Activity context, final OnMarkListener onMarkListener) {
		super(context, "\u6807\u8bb0", new OnDeleteListener() {
			@Override
			public void onDelete() {
				if (onMarkListener != null) {
					onMarkListener.onMark();
				}
			}
		});
	}
}
