package com.zalsabex.askdr.widget.zpullistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The program's pull list under the names the older screens call it by.
 */
public class ZrcListView extends ZrcAbsListView {

	public ZrcListView(Context context) {
		super(context);
	}

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Ends a refresh (or a load-more) that has brought its data */
	public void refreshComplete() {
		// Both success calls are made, so the caller need not know which was running.
		setRefreshSuccess();
		setLoadMoreSuccess();
	}

	/** Ends a refresh that brought its data; the header shows the success, not the text */
	public void setRefreshSuccess(String description) {
		setRefreshSuccess();
	}

	/** Ends a refresh that brought nothing; the header shows the failure, not the text */
	public void setRefreshFail(String description) {
		setRefreshFail();
	}

	/**
	 * Ends the refresh as a success; load-more is left as it is.
	 */
	public void finishRefresh() {
		setRefreshSuccess();
	}

	/** Ends a refresh that brought nothing */
	public void refreshFail() {
		setRefreshFail();
	}

	/**
	 * Ends the refresh as a failure, like refreshFail.
	 */
	public void stopRefresh() {
		setRefreshFail();
	}

	/** Ends a refresh or a load-more that brought nothing */
	public void stopLoading() {
		setRefreshFail();
		setLoadMoreSuccess();
	}

	/** Switches load-more off after delayMillis */
	public void stopLoadMore(int delayMillis) {
		// Posted to the view's queue, so the call returns at once and the switch-off runs later on
		// the main thread.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				stopLoadMore();
			}
		}, delayMillis);
	}

	/**
	 * Same as addHeaderView; header rows shift the positions passed to item listeners.
	 */
	public void addHeader(View view, Object data, boolean selectable) {
		addHeaderView(view, data, selectable);
	}

	public void enableLoadMore() {
		startLoadMore();
	}

	public void disableLoadMore() {
		stopLoadMore();
	}

	/** Load-more on while there are more pages */
	public void setHasMore(boolean hasMore) {
		if (hasMore) {
			startLoadMore();
		} else {
			stopLoadMore();
		}
	}

	/** Shows emptyView (when not null) while the list has no rows (count 0) */
	public void setEmptyViewz(View emptyView, int count) {
		// Visibility follows the count passed in, not the adapter's count.
		if (emptyView != null) {
			emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
		}
	}
}
