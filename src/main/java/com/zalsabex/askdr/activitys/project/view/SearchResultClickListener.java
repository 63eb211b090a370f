package com.zalsabex.askdr.activitys.project.view;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.zalsabex.askdr.base.CallBack.ReturnCallback;

/** A medicine picked from the search: its name goes to the field and the search closes. */
class SearchResultClickListener implements AdapterView.OnItemClickListener {

	private final UseMedicineView view;
	private final ReturnCallback<Integer> callback;
	private final EditText nameEdit;
	private final Dialog dialog;

	SearchResultClickListener(UseMedicineView view, ReturnCallback<Integer> callback, EditText nameEdit, Dialog dialog) {
		this.view = view;
		this.callback = callback;
		this.nameEdit = nameEdit;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// ListView positions count header rows, so they are taken off. Taps outside the results,
		// on headers or footers, do nothing.
		int index = position - view.listView.getHeaderViewsCount();
		if (index < 0 || index >= view.searchResults.size()) {
			return;
		}
		// The field is filled before the callback, so what the callback sets is written last.
		nameEdit.setText(view.searchResults.get(index).getDrugName());
		if (callback != null) {
			callback.back(index);
		}
		dialog.dismiss();
	}
}
