/*
 * Plain mutable item for one result inside ResultListEntityBean.resultList, holding a feedback
 * flag, a nullable Integer code, a result name and a task state.
 */
package com.zalsabex.askdr.common.bean.user;

public class ResultListEntitysBean{

	private int feedbackFlag;

	public int getFeedbackFlag() {
		return feedbackFlag;
	}

	public void setFeedbackFlag(int feedbackFlag) {
		this.feedbackFlag = feedbackFlag;
	}

	/**
	 * code is boxed and null until set, while feedbackFlag and taskState are primitives that read
	 * 0.
	 */
	private Integer code;
	private String resultName;
	private int taskState;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public void setResultName(String resultName)
	{
		this.resultName = resultName;
	}

	public void setTaskState(int taskState)
	{
		this.taskState = taskState;
	}

	public String getResultName()
	{
		return resultName;
	}

	public int getTaskState()
	{
		return taskState;
	}
	
}
