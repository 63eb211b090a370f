/*
 * Draws a ring split into two arcs, one for progress and one for the remainder. A callout line, a
 * dot and a label lead out from each arc, and a total and a caption sit in the middle. setProgress
 * stores the count and total, builds both label strings and calls invalidate. onDraw then works
 * out all geometry again from the current view size, so nothing is carried between frames. The
 * ring fills the middle third of a square whose side is the view's smaller dimension.
 */
package com.zalsabex.base.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalsabex.base.utils.DensityUtils;

public class RoundProgressView extends View {

	/**
	 * 画笔对象
	 */
	private Paint mPaint = new Paint();
	private Context context;
	/**
	 * 圆环的颜色
	 */
	private int mOutRoundColor = Color.argb(255, 71, 167, 211);

	/**
	 * 圆环进度的颜色
	 */
	private int mProgressRoundColor = Color.argb(255, 250, 121, 61);

	/**
	 * 圆环的宽度
	 */
	private int mProgressWidth = 60;

	/** 圆环颜色渐变过程中颜色的平均分配 */
	private int[] colors = new int[] { Color.WHITE, Color.RED };

	/**
	 * 当前进度
	 */
	private float mProgress = 1;
	/**
	 * Divisor for the arc angles, and also the number shown in the centre after truncation to int.
	 */
	private float mMax = 10;
	private int mWidth;
	private int mHeight;
	private int mPaddingX;
	/**
	 * Labels for the lower-left and upper-right callouts; they stay empty until setProgress fills
	 * them.
	 */
	private String unFeedback = "";
	private String feedBack = "";
	private String todayPlan = "本周任务";

	public RoundProgressView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public RoundProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();

	}

	public RoundProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public void init() {
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mWidth = getWidth();
		mHeight = getHeight();
		mPaddingX = 0;
		// Wide views move the ring right by half the extra width; e.g. 600×300 gives mPaddingX 150
		// and a working width of 300.
		if (mWidth > mHeight) {
			mPaddingX = (mWidth - mHeight) / 2;
			mWidth = mHeight;
		}
		/**
		 * 设置画笔样式
		 */
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);

		/**
		 * 画出大圆弧
		 */
		int padding = mWidth / 3;

		mPaint.setStrokeWidth(mProgressWidth);
		mPaint.setColor(mOutRoundColor); // 设置圆环的颜色
		mPaint.setStyle(Paint.Style.STROKE); // 设置空心
		// The ring's box spans the middle third of that square. Continuing 600×300, padding is 100
		// and the box runs from 250,100 to 350,200.
		int bgleft = padding + mPaddingX;
		int bgtop = padding;
		int bgright = padding * 2 + mPaddingX;
		int bgbottom = padding * 2;
		// Progress and remainder together always sweep 360 degrees. With mProgress 3 and mMax 10,
		// progress is 108 and the remainder is 252, so the remainder arc starts at 189 and is
		// centred on 315 degrees. Android angles run clockwise from three o'clock, so 315 is the
		// upper right.
		float progress = 360 * (mProgress / mMax);
		float remmaining = 360 - progress;
		float bgStart = 315 - remmaining / 2;
		RectF oval = new RectF(new Rect(bgleft, bgtop, bgright, bgbottom)); // 用于定义的圆弧的形状和大小的界限
		canvas.drawArc(oval, bgStart, remmaining, false, mPaint); // 画出剩余部分的圆弧

		/**
		 * 画进度
		 */
		mPaddingX = 10;
		// mPaddingX is reused here as a 10-pixel offset: the progress box keeps the same size but
		// moves 10 left and 10 down.
		int left = bgleft - mPaddingX;
		int top = bgtop + mPaddingX;
		int right = bgright - mPaddingX;
		int bottom = bgbottom + mPaddingX;

		RectF oval1 = new RectF(new Rect(left, top, right, bottom)); // 用于定义的圆弧的形状和大小的界限
		mPaint.setColor(mProgressRoundColor); // 设置进度的颜色
		// Centres the progress arc on 135 degrees, the lower left. With 108 degrees it runs from
		// 81 to 189 and meets both ends of the remainder arc.
		float start = 135 - progress / 2;
		canvas.drawArc(oval1, start, progress, false, mPaint); // 根据进度画圆弧
		Paint mPaintLine = new Paint();
		mPaintLine.setStrokeWidth(1);
		mPaintLine.setColor(0Xfffa793d);
		mPaintLine.setAntiAlias(true);
		mPaintLine.setStyle(Paint.Style.FILL);
		float halfR = (right - left) * 0.5f;
		// 0.707 approximates cos 45°, so left + halfR - side and top + halfR + side give the point
		// at 135 degrees on the progress circle. The extra 0.35 × stroke width (21 for width 60)
		// pushes the callout just outside the ring.
		float side = halfR * 0.707f;
		float leftPpointHeight = halfR + side + top;
		float arcTop = halfR - side + top;
		float drawLineStartX = left + (halfR - side) - (mProgressWidth * 0.35f);

		float drawLineEndX = drawLineStartX - 50;
		float drawLineStartY = leftPpointHeight + (mProgressWidth * 0.35f);
		float drawLineEndY = leftPpointHeight + (mProgressWidth * 0.35f);
		canvas.drawLine(drawLineEndX, drawLineStartY, drawLineStartX,
				drawLineEndY, mPaintLine);
		// The second segment runs from the outer end of the horizontal segment to a point 50
		// further left and 50 down. The dot and the unFeedback label sit at that end, with the
		// label centred on the dot and placed below it by its own height plus 10sp.
		drawLineStartX = drawLineStartX - 100;
		drawLineEndY = drawLineEndY + 50;
		canvas.drawLine(drawLineEndX, drawLineStartY, drawLineStartX,
				drawLineEndY, mPaintLine);
		canvas.drawCircle(drawLineStartX, drawLineEndY, 10, mPaintLine);
		Paint paintFeedBack = new Paint();
		paintFeedBack.setAntiAlias(true);
		paintFeedBack.setStyle(Paint.Style.FILL);
		paintFeedBack.setColor(0Xfffa793d);
		paintFeedBack.setTextSize(DensityUtils.sp2px(context, 14));
		Rect bounds = new Rect();
		paintFeedBack.getTextBounds(unFeedback, 0, unFeedback.length(), bounds);
		float unFeedBackHeight = bounds.height();
		float unFeedBackWidth = bounds.width();

		canvas.drawText(unFeedback, drawLineStartX-0.5f*unFeedBackWidth, drawLineEndY+unFeedBackHeight+DensityUtils.sp2px(context, 10), paintFeedBack);
		mPaintLine.setColor(0Xff47a7dd);
		// The right callout uses the remainder box and its 315-degree point, mirroring the left
		// one: 50 right, then 50 right and 50 up, with the feedBack label centred above the dot.
		halfR = (bgright - bgleft) * 0.5f;
		side = halfR * 0.707f;
		float rightPpointHeight = halfR - side + bgtop;
		drawLineStartX = bgright - (halfR - side) + (mProgressWidth * 0.35f);
		drawLineEndX = drawLineStartX + 50;
		drawLineStartY = rightPpointHeight - (mProgressWidth * 0.35f);
		drawLineEndY = rightPpointHeight - (mProgressWidth * 0.35f);
		canvas.drawLine(drawLineStartX, drawLineStartY, drawLineEndX,
				drawLineEndY, mPaintLine);
		drawLineStartX = drawLineEndX + 50;
		drawLineStartY = drawLineEndY - 50;
		canvas.drawLine(drawLineStartX, drawLineStartY, drawLineEndX,
				drawLineEndY, mPaintLine);
		canvas.drawCircle(drawLineStartX, drawLineStartY, 10, mPaintLine);
		paintFeedBack.setColor(0Xff47a7dd);
		paintFeedBack.setTextSize(DensityUtils.sp2px(context, 14));
		paintFeedBack
				.getTextBounds(feedBack, 0, feedBack.length(), bounds);
		float feedBackHeight = bounds.height();
		float feedBackWidth = bounds.width();
		canvas.drawText(feedBack, drawLineStartX-0.5f*feedBackWidth, drawLineStartY-feedBackHeight, paintFeedBack);

		/**
		 * 画出总数
		 */
		String totalStr = String.valueOf((int)mMax);
		// The total is centred horizontally in the ring box, with its baseline half its text
		// height above the box's centre.
		paintFeedBack.setColor(0Xff323232);
		paintFeedBack.setTextSize(DensityUtils.sp2px(context, 22));
		paintFeedBack.getTextBounds(totalStr, 0, totalStr.length(), bounds);
		float totalHeight = bounds.height();
		float totalWidth = bounds.width();
		canvas.drawText(totalStr, bgleft+(bgright - bgleft) * 0.5f-totalWidth*0.5f, bgtop+(bgright - bgleft) * 0.5f-0.5f*totalHeight,
				paintFeedBack);

		paintFeedBack.setColor(0xff646464);
		paintFeedBack.setTextSize(DensityUtils.sp2px(context, 14));
		// The caption is centred the same way and placed below the total by the total's height
		// plus 10sp.
		paintFeedBack.getTextBounds(todayPlan, 0, todayPlan.length(), bounds);
		float planHeight = bounds.height();
		float planWidth = bounds.width();
		canvas.drawText(todayPlan, bgleft+(bgright - bgleft) * 0.5f-planWidth*0.5f,
				bgtop+(bgright - bgleft) * 0.5f-0.5f*planHeight+totalHeight+DensityUtils.sp2px(context, 10),
				paintFeedBack);
		
		
		

	}

	/**
	 * 设置进度
	 */
	public void setProgress(int pro, int total) {
		// Both values are stored as floats. The labels use pro and total - pro; e.g. pro 3 and
		// total 10 give 未反馈3 and 已反馈7.
		this.mProgress = pro;
		this.mMax = total;
		unFeedback = "未反馈"+pro;
		feedBack="已反馈"+(total-pro);
		invalidate();
	}

	public float getMax() {
		return mMax;
	}

	public float getProgress() {
		return mProgress;
	}

}
