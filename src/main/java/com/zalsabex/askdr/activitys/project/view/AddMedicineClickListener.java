package com.zalsabex.askdr.activitys.project.view;

import android.view.View;

/** The add button adds an empty medicine. */
class AddMedicineClickListener implements View.OnClickListener {

	private final UseMedicineView view;

	AddMedicineClickListener(UseMedicineView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.addMedicine(null, 1);
	}
}
