package com.zalsabex.askdr.activitys.history;

import java.util.List;

import com.zalsabex.askdr.base.CallBack;

/** Another illness picked: its courses are shown. */
class IllnessSelectListener implements CallBack.ReturnCallback<Integer> {

	private final HistoryRemindActivity activity;
	private final List<String> names;

	IllnessSelectListener(HistoryRemindActivity activity, List<String> names) {
		this.activity = activity;
		this.names = names;
	}

	@Override
	public void back(Integer position) {
		// The position indexes both illnessList and names, so the two lists must stay in step.
		activity.illnessBean = activity.illnessList.get(position);
		activity.fallIllMedicalId = activity.illnessBean.getFallIllMedicalTid();
		activity.illnessNameView.setText(names.get(position));
		// The reload comes after the id changes, so the courses shown belong to the new illness.
		activity.onRefresh();
	}

	@Override
	public void error(Throwable t) {
	}
}
