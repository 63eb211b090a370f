package com.zalsabex.askdr.activitys.history;

import android.content.Intent;
import android.view.View;

/** "More" of the header: all the hospital stays of the illness. */
class LookMoreListener implements View.OnClickListener {

	private final HistoryRemindActivity activity;

	LookMoreListener(HistoryRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, LeaveHospitalActivity.class);
		// The illness picked wins. fallIllMedicalId is used only when no illness is set.
		intent.putExtra("fallIllMedicalTid", activity.illnessBean == null ? activity.fallIllMedicalId
				: activity.illnessBean.getFallIllMedicalTid());
		intent.putExtra("intentType", activity.intentType);
		intent.putExtra("patientid", activity.patientId);
		activity.startActivity(intent);
	}
}
