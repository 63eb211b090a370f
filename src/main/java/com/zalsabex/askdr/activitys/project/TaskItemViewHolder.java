package com.zalsabex.askdr.activitys.project;

import android.content.Context;
import android.view.View;

import com.zalsabex.askdr.bean.project.vo.TaskEndBean;

/** Binds an ended plan into its {@link TaskItem}. */
class TaskItemViewHolder extends BiBaseViewHolder {

	private TaskItem row;

	@Override
	View createView(Context context) {
		row = new TaskItem(context);
		return row;
	}

	@Override
	void bind(Object item, int position) {
		TaskEndBean plan = (TaskEndBean) item;
		// The count is shown with 次 after it, so a count of 3 reads "3次".
		row.show(plan.getPlanName(), plan.getCount() + "次");
	}
}
