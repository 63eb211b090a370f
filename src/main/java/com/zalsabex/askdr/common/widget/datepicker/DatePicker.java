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

import java.util.Calendar;

/**
 * Picker with a year wheel (1900-2100), a month wheel (1-12) and a day wheel (1-31), built like
 * TimePicker. Month and day are 1-based. Days past the end of the chosen month are greyed and the
 * day is pulled back to the month's last day, e.g. 31 becomes 28 in February 2019.
 */
public class DatePicker extends FrameLayout implements VGallery.Callback {

	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	private OnChangeListener onChangeListener;
	private VGallery yearGallery;
	private VGallery monthGallery;
	private VGallery dayGallery;
	private int year;
	private int month;
	private int day;
	/**
	 * Text size of wheel items, in sp.
	 */
	private int size = 20;

	public interface OnChangeListener {
		/**
		 * @param day_of_week Calendar.DAY_OF_WEEK of the date, 1 (Sunday) to 7 (Saturday)
		 */
		public void onChange(int year, int month, int day, int day_of_week);
	}

	public DatePicker(Context context) {
		super(context);
		Calendar now = Calendar.getInstance();
		year = now.get(Calendar.YEAR);
		// Calendar months are 0-based, the picker's are 1-based.
		month = now.get(Calendar.MONTH) + 1;
		day = now.get(Calendar.DAY_OF_MONTH);
		init();
	}

	private TextView newItem(String text, boolean enabled) {
		TextView tv = new TextView(getContext());
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		tv.setTextColor(Color.parseColor(enabled ? "#303030" : "#c0c0c0"));
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		return tv;
	}

	private final BaseAdapter yearAdapter = new BaseAdapter() {
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return newItem(String.valueOf(START_YEAR + position), true);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return START_YEAR + position;
		}

		@Override
		public int getCount() {
			// 201 entries, position 0 being 1900.
			return END_YEAR - START_YEAR + 1;
		}
	};

	private final BaseAdapter monthAdapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return newItem(String.format("%02d", position + 1), true);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return position + 1;
		}

		@Override
		public int getCount() {
			return 12;
		}
	};

	private final BaseAdapter dayAdapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return newItem(String.format("%02d", position + 1), true);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return position + 1;
		}

		@Override
		public int getCount() {
			return 31;
		}
	};

	private void init() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		yearGallery = new VGallery(getContext());
		monthGallery = new VGallery(getContext());
		dayGallery = new VGallery(getContext());
		yearGallery.setItemCount(3);
		monthGallery.setItemCount(3);
		dayGallery.setItemCount(3);
		layout.addView(yearGallery);
		layout.addView(monthGallery);
		layout.addView(dayGallery);
		addView(layout);
		// d is one sixth of the screen width: the year wheel is 2d wide, month and day 1.5d, all
		// 3d tall.
		int d = getResources().getDisplayMetrics().widthPixels / 6;
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		// E.g. a 1080 px wide screen gives d = 180: the year wheel is 360 px wide, month and day
		// 270 px, all 540 px tall.
		LinearLayout.LayoutParams lpYear = new LinearLayout.LayoutParams(d * 2, d * 3);
		LinearLayout.LayoutParams lpMonth = new LinearLayout.LayoutParams(d * 3 / 2, d * 3);
		LinearLayout.LayoutParams lpDay = new LinearLayout.LayoutParams(d * 3 / 2, d * 3);
		lpMonth.leftMargin = margin;
		lpDay.leftMargin = margin;
		yearGallery.setLayoutParams(lpYear);
		monthGallery.setLayoutParams(lpMonth);
		dayGallery.setLayoutParams(lpDay);
		yearGallery.setAdapter(yearAdapter);
		monthGallery.setAdapter(monthAdapter);
		dayGallery.setAdapter(dayAdapter);
		yearGallery.setCallback(this);
		monthGallery.setCallback(this);
		dayGallery.setCallback(this);
		yearGallery.setOnPositionChangeListener(new VGallery.OnPositionChangeListener() {
			@Override
			public void onChange(int position) {
				year = START_YEAR + position;
				// A new year or month can shorten the month, so the day is re-checked before the
				// listener hears the change.
				clampDay();
				notifyChange();
			}
		});
		monthGallery.setOnPositionChangeListener(new VGallery.OnPositionChangeListener() {
			@Override
			public void onChange(int position) {
				month = position + 1;
				clampDay();
				notifyChange();
			}
		});
		dayGallery.setOnPositionChangeListener(new VGallery.OnPositionChangeListener() {
			@Override
			public void onChange(int position) {
				day = position + 1;
				// A day past the end of the month is not reported from here; the wheel is moved
				// back to the last day instead.
				if (clampDay()) {
					return;
				}
				notifyChange();
			}
		});
	}

	private int daysInMonth() {
		Calendar c = Calendar.getInstance();
		// clear() drops today's day, so a current day of 31 cannot roll February over into March
		// before the maximum is read. February 2020 gives 29, February 2019 gives 28.
		c.clear();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month - 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Pulls the day back into the month; true when it had to be moved. */
	private boolean clampDay() {
		int max = daysInMonth();
		if (day > max) {
			day = max;
			moveWheel(dayGallery, day - 1);
			return true;
		}
		return false;
	}

	private void notifyChange() {
		if (onChangeListener != null) {
			Calendar c = Calendar.getInstance();
			c.clear();
			// Month goes back to Calendar's 0-based form to work out the weekday.
			c.set(year, month - 1, day);
			onChangeListener.onChange(year, month, day, c.get(Calendar.DAY_OF_WEEK));
		}
	}

	private void moveWheel(final VGallery gallery, final int position) {
		// Posted so the wheel moves after its pending layout.
		gallery.post(new Runnable() {
			@Override
			public void run() {
				gallery.correctPosition(position);
			}
		});
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	/** Years outside 1900-2100 are ignored. */
	public void setYear(int year) {
		if (year < START_YEAR || year > END_YEAR) {
			return;
		}
		// Only the field and the wheel change; the listener is not called and the day is not
		// re-checked against the month.
		this.year = year;
		moveWheel(yearGallery, year - START_YEAR);
	}

	/** 1 to 12. */
	public void setMonth(int month) {
		if (month < 1 || month > 12) {
			return;
		}
		this.month = month;
		moveWheel(monthGallery, month - 1);
	}

	/** 1 to 31. */
	public void setDay(int day) {
		if (day < 1 || day > 31) {
			return;
		}
		// Not checked against the chosen month, and the listener is not called.
		this.day = day;
		moveWheel(dayGallery, day - 1);
	}

	/**
	 * Called back by each wheel once it knows its row height: adds the centre highlight and the
	 * fades above and below it, then moves that wheel to the current value.
	 */
	@Override
	public void create(int childHeight, View v) {
		// With row height h the highlight spans h*3/4 to h*7/4, the upper fade 0 to h*3/4 and the
		// lower fade h*7/4 to 3h; e.g. h = 120 gives 90-210, 0-90 and 210-360.
		ImageView iv = new ImageView(getContext());
		iv.setBackgroundResource(R.drawable.center_layer);
		Rect r = new Rect();
		// Each overlay takes its wheel's horizontal place, so it covers only that column.
		r.left = v.getLeft();
		r.right = v.getRight();
		LayoutParams lp = new LayoutParams(r.right - r.left, childHeight);
		lp.topMargin = childHeight * 3 / 4;
		lp.leftMargin = r.left;
		iv.setLayoutParams(lp);
		addView(iv);
		View v1 = new View(getContext());
		v1.setBackgroundColor(Color.parseColor("#d3ffffff"));
		LayoutParams params2 = new LayoutParams(r.right - r.left, childHeight - childHeight / 4);
		params2.leftMargin = r.left;
		v1.setLayoutParams(params2);
		addView(v1);
		View v2 = new View(getContext());
		v2.setBackgroundColor(Color.parseColor("#d3ffffff"));
		LayoutParams params1 = new LayoutParams(r.right - r.left, childHeight / 4 + childHeight);
		params1.topMargin = childHeight * 3 / 4 + childHeight;
		params1.leftMargin = r.left;
		v2.setLayoutParams(params1);
		addView(v2);
		// Only now can the wheel be positioned, so it is moved to the stored value here.
		if (v == yearGallery) {
			moveWheel(yearGallery, year - START_YEAR);
		} else if (v == monthGallery) {
			moveWheel(monthGallery, month - 1);
		} else if (v == dayGallery) {
			moveWheel(dayGallery, day - 1);
		}
	}
}
