package com.zalsabex.askdr.activitys.history;

import android.app.Dialog;
import android.view.View;

import com.zalsabex.askdr.bean.history.DeleteIllnessTo;

/** Sure of the delete dialog: the course goes. */
class DeleteConfirmListener2 implements View.OnClickListener {

	private final HistoryRemindActivity activity;
	private final String caseId;
	private final Dialog dialog;

	DeleteConfirmListener2(HistoryRemindActivity activity, String caseId, Dialog dialog) {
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
		// The course is sent as medicalRecordTid together with the user's token.
		activity.deleteCallback.request("token=" + activity.token + "&medicalRecordTid=" + caseId, 2, true).execute();
	}
}
