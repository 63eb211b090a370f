package com.zalsabex.askdr.utils;

import android.widget.TextView;

/** A row picked from the list that Utils.showSpinner drops from a text view */
public interface OnClickSpinItemListener {
	/**
	 * position is the index of the picked row; view is the text view the list dropped from.
	 */
	void onClick(TextView view, int position);
}
