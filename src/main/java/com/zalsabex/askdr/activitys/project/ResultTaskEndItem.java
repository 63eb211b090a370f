package com.zalsabex.askdr.activitys.project;

import android.content.Context;

/** The row of a doctor's ended plans: the doctor and the plans' names. */
class ResultTaskEndItem extends TwoLineRow {

	/**
	 * Same two-line row as the other plan lists; only the type differs.
	 */
	ResultTaskEndItem(Context context) {
		super(context);
	}
}
