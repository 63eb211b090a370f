package com.zalsabex.askdr.common.activity.contacts.workmate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Letter index drawn down the right edge of a contact list. The letters are set with setB; touching
 * or sliding over one reports it to the listener once per change, so the list can jump to it.
 */
public class QuickLocationRightTool extends View {

	/** Told the letter under the finger whenever it changes. */
	public interface OnLetterChangedListener {
		void onLetterChanged(String s);
	}

	/**
	 * Never null: setB turns null into an empty array, so onDraw and onTouchEvent can rely on
	 * length.
	 */
	private String[] letters = new String[] {};
	private OnLetterChangedListener listener;
	/**
	 * -1 means no letter is highlighted.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public QuickLocationRightTool(Context context) {
		super(context);
	}

	public QuickLocationRightTool(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuickLocationRightTool(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Sets the letters shown, top to bottom. */
	public void setB(String[] b) {
		letters = b == null ? new String[] {} : b;
		// The highlight resets because an old index may not fit the new letters.
		choose = -1;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.length == 0) {
			return;
		}
		int height = getHeight();
		int width = getWidth();
		// Each letter gets an equal share of the height; e.g. 27 letters on 540 px give 20 px
		// cells.
		float cell = (float) height / letters.length;
		paint.setAntiAlias(true);
		// Text is 80% of a cell, capped at 12sp, so long lists shrink the letters instead of
		// overlapping.
		paint.setTextSize(Math.min(cell * 0.8f, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics())));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			float x = width / 2f - paint.measureText(letters[i]) / 2f;
			// Centres the glyph in its cell. ascent is negative, so subtracting half of descent
			// plus ascent moves the baseline down.
			float y = cell * i + cell / 2f - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (letters.length == 0) {
			return super.onTouchEvent(event);
		}
		// Maps the finger's y to a cell; e.g. y 250 of 540 px with 27 letters gives 12. An index
		// outside the letters is ignored below.
		int index = (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			break;
		default:
			// The listener hears each letter once while the finger stays on it.
			if (index != choose && index >= 0 && index < letters.length) {
				choose = index;
				if (listener != null) {
					listener.onLetterChanged(letters[index]);
				}
				invalidate();
			}
			break;
		}
		// The whole gesture is consumed, so move events keep coming after the down.
		return true;
	}
}
