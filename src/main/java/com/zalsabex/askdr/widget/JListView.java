package com.zalsabex.askdr.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zalsabex.askdr.common.widget.FillHeightListView;

/** A list as tall as all its rows, to sit inside a scroll view (the program's FillHeightListView). */
public class JListView extends FillHeightListView {

	/**
	 * All the behaviour comes from FillHeightListView; this class adds nothing.
	 */
	public JListView(Context context) {
		super(context);
	}

	public JListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
