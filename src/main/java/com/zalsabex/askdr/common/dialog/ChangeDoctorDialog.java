package com.zalsabex.askdr.common.dialog;

import android.app.Activity;

/**
 * Long-press menu on a patient in service with the single action "更换负责医生" (change the
 * doctor in charge).
 */
public class ChangeDoctorDialog extends LongPressDeleteDialog {

	public interface OnChangeDoctorListener {
		void onDelete();
	}

	public ChangeDoctorDialog(Activity context, final OnChangeDoctorListener listener) {
		super(context, "\u66f4\u6362\u8d1f\u8d23\u533b\u751f", new OnDeleteListener() {
			@Override
			public void onDelete() {
				if (listener != null) {
					listener.onDelete();
				}
			}
		});
	}

	public void showDialog() {
		show();
	}
}
