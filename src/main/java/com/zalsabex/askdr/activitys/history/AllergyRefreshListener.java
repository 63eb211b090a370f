package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.widget.zpullistview.PullStartListener;

/** Pull to refresh of the allergies. */
class AllergyRefreshListener implements PullStartListener {

	private final AllergyMedicineActivity activity;

	AllergyRefreshListener(AllergyMedicineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// Pull-down asks the activity to load the allergies again.
		activity.refreshAllergies();
	}
}
