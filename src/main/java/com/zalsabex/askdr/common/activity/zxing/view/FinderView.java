package com.zalsabex.askdr.common.activity.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zalsabex.askdr.common.activity.zxing.camera.CameraManager;

/**
 * Overlay of the camera preview: darkens everything outside the scanning square, marks the
 * square's corners and runs a line down through it while scanning.
 */
public final class FinderView extends View {

	/**
	 * 16 ms between scan-line steps, about 60 redraws a second.
	 */
	private static final long ANIMATION_DELAY = 16L;
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xff45b9bb;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int cornerLength;
	private final int cornerWidth;
	private final int lineStep;
	/**
	 * -1 lies above any frame, so the first draw puts the line at the frame's top.
	 */
	private int lineTop = -1;

	public FinderView(Context context) {
		this(context, null);
	}

	public FinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are in dp; at density 2 a corner is 40 px long and 8 px thick, and the line moves
		// 6 px a step.
		cornerLength = (int) (20 * density);
		cornerWidth = (int) (4 * density);
		// At least 1 px, so the line always moves.
		lineStep = Math.max(1, (int) (3 * density));
	}

	/** Asks for a fresh drawing, e.g. when scanning starts again. */
	public void drawViewfinder() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CameraManager cameraManager = CameraManager.getInstance();
		// Without a camera manager nothing is drawn and no further redraw is scheduled.
		if (cameraManager == null) {
			return;
		}
		Rect frame = cameraManager.getFramingRect();
		int width = getWidth();
		int height = getHeight();

		paint.setColor(MASK_COLOR);
		// Above, left, right and below the frame; the frame itself stays clear.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(FRAME_COLOR);
		// corners: top-left, top-right, bottom-left, bottom-right
		canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
		canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

		// scan line, moving down and starting again at the top
		if (lineTop < frame.top || lineTop > frame.bottom - cornerWidth) {
			lineTop = frame.top;
		}
		// Inset by cornerWidth on both sides, and half a corner thick.
		canvas.drawRect(frame.left + cornerWidth, lineTop, frame.right - cornerWidth, lineTop + cornerWidth / 2, paint);
		lineTop += lineStep;
		// Redraws only the frame area, which keeps the line moving while the view is drawn.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
