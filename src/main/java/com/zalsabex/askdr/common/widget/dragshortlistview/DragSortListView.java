package com.zalsabex.askdr.common.widget.dragshortlistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows can be reordered by drag and drop: a long press lifts the row, which then
 * follows the finger (the list scrolls near its top and bottom edges) with a line marking where
 * it will land. Letting go calls {@link DropListener#drop(int, int)} with the adapter positions;
 * dragging the lifted row sideways by more than half the width and letting go calls
 * {@link RemoveListener#remove(int)} instead.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private DropListener dropListener;
	private RemoveListener removeListener;
	private final GestureDetector gestureDetector;
	private final Paint floatPaint = new Paint();
	private final Paint markPaint = new Paint();

	private boolean dragging = false;
	private Bitmap floatBitmap;
	private int dragFrom;
	private int dragTo;
	private float touchOffsetY;
	private float downX;
	private float floatX;
	private float floatY;
	private float lastY;

	private final Runnable autoScroll = new Runnable() {
		@Override
		public void run() {
			if (!dragging) {
				return;
			}
			// Within the top or bottom sixth the list scrolls each frame, faster further in; e.g.
			// a height of 600 gives a 100 px edge, and a finger at y 40 scrolls by -(60/3)-1 = -21
			// px.
			int edge = getHeight() / 6;
			int step = 0;
			if (lastY < edge) {
				step = -(int) ((edge - lastY) / 3) - 1;
			} else if (lastY > getHeight() - edge) {
				step = (int) ((lastY - (getHeight() - edge)) / 3) + 1;
			}
			if (step != 0) {
				scrollListBy(step);
				updateTarget(lastY);
				invalidate();
			}
			// Repeats every frame until the drag ends; finishDrag removes it.
			postOnAnimation(this);
		}
	};

	public DragSortListView(Context context) {
		this(context, null);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Alpha 200 of 255 keeps the lifted row slightly see-through.
		floatPaint.setAlpha(200);
		markPaint.setColor(0xff45b9bb);
		markPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				startDrag((int) e.getX(), (int) e.getY());
			}
		});
	}

	public void setDropListener(DropListener dropListener) {
		this.dropListener = dropListener;
	}

	public void setRemoveListener(RemoveListener removeListener) {
		this.removeListener = removeListener;
	}

	private int dataCount() {
		// Header and footer rows are excluded, so positions given to the listeners count data rows
		// only.
		return getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
	}

	private void startDrag(int x, int y) {
		int position = pointToPosition(x, y);
		int dataPosition = position - getHeaderViewsCount();
		// Only data rows can be lifted.
		if (position == INVALID_POSITION || dataPosition < 0 || dataPosition >= dataCount()) {
			return;
		}
		View item = getChildAt(position - getFirstVisiblePosition());
		if (item == null || item.getWidth() == 0 || item.getHeight() == 0) {
			return;
		}
		// The row's current look is copied into a bitmap that is drawn over the list while
		// dragging.
		floatBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(floatBitmap));
		item.setPressed(false);
		dragFrom = dataPosition;
		dragTo = dragFrom;
		// Keeps the grab point under the finger as the copy moves.
		touchOffsetY = y - item.getTop();
		downX = x;
		floatX = 0;
		floatY = item.getTop();
		lastY = y;
		dragging = true;
		// Stops a parent from taking the gesture once the drag starts.
		getParent().requestDisallowInterceptTouchEvent(true);
		performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
		postOnAnimation(autoScroll);
		invalidate();
	}

	/** The adapter position under y, kept within the data rows. */
	private void updateTarget(float y) {
		if (getChildCount() == 0 || dataCount() == 0) {
			return;
		}
		int position = pointToPosition(getWidth() / 2, (int) y);
		if (position == INVALID_POSITION) {
			// Between rows or past the ends, the first or last visible row is used.
			position = y < getChildAt(0).getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
		}
		int data = position - getHeaderViewsCount();
		dragTo = Math.max(0, Math.min(dataCount() - 1, data));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		// Once dragging, every event comes to onTouchEvent instead of the rows.
		return dragging || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			gestureDetector.onTouchEvent(ev);
			// Until a long press has started a drag, touches get the normal list handling.
			if (!dragging) {
				return super.onTouchEvent(ev);
			}
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			lastY = ev.getY();
			floatY = ev.getY() - touchOffsetY;
			floatX = ev.getX() - downX;
			updateTarget(ev.getY());
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			finishDrag(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture drops the row without calling either listener.
			finishDrag(false);
			break;
		default:
			break;
		}
		return true;
	}

	private void finishDrag(boolean apply) {
		dragging = false;
		removeCallbacks(autoScroll);
		if (floatBitmap != null) {
			floatBitmap.recycle();
			floatBitmap = null;
		}
		invalidate();
		if (!apply) {
			return;
		}
		// floatX is the sideways distance from the press point, so the row must move more than
		// half the width either way to be removed.
		if (Math.abs(floatX) > getWidth() / 2f) {
			if (removeListener != null) {
				removeListener.remove(dragFrom);
			}
		} else if (dragTo != dragFrom && dropListener != null) {
			dropListener.drop(dragFrom, dragTo);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!dragging || floatBitmap == null) {
			return;
		}
		View target = getChildAt(dragTo + getHeaderViewsCount() - getFirstVisiblePosition());
		if (target != null) {
			// The mark goes below the target row when moving down and above it when moving up,
			// where the row will land.
			float markY = dragTo > dragFrom ? target.getBottom() : target.getTop();
			canvas.drawLine(0, markY, getWidth(), markY, markPaint);
		}
		canvas.drawBitmap(floatBitmap, floatX, floatY, floatPaint);
	}
}
