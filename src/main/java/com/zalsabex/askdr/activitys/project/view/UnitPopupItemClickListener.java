package com.zalsabex.askdr.activitys.project.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsabex.askdr.base.CallBack.ReturnCallback;
import com.zalsabex.askdr.bean.project.to.sendproject.MedicineValueEntity;
import com.zalsabex.askdr.bean.project.to.unit.UnitEntity;

import java.util.ArrayList;

/**
 * A unit picked from the popup: shown in its field and kept on the medicine (index 0 the dosage's
 * unit, otherwise the amount's); with no amount unit yet, the amount takes the dosage's unit.
 */
class UnitPopupItemClickListener implements AdapterView.OnItemClickListener {

	private final UseMedicineView view;
	private final int index;
	private final ArrayList<UnitEntity> units;
	private final MedicineValueEntity bean;
	private final TextView otherUnitView;
	private final ReturnCallback<Integer> callback;
	private final TextView unitView;
	private final PopupWindow window;

	UnitPopupItemClickListener(UseMedicineView view, int index, ArrayList<UnitEntity> units, MedicineValueEntity bean,
			TextView otherUnitView, ReturnCallback<Integer> callback, TextView unitView, PopupWindow window) {
		this.view = view;
		this.index = index;
		this.units = units;
		this.bean = bean;
		this.otherUnitView = otherUnitView;
		this.callback = callback;
		this.unitView = unitView;
		this.window = window;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		String unit = units.get(position).getItemName();
		// The unit is shown in the tapped field whichever side it belongs to.
		unitView.setText(unit);
		if (index == 0) {
			bean.setDosageUnit(unit);
			// Picking a dosage unit fills the amount unit only while that field is empty. For
			// example, with no amount unit yet, both become the dosage's unit; a unit already
			// there stays.
			if (otherUnitView != null && otherUnitView.getText().length() == 0) {
				otherUnitView.setText(unit);
				bean.setAmountUnit(unit);
			}
		} else {
			bean.setAmountUnit(unit);
		}
		// The position is kept before the callback runs, so the callback already sees it.
		view.selectedIndex = position;
		if (callback != null) {
			callback.back(position);
		}
		// The popup closes last, after the bean and the views are updated.
		window.dismiss();
	}
}
