package com.zalsabex.askdr.activitys.project.view;

import com.zalsabex.askdr.bean.project.to.sendproject.MedicineValueEntity;

/** The time typed for "other" dose time. */
class DoseRemarkWatcher extends MedicineFieldWatcher {

	DoseRemarkWatcher(UseMedicineView view, MedicineValueEntity bean) {
		super(bean);
	}

	@Override
	void keep(String text) {
		// Cleared again by the time listener whenever "other" is turned off.
		bean.setDoseRemark(text);
	}
}
