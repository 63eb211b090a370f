package com.zalsabex.askdr.bean.project.to;

import com.zalsabex.askdr.bean.project.vo.todaytask.ValueBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A patient's feedback on one task of a plan: the task and the values entered for it.
 */
public class TaskSubmitTo implements Serializable {

	private String token;
	private String tid;
	/**
	 * ArrayList rather than List keeps the field Serializable. The list is held as passed, so
	 * later changes to it show here.
	 */
	private ArrayList<ValueBean> taskValue;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public ArrayList<ValueBean> getTaskValue() {
		return taskValue;
	}

	public void setTaskValue(ArrayList<ValueBean> taskValue) {
		this.taskValue = taskValue;
	}
}
