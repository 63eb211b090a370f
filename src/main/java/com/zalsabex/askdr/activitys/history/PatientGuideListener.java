package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.base.dialog.GuideDialog;

/** Closes the patient's guide to deleting allergies. */
class PatientGuideListener implements GuideDialog.GuideSkipListener {

	private final AllergyMedicineActivity activity;

	PatientGuideListener(AllergyMedicineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSkip(int index) {
		activity.guideDialog.dismiss();
	}

	@Override
	public void back(Integer backData) {
		// A null index counts as 0. The index is never used, so skip and back both just close the
		// guide.
		onSkip(backData == null ? 0 : backData);
	}

	@Override
	public void error(Throwable t) {
	}
}
