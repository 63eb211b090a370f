/*
 * Carries one plotted series: its data points plus the colours, widths, popup background and title
 * the widget uses to draw it. ChartWidget maps each point into its bitmap by multiplying x by the
 * config's spacX and y by the owning axis's cell height. It joins consecutive points with
 * segments, draws a circle on each point, and puts a value popup over the first point, every even
 * index and the last one.
 */
package widget.chart;

import android.graphics.Color;
import android.graphics.PointF;

import com.zalsabex.askdr.R;

import java.util.Arrays;

/********* 坐标曲线数据 *********/
public class ChartLine {
	/**
	 * Drawable resource id, decoded for each popup and drawn centred above the labelled point.
	 */
	private int popBg = R.drawable.curve_text_bg;
	/**
	 * 是否开启动画
	 */
	private boolean startAnimation = true;

	/**
	 * 动画效果的时效
	 */
	private int duration = 400;

	/**
	 * 线条的颜色
	 */
	private int color = Color.parseColor("#aaacab");
	
	/**
	 * 点颜色
	 */
	private int pointColor = Color.BLUE;

	/**
	 * 线条宽度
	 */
	private int lineWidth = 3;

	/**
	 * 点宽度
	 */
	private int pointWidth = 8;

	/**
	 * 单条线的title 多在双轴显示下使用
	 */
	private String title = "LineTitle";

	/**
	 * 是否开启title
	 */
	private boolean isOpenTitle;

	/**
	 * 表格数据
	 */
	private PointF pts[] = new PointF[] { new PointF(1.5f, 2.5f),
			new PointF(2.0f, 3.9f), new PointF(2.0f, 3.9f),
			new PointF(3.0f, 2.0f), new PointF(3.0f, 2.0f),
			new PointF(4.0f, 1.0f),
			new PointF(4.0f, 1.0f), new PointF(5.0f, 2.0f),
			new PointF(5.0f, 2.0f), new PointF(6.0f, 1.0f),
			new PointF(6.0f, 1.0f), new PointF(9.0f, 2.0f),
			new PointF(9.0f, 2.0f), new PointF(19.0f, 2.0f),
			new PointF(19.0f, 2.0f), new PointF(29.6f, 5.0f) };

	public int getColor() {
		return color;
	}

	public int getDuration() {
		return duration;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public int getPointColor() {
		return pointColor;
	}

	/**
	 * Used both as the circle radius and as the gap that lifts the popup clear of the circle.
	 */
	public int getPointWidth() {
		return pointWidth;
	}

	public int getPopBg() {
		return popBg;
	}

	public PointF[] getPts() {
		return pts;
	}

	/**
	 * Drawn above the top of its axis only in dual-axis mode, centred on that axis.
	 */
	public String getTitle() {
		return title;
	}

	public boolean isOpenTitle() {
		return isOpenTitle;
	}

	public boolean isStartAnimation() {
		return startAnimation;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setOpenTitle(boolean isOpenTitle) {
		this.isOpenTitle = isOpenTitle;
	}

	public void setPointColor(int pointColor) {
		this.pointColor = pointColor;
	}

	public void setPointWidth(int pointWidth) {
		this.pointWidth = pointWidth;
	}

	public void setPopBg(int popBg) {
		this.popBg = popBg;
	}

	/**
	 * Stored as given; with fewer than two points the widget draws nothing for this line.
	 */
	public void setPts(PointF[] pts) {
		this.pts = pts;
	}

	public void setStartAnimation(boolean startAnimation) {
		this.startAnimation = startAnimation;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Reports only the animation flag, duration, colour and points, not widths or title.
	 */
	@Override
	public String toString() {
		return "ChartLine [startAnimation=" + startAnimation + ", duration="
				+ duration + ", color=" + color + ", pts="
				+ Arrays.toString(pts) + "]";
	}
}
