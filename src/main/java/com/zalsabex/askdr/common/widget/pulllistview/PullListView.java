/*
 * Adds pull-to-refresh and load-more to a ListView, with the header and footer built in code.
 * onTouchEvent grows the header's height while the list is at its top. On release it either starts
 * a refresh, holding the header open and calling the listener, or animates the header shut. The
 * view takes its own scroll callbacks and forwards them to the caller's listener; scrolling to the
 * last row starts load-more. The flags refreshing, loading and noData keep the two actions from
 * overlapping, and the caller clears them with stopRefresh and stopLoadMore.
 */
package com.zalsabex.askdr.common.widget.pulllistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header (hint text and "last updated" time) and a load-more
 * footer. Pulling the header fully open and letting go calls
 * {@link IXListViewListener#onRefresh()}; reaching the end of the list, or tapping the footer,
 * calls {@link IXListViewListener#onLoadMore()}. The caller ends them with stopRefresh() and
 * stopLoadMore().
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Header and footer texts for each state. The header hint moves through the first three as a
	 * pull passes headerContentHeight and a refresh starts.
	 */
	private static final String HINT_PULL = "\u4e0b\u62c9\u5237\u65b0";
	private static final String HINT_RELEASE = "\u677e\u5f00\u5237\u65b0\u6570\u636e";
	private static final String HINT_REFRESHING = "\u6b63\u5728\u5237\u65b0...";
	private static final String HINT_LAST_TIME = "\u6700\u540e\u66f4\u65b0\uff1a";
	private static final String FOOTER_MORE = "\u67e5\u770b\u66f4\u591a";
	private static final String FOOTER_LOADING = "\u6b63\u5728\u52a0\u8f7d...";
	private static final String FOOTER_NO_DATA = "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86";
	/**
	 * Milliseconds the header takes to animate open or shut.
	 */
	private static final int ANIMATION_TIME = 250;

	private IXListViewListener listener;
	/**
	 * The list's own scroll-listener slot always holds this view; the caller's listener is kept
	 * here and called first in both scroll callbacks.
	 */
	private OnScrollListener outerScrollListener;

	private LinearLayout headerView;
	private LinearLayout headerContent;
	private ProgressBar headerProgress;
	private TextView headerHint;
	private TextView headerTime;
	/**
	 * Header content height in px (60dp). Pulling the visible height to at least this value arms a
	 * refresh, and a running refresh holds the header open at it.
	 */
	private int headerContentHeight;
	/**
	 * Current height given to headerView, which decides how much of the header shows;
	 * setHeaderVisibleHeight keeps it at 0 or above.
	 */
	private int headerVisibleHeight = 0;

	private LinearLayout footerView;
	private TextView footerText;
	private ProgressBar footerProgress;

	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = false;
	private boolean refreshing = false;
	private boolean loading = false;
	private boolean noData = false;
	/**
	 * True while the current gesture moves the header instead of scrolling the list; reset on
	 * every ACTION_DOWN.
	 */
	private boolean pulling = false;
	/**
	 * Y of the previous touch event, so each move adds only its own step to the header.
	 */
	private float lastY;
	private ValueAnimator headerAnimator;

	public PullListView(Context context) {
		super(context);
		init(context);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Converts dp to whole pixels by truncating; at density 2, dp(60) gives 120.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private void init(Context context) {
		headerContentHeight = dp(60);
		headerView = new LinearLayout(context);
		// Bottom gravity keeps headerContent against headerView's lower edge while headerView is
		// shorter than its content.
		headerView.setGravity(Gravity.BOTTOM);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.HORIZONTAL);
		headerContent.setGravity(Gravity.CENTER);
		// Hidden as INVISIBLE rather than GONE, so it keeps its space and the hint text does not
		// shift when the spinner appears.
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.INVISIBLE);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		headerHint = newText(context, HINT_PULL, 14);
		headerTime = newText(context, "", 12);
		headerTime.setVisibility(View.GONE);
		texts.addView(headerHint);
		texts.addView(headerTime);
		LinearLayout.LayoutParams progressLp = new LinearLayout.LayoutParams(dp(20), dp(20));
		progressLp.rightMargin = dp(10);
		headerContent.addView(headerProgress, progressLp);
		headerContent.addView(texts);
		headerView.addView(headerContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, headerContentHeight));
		// the list measures a row of height 0 at its full height, so the header's height is kept
		// inside a row of its own, which a LinearLayout sizes to it
		LinearLayout headerRow = new LinearLayout(context);
		// Height 0 at start, so the header stays out of sight until a pull or a refresh gives
		// headerView a height.
		headerRow.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable, so a tap on the header row fires no item click.
		addHeaderView(headerRow, null, false);

		footerView = new LinearLayout(context);
		footerView.setOrientation(LinearLayout.HORIZONTAL);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, dp(12), 0, dp(12));
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerProgress.setVisibility(View.GONE);
		footerText = newText(context, FOOTER_MORE, 14);
		LinearLayout.LayoutParams footerProgressLp = new LinearLayout.LayoutParams(dp(18), dp(18));
		footerProgressLp.rightMargin = dp(8);
		footerView.addView(footerProgress, footerProgressLp);
		footerView.addView(footerText);
		// A tap on the footer goes through the same checks as scrolling to the end.
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerView.setVisibility(View.GONE);
		// as the header: a hidden footer in a row of its own takes no height
		LinearLayout footerRow = new LinearLayout(context);
		footerRow.addView(footerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addFooterView(footerRow, null, false);
		// super is used because this class's own setOnScrollListener only stores the caller's
		// listener.
		super.setOnScrollListener(this);
	}

	private TextView newText(Context context, String text, int sp) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(0xff666666);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		outerScrollListener = l;
	}

	/**
	 * Disabling closes the header at once unless a refresh is running; an open refresh header
	 * stays until stopRefresh.
	 */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable && !refreshing) {
			setHeaderVisibleHeight(0);
		}
	}

	/** Shows (true) or hides (false) the load-more footer; true also clears the no-data text. */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			noData = false;
			loading = false;
			showFooter(FOOTER_MORE, false);
		} else if (!noData) {
			footerView.setVisibility(View.GONE);
		}
	}

	/** Shows "no more data" in the footer, which stays until load-more is enabled again. */
	public void showNodata() {
		noData = true;
		loading = false;
		showFooter(FOOTER_NO_DATA, false);
	}

	/** Shows when the list was last refreshed, under the header hint. */
	public void setRefreshTime(String time) {
		// The time is appended as given, with no formatting.
		headerTime.setText(HINT_LAST_TIME + time);
		headerTime.setVisibility(View.VISIBLE);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerProgress.setVisibility(View.INVISIBLE);
			headerHint.setText(HINT_PULL);
			// The header shrinks from whatever height it had. A call made while no refresh runs
			// does nothing.
			animateHeaderTo(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			// If showNodata ran during the load, its text is kept instead of being replaced by
			// FOOTER_MORE.
			if (!noData) {
				showFooter(FOOTER_MORE, false);
			}
		}
	}

	private void showFooter(String text, boolean progress) {
		footerText.setText(text);
		footerProgress.setVisibility(progress ? View.VISIBLE : View.GONE);
		footerView.setVisibility(View.VISIBLE);
	}

	private void startLoadMore() {
		// Allows one load at a time and none during a refresh. A load asked for at the wrong time
		// is dropped, not queued, and only stopLoadMore allows the next one.
		if (!pullLoadEnable || loading || noData || refreshing) {
			return;
		}
		loading = true;
		showFooter(FOOTER_LOADING, true);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setHeaderVisibleHeight(int height) {
		// A negative height, such as from pushing back up past closed, is clamped to 0.
		headerVisibleHeight = Math.max(0, height);
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		lp.height = headerVisibleHeight;
		headerView.setLayoutParams(lp);
	}

	private void animateHeaderTo(int target) {
		// A running animation is cancelled first, so two animators never write the height at once.
		if (headerAnimator != null) {
			headerAnimator.cancel();
		}
		headerAnimator = ValueAnimator.ofInt(headerVisibleHeight, target);
		headerAnimator.setDuration(ANIMATION_TIME);
		headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderVisibleHeight((Integer) animation.getAnimatedValue());
			}
		});
		headerAnimator.start();
	}

	private boolean isAtTop() {
		// At top means the first position (the header row) is visible and its top is not scrolled
		// above the padding; an empty list also counts as at top.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Reset here too, so lastY and pulling start fresh for every gesture even when ACTION_DOWN
		// does not reach onTouchEvent.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
			pulling = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			// A pull starts only on a downward move while the list is at its top. Once started, it
			// follows the finger both ways until the header closes.
			if (pullRefreshEnable && !refreshing && (pulling || (dy > 0 && isAtTop()))) {
				if (!pulling) {
					pulling = true;
					if (headerAnimator != null) {
						headerAnimator.cancel();
					}
					// A cancel is sent to the list as the pull begins. This ends the list's own
					// scroll and press handling for the gesture, so the list does not scroll along
					// with the header.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				// Resistance: finger travel is divided by 1.8, so a 90px move adds 50px of header.
				setHeaderVisibleHeight(headerVisibleHeight + (int) (dy / 1.8f));
				headerHint.setText(headerVisibleHeight >= headerContentHeight ? HINT_RELEASE : HINT_PULL);
				// Pushing the header fully shut ends the pull, and later moves scroll the list
				// normally.
				if (headerVisibleHeight == 0) {
					pulling = false;
				}
				// The move is consumed, so the list does not scroll while the header moves.
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				pulling = false;
				// Released at or past full height: the header is held open at headerContentHeight
				// and a refresh starts; otherwise it shrinks back. For example, with 120px of
				// content, a 130px pull refreshes and springs back to 120.
				if (headerVisibleHeight >= headerContentHeight) {
					refreshing = true;
					headerHint.setText(HINT_REFRESHING);
					headerProgress.setVisibility(View.VISIBLE);
					animateHeaderTo(headerContentHeight);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					animateHeaderTo(0);
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (outerScrollListener != null) {
			outerScrollListener.onScrollStateChanged(view, scrollState);
		}
		// Fires when scrolling stops with the last position, the footer row counted in getCount,
		// in view. The list must also hold at least one data row besides the header and footer
		// rows.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (outerScrollListener != null) {
			outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
