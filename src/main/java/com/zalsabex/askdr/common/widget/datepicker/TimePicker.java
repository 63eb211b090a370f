/*
 * Builds a two-column time picker: an hour VGallery fed 24 zero-padded entries, a colon TextView,
 * and a minute VGallery fed 60 entries, laid out side by side with sizes derived from one sixth of
 * the screen width. Each gallery's position-change listener stores its value into hour or minute
 * and passes both to the optional OnChangeListener. As the galleries' VGallery.Callback, create()
 * lays a highlight image and two translucent white bands over the given column, then scrolls both
 * galleries to the current clock time. start() and stop() run a repeating one-second runnable that
 * flips isShowColon and messages the handler to redraw the colon.
 */
package com.zalsabex.askdr.common.widget.datepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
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

import java.util.Date;

public class TimePicker extends FrameLayout implements VGallery.Callback{

	private OnChangeListener onChangeListener;
	
	private TextView colon;
	private int hour;
	private int minute;
	
	private int showItems = 3;
	private int size = 20;
	
	private boolean isShowColon = true;
	
	// Toggles the colon between visible and blank to make it blink
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0xa001:
				if(isShowColon){
					colon.setText(":");
				}else{
					colon.setText(" ");
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Flips the flag before asking the handler to render it, then reposts itself every 1000 ms, so
	 * the blink continues until stop() removes it.
	 */
	private Runnable colonRunnable = new Runnable() {
		public void run() {
			isShowColon = !isShowColon;
			handler.sendEmptyMessage(0xa001);
			handler.postDelayed(this, 1000);
		}
	};
	
	/**
	 * Posts with no delay, so the first toggle happens right away rather than a second later.
	 */
	public void start(){
		handler.post(colonRunnable);
	}
	
	/**
	 * Only cancels pending ticks; the colon keeps whichever text the last tick rendered.
	 */
	public void stop(){
		handler.removeCallbacks(colonRunnable);
	}
	
	
	public TimePicker(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Adapter position equals the hour, 0 to 23, and "%02d" pads single digits, so position 7
	 * shows "07"; a fresh TextView is built on every call and convertView is not reused.
	 */
	BaseAdapter hourAdapter = new BaseAdapter() {
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = new TextView(getContext());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			tv.setTextColor(Color.parseColor("#303030"));
			tv.setText(String.format("%02d", position));
			tv.setGravity(Gravity.CENTER);
			return tv;
		}
		
		// Item and id are fixed placeholders, so the galleries work purely by position.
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
			return 24;
		}
	};
	
	/**
	 * Same scheme as hourAdapter but for minutes: positions 0 to 59 shown as "00" to "59".
	 */
	BaseAdapter timeAdapter = new BaseAdapter() {
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = new TextView(getContext());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			tv.setTextColor(Color.parseColor("#303030"));
			tv.setGravity(Gravity.CENTER);
			tv.setText(String.format("%02d", position));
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
			return 60;
		}
	};
	
	private void init(){
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		final VGallery hoursGallery = new VGallery(getContext());
		final VGallery minuteGallery = new VGallery(getContext());
		// setHour and setMinute look the galleries up by these ids, so the ids must stay unique
		// within this view.
		hoursGallery.setId(R.id.date_picker_hour);
		minuteGallery.setId(R.id.date_picker_minute);
		hoursGallery.setItemCount(3);
		minuteGallery.setItemCount(3);
		layout.addView(hoursGallery);
		colon = new TextView(getContext());
		colon.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		colon.setTextColor(Color.parseColor("#303030"));
		colon.setGravity(Gravity.CENTER);
		colon.setText(":");
		// d is one sixth of the screen width; at 1080 px, d is 180, so each gallery is 360 by 540
		// px and the colon is 450 px tall.
		int d = getResources().getDisplayMetrics().widthPixels / 6;
		LinearLayout.LayoutParams lparams111 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, d * 5 / 2);
		colon.setLayoutParams(lparams111);
		layout.addView(colon);
		layout.addView(minuteGallery);
		addView(layout);
		LinearLayout.LayoutParams lparams_months = new LinearLayout.LayoutParams(d * 2, d * 3);
		LinearLayout.LayoutParams lparams_days = new LinearLayout.LayoutParams(d * 2, d * 3);
		// The 8 dp margins sit on the inner sides, leaving a gap on both sides of the colon.
		lparams_months.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		lparams_days.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		hoursGallery.setLayoutParams(lparams_months);
		minuteGallery.setLayoutParams(lparams_days);
		// Seeded from the clock so a listener fired by the first gallery move still reports a real
		// value for the other field.
		hour = new Date().getHours();
		minute = new Date().getMinutes();
		hoursGallery.setAdapter(hourAdapter);
		minuteGallery.setAdapter(timeAdapter);
		hoursGallery.setCallback(TimePicker.this);
		minuteGallery.setCallback(TimePicker.this);
		// Each listener updates only its own field and always reports both, so the untouched field
		// keeps its last value.
		hoursGallery.setOnPositionChangeListener(new VGallery.OnPositionChangeListener() {
			@Override
			public void onChange(int position) {
				hour = position;
				if(onChangeListener != null){
					onChangeListener.onChange(hour,minute);
				}
			}
		});
		minuteGallery.setOnPositionChangeListener(new VGallery.OnPositionChangeListener() {
			
			@Override
			public void onChange(int position) {
				minute = position;
				if(onChangeListener != null){
					onChangeListener.onChange(hour,minute);
				}
			}
		});
	} 
	
	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}
	public interface OnChangeListener{
		public void onChange(int hour,int minute);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Worked example with childHeight 100: the highlight spans y 75 to 175, the top band y 0 to 75
	 * and the bottom band y 175 to 300. All three copy v's left and right edges, so they cover
	 * only that column. Each call ends by resetting both galleries to the current time.
	 */
	@Override
	public void create(int childHeight, View v) {
		ImageView iv = new ImageView(getContext());
		iv.setBackgroundResource(R.drawable.center_layer);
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
		setCurrentTime();
	}

	private void setCurrentTime() {
		Date currentTime = new Date();
		hour = currentTime.getHours();
		minute = currentTime.getMinutes();
		setHour(hour);
		setMinute(minute);
	}
	
	/**
	 * Posts to the gallery's queue so correctPosition runs after pending layout work; value is an
	 * adapter position, so 0 to 59 here.
	 */
	public void setMinute(final int value){
		final VGallery vGallery = (VGallery) findViewById(R.id.date_picker_minute);
		vGallery.post(new Runnable() {
			@Override
			public void run() {
				vGallery.correctPosition(value);
			}
		});
	}
	
	/**
	 * Same as setMinute but on the hour gallery, where value runs 0 to 23.
	 */
	public void setHour(final int value){
		final VGallery vGallery = (VGallery) findViewById(R.id.date_picker_hour);
		vGallery.post(new Runnable() {
			@Override
			public void run() {
				vGallery.correctPosition(value);
			}
		});
	}
}
