package com.zalsabex.askdr.common.widget.zpullistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;

/**
 * Load-more footer: a turning arc in the middle of the last row.
 */
public class SimpleFooter implements Footable {

	private final int height;
	private final float radius;
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public SimpleFooter(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		height = (int) (48 * density);
		radius = 9 * density;
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(2 * density);
		circlePaint.setColor(0xff33bbee);
	}

	public void setCircleColor(int color) {
		circlePaint.setColor(color);
	}

	@Override
	public boolean draw(Canvas canvas, int mPaddingLeft, int mScrollY, int listViewWidth, int listViewHeight) {
		// Centred in the width right of the left padding; the right padding is not taken out. For
		// example, padding 20 and width 420 give cx = 20 + 200 = 220.
		float cx = mPaddingLeft + (listViewWidth - mPaddingLeft) / 2f;
		float cy = listViewHeight / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// One full turn per second of uptime; at 250 ms past a whole second, the arc starts at
		// 90°.
		float angle = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
		canvas.drawArc(oval, angle, 270, false, circlePaint);
		// Always true, so the footer row asks for another frame each time it is drawn.
		return true;
	}

	@Override
	public int getHeight() {
		return height;
	}
}
