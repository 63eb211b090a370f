package com.zalsabex.askdr.activitys.project;

import android.view.View;

import com.zalsabex.askdr.bean.project.vo.AddProjectBean;

import java.util.ArrayList;
import java.util.List;

import base.RequestCallback;

/** The illnesses (with their stage) a follow-up can be added for. */
class AddProjectListCallback extends RequestCallback<ArrayList<AddProjectBean>> {

	private final AddProjectActivity activity;

	AddProjectListCallback(AddProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/plan/findPlanIllness.action";
	}

	@Override
	public Class<?> getClz() {
		// List, together with the element type from getType, makes the result a list of
		// AddProjectBean.
		return List.class;
	}

	@Override
	public Class<?> getType() {
		return AddProjectBean.class;
	}

	@Override
	public void success(ArrayList<AddProjectBean> list) {
		activity.dismiss();
		// The list is cleared before filling, so a null list shows the empty view instead of old
		// entries.
		activity.projects.clear();
		if (list != null) {
			activity.projects.addAll(list);
		}
		activity.adapter.notifyDataSetChanged();
		// The empty view follows the list after every answer.
		activity.emptyView.setVisibility(activity.projects.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void failure(int code, String msg) {
		super.failure(code, msg);
		activity.dismiss();
	}

	@Override
	public void error(Throwable e) {
		super.error(e);
		activity.dismiss();
	}
}
