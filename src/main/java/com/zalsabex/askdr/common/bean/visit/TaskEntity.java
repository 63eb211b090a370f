/*
 * Holds one task's finish value, its date, a list of TaskValueEntity items, a single
 * TaskValueEntity and a SendPlanTo result, each with a get/set pair.
 */
package com.zalsabex.askdr.common.bean.visit;

import java.sql.Timestamp;
import java.util.List;

public class TaskEntity {

	private static final long serialVersionUID = 2224467938035524748L;
	/**
	 * A boxed Integer that stays null until set; unboxing a null getFinish() into an int throws
	 * NullPointerException.
	 */
	private Integer finish;
	private List<TaskValueEntity> taskValueEntityList;
	private SendPlanTo planResultEntity;
	/**
	 * Stored apart from taskValueEntityList; setting either one leaves the other unchanged.
	 */
	private TaskValueEntity taskValueEntity;
	/**
	 * java.sql.Timestamp, which extends java.util.Date and adds nanosecond precision.
	 */
	private Timestamp taskDate;

	public Integer getFinish() {
		return finish;
	}
public void setFinish(Integer finish) {
	this.finish=finish;
}
	public SendPlanTo getPlanResultEntity() {
		return planResultEntity;
	}

	public void setPlanResultEntity(SendPlanTo planResultEntity) {
		this.planResultEntity = planResultEntity;
	}

	public Timestamp getTaskDate() {
		return taskDate;
	}

	public void setTaskDate(Timestamp taskDate) {
		this.taskDate = taskDate;
	}

	public List<TaskValueEntity> getTaskValueEntityList() {
		return taskValueEntityList;
	}

	public void setTaskValueEntityList(List<TaskValueEntity> taskValueEntityList) {
		this.taskValueEntityList = taskValueEntityList;
	}

	public TaskValueEntity getTaskValueEntity() {
		return taskValueEntity;
	}

	public void setTaskValueEntity(TaskValueEntity taskValueEntity) {
		this.taskValueEntity = taskValueEntity;
	}

}
