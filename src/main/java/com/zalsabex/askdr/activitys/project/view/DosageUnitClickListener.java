package com.zalsabex.askdr.activitys.project.view;

import android.view.View;

/** A tap on the dosage's unit field opens its units. */
class DosageUnitClickListener implements View.OnClickListener {

	private final DosageLayoutClickListener dosageListener;

	DosageUnitClickListener(UseMedicineView view, DosageLayoutClickListener dosageListener) {
		this.dosageListener = dosageListener;
	}

	@Override
	public void onClick(View v) {
		// Same action as tapping the layout, so both ways open the same popup.
		dosageListener.onClick(v);
	}
}
