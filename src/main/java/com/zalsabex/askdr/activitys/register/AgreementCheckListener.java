package com.zalsabex.askdr.activitys.register;

import android.widget.CompoundButton;

/** Keeps the consent to the user agreement in step with its box. */
class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final ApplyRegisterFirstActivity activity;

	AgreementCheckListener(ApplyRegisterFirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unticking withdraws consent just as ticking gives it.
		activity.isChecked = isChecked;
	}
}
