package com.zalsabex.askdr.activitys.project;

import com.zalsabex.askdr.bean.project.vo.todaytask.TodayTaskResult;

import base.RequestCallback;

/** The task's values over time, to compare: listed by detail. */
class CompareTaskCallback extends RequestCallback<TodayTaskResult> {

	private final ComparePatientChangeActivity activity;

	CompareTaskCallback(ComparePatientChangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/task/compareTask.action";
	}

	@Override
	public Class<?> getClz() {
		return TodayTaskResult.class;
	}

	@Override
	public void success(TodayTaskResult result) {
		// A null result keeps the last one shown.
		if (result != null) {
			activity.taskResult = result;
		}
		// The adapter is set on the first answer only; later answers just notify it.
		if (activity.listView.getAdapter() == null) {
			activity.listView.setAdapter(activity.taskAdapter);
		}
		activity.taskAdapter.notifyDataSetChanged();
		// The pull ends as a success even when the result was null.
		activity.listView.setRefreshSuccess();
	}

	@Override
	public void error(Throwable e) {
		super.error(e);
		activity.listView.setRefreshFail();
	}
}
