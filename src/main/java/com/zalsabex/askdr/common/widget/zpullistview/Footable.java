/*
 * Contract for a footer that draws onto a list's canvas and reports its height.
 */
package com.zalsabex.askdr.common.widget.zpullistview;

import android.graphics.Canvas;

public interface Footable {
	public boolean draw(Canvas canvas, int mPaddingLeft, int mScrollY,
			int listViewWidth, int listViewHeight);

	public int getHeight();
}
