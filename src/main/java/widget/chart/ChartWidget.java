/*
 * Draws a horizontally scrollable line chart on a SurfaceView. createLines renders every ChartLine
 * and the x labels into an off-screen bitmap at least as wide as the view, held through a soft
 * reference. The thread started in surfaceCreated repaints the background, axes, titles and y
 * labels in a loop, then draws that bitmap clipped between the axes at offset dst.left.
 * onTouchEvent moves dst.left as the user drags, and surfaceDestroyed clears isRun to end the
 * loop. setChartConfig must come before the surface is created, since run and createLines read
 * chartConfig.
 */
package widget.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class ChartWidget extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	public ChartWidget(Context context) {
		this(context, null);
	}

	public ChartWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.getHolder().addCallback(this);
	}

	public ChartWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 判断是否线程是否运行标志
	private boolean isRun = true;

	private int width;

	private int height;

	/**
	 * The soft reference lets the large bitmap be reclaimed; once cleared, run draws no y labels
	 * or chart until createLines runs again.
	 */
	private SoftReference<Bitmap> sbitmap;
	/**
	 * x初始化dst
	 */
	private float downdstx;

	/**
	 * x初始化dst2
	 */
	private float downdstx2;

	/**
	 * x down 刻度
	 */
	private int downx;

	/**
	 * y down刻度 暂时无效
	 */
	private int downy;
	
	/** 
	 * 位图绘制偏移量
	 */
	RectF dst;

	private ArrayList<ChartLine> chartLines = new ArrayList<ChartLine>();

	private ChartWidget.ChartInitCallback callback;

	private ChartConfig chartConfig;
	
	/**
	 * Rebuilds the chart bitmap only when the line count fits the mode: exactly two lines for dual
	 * axes, at least one otherwise; in any other case the previous bitmap is kept.
	 */
	private void createLines() {

		// 双轴显示需要恰好两条线，单轴显示至少需要一条线
		if ((!chartConfig.isTwoLine() || chartLines.size() == 2) && (chartConfig.isTwoLine() || chartLines.size() != 0)) {
			if (sbitmap != null) {
				sbitmap.clear();
			}
			// With height 720 and padding 60 the axis spans 600 px, giving a left cell of 600 / 11
			// = 54 px and a right cell of 600 / 7 = 85 px with the default counts.
			int paddingHeight = height - (chartConfig.getPaddingPixel() * 2);// 纵向坐标轴的高度
			// 左轴单格大小 计算Y轴差值
			int y = paddingHeight / chartConfig.getDisplayYCount();
			// 右轴单格大小
			int y2 = paddingHeight / chartConfig.getDisplayY2Count();

			if (chartConfig.getSpacX() <= 0)
				chartConfig.setSpacX(y);// 将y轴差值赋值给x

			Paint p = new Paint();
			int tempX = 0;
			if(chartConfig.isCustomX()){
				tempX=(chartConfig.getXArrays().size()) * chartConfig.getSpacX();
			}else{
				tempX = chartConfig.getCountX() * chartConfig.getSpacX();
			}
			
			// 计算canvas画布实际要宽度
			int canvasWidth = tempX < width ? width : tempX;

			// Example: 40 cells of 200 px give 8000, wider than a 1080 px view, so the bitmap is
			// 8000 wide; a zero size is rejected here because Bitmap.createBitmap throws on it.
			if(canvasWidth==0||height==0){
				return;
			}
			// At 8000 by 720 in ARGB_8888, four bytes per pixel, this bitmap takes about 23 MB.
			Bitmap dstBmp = Bitmap.createBitmap(canvasWidth, height, Bitmap.Config.ARGB_8888);

			if (null != dstBmp) {
				Canvas canvas2 = new Canvas(dstBmp);
				// 模式不同，执行当前的动作动作不同
				if (chartConfig.isTwoLine() && chartLines.size() == 2) {
					/** 双轴 */
					drawline(chartLines.get(0), height, y, canvas2, p, dstBmp);
					drawline(chartLines.get(1), height, y2, canvas2, p, dstBmp);

				} else {
					/** 单轴 */
					for (ChartLine line : chartLines) {
						drawline(line, height, y, canvas2, p, dstBmp);
					}
				}

				if(chartConfig.isCustomX()){
					for (int i = 0; i < chartConfig.getXArrays().size(); i++) {
						drawGridLabelX(chartConfig.getXArrays().get(i), canvas2, i);
					}
				}else{
					// Label count follows the bitmap, not countX: 4 cells of 200 px padded out to
					// a 1080 px view give 1080 / 200 = 5 labels, 0 to 4.
					int countX = dstBmp.getWidth() / chartConfig.getSpacX();
					for (int i = 0; i < countX; i++) {
						drawGridLabelX(String.valueOf(i), canvas2, i);
					}
				}
				sbitmap = new SoftReference<Bitmap>(dstBmp);
			}
		}
	}


	/*********** 坐标的x画文本 ***********/
	private void drawGridLabelX(String str, Canvas canvas,int i) {
		// Labels sit textSizeX + 8 px below the bottom axis, starting half their width right of i
		// * spacX.
		int baseLine = height - chartConfig.getPaddingPixel();
		Paint p = new Paint();
		p.setAntiAlias(true);
		Rect rect = new Rect();
		p.getTextBounds(str, 0, (str).length(), rect);
		p.setTextSize(chartConfig.getTextSizeX());
		int l = getTextWidth(p, (str));
		canvas.drawText((str), l / 2 + chartConfig.getSpacX() * i, baseLine + chartConfig.getTextSizeX() + 8, p);
	}

	/************ 画左侧y轴 * **************/
	private void drawGridLabelY1(Canvas canvas, int startX, int y, String text) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		Rect rect = new Rect();
		p.getTextBounds(text, 0, text.length(), rect);
		p.setTextSize(chartConfig.getTextSizeX());
		// Subtracting the measured width right-aligns the label so it ends at startX, just left of
		// the axis.
		int l = getTextWidth(p, text);
		canvas.drawText(text, startX - l, y, p);
	}

	/************ 画右侧y轴 ***************/
	private void drawGridLabelY2(Canvas canvas,int startX, int y, String text) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		Rect rect = new Rect();
		p.getTextBounds(text, 0, text.length(), rect);
		p.setTextSize(chartConfig.getTextSizeX());
		canvas.drawText(text, startX, y, p);
	}

	/**
	 * Point (1.5, 2.5) with padding 60, spacX 200, cell 54 and height 720 maps to x = 60 + 300 =
	 * 360 and y = 720 - 60 - 135 = 525.
	 */
	private void drawline(ChartLine chartLine, int height, int y, Canvas canvas2, Paint p, Bitmap dstBmp) {
		p.setColor(chartLine.getColor());
		p.setAntiAlias(true);
		p.setStrokeWidth(chartLine.getLineWidth());

		float[] pts = new float[chartLine.getPts().length * 2];// 每个点的x、y画布坐标
		// Holds the first point's y, then the y of each odd-index point: 16 points give 9 values,
		// with temps[k] being point 2k - 1 for k from 1.
		float temps[] = new float[chartLine.getPts().length / 2 + 1];// 弹窗显示的数值
		for (int i = 1; i < chartLine.getPts().length + 1; i++) { // 设置原始坐标点数据
			pts[i * 2 - 2] = chartConfig.getPaddingPixel() + chartConfig.getSpacX() * chartLine.getPts()[i - 1].x;
			pts[i * 2 - 1] = height - chartConfig.getPaddingPixel() - y * chartLine.getPts()[i - 1].y;
		}
		// 填充临时数据组
		for (int i = 1; i < chartLine.getPts().length; i = i + 2) {
			if (i == 1) {
				temps[0] = chartLine.getPts()[0].y;
			}
			temps[i / 2 + 1] = chartLine.getPts()[i].y;
		}

		for (int i = 1; i < chartLine.getPts().length; i++) {
			// 使用加粗的线将点连接起来
			canvas2.drawLine(pts[i * 2 - 2], pts[i * 2 - 1], pts[i * 2], pts[i * 2 + 1], p);
		}
		// 单独画点

		for (int i = 1; i < chartLine.getPts().length; i++) {
			Paint p2 = new Paint();
			p2.setAntiAlias(true);
			p2.setColor(chartLine.getPointColor());
			// Point 0 has no pass of its own, so its circle and popup are drawn during the first
			// pass.
			if (i == 1) {
				canvas2.drawCircle(pts[0], pts[1], chartLine.getPointWidth(), p2);
				drawpop(canvas2, chartLine, String.valueOf(temps[0]), pts[0], pts[1]);
			}
			// A popup at even index i shows temps[i / 2], the y of point i - 1, which equals point
			// i's y in the default data's repeated pairs; the last point shows the last temps
			// entry.
			if (i % 2 == 0 || i == chartLine.getPts().length - 1) {
				if (i == chartLine.getPts().length - 1) {
					drawpop(canvas2, chartLine, String.valueOf(temps[temps.length - 1]), pts[i * 2], pts[i * 2 + 1]);
				} else {
					drawpop(canvas2, chartLine, String.valueOf(temps[i / 2]), pts[i * 2], pts[i * 2 + 1]);
				}
			}
			canvas2.drawCircle(pts[i * 2], pts[i * 2 + 1], chartLine.getPointWidth(), p2);

		}
	}

	private void drawlineTitle(ChartLine chartLine, int startX, Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		Rect rect = new Rect();
		p.getTextBounds(chartLine.getTitle(), 0, chartLine.getTitle().length(), rect);
		p.setTextSize(chartConfig.getTextSizeX());
		p.setColor(Color.BLACK);

		int l = getTextWidth(p, chartLine.getTitle());
		canvas.drawText(chartLine.getTitle(), startX - (l / 2), chartConfig.getPaddingPixel() - chartConfig.getTextSizeX(), p);

	}

	/* 曲线 弹出的 text 提示信息 */
	private void drawpop(Canvas canvas2, ChartLine chartLine, String string, float x, float y) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		// The background bitmap is decoded on every call and drawn centred on x with its bottom 4
		// px above the point's circle.
		Bitmap btp = BitmapFactory.decodeResource(getResources(), chartLine.getPopBg());
		canvas2.drawBitmap(btp, x - btp.getWidth() / 2, y - chartLine.getPointWidth() - btp.getHeight() - 4, p);

		Rect rect = new Rect();
		p.getTextBounds(string, 0, string.length(), rect);
		p.setTextSize(chartConfig.getTextSizeX());
		p.setColor(Color.BLACK);
		int l = getTextWidth(p, string);
		canvas2.drawText(string, x - l / 2, y - btp.getHeight() / 2 - 8, p);
	}

	

	/**
	 * 返回文字在设定画笔条件下的像素宽度
	 */
	private int getTextWidth(Paint p, String str) {
		int iRet = 0;
		if (str != null && str.length() > 0) {
			int len = str.length();
			float[] widths = new float[len];
			p.getTextWidths(str, widths);
			for (int j = 0; j < len; j++) {
				iRet += (int) Math.ceil(widths[j]);
			}
		}
		return iRet;
	}

	public ChartWidget addChartLine(ChartLine chartLine) {
		chartLines.add(chartLine);
		return this;
	}

	public ChartWidget.ChartInitCallback getCallback() {
		return callback;
	}

	public void onRefresh(){
		createLines();
		// 设置透明度
		if (chartConfig.isTranslucent()) {
			this.getHolder().setFormat(PixelFormat.TRANSPARENT);
		}
		postInvalidate();
	}

	// 触碰事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (chartLines.size() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen x keeps the drag distance independent of the view's position; dst must
			// already exist, so touches need the surface to have been created.
			downx = (int) event.getRawX();
			downy = (int) event.getY();
			downdstx = dst.left;
			downdstx2 = dst.right;

			return true;
		case MotionEvent.ACTION_MOVE: {
			boolean isOtherSide=false;
			int tempCanvasWidth=chartConfig.isCustomX()?(chartConfig.getXArrays().size()) * chartConfig.getSpacX():(chartConfig.getCountX()) * chartConfig.getSpacX();
			// isOtherSide stops a drag once the new left edge is more than the content width from
			// half the view width: with 8000 px content and a 1080 px view, left can go no lower
			// than about -7460.
			if(Math.abs((downdstx -  (downx - event.getRawX())-(width/2)))>tempCanvasWidth){
				isOtherSide=true;
			}

			// 边界处理
			if (!isOtherSide&&(downdstx - (downx - event.getRawX()) < 100.0F)) {
				dst.left = downdstx - (downx - event.getRawX());
				dst.right = downdstx2 - (downx - event.getRawX());
			}

			return true;
		}
		}
		return true;
	}

	// 运行线程
	@Override
	public void run() {
		Canvas canvas = null;
		int height1 = this.getHeight();
		// This local width shadows the field: the axes use the view's current size, while labels
		// and the clip use the fields set in surfaceCreated.
		int width = this.getWidth();
		int paddingPixel = chartConfig.getPaddingPixel();
		createLines();
		// 获取纵向坐标轴的高度
		int paddingHeight = height1 - (chartConfig.getPaddingPixel() * 2);
		int paddingHeight2 = height1 - (chartConfig.getPaddingPixel() * 2);
		// 获取Y轴差值--即左轴单格大小
		int paddingHeight3 = paddingHeight / chartConfig.getDisplayYCount();
		// 获取右轴单格大小
		int paddingHeight4 = paddingHeight2 / chartConfig.getDisplayY2Count();

		// Redraws continuously with no delay until surfaceDestroyed clears isRun.
		while (isRun) {
			try {
				synchronized (this.getHolder()) {
					// 绘图
					canvas = this.getHolder().lockCanvas();
					
					canvas.drawColor(chartConfig.getBackground());

					Paint paint = new Paint();
					paint.setColor(chartConfig.getLineColor());
					paint.setStrokeWidth(chartConfig.getLineWidth());
					canvas.drawLine(paddingPixel, paddingPixel, paddingPixel, height1 - paddingPixel, paint);
					canvas.drawLine(paddingPixel, height1 - paddingPixel, width - paddingPixel, height1 - paddingPixel, paint);

					// 双轴处理
					if (chartLines.size() == 2 && chartConfig.isTwoLine()) {
						// 最右侧Y轴
						canvas.drawLine(width - paddingPixel, paddingPixel, width - paddingPixel, height1 - paddingPixel, paint);
						// 双轴显示
						drawlineTitle(chartLines.get(0), chartConfig.getPaddingPixel(), canvas);
						drawlineTitle(chartLines.get(1), this.width - chartConfig.getPaddingPixel(), canvas);
					}
					if (sbitmap!=null&&sbitmap.get() != null) {
						Bitmap bitmap = sbitmap.get();
						// 画左y轴
						for (int i = 0; i < (paddingHeight / paddingHeight3); i++) {
							drawGridLabelY1(canvas, chartConfig.getPaddingPixel() - 8, this.height - chartConfig.getPaddingPixel() - (i * paddingHeight3), String.valueOf(i));
						}
						if (chartLines.size() == 2 && chartConfig.isTwoLine()) {
							// 画右y轴
							for (int i = 0; i < (paddingHeight / paddingHeight4); i++) {
								drawGridLabelY2(canvas,this.width - chartConfig.getPaddingPixel() + 8, this.height - chartConfig.getPaddingPixel() - (i * paddingHeight4), String.valueOf(i));
							}
						}

						// The clip keeps the scrolled bitmap between the vertical axes, inset by
						// the stroke width, and comes after the labels so they stay visible.
						canvas.clipRect(chartConfig.getPaddingPixel() + chartConfig.getLineWidth() - 1, 0, this.width - chartConfig.getPaddingPixel() - (chartConfig.getLineWidth()) + 1, bitmap.getHeight());
						canvas.drawBitmap(bitmap, dst.left, 0, paint);
					}

				}
			} catch (Exception e) {
				// Any failure in a frame, including a null canvas from lockCanvas, is printed and
				// the loop carries on.
				e.printStackTrace();
			} finally {
				if (canvas != null)
					this.getHolder().unlockCanvasAndPost(canvas);
			}

		}
	}

	public void setCallback(ChartWidget.ChartInitCallback callback) {
		this.callback = callback;
	}

	public ChartWidget setChartConfig(ChartConfig chartConfig) {
		this.chartConfig = chartConfig;
		return this;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/************ 当容器创建的时候，进行回调 ***********/
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		isRun = true;
		// dst is rebuilt from the view bounds, so each new surface starts scrolled back to the
		// origin.
		dst = new RectF();
		dst.top = 0;
		dst.left = 0;
		dst.bottom = this.getHeight();
		dst.right = this.getWidth();
		width = getWidth();

		height = getHeight();

		new Thread(this).start();

		if (callback != null)
			callback.created();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isRun = false;
	}

	public interface ChartInitCallback {
		void created();
	}
}
