package com.zalsabex.askdr.activitys.usercenter;

import android.view.View;

import com.zalsabex.askdr.bean.health.ArticleBean;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.utils.ListViewUtil;

import java.util.ArrayList;
import java.util.List;

import base.RequestCallback;

/** One page of the system messages: the first replaces the list, later ones add to it. */
class MessageListCallback extends RequestCallback<ArrayList<ArticleBean>> {

	private final SystemMessageAcitivity activity;

	MessageListCallback(SystemMessageAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/article/findArticle.action";
	}

	@Override
	public Class<?> getClz() {
		// The reply is parsed as a List whose elements are of type getType().
		return List.class;
	}

	@Override
	public Class<?> getType() {
		return ArticleBean.class;
	}

	@Override
	public void page(PageBean page) {
		ListViewUtil.switchPage(activity.pn, page.getTotalPage(), activity.listView, activity.nodataView);
	}

	@Override
	public void success(ArrayList<ArticleBean> list) {
		// Page 1 is a refresh, so the old list is dropped. Any other page is appended.
		if (activity.pn == 1) {
			activity.articles.clear();
		}
		if (list != null) {
			activity.articles.addAll(list);
		}
		activity.adapter.notifyDataSetChanged();
		// The empty view follows the whole list, not this page, so an empty later page keeps the
		// rows already shown.
		activity.nodataView.setVisibility(activity.articles.isEmpty() ? View.VISIBLE : View.GONE);
		activity.listView.setRefreshSuccess();
	}

	@Override
	public void error(Throwable e) {
		super.error(e);
		// Only an error marks the pull as failed. failure is not overridden here.
		activity.listView.setRefreshFail();
	}
}
