package com.zalsabex.askdr.activitys.project.view;

import com.zalsabex.askdr.bean.project.to.sendproject.MedicineValueEntity;

/** The medicine name typed (a name picked from the search also sets the medicine's id). */
class MedicineNameWatcher extends MedicineFieldWatcher {

	MedicineNameWatcher(UseMedicineView view, MedicineValueEntity bean) {
		super(bean);
	}

	@Override
	void keep(String text) {
		// A changed name drops the id, so the id only belongs to the name picked with it; an
		// unchanged name keeps it.
		if (!text.equals(bean.getMedicineName())) {
			bean.setMedicineName(text);
			bean.setDrugId(null);
		}
	}
}
