package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.widget.zpullistview.PullStartListener;

/** Load of the next page of the allergies. */
class AllergyLoadMoreListener implements PullStartListener {

	private final AllergyMedicineActivity activity;

	AllergyLoadMoreListener(AllergyMedicineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// Pull-up asks the activity for the next page.
		activity.loadMoreAllergies();
	}
}
