/*
 * Draws a slider image over a bottom bar split into five equal slots of screen width. setBottomRes
 * scales each button image to a slot-sized square. dispatchTouchEvent records the touch point and
 * a status, then invalidates. onDraw reads that status: while moving it draws the image under the
 * finger, and on release it snaps to the nearest slot start. init reads the screen width from the
 * Activity's window, so the context must be an Activity.
 */
package widget.bottombar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class SlideBar extends View {
	private int status;
	private final static int SIZE = 5;
	private final static int NONE = 0;
	private final static int MOVE = 1;
	private final static int DONE = 2;
	private Bitmap img1;
	private Bitmap slider;
	private Bitmap search;
	private PointF touch;
	private int progress;
	private int tempProgress;
	private Bitmap[] buttons = new Bitmap[SIZE];
	private DisplayMetrics dm;
	private BottomClick bottomClick;
	
	public SlideBar(Context context) {
		super(context);
		status = NONE;
		this.init(context);
	}
	
	public SlideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		status = NONE;
		this.init(context);
	}

	/**
	 * Picks the slot whose start is nearest the touch x, using thresholds at half-slot offsets,
	 * and sets slider to that slot's image as a side effect. For a 1080-pixel screen the slot is
	 * 216 and the thresholds are 108, 324, 540 and 756, so x = 600 gives position 3.
	 */
	private int getPosition() {
		int position = 4;
		slider = buttons[0];
		if(touch.x > dm.widthPixels / 5 * 7 / 2) {
			position = 4;
			slider = buttons[4];
		}
		else if(touch.x > dm.widthPixels / 5 * 5 / 2) {
			position = 3;
			slider = buttons[3];
		}
		else if(touch.x > dm.widthPixels / 5 * 3 / 2) {
			position = 2;
			slider = buttons[2];
		}
		else if(touch.x > dm.widthPixels / 5 * 1 / 2) {
			position = 1;
			slider = buttons[1];
		}
		else {
			position = 0;
		}
		return position;
	}
	
	private void init(Context context) {
		dm = new DisplayMetrics();
		WindowManager windowManager = ((Activity)context).getWindowManager();
		windowManager.getDefaultDisplay().getMetrics(dm);
		// Start at the third slot (index 2); with 1080 pixels that is 432.
		progress = dm.widthPixels / 5 * 2;
		touch = new PointF();
	}
	private Bitmap zoomDrawable(Bitmap oldbmp, int newWidth, int newHeight){
		int width = oldbmp.getWidth();
		int height = oldbmp.getHeight();
	    Matrix matrix = new Matrix();
	    float scaleWidth = ((float)newWidth) / width;
	    float scaleHeight = ((float)newHeight) / height;
	    matrix.postScale(scaleWidth, scaleHeight);
	    Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
	    return newbmp;
	}
	/**
	 * Consumes every event by returning true; a down only records the point and does not redraw.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event){
		this.touch.x = event.getX();
		this.touch.y = event.getY();
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			this.status = MOVE;
			this.invalidate();
			break;
		case MotionEvent.ACTION_UP:
			this.status = DONE;
			this.invalidate();
			break;
		}
		return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		switch (this.status) {
		case NONE:
			if (this.slider != null) {
				canvas.drawBitmap(this.slider, this.progress, 0, null);
			}
			break;
		case MOVE:
			getPosition();
			canvas.drawBitmap(this.slider, this.touch.x, 0, null);
			break;
		case DONE:
			// On release the slider snaps to the chosen slot start, for example 216 * 3 = 648, and
			// progress keeps that value for later redraws.
			progress = dm.widthPixels / 5 * getPosition();
			canvas.drawBitmap(this.slider, this.progress, 0, null);
			break;
		}
	}

	/**
	 * @param bottomClick the bottomClick to set
	 */
	public void setBottomClick(BottomClick bottomClick) {
		this.bottomClick = bottomClick;
	}
	
	public void setBottomRes(int... resIds) {
		if(resIds.length > SIZE) {
			// The exception is caught right here, so an oversized array only prints a stack trace
			// and nothing reaches the caller.
			try {
				throw new BottomBarButtonSizeOutBoundException(resIds.length);
			} catch (BottomBarButtonSizeOutBoundException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < resIds.length; i++) {
			// Each image is scaled to a square one slot wide.
			buttons[i] = zoomDrawable(BitmapFactory.decodeResource(getResources(), resIds[i]), dm.widthPixels / SIZE, dm.widthPixels / SIZE);
		}
	}

	public interface BottomClick {
		public void up(int position);
		public void move(int position);
	}
}
