package com.zalsabex.askdr.common.widget.wheelCity;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.zalsabex.askdr.common.widget.wheelCity.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picking wheel: shows visibleItems rows of its adapter with the current item in the
 * middle between two lines, scrolls by drag and fling and always comes to rest on an item.
 * Changing listeners hear every change of the current item.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
	private static final int SNAP_DURATION = 200;

	private WheelViewAdapter viewAdapter;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private int currentItem = 0;
	/** Scroll position in px relative to currentItem: positive means moved towards later items. */
	private int scrollingOffset = 0;
	private int itemHeight;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final SparseArray<View> itemViews = new SparseArray<View>();
	private final FrameLayout itemParent;
	private final Scroller scroller;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private VelocityTracker velocityTracker;
	private float lastY;
	private float downY;
	private boolean dragging;
	private int lastScrollerY;
	private final Paint linePaint = new Paint();
	private final GradientDrawable topShadow;
	private final GradientDrawable bottomShadow;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Cached rows are dropped and the current item is pulled back into range. Listeners
			// are not told of that clamp.
			itemViews.clear();
			clampCurrent();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		itemHeight = (int) (DEFAULT_ITEM_HEIGHT_DP * density);
		itemParent = new FrameLayout(context);
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		linePaint.setColor(0xffd7d7d7);
		linePaint.setStrokeWidth(Math.max(1, density));
		int[] fade = new int[] { 0xeeffffff, 0x00ffffff };
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, fade);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, fade);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		itemViews.clear();
		scroller.forceFinished(true);
		scrollingOffset = 0;
		// A new list starts at its first item.
		currentItem = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		// At least one row is always shown.
		visibleItems = Math.max(1, count);
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to the item at once; indexes outside the adapter are ignored. */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (index < 0 || index >= count) {
			return;
		}
		scroller.forceFinished(true);
		scrollingOffset = 0;
		changeCurrent(index);
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void clampCurrent() {
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
	}

	private void changeCurrent(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		// Iterates over a copy so a listener may add listeners during its callback.
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, old, index);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// With no width limit the wheel is three rows' height wide, e.g. 120 dp with the
			// default 40 dp rows.
			width = itemHeight * 3;
		}
		int desiredHeight = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(desiredHeight, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Cached rows were laid out at the old width, so they are dropped.
		itemViews.clear();
	}

	private View getItemView(int index) {
		View view = itemViews.get(index);
		if (view == null) {
			// Only called with a non-empty adapter. Each index's view is built once, without
			// reuse, and kept until the data, adapter or size changes.
			view = viewAdapter.getItem(index, null, itemParent);
			if (view == null) {
				return null;
			}
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, itemHeight);
			itemViews.put(index, view);
		}
		return view;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int contentTop = getPaddingTop();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		int centerTop = contentTop + (contentHeight - itemHeight) / 2;
		if (count > 0) {
			// One extra row past each edge is drawn so rows sliding in are not blank. For example,
			// 5 rows around item 10 draw items 7 to 13.
			int first = currentItem - visibleItems / 2 - 1;
			int last = currentItem + visibleItems / 2 + 1;
			for (int i = Math.max(0, first); i <= Math.min(count - 1, last); i++) {
				View view = getItemView(i);
				if (view == null) {
					continue;
				}
				// Rows sit one itemHeight apart from the middle slot and shift up by
				// scrollingOffset.
				int top = centerTop + (i - currentItem) * itemHeight - scrollingOffset;
				canvas.save();
				canvas.translate(getPaddingLeft(), top);
				view.draw(canvas);
				canvas.restore();
			}
		}
		// The fades cover the rows above and below the middle slot.
		int shadowHeight = Math.max(0, centerTop - contentTop);
		topShadow.setBounds(0, contentTop, getWidth(), contentTop + shadowHeight);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight + shadowHeight);
		bottomShadow.draw(canvas);
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
	}

	/**
	 * Moves the wheel by dy px. The current item is the one nearest the middle, so it changes
	 * once the wheel has turned half a row; the wheel cannot go more than half a row past either
	 * end.
	 */
	private void scrollBy(int dy) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Works in absolute px, where item i's middle lies at i * itemHeight. With itemHeight 120,
		// item 3, offset 50 and dy 20, pos is 430. That rounds to item 4 with an offset of -50.
		int pos = currentItem * itemHeight + scrollingOffset + dy;
		int min = -itemHeight / 2;
		int max = (count - 1) * itemHeight + itemHeight / 2;
		// Reaching either end also stops a running fling there.
		if (pos < min || pos > max) {
			pos = Math.max(min, Math.min(max, pos));
			scroller.forceFinished(true);
		}
		int target = Math.round((float) pos / itemHeight);
		target = Math.max(0, Math.min(count - 1, target));
		scrollingOffset = pos - target * itemHeight;
		changeCurrent(target);
		invalidate();
	}

	/** Scrolls to the middle of the current item. */
	private void snap() {
		if (scrollingOffset == 0) {
			return;
		}
		lastScrollerY = 0;
		// The scroller runs from 0 to -scrollingOffset, and computeScroll feeds each step's
		// difference to scrollBy.
		scroller.startScroll(0, 0, 0, -scrollingOffset, SNAP_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollerY;
			lastScrollerY = y;
			if (delta != 0) {
				scrollBy(delta);
			}
			if (scroller.isFinished()) {
				// A fling can stop at any px, so a final snap leaves the wheel resting on an item.
				if (scrollingOffset != 0) {
					snap();
				}
			} else {
				postInvalidateOnAnimation();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed even when disabled or empty, so they never reach views behind the
		// wheel.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = downY = event.getY();
			dragging = false;
			if (getParent() != null) {
				// Keeps parents such as scroll views from taking the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				scrollBy((int) (lastY - event.getY()));
			}
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getYVelocity();
				if (Math.abs(velocity) > minFlingVelocity) {
					lastScrollerY = 0;
					// The velocity is negated because moving the finger down shows earlier items.
					// The bounds are effectively open, since scrollBy stops at the ends.
					scroller.fling(0, 0, 0, -velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
					postInvalidateOnAnimation();
				} else {
					snap();
				}
			} else {
				// A tap above or below the middle row moves to the tapped item.
				int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
				int centerTop = getPaddingTop() + (contentHeight - itemHeight) / 2;
				// floor makes a tap just above the middle row give -1, not 0.
				int rows = (int) Math.floor((event.getY() - centerTop) / itemHeight);
				if (rows != 0) {
					lastScrollerY = 0;
					int target = Math.max(0, Math.min(getItemsCount() - 1, currentItem + rows));
					// Subtracting scrollingOffset makes the scroll end exactly on the target
					// item's middle.
					scroller.startScroll(0, 0, 0, (target - currentItem) * itemHeight - scrollingOffset, SNAP_DURATION);
					invalidate();
				} else {
					snap();
				}
			}
			recycleTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			snap();
			recycleTracker();
			break;
		default:
			break;
		}
		return true;
	}

	private void recycleTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
