/*
 * Groups a task's state: an Integer finish value, a java.sql.Timestamp taskDate, the related
 * SendPlanTo, and both a single TaskValueEntity and a list of them.
 */
package com.zalsabex.askdr.bean.project.to;

import com.zalsabex.askdr.bean.project.to.sendproject.SendPlanTo;

import java.sql.Timestamp;
import java.util.List;

/**
 * 用户史任务表执行结果表
 */
public class TaskEntity {

	private static final long serialVersionUID = 2224467938035524748L;

	/**
	 * Integer, so null means not set; unboxing a null finish into an int throws
	 * NullPointerException.
	 */
	private Integer finish;

	private SendPlanTo planResultEntity;

	private Timestamp taskDate;

	private TaskValueEntity taskValueEntity;

	/**
	 * Stored separately from taskValueEntity; neither setter updates the other, so the single
	 * value need not appear in this list.
	 */
	private List<TaskValueEntity> taskValueEntityList;

	public Integer getFinish() {
		return finish;
	}

	public SendPlanTo getPlanResultEntity() {
		return planResultEntity;
	}

	public Timestamp getTaskDate() {
		return taskDate;
	}

	public TaskValueEntity getTaskValueEntity() {
		return taskValueEntity;
	}

	public List<TaskValueEntity> getTaskValueEntityList() {
		return taskValueEntityList;
	}

	public void setFinish(Integer finish) {
		this.finish = finish;
	}

	public void setPlanResultEntity(SendPlanTo planResultEntity) {
		this.planResultEntity = planResultEntity;
	}

	public void setTaskDate(Timestamp taskDate) {
		this.taskDate = taskDate;
	}

	public void setTaskValueEntity(TaskValueEntity taskValueEntity) {
		this.taskValueEntity = taskValueEntity;
	}

	public void setTaskValueEntityList(List<TaskValueEntity> taskValueEntityList) {
		this.taskValueEntityList = taskValueEntityList;
	}

}
