package com.zalsabex.askdr.common.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

/**
 * Lets the front layer of a list row be swiped left by moveSize pixels to uncover the buttons
 * under it. Past half the distance it stays open, otherwise it springs back; the listener hears
 * the resulting state so the row can be restored after recycling with resetLocation.
 */
public class FrontViewToMove {

	public interface OnMoveListener {
		void hasMoved(boolean isMoved);
	}

	private final View frontView;
	private final AbsListView listView;
	private final int moveSize;
	private final int touchSlop;
	private OnMoveListener onMoveListener;
	private boolean isMoved = false;

	private float downX;
	private float downY;
	private float startTranslation;
	private boolean dragging;

	/**
	 * Replaces any touch listener already set on frontView.
	 */
	public FrontViewToMove(View frontView, AbsListView listView, int moveSize) {
		this.frontView = frontView;
		this.listView = listView;
		this.moveSize = moveSize;
		this.touchSlop = ViewConfiguration.get(frontView.getContext()).getScaledTouchSlop();
		frontView.setOnTouchListener(touchListener);
	}

	public void setOnMoveListener(OnMoveListener onMoveListener) {
		this.onMoveListener = onMoveListener;
	}

	/** Puts the front layer open (true) or closed (false) at once, without notifying. */
	public void resetLocation(boolean moved) {
		isMoved = moved;
		frontView.animate().cancel();
		frontView.setTranslationX(moved ? -moveSize : 0);
	}

	/**
	 * isMoved changes at once, before the animation ends, and the listener is told straight away.
	 */
	private void settle(boolean open) {
		isMoved = open;
		frontView.animate().translationX(open ? -moveSize : 0).setDuration(150).start();
		if (onMoveListener != null) {
			onMoveListener.hasMoved(open);
		}
	}

	private final View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				downY = event.getRawY();
				startTranslation = frontView.getTranslationX();
				dragging = false;
				// The down is not consumed, so the row's own press and click handling still sees
				// it.
				return false;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getRawX() - downX;
				float dy = event.getRawY() - downY;
				// A swipe starts only once horizontal movement passes the slop and outweighs
				// vertical movement. Otherwise the list keeps the gesture as a scroll.
				if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
					dragging = true;
					// Clears the press highlight the down started.
					frontView.setPressed(false);
					if (listView != null) {
						// Keeps the list from taking the gesture over as a scroll while the row is
						// dragged.
						listView.requestDisallowInterceptTouchEvent(true);
					}
				}
				if (dragging) {
					float t = startTranslation + dx;
					// The layer only moves left and never past the buttons. E.g. moveSize 200,
					// starting at -200 and dx +50, gives -150.
					t = Math.max(-moveSize, Math.min(0, t));
					frontView.setTranslationX(t);
					return true;
				}
				return false;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					if (listView != null) {
						listView.requestDisallowInterceptTouchEvent(false);
					}
					// With moveSize 200, a translation of -101 opens the row and -100 closes it.
					settle(-frontView.getTranslationX() > moveSize / 2f);
					return true;
				}
				if (isMoved && event.getActionMasked() == MotionEvent.ACTION_UP) {
					// A tap on an open row closes it instead of clicking it.
					settle(false);
					return true;
				}
				return false;
			default:
				return false;
			}
		}
	};
}
