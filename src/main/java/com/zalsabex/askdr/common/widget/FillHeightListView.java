package com.zalsabex.askdr.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView placed inside a scrolling page: it is measured to the full height of its rows so the
 * page, not the list, scrolls.
 */
public class FillHeightListView extends ListView {

	public FillHeightListView(Context context) {
		super(context);
	}

	public FillHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FillHeightListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets ListView measure every row and take their full height. The
		// size is shifted right by two because a MeasureSpec keeps the mode in its top two bits,
		// and Integer.MAX_VALUE would spill into them.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * Sets the list's height to the sum of its rows and dividers, e.g. after the adapter's data
	 * changed. Does nothing without an adapter.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Rows are measured at the list's inner width. Before the first layout the width is 0, so
		// they are measured without a width limit.
		int widthSpec = MeasureSpec.makeMeasureSpec(
				Math.max(listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight(), 0),
				listView.getWidth() > 0 ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure() needs layout params, and rows inflated without a parent have none.
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// E.g. three 40 px rows, a 1 px divider and 8 px padding top and bottom: 120 + 2 + 16 =
		// 138.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}
}
