package com.zalsabex.askdr.activitys.project;

import android.content.Context;

/** The row of a task done in a plan: the task and its day, with the doctor's remark. */
class HistoryProjectItem extends TwoLineRow {

	/**
	 * Same two-line row as the other plan lists; only the type differs.
	 */
	HistoryProjectItem(Context context) {
		super(context);
	}
}
