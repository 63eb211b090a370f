package com.zalsabex.askdr.widget.dialog;

import android.view.View;

/** The cancel button of a {@link DatePickerDialog} */
public interface OnDialogClickListener {
	/**
	 * view is the cancel button that was clicked.
	 */
	void onCancelClick(View view);
}
