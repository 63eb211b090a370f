package com.zalsabex.askdr.activitys.history;

import android.app.Dialog;
import android.view.View;

/** Sure of the delete dialog of the search results. */
class DeleteSureListener2 implements View.OnClickListener {

	private final SearchRemindActivity activity;
	private final String caseId;
	private final Dialog dialog;

	DeleteSureListener2(SearchRemindActivity activity, String caseId, Dialog dialog) {
		this.activity = activity;
		this.caseId = caseId;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The confirm dialog is closed before the progress dialog shows, so the two never stand
		// together.
		dialog.dismiss();
		activity.showDialog();
		// The course is sent as medicalRecordTid, the same way as in the course list.
		activity.deleteCallback.request("token=" + activity.token + "&medicalRecordTid=" + caseId, 2, true).execute();
	}
}
