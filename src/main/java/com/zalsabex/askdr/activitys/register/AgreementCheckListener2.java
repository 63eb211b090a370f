package com.zalsabex.askdr.activitys.register;

import android.widget.CompoundButton;

/** Keeps the doctor's consent to the agreement in step with its box. */
class AgreementCheckListener2 implements CompoundButton.OnCheckedChangeListener {

	private final DoctorRegistrerOverActivity activity;

	AgreementCheckListener2(DoctorRegistrerOverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unticking withdraws consent just as ticking gives it.
		activity.isCheckxy = isChecked;
	}
}
