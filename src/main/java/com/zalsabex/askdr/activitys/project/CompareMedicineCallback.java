package com.zalsabex.askdr.activitys.project;

import com.zalsabex.askdr.bean.project.vo.CompareMedicineBean;

import base.RequestCallback;

/** The medicine's symptoms and attachments over time, to compare. */
class CompareMedicineCallback extends RequestCallback<CompareMedicineBean> {

	private final ComparePatientChangeActivity activity;

	CompareMedicineCallback(ComparePatientChangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/task/compareMedicine.action";
	}

	@Override
	public Class<?> getClz() {
		return CompareMedicineBean.class;
	}

	@Override
	public void success(CompareMedicineBean result) {
		// A null result keeps the last one shown.
		if (result != null) {
			activity.medicineResult = result;
		}
		// The adapter is set on the first answer only; later answers just notify it.
		if (activity.listView.getAdapter() == null) {
			activity.listView.setAdapter(activity.medicineAdapter);
		}
		activity.medicineAdapter.notifyDataSetChanged();
		// The pull ends as a success even when the result was null.
		activity.listView.setRefreshSuccess();
	}

	@Override
	public void error(Throwable e) {
		super.error(e);
		activity.listView.setRefreshFail();
	}
}
