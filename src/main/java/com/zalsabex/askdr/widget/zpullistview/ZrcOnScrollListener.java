package com.zalsabex.askdr.widget.zpullistview;

/** Scroll events of a {@link ZrcAbsListView}, as AbsListView.OnScrollListener gives them. */
public interface ZrcOnScrollListener {
	/**
	 * scrollState takes the SCROLL_STATE values of AbsListView.OnScrollListener.
	 */
	void onScrollStateChanged(ZrcAbsListView view, int scrollState);

	void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
