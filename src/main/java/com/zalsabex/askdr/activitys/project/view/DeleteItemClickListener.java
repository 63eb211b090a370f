package com.zalsabex.askdr.activitys.project.view;

import android.view.View;

/** The delete button of a medicine removes it. */
class DeleteItemClickListener implements View.OnClickListener {

	private final UseMedicineView view;
	private final View item;

	DeleteItemClickListener(UseMedicineView view, View item) {
		this.view = view;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// The row itself is held, not its position, so the removal stays right after other rows
		// are deleted.
		view.removeItemView(item);
	}
}
