package com.zalsabex.askdr.activitys.project;

import android.content.Context;
import android.view.View;

import com.zalsabex.askdr.bean.project.vo.todaytask.TodayTaskResult;
import com.zalsabex.askdr.bean.project.vo.usedrug.UseMedicineBean;

/** Binds a medicine taken into its {@link HistoryProjectMeditem}. */
class HistoryProjectMeditemViewHolder extends BiBaseViewHolder {

	private HistoryProjectMeditem row;

	@Override
	View createView(Context context) {
		row = new HistoryProjectMeditem(context);
		return row;
	}

	@Override
	void bind(Object item, int position) {
		UseMedicineBean medicine = (UseMedicineBean) item;
		TodayTaskResult plan = medicine.getPlanDetail();
		// A missing plan detail means no day; otherwise the task date, falling back to the
		// creation time.
		String day = plan == null ? null : plan.getTaskDate() != null ? plan.getTaskDate() : plan.getCreateTime();
		// The title is "用药  D" when there is a day D, or just "用药".
		row.show("用药" + (day == null ? "" : "  " + day), medicine.getSymptom());
	}
}
