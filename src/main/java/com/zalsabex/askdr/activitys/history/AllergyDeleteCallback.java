package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

/** An allergy deleted: the list is loaded again. */
class AllergyDeleteCallback extends RequestCallback<String> {

	private final AllergyMedicineActivity activity;

	AllergyDeleteCallback(AllergyMedicineActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/allergy/delAllergy.action";
	}

	@Override
	public Class<String> getClz() {
		return String.class;
	}

	@Override
	public void success(String result) {
		// The dialog closes first, then the list loads again so the deleted allergy leaves it.
		activity.dismiss();
		Utils.toast(activity, "删除成功");
		activity.refreshAllergies();
	}

	@Override
	public void failure(int code, String msg) {
		// Failure and error only close the dialog; the list stays as it was.
		super.failure(code, msg);
		activity.dismiss();
	}

	@Override
	public void error(Throwable e) {
		super.error(e);
		activity.dismiss();
	}
}
