package com.zalsabex.askdr.activitys.project.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.bean.project.to.sendproject.MedicineValueEntity;

/** Opens the popup of the dosage units under the dosage's unit field. */
class DosageLayoutClickListener implements View.OnClickListener {

	private final UseMedicineView view;
	private final RelativeLayout unitLayout;
	private final TextView amountUnitView;
	private final MedicineValueEntity bean;

	DosageLayoutClickListener(UseMedicineView view, RelativeLayout unitLayout, TextView amountUnitView,
			MedicineValueEntity bean) {
		this.view = view;
		this.unitLayout = unitLayout;
		this.amountUnitView = amountUnitView;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
		// The unit text sits inside the layout tapped. Index 0 marks the dosage; the amount's view
		// is passed so an empty amount unit can take the same unit.
		TextView unitView = (TextView) unitLayout.findViewById(R.id.tv_dianwei);
		view.showUnitPopup(unitLayout, 0, unitView, amountUnitView, view.drugUnits, bean, null);
	}
}
