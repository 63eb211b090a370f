package com.zalsabex.askdr.activitys.project.view;

import android.content.Context;
import android.content.Intent;

import com.zalsabex.askdr.bean.project.to.TaskSubmitTo;
import com.zalsabex.askdr.bean.project.vo.todaytask.TodayTaskResult;
import com.zalsabex.askdr.fragment.project.view.RemindModel;

/**
 * The patient's answer to one task of the plan: the task's items to fill in (those of
 * {@link RemindModel}, pictures uploaded with the token given), handed over as the task's values.
 */
public class TaskPlanView extends RemindModel {

	private final String token;
	private final TodayTaskResult task;

	public TaskPlanView(Context context, String token, TodayTaskResult task) {
		super(context, token, task, false, 0);
		this.token = token;
		this.task = task;
	}

	/** The answer to send: the task and every value entered */
	public TaskSubmitTo getData() {
		// Only the token and task id are set here; every value comes from the items' feedback.
		TaskSubmitTo to = new TaskSubmitTo();
		to.setToken(token);
		to.setTid(task.getTid());
		to.setTaskValue(getFeedbackDto().getTaskValue());
		return to;
	}

	/** A picture picked for an item (result 3) is uploaded into it */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A View gets no activity results by itself, so the host activity has to pass them on
		// here.
		onActivityResult(requestCode, resultCode, data);
	}
}
