package com.zalsabex.askdr.activitys.history;

import android.view.View;

import com.zalsabex.askdr.R;

/** The close button of an added medicine row removes that row. */
class AllergyMedicineCloseListener implements View.OnClickListener {

	private final AddAllergyMedicineActivity activity;

	AllergyMedicineCloseListener(AddAllergyMedicineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < activity.itemViews.size(); i++) {
			View item = activity.itemViews.get(i);
			// The clicked button is matched by identity against each row's close button.
			if (item.findViewById(R.id.iv_chileaddmedicineclose) == v) {
				activity.medicineContainer.removeView(item);
				// The row leaves the layout and the list together, keeping both in step.
				activity.itemViews.remove(i);
				return;
			}
		}
	}
}
