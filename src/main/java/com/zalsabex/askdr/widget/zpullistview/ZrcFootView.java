package com.zalsabex.askdr.widget.zpullistview;

import android.content.Context;

import com.zalsabex.askdr.common.widget.zpullistview.SimpleFooter;

/** The program's load-more footer; its primary colour is its circle's. */
public class ZrcFootView extends SimpleFooter {

	public ZrcFootView(Context context) {
		super(context);
	}

	/**
	 * Only the circle takes this colour; the footer has no secondary colour.
	 */
	public void setPrimaryColor(int color) {
		setCircleColor(color);
	}
}
