/*
 * Draws a ring with two progress arcs overlaid from the top, where progress values are measured in
 * the same units as the ring's circumference. Each onDraw recomputes the radius from the view
 * width and resets max to the circumference, then reports the radius once to an optional listener.
 * The setters clamp values to max and request a redraw through postInvalidate, which can be called
 * from any thread. The increment methods advance by a fixed fraction of the circumference.
 */
package com.zalsabex.askdr.common.activity.faq.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalsabex.askdr.common.R;

/**
 * 圆形进度条
 * 
 */
public class RoundProgressBar extends View {
    private Paint paint; // 画笔对象
    private int roundColor; // 圆环的颜色
    private int roundFirstProgressColor; // 第一次圆环进度条颜色
    private int roundSecondProgressColor; // 第二次圆环进度条颜色
    private float roundWidth; // 圆环的宽度
    /**
     * Replaced by the ring circumference on every draw, so values from setMax or the attribute
     * last only until the next draw.
     */
    private float max; // 最大进度
    private float progress; // 当前进度
    private float secondProgress; // 第二个进度
    private float lastProgress; // 上一次当前进度
    private float radius; // 半径
    private RadiusChangeListener radiusListener; // 半径变化的监听者
    /**
     * Cleared after the first notification, so the listener hears the radius once even if the
     * width changes later.
     */
    private boolean needNotify = true; // 是否需要通知半径变化的标记

    public RoundProgressBar(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) { // 初始化xml中设置的自定义属性
        paint = new Paint(); // 创建画笔
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, 0xFF888888);// 获取颜色，如果没有指定，使用默认值
        roundFirstProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundFirstProgressColor, 0xFF00FF00);
        roundSecondProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundSecondProgressColor, 0xFF00FF00);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 28);
        radius = mTypedArray.getFloat(R.styleable.RoundProgressBar_proRadius, 100);
        // Before the first draw, max defaults to int(2π × radius); with the radius default of 100
        // that is 628.
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, (int) (Math.PI * radius * 2)); // 最大进度
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        // Integer division happens before the conversion to float, so an odd width of 201 gives a
        // centre of 100.
        float centre = getWidth() / 2; // 获取圆心的x坐标
        radius = centre - roundWidth; // 圆环的半径
        paint.setColor(roundColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); // 画出圆环
        // With width 200 and roundWidth 28, the radius is 72 and max is about 452.4, so a progress
        // of 226.2 sweeps 180 degrees.
        max = (float) (Math.PI * radius * 2);
        if (needNotify && radiusListener != null) {        
        	radiusListener.onRadiusChanged(radius);
        	needNotify = false;
        }

        /**
         * 画圆弧 ，画圆环的进度
         */
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setColor(roundFirstProgressColor); // 设置进度的颜色
        RectF oval = new RectF(centre - radius, centre - radius, radius + centre,
                radius + centre); // 用于定义的圆弧的形状和大小的界限
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        // A start angle of -90 degrees begins at the top, and a positive sweep draws clockwise.
        canvas.drawArc(oval, -90, (progress * 360 / max), false, paint); // 根据进度画圆弧
        lastProgress = progress;
        
        paint.setColor(roundSecondProgressColor); // 设置进度的颜色
        // Drawn after the first arc from the same start, so where the two overlap the second
        // colour covers the first.
        canvas.drawArc(oval, -90, (secondProgress * 360 /max), false, paint);
    }

    /**
     * Does not request a redraw, unlike the other setters, so the new colour shows only on the
     * next draw.
     */
    public void setRoundColor(int roundColor) {
        this.roundColor = roundColor;
    }

    public int getRoundColor() {
        return roundColor;
    }

    public void setRoundFirstProgressColor(int roundFirstProgressColor) {
        this.roundFirstProgressColor = roundFirstProgressColor;
        this.postInvalidate();
    }
    
    public int getRoundFirstProgressColor() {
        return roundFirstProgressColor;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
        this.postInvalidate();
    }

    public float getRoundWith() {
        return roundWidth;
    }
    
    public void setMax(float max) {
        this.max = max;
        this.postInvalidate();
    }
    
	public float getMax() {
		return max;
	}

	/**
	 * Overwritten by the width-based radius on the next draw.
	 */
	public void setRadius(float radius) {
		this.radius = radius;
        this.postInvalidate();
	}

	public float getRadius() {
		return this.radius;
	}

	public void setRadiusChangeListener(RadiusChangeListener listener) {
	    radiusListener = listener;
	}

	public synchronized float getProgress() {
		return progress;
	}

	/**
	 * A negative value throws an exception. A value above max is clamped to max, so the final
	 * branch always stores and redraws. The comparison uses whatever max holds at the time of the
	 * call, which is the attribute default until the first draw.
	 */
	public synchronized void setProgress(float progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}
	
	public synchronized void setSecondProgress(float progress) {
        if (progress < 0) {
        	throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
        	progress = max;
        }
        if (progress <= max) {
        	this.secondProgress = progress;
        	postInvalidate();
        }
        
    }
	
    public synchronized float getSecondProgress() {
        return this.secondProgress;
    }

    /**
     * Adds πr/600, which is 1/1200 of the circumference or 0.3 degrees, so 1200 calls fill the
     * ring before clamping.
     */
    public void incrementProgress(){
        setProgress((float) (getProgress() + Math.PI * radius / 600));
    }

    public void incrementSecondProgress(){
        setSecondProgress((float) (getSecondProgress() + Math.PI * radius / 600));
    }
    
    /**
     * Implemented by callers that size other content to the ring; called from onDraw on the
     * drawing thread.
     */
    public interface RadiusChangeListener {
        
        /**
         * 首次绘制时回调圆环的半径
         * 
         * @param radius 圆环的半径
         */
        void onRadiusChanged(float radius);
    }
}
