package com.zalsabex.askdr.activitys.usercenter;

import android.view.View;

/** Closes the refusal dialog. */
class RefuseDialogCloseListener implements View.OnClickListener {

	private final OrderSearchActivity activity;

	RefuseDialogCloseListener(OrderSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The dialog closes without sending, and the reason typed is not kept.
		activity.dialog.dismiss();
	}
}
