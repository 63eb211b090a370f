package com.zalsabex.askdr.activitys.history;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalsabex.askdr.bean.history.CaseVo.MedicateRecordListBean;

/** The medicine typed is the medicine record's text. */
class MedicineTextWatcher implements TextWatcher {

	private final MedicateRecordListBean medicine;

	MedicineTextWatcher(AddCaseActivity activity, MedicateRecordListBean medicine) {
		this.medicine = medicine;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, so the record's text always matches what the field shows.
		medicine.setInfo(s.toString());
	}
}
