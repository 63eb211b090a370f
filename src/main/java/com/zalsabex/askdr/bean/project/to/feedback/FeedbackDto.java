/*
 * Holds the ValueBean list submitted for task completion; the list starts empty, the setter
 * replaces it outright, and toString embeds the list's own string form.
 */
package com.zalsabex.askdr.bean.project.to.feedback;

import com.zalsabex.askdr.bean.project.vo.todaytask.ValueBean;

import java.util.ArrayList;

/**
 * 
 * 类描述：提交我的任务完成情况的dto 
 */
public class FeedbackDto {
	
	private ArrayList<ValueBean> taskValue = new ArrayList<ValueBean>();

	public ArrayList<ValueBean> getTaskValue()
	{
		return taskValue;
	}

	public void setTaskValue(ArrayList<ValueBean> taskValue)
	{
		this.taskValue = taskValue;
	}

	@Override
	public String toString()
	{
		return "FeedbackDto [taskValue=" + taskValue + "]";
	}
	

}
