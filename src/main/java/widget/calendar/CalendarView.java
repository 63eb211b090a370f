/*
 * Builds a vertical grid of six CalendarCellLine rows of seven consecutive days at construction
 * and routes every cell click to drawList. drawList opens or toggles the adapter list under the
 * clicked row, slides the rows below by the list height, and collapses the lists in all other
 * rows. setAdapter must be called before the first click, because showing a list reads the
 * adapter.
 */
package widget.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import java.util.Calendar;

@SuppressLint("ViewConstructor")
public class CalendarView extends LinearLayout {
	
	//Colors
	public final static int CLICKCOLOR = Color.parseColor("#df33d3ed");
	/**
	 * Cell text and background colors, applied in CalendarCell.set.
	 */
	public final static int FONTCOLOR = Color.parseColor("#ffeeeeee");
	public final static int BGCOLOR = Color.parseColor("#ff333333");
	//Line of cell
	public final static int CELLLINE = 6;
	//Column of cell
	public final static int CELLCOLUMN = 7;
	//Last animation started on a following line
	Animation animation;
	//Current CalendarCell
	CalendarCell currentCell = null;
	//List height
	private int listHeight = 0;
	//OnClickCellListener
	private CalendarCell.OnClickCellListener onClickCellListener = new CalendarCell.OnClickCellListener() {
		
		public void OnClick(CalendarCell calendarCell) {
			System.out.println("ONCLICK!");
			// drawList runs before currentCell is updated, so it compares the click against the
			// previously clicked cell.
			drawList(calendarCell);
			currentCell = calendarCell;
		}
	};
	
	private HideCalendarListListener hideCalendarListListener = new HideCalendarListListener() {
		
		@Override
		public void hide() {
			if (animation != null) {
				animation.cancel();
			}
		}
	};
	
	public CalendarView(Context context) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		drawCell(context);
	}
	
	private void drawCell(Context context) {
		
		//Draw the Calendar table via Line and Column.
		Calendar calendar = Calendar.getInstance();
		// Day 0 rolls back to the last day of the previous month, and its weekday gives
		// firstOffsetOfTheMonth, from 0 for Sunday up to 6 for Saturday.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 0);
		int firstOffsetOfTheMonth = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		
		int today = getCalendar(0).get(Calendar.DAY_OF_MONTH);
		int day = today;
		for (int i = 0; i < CELLLINE; i++) {
			Calendar[] ca = new Calendar[7];
			for (int j = 0; j < CELLCOLUMN; j++) {
				// Cells cover 42 consecutive days, each one day later than the last, starting
				// today + offset days back; if today is the 10th and the previous month ended on a
				// Wednesday (offset 3), the first cell is 13 days back, a Sunday.
				ca[j] = getCalendar(day + firstOffsetOfTheMonth);
				day--;
			}
			CalendarCellLine calendarCellLine = new CalendarCellLine(context);
			calendarCellLine.set(i, onClickCellListener, hideCalendarListListener, ca);
			addView(calendarCellLine);
		}
	}
	
	final void drawList(CalendarCell cell) {
		
		int top = 0;
		boolean flag = false;
		for (int i = 0; i < getChildCount(); i++) {
			final CalendarCellLine calendarCellLine = (CalendarCellLine)getChildAt(i);
			if (cell.getCalendarCellLine().equals(calendarCellLine)) {
				if (currentCell == null || !currentCell.equals(cell)) {
					calendarCellLine.addList(cell);
					listHeight = calendarCellLine.getListHeight();
					calendarCellLine.hideList(false, cell, true);
					//Movement in line after the current line.
					top = -listHeight;
					flag = true;
				}
				else {
					if (calendarCellLine.isListShown()) {
						calendarCellLine.hideList(true, cell, true);
						// Reuses the height stored when this list was opened; the rows below start
						// lower and slide up.
						top = listHeight;
						flag = true;
					}
					else {
						calendarCellLine.addList(cell);
						calendarCellLine.hideList(false, cell, true);
						top = -listHeight;
						flag = true;
					}
				}
			}
			else {
				
				if (flag) {
					calendarCellLine.clearAnimation();
					animation = new TranslateAnimation(0, 0 , top, 0);
					animation.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// When the shift ends, any list open in this following row is hidden
							// without animation.
							calendarCellLine.hideList(true, cell, false);
						}
					});
					animation.setDuration(500);
					calendarCellLine.startAnimation(animation);
				}
				else {
					// Rows above the clicked one close their lists at once.
					calendarCellLine.hideList(true, cell, false);
				}
			}
		}
	}
	
	private Calendar getCalendar(int number) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Moves back number days from now; a negative number moves forward.
		calendar.add(Calendar.DATE, -number);
		return calendar;
	}
	
	public CalendarView setAdapter(CalendarAdapter calendarAdapter) {
		for (int i = 0; i < getChildCount(); i++) {
			((CalendarCellLine)getChildAt(i)).setAdapter(calendarAdapter);
		}
		return this;
	}

	public interface HideCalendarListListener {
		public void hide();
	}
}
