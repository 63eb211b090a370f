package com.zalsabex.askdr.widget.zpullistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * The program's pull list ({@link com.zalsabex.askdr.common.widget.zpullistview.ZrcListView}) as
 * the older screens see it: scroll listeners that are handed this list.
 */
public abstract class ZrcAbsListView extends com.zalsabex.askdr.common.widget.zpullistview.ZrcListView {

	public ZrcAbsListView(Context context) {
		super(context);
	}

	public ZrcAbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Wraps the listener so it is handed this list rather than a plain AbsListView; it replaces
	 * any scroll listener set before.
	 */
	public void setOnScrollListener(final ZrcOnScrollListener listener) {
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listener.onScrollStateChanged(ZrcAbsListView.this, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listener.onScroll(ZrcAbsListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}
}
