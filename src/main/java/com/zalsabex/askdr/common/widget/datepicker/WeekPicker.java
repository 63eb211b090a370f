/*
 * Builds a duration picker: a number VGallery showing 1 to 50 beside a unit VGallery offering 天
 * and 周. Position changes update numInt and unitStr, and each change passes both to the optional
 * OnChangeListener, while the getters expose the latest values. As VGallery.Callback, create()
 * overlays a highlight image and two translucent white bands on the given column, then calls
 * setCurrentDate().
 */
package com.zalsabex.askdr.common.widget.datepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;

public class WeekPicker extends FrameLayout implements VGallery.Callback{

	private OnChangeListener onChangeListener;
	
	/**
	 * Chosen count, 1 to 50; it is the number gallery's position plus one.
	 */
	private int numInt;
	
	/**
	 * One of the two unit labels shown by unitAdapter.
	 */
	private String unitStr;
	
	private int showItems = 2;
	
	public WeekPicker(Context context) {
		super(context);
		init();
	}
	
	private int size = 20;
	private int startNum = 1;
	
	/**
	 * Position 0 shows 天 and position 1 shows 周; these labels must match the strings the unit
	 * listener stores, or getUnitStr would disagree with the display.
	 */
	BaseAdapter unitAdapter = new BaseAdapter() {
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = new TextView(getContext());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			tv.setTextColor(Color.parseColor("#303030"));
			tv.setGravity(Gravity.CENTER);
			if(position == 0){
				tv.setText("天");
			}else if(position == 1){
				tv.setText("周");
			}
			return tv;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public int getCount() {
			return 2;
		}
	};
	
	/**
	 * Display is offset by one, so position 0 shows "1" and position 49 shows "50".
	 */
	BaseAdapter numAdapter = new BaseAdapter() {
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = new TextView(getContext());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			tv.setTextColor(Color.parseColor("#303030"));
			tv.setGravity(Gravity.CENTER);
			tv.setText(String.valueOf(position + 1));
			return tv;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public int getCount() {
			return 50;
		}
	};
	
	private void init(){
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		final VGallery number = new VGallery(getContext());
		final VGallery unit = new VGallery(getContext());
		unit.setId(R.id.week_picker_unit);
		number.setId(R.id.week_picker_num);
		number.setItemCount(3);
		unit.setItemCount(3);
		layout.addView(number);
		layout.addView(unit);
		addView(layout);
		// At a 1080 px screen width, d is 180, so the number column is 360 by 540 px and the unit
		// column is 180 by 540 px with an 8 dp left margin.
		int d = getResources().getDisplayMetrics().widthPixels / 6;
		LinearLayout.LayoutParams lparams_years = new LinearLayout.LayoutParams(d * 2, d * 3);
		LinearLayout.LayoutParams lparams_months = new LinearLayout.LayoutParams(d, d * 3);
		lparams_months.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		number.setLayoutParams(lparams_years);
		unit.setLayoutParams(lparams_months);
		// Defaults matching position 0 of each adapter; they are what the getters and listener
		// report until a gallery moves.
		numInt = 1;
		unitStr = "天";
		number.setAdapter(numAdapter);
		unit.setAdapter(unitAdapter);
		number.setCallback(WeekPicker.this);
		unit.setCallback(WeekPicker.this);
		number.setOnPositionChangeListener(new VGallery.OnPositionChangeListener() {
			@Override
			public void onChange(int position) {
				// Adding one undoes the adapter's display offset, so position 4 yields 5.
				numInt = position+1;
				if(onChangeListener != null){
					onChangeListener.onChange(numInt,unitStr);
				}
			}
		});
		unit.setOnPositionChangeListener(new VGallery.OnPositionChangeListener() {
			
			@Override
			public void onChange(int position) {
				// Any position other than 0 or 1 leaves unitStr unchanged; the adapter's count of
				// 2 keeps positions within that range.
				if(position == 0){
					unitStr = "天";
				}else if(position == 1){
					unitStr = "周";
				}
				if(onChangeListener != null){
					onChangeListener.onChange(numInt,unitStr);
				}
			}
		});
	} 
	
	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}
	public interface OnChangeListener{
		public void onChange(int number,String unit);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Same geometry as the time picker's overlay: with childHeight 100 the highlight covers y 75
	 * to 175 and the bands cover y 0 to 75 and 175 to 300, spanning only v's horizontal extent.
	 */
	@Override
	public void create(int childHeight, View v) {
		ImageView iv = new ImageView(getContext());
		iv.setBackgroundResource(R.drawable.center_layer_one);
		Rect r = new Rect();
		r.left = v.getLeft();
		r.right = v.getRight();
		LayoutParams lp = new LayoutParams(r.right-r.left, childHeight);
		lp.topMargin = childHeight * 3/4;
		lp.leftMargin = r.left;
		iv.setLayoutParams(lp);
		addView(iv);
		View v1 = new View(getContext());
		v1.setBackgroundColor(Color.parseColor("#d3ffffff"));
		LayoutParams params2 = new LayoutParams(r.right-r.left, childHeight - childHeight/4);
		params2.leftMargin = r.left;
		v1.setLayoutParams(params2);
		addView(v1);
		View v2 = new View(getContext());
		v2.setBackgroundColor(Color.parseColor("#d3ffffff"));
		LayoutParams params1 = new LayoutParams(r.right-r.left, childHeight/4 + childHeight);
		params1.topMargin = childHeight * 3 / 4 + childHeight;
		params1.leftMargin = r.left;
		v2.setLayoutParams(params1);
		addView(v2);
		setCurrentDate();
	}

	public void setCurrentDate() {
	}

	/**
	 * Returns the latest value set by init or the unit listener, whether or not an
	 * OnChangeListener is registered.
	 */
	public String getUnitStr() {
		return unitStr;
	}

	/**
	 * Returns the latest count, 1 to 50.
	 */
	public int getNumInt() {
		return numInt;
	}
	
}
