package com.zalsabex.askdr.common.dialog;

import android.app.Activity;

/**
 * Long-press menu of an allergy medicine (delete); it is AllergyMedicineLongPressedMenuDialog
 * with an OnDeleteListener.
 */
public class AllergyMedicineMenuDialog extends AllergyMedicineLongPressedMenuDialog {

	public interface OnDeleteListener {
		void onDelete();
	}

	public AllergyMedicineMenuDialog(Activity context) {
		super(context);
	}

	/** Shows the menu; the listener replaces the one of an earlier call. */
	public void show(final OnDeleteListener onDeleteListener) {
		showDialog(new OnDelListener() {
			@Override
			public void onDel() {
				if (onDeleteListener != null) {
					onDeleteListener.onDelete();
				}
			}
		});
	}
}
