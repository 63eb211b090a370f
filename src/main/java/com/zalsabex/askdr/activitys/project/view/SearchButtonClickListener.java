package com.zalsabex.askdr.activitys.project.view;

import android.view.View;
import android.widget.EditText;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.utils.Utils;

/** Search of the medicine dialog: the name typed is looked up from the first page. */
class SearchButtonClickListener implements View.OnClickListener {

	private final UseMedicineView view;
	private final View dialogView;

	SearchButtonClickListener(UseMedicineView view, View dialogView) {
		this.view = view;
		this.dialogView = dialogView;
	}

	@Override
	public void onClick(View v) {
		String name = ((EditText) dialogView.findViewById(R.id.et_searchmedicine)).getText().toString().trim();
		// An empty or blank name shows a prompt and sends nothing.
		if (Utils.isEmpty(name)) {
			Utils.toast(view.getContext(), "请输入药品名称");
			return;
		}
		// The name is stored and paging reset before onRefresh, so the new search starts at the
		// first page, which replaces the old results.
		view.drugName = name;
		view.resetPullList();
		view.listView.setAdapter(view.adapter);
		view.onRefresh();
	}
}
