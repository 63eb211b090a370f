package com.zalsabex.askdr.activitys.project;

import android.content.Context;

/** The row of a medicine taken in a plan: its day and the symptoms noted. */
class HistoryProjectMeditem extends TwoLineRow {

	/**
	 * Same two-line row as the other plan lists; only the type differs.
	 */
	HistoryProjectMeditem(Context context) {
		super(context);
	}
}
