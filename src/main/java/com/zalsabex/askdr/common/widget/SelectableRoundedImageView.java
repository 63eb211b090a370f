package com.zalsabex.askdr.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose four corners can be rounded separately; the radii are given in dp. With all
 * radii at 0 (the default) it draws like a plain ImageView.
 */
public class SelectableRoundedImageView extends ImageView {

	/** Radii in px, as pairs (x, y) for top-left, top-right, bottom-right, bottom-left. */
	private final float[] radii = new float[8];
	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();

	public SelectableRoundedImageView(Context context) {
		super(context);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets the corner radii in dp, e.g. 4 on a 3.0 density screen rounds that corner by 12 px.
	 */
	public void setCornerRadiiDP(float leftTop, float rightTop, float leftBottom, float rightBottom) {
		float density = getResources().getDisplayMetrics().density;
		radii[0] = radii[1] = leftTop * density;
		radii[2] = radii[3] = rightTop * density;
		radii[4] = radii[5] = rightBottom * density;
		radii[6] = radii[7] = leftBottom * density;
		// Radii only take effect on the next draw, so a redraw is requested here.
		invalidate();
	}

	private boolean isRounded() {
		for (float r : radii) {
			if (r > 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With every radius at 0 the path clip is skipped entirely and the view draws as a plain
		// ImageView.
		if (!isRounded()) {
			super.onDraw(canvas);
			return;
		}
		// The clip covers the whole view, padding included.
		bounds.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
		// The clip must be undone after drawing, or it would also cut whatever is drawn on this
		// canvas afterwards.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
