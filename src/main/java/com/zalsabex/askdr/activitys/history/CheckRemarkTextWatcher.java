package com.zalsabex.askdr.activitys.history;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalsabex.askdr.bean.history.CaseVo.InspectionListBean;

/** The note typed for a check is the check's remark. */
class CheckRemarkTextWatcher implements TextWatcher {

	private final InspectionListBean check;

	/**
	 * The activity is not kept. Only the remark of this check is written.
	 */
	CheckRemarkTextWatcher(AddCaseActivity activity, InspectionListBean check) {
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
		// Every edit replaces the whole remark, so clearing the field leaves an empty remark.
		check.setRemark(s.toString());
	}
}
