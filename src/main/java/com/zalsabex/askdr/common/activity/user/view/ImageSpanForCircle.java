/*
 * Draws the span's drawable as a badge, with a white count written over it. A count longer than
 * two characters is drawn as "99+" at 80% of the paint's text size, and one or two characters are
 * drawn at 90% and shifted toward the middle of the drawable's intrinsic width. sum must not be
 * null, and an empty sum draws only the badge. The drawable's bounds must be set, because the
 * vertical position is computed from them.
 */
package com.zalsabex.askdr.common.activity.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 自定义带图标的ImageSpan(必须指定drawable区域的宽高)
 */
public class ImageSpanForCircle extends ImageSpan {
	private String sum;

	public ImageSpanForCircle(Context context, int drawableId, String sum) {
		super(context, drawableId);
		this.sum = sum;
	}

	public void setSum(String value) {
		sum = value;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		canvas.save();
		// Centres the drawable's bounds between top and bottom, then moves it down by a third of
		// half the width of "1" in the current paint.
		float transY = ((bottom - top - b.getBounds().bottom) / 2 + top)+getTextSize(paint, "1")/3;
		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
		paint.setColor(Color.parseColor("#ffffff"));
		// Example: "123" is drawn as "99+", "5" is centred with an offset of about (width minus
		// half its text width) / 2, and "12" uses a quarter of that gap.
		if (sum.length() > 2) {
			paint.setTextSize(paint.getTextSize() * 0.8f);
			canvas.drawText("99+", x + 2, y - 2, paint);
		} else {
			if (sum.length() == 1) {
				paint.setTextSize(paint.getTextSize() * 0.9f);
				canvas.drawText(sum, x + 0.8f * ((b.getIntrinsicWidth() - getTextSize(paint, sum)) / 2), y
						- getTextSize(paint, "1") / 4, paint);
			} else if (sum.length() == 2) {
				paint.setTextSize(paint.getTextSize() * 0.9f);
				canvas.drawText(sum, x + 0.8f * ((b.getIntrinsicWidth() - getTextSize(paint, sum)) / 4), y
						- getTextSize(paint, "1") / 4, paint);
			}
		}
		canvas.save();
	}

	/**
	 * Returns half of the measured text width, not a font size; the offsets in draw use it as a
	 * half-width.
	 */
	private float getTextSize(Paint paint, String txt) {
		return (paint.measureText(txt)) / 2;
	}
}
