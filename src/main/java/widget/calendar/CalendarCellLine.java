/*
 * Lays out one calendar row: a horizontal strip of seven cells and, below it, a ScrollView that
 * stays hidden until a cell's list is shown. init builds the ScrollView and the centering padding.
 * set then stores the row data and listeners and builds the cells, and setAdapter must supply an
 * adapter before addList is called. addList fills the ScrollView from the adapter and records its
 * total height, which hideList's slide animations and CalendarView use to move the rows below.
 */
package widget.calendar;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.Calendar;

public class CalendarCellLine extends RelativeLayout {
	
	private int line;
	private Calendar[] calendars;
	private int cellWidth;
	private int spanWidth;
	private DisplayMetrics displayMetrics;
	private ScrollView scrollView;
	private CalendarAdapter calendarAdapter;
	private int listHeight;
	private boolean isListShown;
	private CalendarCell.OnClickCellListener onClickCellListener;
	private CalendarView.HideCalendarListListener hideCalendarListListener;
	private Context context;
	
	public CalendarCellLine(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	private void drawCell(Context context) {
		
		LinearLayout linearLayout = new LinearLayout(context);
		// Id 10 is what init's BELOW rule refers to, placing the ScrollView under this strip.
		linearLayout.setId(10);
		for (int i = 0; i < CalendarView.CELLCOLUMN; i++) {
			// set must have been given at least CELLCOLUMN calendars, one per column.
			Calendar calendar = calendars[i];
			int day = calendar.get(Calendar.DATE);
			int month = calendar.get(Calendar.MONTH);
			int year = calendar.get(Calendar.YEAR);
			CalendarCell cell = new CalendarCell(context);
			cell.set(day, month, year, this, line, i, cellWidth);
			cell.setOnClickCellListener(this.onClickCellListener);
			linearLayout.addView(cell);
		}
		this.addView(linearLayout);
	}
	
	private LinearLayout drawList(CalendarCell cell) {
		int listHeight = 0;
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < calendarAdapter.getCount(); i++) {
			View view = calendarAdapter.getView(cell, i);
			// Measuring with 0, 0 passes unspecified specs, so each view reports its natural
			// height for the sum.
			view.measure(0, 0);
			listHeight += view.getMeasuredHeight();
			linearLayout.addView(view);
		}
		// Stored in the field because the animations and getListHeight read it after this call.
		this.listHeight = listHeight;
		return linearLayout;
	}
	
	private Animation getInAnimation() {
		// Starts the list listHeight pixels above its place and slides it down over 500 ms.
		Animation animation = new TranslateAnimation(0, 0, -listHeight, 0);
		animation.setDuration(500);
		return animation;
	}
	
	private Animation getOutAnimation() {
		Animation animation = new TranslateAnimation(0, 0, listHeight, 0);
		animation.setDuration(500);
		return animation;
	}
	
	private void init() {

		displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// One pixel is taken off each cell and half the leftover width becomes left padding; at
		// 1080 pixels cellWidth is 153, seven cells use 1071, and spanWidth is 4.
		cellWidth = displayMetrics.widthPixels / CalendarView.CELLCOLUMN - 1;
		spanWidth = (displayMetrics.widthPixels - cellWidth * CalendarView.CELLCOLUMN) / 2;
		scrollView = new ScrollView(context);
		scrollView.setVisibility(View.GONE);
		LayoutParams params = new LayoutParams(cellWidth * CalendarView.CELLCOLUMN, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, 10);
		scrollView.setLayoutParams(params);
		
		this.addView(scrollView);
		this.setPadding(spanWidth, 0, 0, 0);
	}
	
	public void addList(CalendarCell cell) {
		
		//to remove all views
		scrollView.removeAllViews();
		//and then add a list
		scrollView.addView(drawList(cell));
	}
	
	public int getLine() {
		return line;
	}
	
	public int getListHeight() {
		return listHeight;
	}
	
	/**
	 * Hides the list when isShow is true, otherwise shows it with the in-animation.
	 * When hiding, isVisibility selects the out-animation.
	 */
	public void hideList(boolean isShow, final CalendarCell cell, boolean isVisibility) {
		
		if(isShow) {
			if (isVisibility) {
				scrollView.setVisibility(View.GONE);
				scrollView.setAnimation(getOutAnimation());
			}
			else {
				scrollView.setVisibility(View.GONE);
			}
			// CalendarView reads this flag to decide whether a second click on the same cell
			// closes the list.
			isListShown = false;
		}
		else {
			isListShown = true;
			scrollView.setAnimation(getInAnimation());
			scrollView.setVisibility(View.VISIBLE);
		}
	}
	
	public boolean isListShown() {
		return isListShown;
	}
	
	public void set(int line, CalendarCell.OnClickCellListener onClickCellListener, CalendarView.HideCalendarListListener hideCalendarListListener, Calendar ... calendars) {
		this.line = line;
		this.calendars = calendars;
		this.onClickCellListener = onClickCellListener;
		this.hideCalendarListListener = hideCalendarListListener;
		// Listeners are stored before drawCell so every new cell gets the click listener; each
		// call adds another cell strip.
		drawCell(context);
	}
	
	public void setAdapter(CalendarAdapter calendarAdapter) {
		this.calendarAdapter = calendarAdapter;
	}
}
