package com.zalsabex.askdr.common.activity.service;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid for the tool rows of the workbench and "me" tabs. It never scrolls by itself, so inside the
 * page's scrolling layout the RecyclerView is measured to its full content height.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

	public FullyGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	/**
	 * Returning false keeps the grid from taking vertical scroll gestures, so the enclosing
	 * scrolling layout handles them.
	 */
	@Override
	public boolean canScrollVertically() {
		return false;
	}
}
