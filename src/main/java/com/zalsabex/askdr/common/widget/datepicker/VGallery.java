/*
 * Vertical wheel-style list built on VScrollView. Item views, from an Adapter or added directly,
 * are stacked in an inner column between two blank spacers, and each item gets an equal share of
 * the visible height. Sizes are unknown until the first onDraw, which computes them, rebuilds the
 * items and then fires the Callback. While scrolling, onScrollChanged maps the offset to the
 * nearest item index; once scrolling has stopped, correctPosition snaps that item into place and
 * tells the OnPositionChangeListener when the index has changed.
 */
package com.zalsabex.askdr.common.widget.datepicker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class VGallery extends VScrollView {

	/**
	 * Invoked once, after the first draw, with the computed item height and this gallery.
	 */
	public interface Callback {
		public void create(int itemHeight, View gallery);
	}
	public interface OnPositionChangeListener {
		public void onChange(int lastPosition);
	}
	private Context context;
	private LinearLayout layout;
	private LinearLayout content;
	private int position;
	private int height;
	private int screenCount;
	private int viewHeight;
	private int width;
	private boolean isFrist = true;
	private Adapter adapter;
	private Callback callback;
	/**
	 * Number of items visible at once; set it through setItemCount before the first draw, because
	 * viewHeight is derived from it only then.
	 */
	private int showItems = 3;
	private boolean isActionUp = false;
	public VGallery(Context context) {
		super(context);
		this.context = context;
		draw();
	}

	public void setOnPositionChangeListener(OnPositionChangeListener onPositionChangeListener) {
		this.onPositionChangeListener = onPositionChangeListener;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setItemCount(int showItemCount) {
		this.showItems = showItemCount;
	}

	public int getGalleryCount() {
		return content.getChildCount();
	}

	public void removeChild(int index) {
		content.removeViewAt(index);
	}

	/**
	 * Uses the current viewHeight, which stays 0 until the first draw has run.
	 */
	public void addChild(View v) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, viewHeight);
		lp.gravity = Gravity.CENTER_VERTICAL;
		v.setLayoutParams(lp);
		content.addView(v);
	}

	/**
	 * Returns the last index snapped to by correctPosition, not the index being tracked during a
	 * scroll.
	 */
	public int getPosition() {
		return lastPosition;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Sizes are only valid once the view has been laid out, so they are computed here on the
		// first draw; e.g. height 300 with 3 items gives viewHeight 100, and refresh then rebuilds
		// the items at that height.
		if (isFrist) {
			width = getWidth();
			height = getHeight();
			viewHeight = height / showItems;
			isFrist = false;
			init();
			refresh();
			if (callback != null) {
				callback.create(viewHeight, VGallery.this);
			}
		}
	}

	private void init() {
		// 设定停止滚动监听器用于修正显示位置
		this.setStopScrollListener(new StopScrollListener() {
			@Override
			public void bottom() {
				correctPosition(position);
			}
			@Override
			public void actionUp() {
				if(isScrollFinish()){
					correctPosition(position);
				}
			}
			
		});

		screenCount = height / viewHeight;

		// Top spacer of height/2 - viewHeight*2/3 (150 - 66 = 84 for height 300, viewHeight 100)
		// and bottom spacer of height/2; at scroll offset viewHeight*i, item i spans 84..184 and
		// so covers the vertical centre.
		View view1 = new View(context);
		view1.setLayoutParams(new FrameLayout.LayoutParams(width, height / 2
				- viewHeight * 2 / 3));
		View view2 = new View(context);
		view2.setLayoutParams(new FrameLayout.LayoutParams(width, height / 2));

		layout.addView(view1);
		layout.addView(content);
		layout.addView(view2);
	}

	public void setAdapter(Adapter a) {
		adapter = a;
		refresh();
	}

	/**
	 * @param position
	 *            设置中间位置
	 */
	public void centerView(int position) {		
		this.position = position;
		// Indices past the end snap to the last item; snapping only happens once VScrollView
		// reports the scroll finished and stopped, so calls made mid-fling just record the index.
		if (position > adapter.getCount() - 1) {
			if(isScrollFinish()&&isStop){
				correctPosition(adapter.getCount() - 1);
			}
		} else {
			if(isScrollFinish()&&isStop){
				correctPosition(position);
			}
		}
	}
	private OnPositionChangeListener onPositionChangeListener;
	private int lastPosition;
	private boolean isUp;
	/**
	 * Clamps to the last index, notifies only when the index differs from the previous snap, then
	 * scrolls by the gap to the item's offset; e.g. viewHeight 100, position 2, scrollY 180
	 * scrolls by 20.
	 */
	public void correctPosition(int position) {
		if (adapter != null && position > adapter.getCount() - 1) {
			position = adapter.getCount() - 1;
		}
		if(lastPosition!=position&&onPositionChangeListener!=null){
			onPositionChangeListener.onChange(position);
		}
		int offsetY = viewHeight * position - getScrollY();
		smoothScrollBy(0, offsetY);
		lastPosition=position;
	}
	

	private void draw() {
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		addView(layout);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		refresh();
	}

	void refresh() {
		if (adapter != null) {
			content.removeAllViews();
			// Each view is requested without a convertView or parent and is given the current item
			// height.
			for (int i = 0; i < adapter.getCount(); i++) {
				View v = adapter.getView(i, null, null);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, viewHeight);
				lp.gravity = Gravity.CENTER_VERTICAL;
				v.setLayoutParams(lp);
				content.addView(v);
			}
		}
		// Runs on every adapter change too, so the gallery always resets to the first item.
		correctPosition(0);
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(oldt-t>0){
			isUp=true;
		}else{
			isUp=false;
		}
		// Adding half an item height before dividing rounds to the nearest index: t 180 with
		// viewHeight 100 gives (50 + 180) / 100 = 2.
		centerView((viewHeight/2+t)/viewHeight);
	}

	@Override
	public void fling(int velocityY) {
		// Quarters the fling velocity, e.g. 4000 becomes 1000, so flings cover less distance.
		super.fling(velocityY/4);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
	}

}
