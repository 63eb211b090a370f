package com.zalsabex.askdr.activitys.project.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalsabex.askdr.bean.project.to.sendproject.MedicineValueEntity;

/** A field of a medicine: each change of its text is kept on the medicine. */
abstract class MedicineFieldWatcher implements TextWatcher {

	final MedicineValueEntity bean;

	MedicineFieldWatcher(MedicineValueEntity bean) {
		this.bean = bean;
	}

	abstract void keep(String text);

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs on every change. The text is trimmed, so " 2 " is kept as "2" and a field of spaces
		// as "".
		keep(s.toString().trim());
	}
}
