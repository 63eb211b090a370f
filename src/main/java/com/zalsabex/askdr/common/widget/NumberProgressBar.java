package com.zalsabex.askdr.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalsabex.askdr.R;

/**
 * Horizontal progress bar with the percentage written at the head of the reached part, e.g.
 * "45%" between the reached and the unreached bar.
 */
public class NumberProgressBar extends View {

	private int max = 100;
	private int progress = 0;
	private int reachedColor = Color.rgb(66, 145, 241);
	private int unreachedColor = Color.rgb(204, 204, 204);
	private int textColor = Color.rgb(66, 145, 241);
	private float reachedBarHeight;
	private float unreachedBarHeight;
	private float textSize;
	private float textOffset;
	private boolean textVisible = true;

	private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Defaults are 1.5 dp and 1 dp bars, 10 sp text and a 3 dp gap, each overridden by its XML
		// attribute. At density 2 and font scale 1: 3 px, 2 px, 20 px and 6 px.
		float density = context.getResources().getDisplayMetrics().density;
		float scaled = context.getResources().getDisplayMetrics().scaledDensity;
		reachedBarHeight = 1.5f * density;
		unreachedBarHeight = 1.0f * density;
		textSize = 10 * scaled;
		textOffset = 3 * density;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberProgressBar, defStyleAttr, 0);
			reachedColor = a.getColor(R.styleable.NumberProgressBar_progress_reached_color, reachedColor);
			unreachedColor = a.getColor(R.styleable.NumberProgressBar_progress_unreached_color, unreachedColor);
			textColor = a.getColor(R.styleable.NumberProgressBar_progress_text_color, textColor);
			textSize = a.getDimension(R.styleable.NumberProgressBar_progress_text_size, textSize);
			reachedBarHeight = a.getDimension(R.styleable.NumberProgressBar_progress_reached_bar_height, reachedBarHeight);
			unreachedBarHeight = a.getDimension(R.styleable.NumberProgressBar_progress_unreached_bar_height, unreachedBarHeight);
			textOffset = a.getDimension(R.styleable.NumberProgressBar_progress_text_offset, textOffset);
			// 0 shows the percentage; any other value hides it.
			textVisible = a.getInt(R.styleable.NumberProgressBar_progress_text_visibility, 0) == 0;
			max = a.getInt(R.styleable.NumberProgressBar_loadmax, max);
			// Unlike setProgress, the XML values are not checked against each other.
			progress = a.getInt(R.styleable.NumberProgressBar_progress, progress);
			a.recycle();
		}
		reachedPaint.setColor(reachedColor);
		unreachedPaint.setColor(unreachedColor);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Tall enough for the text or the thicker bar, whichever is larger, plus padding. The
		// width always takes the full spec size.
		int minHeight = (int) Math.max(textSize, Math.max(reachedBarHeight, unreachedBarHeight))
				+ getPaddingTop() + getPaddingBottom();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(minHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		float usable = right - left;
		// Whole percent, rounded down: 2 of 3 gives 66%. A max of 0 shows 0%.
		String text = (max > 0 ? progress * 100 / max : 0) + "%";
		float textWidth = textVisible ? textPaint.measureText(text) : 0;
		float reachedEnd = left + usable * (max > 0 ? (float) progress / max : 0);
		// Near 100% the reached bar stops short so the text and its gap still fit. E.g. right 300,
		// text 30, gap 6: the text starts at 264.
		if (textVisible && reachedEnd + textWidth + textOffset > right) {
			reachedEnd = right - textWidth - textOffset;
		}
		// The reached bar ends a gap before the text and is skipped when it would have no length.
		if (reachedEnd - textOffset > left) {
			rect.set(left, centerY - reachedBarHeight / 2, reachedEnd - (textVisible ? textOffset : 0),
					centerY + reachedBarHeight / 2);
			canvas.drawRect(rect, reachedPaint);
		}
		float textStart = reachedEnd;
		if (textVisible) {
			// ascent is negative, so this puts the baseline below the centre by half the text
			// height, centring the text.
			float textY = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
			canvas.drawText(text, textStart, textY, textPaint);
		}
		// The unreached bar starts after the text and its gap. It is skipped once the text reaches
		// the right edge.
		float unreachedStart = textStart + textWidth + (textVisible ? textOffset : 0);
		if (unreachedStart < right) {
			rect.set(unreachedStart, centerY - unreachedBarHeight / 2, right, centerY + unreachedBarHeight / 2);
			canvas.drawRect(rect, unreachedPaint);
		}
	}

	/** Values outside 0..max are ignored. */
	public void setProgress(int progress) {
		if (progress <= max && progress >= 0) {
			this.progress = progress;
			invalidate();
		}
	}

	public void incrementProgressBy(int by) {
		if (by > 0) {
			// Steps of zero or less are ignored, and the result is capped at max.
			setProgress(Math.min(progress + by, max));
		}
	}
}
