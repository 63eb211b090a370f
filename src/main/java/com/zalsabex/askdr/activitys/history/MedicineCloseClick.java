package com.zalsabex.askdr.activitys.history;

import android.view.View;

/** The close button of a medicine removes it. */
class MedicineCloseClick implements View.OnClickListener {

	private final AddCaseActivity activity;
	private final View item;

	MedicineCloseClick(AddCaseActivity activity, View item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// Only the row leaves the container. Nothing else is changed here.
		activity.useDrugContainer.removeView(item);
	}
}
