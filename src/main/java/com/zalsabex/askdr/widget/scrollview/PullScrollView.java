package com.zalsabex.askdr.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A scroll view whose header view grows while the top of the content is pulled down, and springs
 * back when let go; let go after a pull of more than a third of the header's height, it tells its
 * {@link OnTurnListener}.
 */
public class PullScrollView extends ScrollView {

	private View header;
	private int headerHeight;
	/**
	 * -1 means no pull is in progress; every up or cancel resets it.
	 */
	private float startY = -1;
	private int pulled;
	private OnTurnListener onTurnListener;

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeader(View header) {
		this.header = header;
	}

	public void setOnTurnListener(OnTurnListener onTurnListener) {
		this.onTurnListener = onTurnListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (header != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (getScrollY() == 0) {
					if (startY < 0) {
						startY = ev.getY();
						// The header's height at the start of the pull is the base that each move
						// adds to and that release restores.
						headerHeight = header.getHeight();
					}
					// Half the finger's travel, never negative: a 200 px drag grows the header by
					// 100 px.
					pulled = Math.max(0, (int) (ev.getY() - startY) / 2);
					setHeaderHeight(headerHeight + pulled);
					if (pulled > 0) {
						// Returning without calling super keeps the scroll view from scrolling
						// while the header grows.
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (startY >= 0) {
					setHeaderHeight(headerHeight);
					// A 300 px header needs a pull above 100 px, so a drag of more than 200 px.
					if (pulled > headerHeight / 3 && onTurnListener != null) {
						onTurnListener.onTurn();
					}
				}
				startY = -1;
				pulled = 0;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = header.getLayoutParams();
		// Heights of 0 or less, and a header without layout params, leave the header as it is.
		if (params != null && height > 0) {
			params.height = height;
			header.setLayoutParams(params);
		}
	}
}
