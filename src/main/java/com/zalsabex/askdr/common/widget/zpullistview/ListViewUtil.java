/*
 * Sets up a ZrcListView with a SimpleHeader for pull-to-refresh and a SimpleFooter for load-more,
 * and optionally refreshes at once. It also switches load-more and an empty-state view from paging
 * counts.
 */
package com.zalsabex.askdr.common.widget.zpullistview;

import android.content.Context;
import android.view.View;

public class ListViewUtil {

	public static void setStyleview(Context context, ZrcListView mListView) {
		float density = context.getResources().getDisplayMetrics().density;

		mListView.setFirstTopOffset(0);
		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
		SimpleHeader header = new SimpleHeader(context);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		mListView.setHeadable(header);

		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(context);
		footer.setCircleColor(0xff33bbee);
		mListView.setFootable(footer);

		// 自动刷新
		mListView.refresh();
	}
	
	/**
	 * Same setup as setStyleview minus the final refresh() call.
	 */
	public static void setStyleviewNoAutoRefresh(Context context, ZrcListView mListView) {
		float density = context.getResources().getDisplayMetrics().density;

		mListView.setFirstTopOffset(0);
		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
		SimpleHeader header = new SimpleHeader(context);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		mListView.setHeadable(header);

		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(context);
		footer.setCircleColor(0xff33bbee);
		mListView.setFootable(footer);
	}

	public static void switchPage(int page, int total, ZrcListView mListView, View viewNodata) {
		mListView.setLoadMoreSuccess();/* 开启 */
		// viewNodata may be null; then only the load-more state changes.
		if (viewNodata != null) {
			if (total < 0 || total == 0) {
				viewNodata.setVisibility(View.VISIBLE);
			} else {
				viewNodata.setVisibility(View.GONE);
			}
		}
		// Equality only: page 3 of total 3 stops load-more, page 2 of 3 starts it, and total 0
		// stops it whatever the page.
		if (page == total || total == 0) {
			mListView.stopLoadMore();
		} else {
			mListView.startLoadMore();
		}
	}
}
