package com.zalsabex.askdr.activitys.register;

import android.text.Editable;
import android.text.TextWatcher;

/** Each change of the search text looks the hospitals up again from the first page. */
class SearchTextWatcher implements TextWatcher {

	private final ChooseHosptialActivity activity;

	SearchTextWatcher(ChooseHosptialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs on every edit, typing or deleting, so each keystroke starts a new first-page
		// search. An emptied field searches too.
		activity.refresh();
	}
}
