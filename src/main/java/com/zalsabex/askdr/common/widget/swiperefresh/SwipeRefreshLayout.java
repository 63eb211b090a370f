package com.zalsabex.askdr.common.widget.swiperefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

/**
 * The support library's pull-down refresh layout, extended with pull-up "load more": dragging up
 * when the content cannot scroll further down calls {@link OnLoadListener#onLoad()} and shows a
 * turning arc at the bottom until {@link #setLoading(boolean) setLoading(false)}. The
 * {@link Mode} decides which of the two gestures is on.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

	public enum Mode {
		/** pull down to refresh only */
		PULL_FROM_START,
		/** pull up to load more only */
		PULL_FROM_END,
		/** both gestures */
		BOTH,
		/** neither */
		DISABLED;

		boolean permitsPullToRefresh() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullToLoad() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private Mode mode = Mode.PULL_FROM_START;
	private OnLoadListener onLoadListener;
	private boolean loading = false;
	/** Whether load-more may start when the content does not fill the layout. */
	private boolean loadNoFull = false;

	private final int touchSlop;
	private final float loadTriggerDistance;
	private float downY;
	private boolean trackingPullUp;

	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private float arcAngle = 0;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = context.getResources().getDisplayMetrics().density;
		loadTriggerDistance = 40 * density;
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(3 * density);
		// Default arc colour until setColor replaces it.
		arcPaint.setColor(Color.parseColor("#45b9bb"));
		setWillNotDraw(false);
	}

	public void setMode(Mode mode) {
		this.mode = mode == null ? Mode.DISABLED : mode;
		// Turning pull-to-refresh off during a refresh also stops the refresh circle.
		if (!this.mode.permitsPullToRefresh() && isRefreshing()) {
			setRefreshing(false);
		}
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void setLoadNoFull(boolean loadNoFull) {
		this.loadNoFull = loadNoFull;
	}

	/** Colour resources of the refresh circle; the first also colours the load-more arc. */
	public void setColor(int... colorResIds) {
		setColorSchemeResources(colorResIds);
		if (colorResIds.length > 0) {
			arcPaint.setColor(getResources().getColor(colorResIds[0]));
		}
	}

	/** Shows (true) or ends (false) the load-more state. */
	public void setLoading(boolean loading) {
		this.loading = loading;
		invalidate();
	}

	/** The scrolling child, i.e. the first child that is not the refresh circle. */
	protected View getTargetView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Matched by class name, because only that class is skipped. Every other child, plain
			// ImageViews included, counts as the target.
			if (!(child instanceof android.widget.ImageView)
					|| !child.getClass().getName().equals("android.support.v4.widget.CircleImageView")) {
				return child;
			}
		}
		return null;
	}

	/** Whether the content can still scroll down (towards its end). */
	public boolean canChildScrollDown() {
		View target = getTargetView();
		if (target == null) {
			return false;
		}
		if (target instanceof AbsListView) {
			AbsListView list = (AbsListView) target;
			// A list with no rows counts as unable to scroll. It can then start load-more only
			// when loadNoFull is set.
			if (list.getChildCount() == 0) {
				return false;
			}
		}
		return ViewCompat.canScrollVertically(target, 1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With pull-to-refresh off, no touch is taken from the child, so it still scrolls and
		// dispatchTouchEvent still sees pull-ups.
		if (!mode.permitsPullToRefresh()) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
		return mode.permitsPullToRefresh() && super.onStartNestedScroll(child, target, nestedScrollAxes);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before any interception, so a pull-up is seen even when the child consumes the
		// touches. The event is always passed on.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			trackingPullUp = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Tracking begins once the finger is more than the touch slop above the down point
			// while a load is possible.
			if (downY - ev.getY() > touchSlop && canStartLoad()) {
				trackingPullUp = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// On release the finger must be at least 40 dp above the down point, and the load
			// conditions are checked again.
			if (trackingPullUp && downY - ev.getY() >= loadTriggerDistance && canStartLoad()) {
				startLoad();
			}
			trackingPullUp = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			trackingPullUp = false;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean canStartLoad() {
		// No load without pull-up mode and a listener, while one is running, or during a refresh.
		if (!mode.permitsPullToLoad() || onLoadListener == null || loading || isRefreshing()) {
			return false;
		}
		if (canChildScrollDown()) {
			return false;
		}
		// Content that fits without scrolling only loads when loadNoFull allows it.
		return loadNoFull || canChildScrollUp();
	}

	private void startLoad() {
		// loading is set before onLoad, so a gesture during the callback cannot start a second
		// load.
		setLoading(true);
		onLoadListener.onLoad();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (loading) {
			// The arc has a 10 dp radius and is centred 25 dp above the bottom. Each frame turns
			// it 12 degrees, and it redraws itself until loading is false.
			float r = 10 * getResources().getDisplayMetrics().density;
			float cx = getWidth() / 2f;
			float cy = getHeight() - 2.5f * r;
			arcRect.set(cx - r, cy - r, cx + r, cy + r);
			canvas.drawArc(arcRect, arcAngle, 270, false, arcPaint);
			arcAngle = (arcAngle + 12) % 360;
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}
}
