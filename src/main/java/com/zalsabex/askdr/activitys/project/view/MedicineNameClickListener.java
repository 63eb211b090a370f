package com.zalsabex.askdr.activitys.project.view;

import android.view.View;
import android.widget.EditText;

import com.zalsabex.askdr.base.CallBack.ReturnCallback;
import com.zalsabex.askdr.bean.project.to.sendproject.MedicineValueEntity;
import com.zalsabex.askdr.bean.project.vo.SearchMedicineBean;

/** "Choose medicine": the search; the medicine picked becomes this one (name and id). */
class MedicineNameClickListener implements View.OnClickListener {

	private final UseMedicineView view;
	private final EditText nameEdit;
	private final MedicineValueEntity bean;

	MedicineNameClickListener(UseMedicineView view, EditText nameEdit, MedicineValueEntity bean) {
		this.view = view;
		this.nameEdit = nameEdit;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
		view.showSearchDialog(nameEdit, new ReturnCallback<Integer>() {
			@Override
			public void back(Integer index) {
				// index is a position in searchResults.
				SearchMedicineBean medicine = view.searchResults.get(index);
				// Name before id: the id is written last, so a watcher that drops the id on a
				// changed name does not undo it.
				bean.setMedicineName(medicine.getDrugName());
				bean.setDrugId(medicine.getDrugTid());
			}

			// Errors change nothing on the medicine.
			@Override
			public void error(Throwable t) {
			}
		});
	}
}
