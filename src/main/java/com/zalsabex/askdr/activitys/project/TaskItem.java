package com.zalsabex.askdr.activitys.project;

import android.content.Context;

/** The row of an ended plan: its name and how many tasks it had. */
class TaskItem extends TwoLineRow {

	/**
	 * Same two-line row as the other plan lists; only the type differs.
	 */
	TaskItem(Context context) {
		super(context);
	}
}
