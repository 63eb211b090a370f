package com.zalsabex.askdr.activitys.chat;

import android.view.View;

import com.zalsabex.askdr.bean.chat.MsgBean;

import java.util.ArrayList;
import java.util.List;

import base.RequestCallback;

/** One page of the chat messages with the text searched; a short page is the last. */
class MsgBeansCallback extends RequestCallback<ArrayList<MsgBean>> {

	private final ChatSearchActivtiy activity;

	MsgBeansCallback(ChatSearchActivtiy activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		// When _IS_KF is set the search goes to the support action instead.
		return activity._IS_KF ? "/support/findMessage.action" : "/message/findMessage.action";
	}

	@Override
	public Class<?> getClz() {
		return List.class;
	}

	@Override
	public Class<?> getType() {
		return MsgBean.class;
	}

	@Override
	public void success(ArrayList<MsgBean> list) {
		// Page 1 replaces the results; later pages append to them.
		if (activity.pageNo == 1) {
			activity.msgBeans.clear();
		}
		if (list != null) {
			activity.msgBeans.addAll(list);
		}
		// A null page or one shorter than pageSize is the last; e.g. pageSize 20 with 12 results
		// means no more to load.
		activity.isLoad = list == null || list.size() < activity.pageSize;
		activity.adapter.notifyDataSetChanged();
		activity.viewNodata.setVisibility(activity.msgBeans.isEmpty() ? View.VISIBLE : View.GONE);
		// noLoad runs on every outcome, so the loading state always ends.
		activity.noLoad();
	}

	@Override
	public void failure(int code, String msg) {
		super.failure(code, msg);
		activity.noLoad();
	}

	@Override
	public void error(Throwable e) {
		super.error(e);
		activity.noLoad();
	}
}
