package com.zalsabex.askdr.widget.zpullistview;

import android.content.Context;

import com.zalsabex.askdr.common.widget.zpullistview.SimpleHeader;

/** The program's pull header: primary colour for its text, secondary for its circle. */
public class ZrcHeadView extends SimpleHeader {

	public ZrcHeadView(Context context) {
		super(context);
	}

	public void setPrimaryColor(int color) {
		setTextColor(color);
	}

	/**
	 * ZrcFootView, by contrast, gives its primary colour to the circle.
	 */
	public void setSecondaryColor(int color) {
		setCircleColor(color);
	}
}
