package com.zalsabex.askdr.common.widget.zpullistview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Draws the pull-to-refresh header and tracks its state, which is one of the STATE_ constants
 * below.
 */
public interface Headable {
	/** Icon Rest */
	public static final int STATE_REST = 0;

	/** Icon Loading */
	public static final int STATE_LOADING = 1;

	/** Icon Success */
	public static final int STATE_SUCCESS = 2;

	/** Icon Fail */
	public static final int STATE_FAIL = 3;

	/** Icon Draw Pull */
	public static final int STATE_PULL = 4;
	/** Icon Draw Release */
	public static final int STATE_RELEASE = 5;

	/**
	 * The boolean result is handed back to the list that owns this header.
	 */
	public boolean draw(Canvas canvas, int mPaddingLeft, int mScrollY,
			int listViewWidth, int listViewHeight);

	public int getHeight();

	public void stateChange(int state, String description);

	public int getState();

	/** other way to toast result */
	public void toastResultInOtherWay(Context mContext, int status);
}
