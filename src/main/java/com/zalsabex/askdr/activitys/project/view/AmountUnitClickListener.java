package com.zalsabex.askdr.activitys.project.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.bean.project.to.sendproject.MedicineValueEntity;

/** Opens the popup of the amount units (the dosage units when none were given) under the amount's unit field. */
class AmountUnitClickListener implements View.OnClickListener {

	private final UseMedicineView view;
	private final RelativeLayout unitLayout;
	private final TextView dosageUnitView;
	private final TextView amountUnitView;
	private final MedicineValueEntity bean;

	AmountUnitClickListener(UseMedicineView view, RelativeLayout unitLayout, TextView dosageUnitView,
			TextView amountUnitView, MedicineValueEntity bean) {
		this.view = view;
		this.unitLayout = unitLayout;
		this.dosageUnitView = dosageUnitView;
		this.amountUnitView = amountUnitView;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
		// With no amount units loaded, the dosage units are offered instead. Index 1 marks the
		// amount field, so the pick goes to the amount's unit.
		view.showUnitPopup(unitLayout, 1, amountUnitView, dosageUnitView,
				view.amountUnits.isEmpty() ? view.drugUnits : view.amountUnits, bean, null);
	}
}
