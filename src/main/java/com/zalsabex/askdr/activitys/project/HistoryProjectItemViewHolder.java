package com.zalsabex.askdr.activitys.project;

import android.content.Context;
import android.view.View;

import com.zalsabex.askdr.bean.project.vo.todaytask.TodayTaskResult;

/** Binds a task done into its {@link HistoryProjectItem}. */
class HistoryProjectItemViewHolder extends BiBaseViewHolder {

	private HistoryProjectItem row;

	@Override
	View createView(Context context) {
		// bind writes into this row, so createView must run first for each holder.
		row = new HistoryProjectItem(context);
		return row;
	}

	@Override
	void bind(Object item, int position) {
		TodayTaskResult task = (TodayTaskResult) item;
		// With no task date the creation time is shown instead. For example, day D and remark R
		// give "D  R", and with neither the line is empty.
		String day = task.getTaskDate() != null ? task.getTaskDate() : task.getCreateTime();
		row.show(task.getResultName(), (day == null ? "" : day + "  ") + (task.getRemark() == null ? "" : task.getRemark()));
	}
}
