/*
 * Holds the mutable drawing settings a ChartWidget reads while building and painting its chart:
 * colours, axis stroke width, padding, grid counts, cell spacing, label text size and the flags
 * for dual axes, a translucent surface and custom x labels. Values are stored as given with no
 * checks. The widget divides by displayYCount and displayY2Count, so those must be nonzero. It
 * replaces a spacX of zero or less with the left-axis cell height on its next render.
 */
package widget.chart;

import android.graphics.Color;

import java.util.List;

public class ChartConfig {

	/**
	 * 背景色
	 */
	private int background = Color.parseColor("#eaeceb");

	/**
	 * 网格和坐标线颜色
	 */
	private int lineColor = Color.BLACK;

	/**
	 * 坐标线及网格线的宽度
	 */
	private int lineWidth = 3;

	/**
	 * 间距
	 */
	private int paddingPixel = 60;
	
	/** 
	 * 横轴格子数
	 */
	private int countX = 40;
	
	/**
	 * 纵坐标左轴格子数
	 */
	private int countY = 20;
	
	/**
	 * 纵坐标右轴格子数
	 */
	private int countY2 = 10;
	
	/**
	 * 格子间距
	 */
	private int spacX = 200;
	
	/**
	 * 横坐标 展示个数
	 */
	private int displayXCount = 10;

	
	/**
	 * 纵坐标 展示个数,与格子数间距计算偏移量
	 */
	private int displayYCount = 11;
	
	
	/**
	 * 右坐标，展示个数。
	 */
	private int displayY2Count = 7;
	/**
	 * 横坐标 字体大小
	 */
	private int textSizeX = 25;
	
	/**
	 * 是否双轴显示
	 */
	private boolean isTwoLine = true;
	
	private boolean isShowTitle;

	/**
	 * When true, ChartWidget.onRefresh switches the surface pixel format to transparent; the flag
	 * has no effect until onRefresh is called.
	 */
	private boolean isTranslucent;

	/**
	 * Label strings used only when isCustomX is true; their count times spacX sets the scrollable
	 * content width, so the list must be non-null whenever custom labels are on.
	 */
	private List<String> xArrays;
	
	private boolean isCustomX;

	public int getBackground() {
		return background;
	}

	public int getCountX() {
		return countX;
	}

	public int getCountY() {
		return countY;
	}

	public int getCountY2() {
		return countY2;
	}

	public int getDisplayXCount() {
		return displayXCount;
	}

	public int getDisplayY2Count() {
		return displayY2Count;
	}

	public int getDisplayYCount() {
		return displayYCount;
	}

	public int getLineColor() {
		return lineColor;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public int getPaddingPixel() {
		return paddingPixel;
	}

	public int getSpacX() {
		return spacX;
	}

	public int getTextSizeX() {
		return textSizeX;
	}

	public List<String> getXArrays() {
		return xArrays;
	}

	public boolean isCustomX() {
		return isCustomX;
	}

	public boolean isShowTitle() {
		return isShowTitle;
	}

	public boolean isTranslucent() {
		return isTranslucent;
	}

	public boolean isTwoLine() {
		return isTwoLine;
	}

	public void setBackground(int background) {
		this.background = background;
	}

	public void setCountX(int countX) {
		this.countX = countX;
	}

	public void setCountY(int countY) {
		this.countY = countY;
	}

	public void setCountY2(int countY2) {
		this.countY2 = countY2;
	}

	public void setCustomX(boolean isCustomX) {
		this.isCustomX = isCustomX;
	}

	public void setDisplayXCount(int displayXCount) {
		this.displayXCount = displayXCount;
	}

	public void setDisplayY2Count(int displayY2Count) {
		this.displayY2Count = displayY2Count;
	}

	/**
	 * Divisor for the left-axis cell height: with height 720 and padding 60, 600 / 11 gives 54 px
	 * per unit.
	 */
	public void setDisplayYCount(int displayYCount) {
		this.displayYCount = displayYCount;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	
	public void setPaddingPixel(int paddingPixel) {
		this.paddingPixel = paddingPixel;
	}

	public void setShowTitle(boolean isShowTitle) {
		this.isShowTitle = isShowTitle;
	}

	/**
	 * A value of zero or less is replaced on the next render by the left-axis cell height, and
	 * that replacement is kept here.
	 */
	public void setSpacX(int spacX) {
		this.spacX = spacX;
	}

	public void setTextSizeX(int textSizeX) {
		this.textSizeX = textSizeX;
	}

	public void setTranslucent(boolean isTranslucent) {
		this.isTranslucent = isTranslucent;
	}

	public void setTwoLine(boolean isTwoLine) {
		this.isTwoLine = isTwoLine;
	}

	/**
	 * Keeps the list reference itself, so later edits to the list appear at the next render.
	 */
	public void setXArray(List<String> xArrays) {
		this.xArrays = xArrays;
	}
	
	
}
