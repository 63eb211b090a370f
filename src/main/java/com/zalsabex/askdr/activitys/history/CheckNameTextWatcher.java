package com.zalsabex.askdr.activitys.history;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalsabex.askdr.bean.history.CaseVo.InspectionListBean;

/** The name typed for a check is the check's name. */
class CheckNameTextWatcher implements TextWatcher {

	private final InspectionListBean check;

	/**
	 * The activity is not kept. Only the check passed in is written to.
	 */
	CheckNameTextWatcher(AddCaseActivity activity, InspectionListBean check) {
		this.check = check;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This runs after every edit, so the name always holds the whole current text, including
		// an empty one.
		check.setInspectionName(s.toString());
	}
}
