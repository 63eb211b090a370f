package com.zalsabex.askdr.activitys.project.view;

import com.zalsabex.askdr.bean.project.to.sendproject.MedicineValueEntity;

/** The dosage typed. */
class DosageWatcher extends MedicineFieldWatcher {

	DosageWatcher(UseMedicineView view, MedicineValueEntity bean) {
		super(bean);
	}

	@Override
	void keep(String text) {
		// Kept as trimmed text, not parsed; an emptied field keeps "".
		bean.setDosage(text);
	}
}
