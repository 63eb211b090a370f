package com.zalsabex.askdr.activitys.project;

import android.content.Context;
import android.view.View;

import com.zalsabex.askdr.bean.project.vo.PlansBean;
import com.zalsabex.askdr.bean.project.vo.ResultTaskEndBean;

/** Binds a doctor's ended plans into its {@link ResultTaskEndItem}. */
class ResultTaskEndItemViewHolder extends BiBaseViewHolder {

	private ResultTaskEndItem row;

	@Override
	View createView(Context context) {
		row = new ResultTaskEndItem(context);
		return row;
	}

	@Override
	void bind(Object item, int position) {
		ResultTaskEndBean result = (ResultTaskEndBean) item;
		StringBuilder plans = new StringBuilder();
		if (result.getTask() != null) {
			for (PlansBean plan : result.getTask()) {
				// The separator goes only between names: plans A, B and C give "A、B、C", and no
				// plans give an empty line.
				plans.append(plans.length() == 0 ? "" : "、").append(plan.getPlanName());
			}
		}
		// The suffix is added only when present.
		row.show(result.getDoctorName() + (result.getSuffix() == null ? "" : result.getSuffix()), plans);
	}
}
