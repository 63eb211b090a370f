package com.zalsabex.askdr.common.widget.zpullistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView with pull-down refresh drawn by a {@link Headable} in a built-in first header row and automatic load-more drawn by a
 * {@link Footable}. Pulling the list down past the header's height and letting go calls the
 * refresh listener; the caller ends it with setRefreshSuccess() or setRefreshFail(). While
 * load-more is started, reaching the last row calls the load-more listener once, until
 * setLoadMoreSuccess(); stopLoadMore() switches it off (no more pages).
 */
public class ZrcListView extends ListView {

	/** Callback of a refresh or a load-more that has just started. */
	public interface OnStartListener {
		void onStart();
	}

	/** Screens that handle both list events. */
	public interface ZrListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** How long the success or failure state stays visible before the header closes, in ms. */
	private static final int RESULT_SHOW_TIME = 600;
	private static final int ANIMATION_TIME = 250;

	private Headable headable;
	private Footable footable;
	private HeaderView headerView;
	private FooterView footerView;
	private OnStartListener onRefreshStartListener;
	private OnStartListener onLoadMoreStartListener;
	private OnScrollListener outerScrollListener;

	private int firstTopOffset = 0;
	private int pullOffset = 0;
	private float lastY;
	private boolean pulling = false;
	private ValueAnimator offsetAnimator;

	private boolean loadMoreEnabled = false;
	private boolean loadingMore = false;

	public ZrcListView(Context context) {
		super(context);
		init();
	}

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ZrcListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		headerView = new HeaderView(getContext());
		// The built-in header is always the first row and is not selectable. Its height carries
		// the pull, and it counts in getHeaderViewsCount().
		addHeaderView(headerView, null, false);
		// Registered on super because setOnScrollListener is overridden to keep the caller's
		// listener, which this one forwards to.
		super.setOnScrollListener(scrollListener);
	}

	public void setHeadable(Headable headable) {
		this.headable = headable;
		// A new headable always starts in REST, whatever state it was in before.
		headable.stateChange(Headable.STATE_REST, null);
		invalidate();
	}

	public void setFootable(Footable footable) {
		this.footable = footable;
		if (footerView == null) {
			footerView = new FooterView(getContext());
			// The footer row is added only once. Later calls only swap the footable and remeasure
			// the row.
			addFooterView(footerView, null, false);
		}
		footerView.requestLayout();
	}

	/** Extra space above the first row, in px. */
	public void setFirstTopOffset(int firstTopOffset) {
		this.firstTopOffset = firstTopOffset;
		applyOffset();
	}

	public void setOnRefreshStartListener(OnStartListener listener) {
		this.onRefreshStartListener = listener;
	}

	public void setOnLoadMoreStartListener(OnStartListener listener) {
		this.onLoadMoreStartListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		outerScrollListener = l;
	}

	/**
	 * Opens the header and starts a refresh as if the user had pulled. The listener is called
	 * after the current message, so it may still be set right after this call.
	 */
	public void refresh() {
		// Ignored without a headable or while a refresh is already loading.
		if (headable == null || headable.getState() == Headable.STATE_LOADING) {
			return;
		}
		headable.stateChange(Headable.STATE_LOADING, null);
		animateOffsetTo(headable.getHeight());
		post(new Runnable() {
			@Override
			public void run() {
				if (onRefreshStartListener != null) {
					onRefreshStartListener.onStart();
				}
			}
		});
	}

	/** Shows the success state in the header, then closes it. */
	public void setRefreshSuccess() {
		finishRefresh(Headable.STATE_SUCCESS);
	}

	/** Shows the failure state in the header, then closes it. */
	public void setRefreshFail() {
		finishRefresh(Headable.STATE_FAIL);
	}

	private void finishRefresh(int state) {
		if (headable == null) {
			return;
		}
		// The header is already closed, so the result goes through the headable's other channel
		// and the state returns to REST without any animation.
		if (pullOffset == 0) {
			headable.toastResultInOtherWay(getContext(), state);
			headable.stateChange(Headable.STATE_REST, null);
			return;
		}
		headable.stateChange(state, null);
		// Redraws the header with the result text at its current height.
		applyOffset();
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// When the animation reaches 0 with target 0, its update listener resets the state
				// to REST.
				animateOffsetTo(0);
			}
		}, RESULT_SHOW_TIME);
	}

	/** Switches load-more on. */
	public void startLoadMore() {
		loadMoreEnabled = true;
		if (footerView != null) {
			footerView.requestLayout();
		}
	}

	/** Switches load-more off, e.g. when the last page has been loaded. */
	public void stopLoadMore() {
		loadMoreEnabled = false;
		// Clearing loadingMore as well lets a later startLoadMore() load again at once.
		loadingMore = false;
		if (footerView != null) {
			footerView.requestLayout();
		}
	}

	/** Ends the current load-more, so the next arrival at the last row loads again. */
	public void setLoadMoreSuccess() {
		loadingMore = false;
	}

	private void startLoadingMore() {
		loadingMore = true;
		if (onLoadMoreStartListener != null) {
			onLoadMoreStartListener.onStart();
		}
	}

	private final OnScrollListener scrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (outerScrollListener != null) {
				outerScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (outerScrollListener != null) {
				outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			// Only data rows count, not header or footer rows, so a list with no data never loads
			// more.
			int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
			boolean refreshing = headable != null && headable.getState() == Headable.STATE_LOADING;
			// Loads once per arrival at the end. loadingMore blocks repeats until
			// setLoadMoreSuccess(), and nothing loads during a refresh.
			if (loadMoreEnabled && !loadingMore && !refreshing && dataCount > 0
					&& firstVisibleItem + visibleItemCount >= totalItemCount) {
				startLoadingMore();
			}
		}
	};

	private boolean isAtTop() {
		if (getFirstVisiblePosition() > 0) {
			return false;
		}
		if (getChildCount() == 0) {
			return true;
		}
		// At the top only when adapter position 0 (the built-in header) is first and its top is
		// not above the padding. An empty list counts as at the top.
		return getChildAt(0).getTop() >= getPaddingTop();
	}

	private boolean canPull() {
		if (headable == null) {
			return false;
		}
		int state = headable.getState();
		// No pulling while a refresh is loading or showing its result.
		return state == Headable.STATE_REST || state == Headable.STATE_PULL
				|| state == Headable.STATE_RELEASE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			float y = ev.getY();
			float dy = y - lastY;
			lastY = y;
			// A pull starts only with a downward move at the top. Once pulling, upward moves
			// shrink it too.
			if (canPull() && (pulling || (dy > 0 && isAtTop()))) {
				if (!pulling) {
					pulling = true;
					cancelAnimation();
					// A cancel sent to ListView makes it drop its own scroll and press handling
					// for this gesture.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				// Half of the finger's movement, so the header follows with resistance.
				pullOffset = Math.max(0, pullOffset + (int) (dy / 2));
				// RELEASE once the pull reaches the header height. For a 56 dp header at density 2
				// (112 px), that means about 224 px of finger travel.
				headable.stateChange(pullOffset >= headable.getHeight()
						? Headable.STATE_RELEASE : Headable.STATE_PULL, null);
				applyOffset();
				// Pushed back to 0: the pull ends, and later moves reach ListView again unless
				// they start a new pull.
				if (pullOffset == 0) {
					pulling = false;
					headable.stateChange(Headable.STATE_REST, null);
				}
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				pulling = false;
				// Only a pull released past the header height starts a refresh. Here the listener
				// is called directly, not posted.
				if (headable.getState() == Headable.STATE_RELEASE) {
					headable.stateChange(Headable.STATE_LOADING, null);
					animateOffsetTo(headable.getHeight());
					if (onRefreshStartListener != null) {
						onRefreshStartListener.onStart();
					}
				} else {
					animateOffsetTo(0);
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void cancelAnimation() {
		if (offsetAnimator != null) {
			offsetAnimator.cancel();
			offsetAnimator = null;
		}
	}

	private void animateOffsetTo(final int target) {
		cancelAnimation();
		// Starts from the current pullOffset, so it continues from wherever the drag or an earlier
		// animation stopped.
		offsetAnimator = ValueAnimator.ofInt(pullOffset, target);
		offsetAnimator.setDuration(ANIMATION_TIME);
		offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				pullOffset = (Integer) animation.getAnimatedValue();
				applyOffset();
				// Closing to 0 resets the state to REST, unless a refresh started in the meantime.
				if (pullOffset == 0 && target == 0 && headable != null
						&& headable.getState() != Headable.STATE_LOADING) {
					headable.stateChange(Headable.STATE_REST, null);
				}
			}
		});
		offsetAnimator.start();
	}

	private void applyOffset() {
		// The offset lives in HeaderView's measured height, so a layout pass is needed, not only a
		// redraw.
		headerView.requestLayout();
		headerView.invalidate();
	}

	/**
	 * First row of the list: firstTopOffset plus the pulled distance tall, with the headable drawn
	 * in the pulled part.
	 */
	private class HeaderView extends View {

		HeaderView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Height is firstTopOffset plus the pulled distance; the width is whatever the list
			// offers.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), firstTopOffset + pullOffset);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (headable != null && pullOffset > 0) {
				// The headable draws below firstTopOffset, gets minus the pull as scrollY and the
				// pull as its height.
				canvas.translate(0, firstTopOffset);
				boolean more = headable.draw(canvas, ZrcListView.this.getPaddingLeft(), -pullOffset,
						getWidth(), pullOffset);
				if (more) {
					postInvalidateOnAnimation();
				}
			}
		}
	}

	/** Last row of the list; it has the footable's height while load-more is on. */
	private class FooterView extends View {

		FooterView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Zero height while load-more is off or no footable is set, so the row takes no space.
			int height = (footable != null && loadMoreEnabled) ? footable.getHeight() : 0;
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (footable != null && loadMoreEnabled) {
				boolean more = footable.draw(canvas, ZrcListView.this.getPaddingLeft(), 0, getWidth(), getHeight());
				if (more) {
					postInvalidateOnAnimation();
				}
			}
		}
	}
}
