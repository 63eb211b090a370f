package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.bean.history.FindConditionBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import base.RequestCallback;

/** The hospital stays of the illness: the latest one is shown in the list's header. */
class ConditionCallback extends RequestCallback<ArrayList<FindConditionBean>> {

	private final HistoryRemindActivity activity;

	ConditionCallback(HistoryRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/findCondition/findCondition.action";
	}

	@Override
	public Class<?> getClz() {
		// Read with getType: the reply is a list whose elements are FindConditionBean.
		return List.class;
	}

	@Override
	public Class<?> getType() {
		return FindConditionBean.class;
	}

	@Override
	public void success(ArrayList<FindConditionBean> list) {
		// The list is cleared first, so a null or empty reply leaves no old stays behind.
		activity.conditionList.clear();
		if (list != null) {
			activity.conditionList.addAll(list);
		}
		// Only a non-empty list shows the header. With no stays, the header keeps whatever
		// visibility it had.
		if (activity.goHospitalLayout != null && !activity.conditionList.isEmpty()) {
			FindConditionBean stay = activity.conditionList.get(0);
			activity.goHospitalLayout.setVisibility(android.view.View.VISIBLE);
			// The time is in epoch milliseconds and is formatted in the device's time zone. A
			// value of 0 or less leaves the date text as it was.
			if (stay.getOutHospitalTime() > 0) {
				activity.leaveHospitalDateView.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(stay.getOutHospitalTime())));
			}
			activity.hospitalUserNameView.setText(stay.getDoctoryName());
			activity.diagnoseView.setText(stay.getDiagnose());
			activity.operationView.setText(stay.getOperation());
			activity.infoView.setText(stay.getInfo());
		}
		// This runs on every reply, empty or not.
		activity.updateEmptyView();
	}
}
