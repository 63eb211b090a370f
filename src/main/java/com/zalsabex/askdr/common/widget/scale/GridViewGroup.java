/*
 * Lays out the visible children in a grid of col (4) columns, each child centered in its column.
 * onMeasure counts and measures the non-GONE children, then takes the height from the row count,
 * the last measured child's height and a 10dp spacing. onLayout places each child by its index
 * among the visible children, so GONE children leave no gap.
 */
package com.zalsabex.askdr.common.widget.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class GridViewGroup extends ViewGroup {
	int col = 4;
	/**
	 * Spacing of 10dp converted to pixels, added around rows in both measuring and layout.
	 */
	float rowspan = TypedValue
			.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
					getResources().getDisplayMetrics());
	public GridViewGroup(Context context) {
		super(context);
	}

	public GridViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		int c = 0;
		int childHeight = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (View.GONE != child.getVisibility()) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
				childHeight = child.getMeasuredHeight();
				c++;
			}
		}
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		// Zero-based index of the last row: 8 children give 8/4=2, reduced to 1, so two rows; 5
		// children give 1, also two rows; 0 children give 0, still one empty row.
		int row = c / col;
		if (c > 0 && (c % col == 0)) {
			row = row - 1;
		}
		
		// With UNSPECIFIED width the current width is kept, which is 0 before the first layout.
		// Unless the height is EXACTLY, every row is assumed as tall as the last visible child:
		// childHeight 100, rowspan 20 and two rows give 100*2+40*2=280 plus vertical padding.
		setMeasuredDimension((widthSpecMode != MeasureSpec.UNSPECIFIED ? widthSpecSize
				: getWidth()),
				(heightSpecMode == MeasureSpec.EXACTLY ? heightSpecSize
						: (int) (childHeight * (row + 1) + rowspan * 2 * (row + 1)) + getPaddingTop() + getPaddingBottom()));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.ViewGroup#onLayout(boolean, int, int, int,
	 * int)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cCount = getChildCount();
		int width = r - l;
		int colWidth = width / col;
		int count = 0;
		int cWidth = 0;
		int cHeight = 0;
		for (int i = 0; i < cCount; i++) {
			View childView = getChildAt(i);
			if (View.GONE != childView.getVisibility()) {
				cWidth = childView.getMeasuredWidth();
				cHeight = childView.getMeasuredHeight();
				
				// Centers the child horizontally in its column; this goes negative when the child
				// is wider than the column.
				int padding = (colWidth - cWidth) / 2;
				// The column slot is count % 4, which matches col only while col stays 4.
				int start = colWidth * (count % 4);
				// 计算下标
				int row = count / col;
				// 计算横坐标 纵坐标
				int startHeight = cHeight * row;
				// The top padding is added here, so every row is pushed down by the padding.
				if(row>=1){
					// For cHeight 100, rowspan 20 and no padding: row 1 starts at 140 (a 40px gap
					// after row 0) and row 2 at 260 (a 20px gap after row 1).
					startHeight =(int) (startHeight+(getPaddingTop()+rowspan*(row+1)));
				}else{
					startHeight += getPaddingTop()  ;
				}
				childView.layout(start + padding, startHeight,
						start + padding + cWidth, startHeight
								 + cHeight);
				count++;
			}
		}
	}

}
