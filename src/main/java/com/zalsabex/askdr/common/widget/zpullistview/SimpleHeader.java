package com.zalsabex.askdr.common.widget.zpullistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * Pull-to-refresh header: a circle that fills while pulling and turns while loading, with a line
 * of text beside it ("pull to refresh", "release to refresh", "loading", then the result).
 * {@code mScrollY} is minus the pulled distance, so the header area is {@code -mScrollY} tall.
 */
public class SimpleHeader implements Headable {

	private static final String TEXT_PULL = "\u4e0b\u62c9\u5237\u65b0";
	private static final String TEXT_RELEASE = "\u677e\u5f00\u5237\u65b0";
	private static final String TEXT_LOADING = "\u6b63\u5728\u52a0\u8f7d...";
	private static final String TEXT_SUCCESS = "\u52a0\u8f7d\u6210\u529f";
	private static final String TEXT_FAIL = "\u52a0\u8f7d\u5931\u8d25";

	private final int height;
	private final float radius;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int state = STATE_REST;
	private String description;
	private long loadingStart;

	public SimpleHeader(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		height = (int) (56 * density);
		radius = 9 * density;
		textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
		textPaint.setColor(0xff666666);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(2 * density);
		circlePaint.setColor(0xff33bbee);
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
	}

	public void setCircleColor(int color) {
		circlePaint.setColor(color);
	}

	@Override
	public boolean draw(Canvas canvas, int mPaddingLeft, int mScrollY, int listViewWidth, int listViewHeight) {
		int visible = -mScrollY;
		// Nothing is pulled, so nothing is drawn, and false stops further redraw requests.
		if (visible <= 0) {
			return false;
		}
		String text = textFor(state);
		float textWidth = textPaint.measureText(text);
		float gap = radius;
		float total = radius * 2 + gap + textWidth;
		// The circle, a gap of one radius and the text are centred as one group.
		float left = mPaddingLeft + (listViewWidth - mPaddingLeft - total) / 2;
		// The content sits in the middle of the last `height` pixels of the visible area.
		float centerY = visible - Math.min(visible, height) / 2f;
		float cx = left + radius;
		oval.set(cx - radius, centerY - radius, cx + radius, centerY + radius);
		boolean animating = false;
		if (state == STATE_LOADING) {
			// Counted from loadingStart, so each load starts its arc at 0° and not at an arbitrary
			// angle.
			float angle = ((SystemClock.uptimeMillis() - loadingStart) % 1000) * 360f / 1000f;
			canvas.drawArc(oval, angle, 270, false, circlePaint);
			animating = true;
		} else if (state == STATE_PULL || state == STATE_RELEASE) {
			// The ring fills as the pull grows, starting at the top (-90°). At half the header
			// height it sweeps 180°, and from the full height on it is closed.
			float sweep = Math.min(1f, (float) visible / height) * 360f;
			canvas.drawArc(oval, -90, sweep, false, circlePaint);
		} else {
			// REST, SUCCESS and FAIL show a full circle.
			canvas.drawCircle(cx, centerY, radius, circlePaint);
		}
		// Centres the text vertically on centerY. ascent is negative, so this moves the baseline
		// down by half the glyph height.
		float textY = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, cx + radius + gap, textY, textPaint);
		// Only the loading state asks the list for another frame.
		return animating;
	}

	private String textFor(int state) {
		switch (state) {
		case STATE_RELEASE:
			return TEXT_RELEASE;
		case STATE_LOADING:
			return TEXT_LOADING;
		case STATE_SUCCESS:
			// A given description replaces the default result text; null falls back to it.
			return description != null ? description : TEXT_SUCCESS;
		case STATE_FAIL:
			return description != null ? description : TEXT_FAIL;
		default:
			return TEXT_PULL;
		}
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void stateChange(int state, String description) {
		// The clock restarts only on entering LOADING, so a repeated LOADING call does not make
		// the spinning arc jump.
		if (state == STATE_LOADING && this.state != STATE_LOADING) {
			loadingStart = SystemClock.uptimeMillis();
		}
		this.state = state;
		// The description is overwritten on every call, so passing null clears an earlier one.
		this.description = description;
	}

	@Override
	public int getState() {
		return state;
	}

	/** Shows the refresh result as a toast when the header is not on screen. */
	@Override
	public void toastResultInOtherWay(Context mContext, int status) {
		// Any other status shows nothing.
		if (status == STATE_SUCCESS) {
			Toast.makeText(mContext, TEXT_SUCCESS, Toast.LENGTH_SHORT).show();
		} else if (status == STATE_FAIL) {
			Toast.makeText(mContext, TEXT_FAIL, Toast.LENGTH_SHORT).show();
		}
	}
}
