package com.zalsabex.askdr.activitys.history;

import android.app.Dialog;
import android.view.View;

/** Sure of the delete dialog of the allergies. */
class DeleteConfirmListener implements View.OnClickListener {

	private final AllergyMedicineActivity activity;
	private final String allergyTid;
	private final Dialog dialog;

	DeleteConfirmListener(AllergyMedicineActivity activity, String allergyTid, Dialog dialog) {
		this.activity = activity;
		this.allergyTid = allergyTid;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The confirm dialog is closed before the progress dialog shows, so the two never stand
		// together.
		dialog.dismiss();
		activity.showDialog();
		// The allergy is sent by its tid together with the user's token.
		activity.deleteCallback.request("token=" + activity.token + "&tid=" + allergyTid, 2, true).execute();
	}
}
