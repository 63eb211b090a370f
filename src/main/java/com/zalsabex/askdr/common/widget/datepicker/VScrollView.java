package com.zalsabex.askdr.common.widget.datepicker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports to a StopScrollListener when the finger is lifted and when a fling has
 * come to rest, so subclasses can snap to an item afterwards.
 */
public class VScrollView extends ScrollView {

	/** Checks for the end of a fling this often, in ms. */
	private static final int CHECK_INTERVAL = 50;

	private StopScrollListener stopScrollListener;
	/** True while no finger is on the view. */
	protected boolean isStop = true;
	private boolean isFlinging = false;
	/**
	 * -1 never equals a scroll position, so the first check after lifting always waits one more
	 * interval.
	 */
	private int lastScrollY = -1;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable stopCheck = new Runnable() {
		@Override
		public void run() {
			int y = getScrollY();
			// Rest means the position did not change over one 50 ms interval.
			if (y == lastScrollY) {
				isFlinging = false;
				// No report if a finger went down again in the meantime.
				if (stopScrollListener != null && isStop) {
					stopScrollListener.bottom();
				}
			} else {
				lastScrollY = y;
				handler.postDelayed(this, CHECK_INTERVAL);
			}
		}
	};

	public VScrollView(Context context) {
		super(context);
		init();
	}

	public VScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setVerticalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public void setStopScrollListener(StopScrollListener stopScrollListener) {
		this.stopScrollListener = stopScrollListener;
	}

	/** False while a fling is still moving the content. */
	public boolean isScrollFinish() {
		return !isFlinging;
	}

	@Override
	public void fling(int velocityY) {
		isFlinging = true;
		super.fling(velocityY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			isStop = false;
			isFlinging = false;
			// A new touch cancels any pending end-of-fling check.
			handler.removeCallbacks(stopCheck);
		}
		boolean handled = super.onTouchEvent(ev);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			isStop = true;
			if (stopScrollListener != null) {
				stopScrollListener.actionUp();
			}
			// Without a fling only actionUp is reported, never bottom.
			if (isFlinging) {
				lastScrollY = -1;
				handler.postDelayed(stopCheck, CHECK_INTERVAL);
			}
		}
		return handled;
	}

	@Override
	protected void onDetachedFromWindow() {
		// A check still queued would otherwise run after the view left the window.
		handler.removeCallbacks(stopCheck);
		super.onDetachedFromWindow();
	}
}
