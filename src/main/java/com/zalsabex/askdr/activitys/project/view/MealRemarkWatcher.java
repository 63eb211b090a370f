package com.zalsabex.askdr.activitys.project.view;

import com.zalsabex.askdr.bean.project.to.sendproject.MedicineValueEntity;

/** The meal time typed for "other". */
class MealRemarkWatcher extends MedicineFieldWatcher {

	MealRemarkWatcher(UseMedicineView view, MedicineValueEntity bean) {
		super(bean);
	}

	@Override
	void keep(String text) {
		// Cleared by the time listener once any meal time but "other" is picked.
		bean.setMealRemark(text);
	}
}
