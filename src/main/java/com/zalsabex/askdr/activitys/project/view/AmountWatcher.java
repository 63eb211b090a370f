package com.zalsabex.askdr.activitys.project.view;

import com.zalsabex.askdr.bean.project.to.sendproject.MedicineValueEntity;

/** The amount typed. */
class AmountWatcher extends MedicineFieldWatcher {

	AmountWatcher(UseMedicineView view, MedicineValueEntity bean) {
		super(bean);
	}

	@Override
	void keep(String text) {
		// Kept as trimmed text; nothing here checks that it is a number.
		bean.setAmount(text);
	}
}
