package com.zalsabex.askdr.common.dialog;

import android.app.Activity;

/**
 * Long-press menu of an illness in the medical history (edit, delete); it is
 * PatientHistoryLongPressedMenuDialog with an OnMenuListener.
 */
public class PatientHistoryMenuDialog extends PatientHistoryLongPressedMenuDialog {

	public interface OnMenuListener {
		void onEdit();

		void onDelete();
	}

	public PatientHistoryMenuDialog(Activity context, final OnMenuListener onMenuListener) {
		super(context, new OnEventChangeListener() {
			@Override
			public void onEdit() {
				if (onMenuListener != null) {
					onMenuListener.onEdit();
				}
			}

			@Override
			public void onDel() {
				if (onMenuListener != null) {
					onMenuListener.onDelete();
				}
			}
		});
	}

	public void show() {
		showDialog();
	}

	public void showMenu() {
		showDialog();
	}
}
