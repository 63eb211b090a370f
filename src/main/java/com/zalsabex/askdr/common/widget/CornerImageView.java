/*
 * View that paints a background drawable as a rounded-corner bitmap and, once openCloseBtn
 * supplies a callback, a close icon in its top-right corner whose touches call that callback with
 * the view. onDraw also creates closeIcon, which onTouchEvent needs for hit testing, so touches
 * before the first draw do nothing.
 */
package com.zalsabex.askdr.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalsabex.askdr.R;
import com.zalsabex.base.utils.ImageUtils;
import com.zalsabex.base.utils.Utils;

public class CornerImageView extends View {
	private Drawable background;
	/**
	 * Corner radius before conversion by Utils.getDIP; the constructor that takes an int overrides
	 * the default of 10.
	 */
	private int roundSize = 10;
	private Callback<CornerImageView> callback;
	private Bitmap closeIcon;
	private Bitmap bitmap;

	public CornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Position value held for callers; nothing in this class reads it.
	 */
	private int index;

	public CornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CornerImageView(Context context) {
		this(context, null);
	}

	public CornerImageView(Context context, int w) {
		this(context, null);
		this.roundSize = w;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		this.background = background;
		invalidate();
	}

	public void openCloseBtn(Callback<CornerImageView> callback) {
		this.callback = callback;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean justForward = false;
		// With a callback set, the event is never passed to super and false is returned; without
		// one, normal View handling applies.
		if (callback != null) {
			if (closeIcon != null) {
				// Same rectangle the icon is drawn in: for a 200-wide view and a 42-pixel icon, x
				// runs from 158 to 200 and y from 0 to 42.
				RectF r = new RectF(getWidth() - closeIcon.getWidth(), 0, getWidth(), closeIcon.getHeight());
				if (r.contains(event.getX(), event.getY())) {
					callback.back(CornerImageView.this);
				}
			}
		} else {
			justForward = super.onTouchEvent(event);
		}
		return justForward;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (background != null) {
			// Needs a laid-out view, because Bitmap.createBitmap rejects a zero width or height.
			Bitmap temp = convertDrawable2BitmapByCanvas(background, getWidth(), getHeight());
			bitmap = ImageUtils.getRoundedCornerBitmap(temp, Utils.getDIP(roundSize, getContext()));
			temp.recycle();
			if (bitmap != null) {
				Paint paint = new Paint();
				canvas.drawBitmap(bitmap, 0, 0, paint);
			}
			if (callback != null) {
				int width = (int) Utils.getDIP(14, getContext());
				closeIcon = convertDrawable2BitmapByCanvas(getResources().getDrawable(R.drawable.ic_del_red_selector), width, width);
				Paint paint = new Paint();
				canvas.drawBitmap(closeIcon, getWidth() - closeIcon.getWidth(), 0, paint);
			}
		}
		super.onDraw(canvas);
	}

	public static Bitmap convertDrawable2BitmapByCanvas(Drawable drawable, int width, int height) {
		// Non-opaque drawables get ARGB_8888 to keep alpha; opaque ones use the smaller RGB_565.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
