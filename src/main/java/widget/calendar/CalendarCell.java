package widget.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * One day of the calendar, placed by line and column and drawn as a square button.
 */
public class CalendarCell extends Button implements View.OnClickListener {
	
	private int day;
	private int month;
	private int year;
	private int line;
	private int column;
	private int cellWidth;
	private OnClickCellListener onClickCellListener;
	private CalendarCellLine calendarCellLine;
	
	public CalendarCell(Context context) {
		super(context);
		// The cell listens to itself so every click is forwarded to the cell listener.
		this.setOnClickListener(this);
	}

	/**
	 * @return the calendarCellLine
	 */
	public CalendarCellLine getCalendarCellLine() {
		return calendarCellLine;
	}

	/**
	 * @return the cellWidth
	 */
	public int getCellWidth() {
		return cellWidth;
	}

	/**
	 * @return the column
	 */
	public int getColumn() {
		return column;
	}

	/**
	 * @return the day
	 */
	public int getDay() {
		return day;
	}

	/**
	 * @return the line
	 */
	public int getLine() {
		return line;
	}

	/**
	 * @return the month
	 */
	public int getMonth() {
		return month;
	}

	/**
	 * @return the onClickCellListener
	 */
	public OnClickCellListener getOnClickCellListener() {
		return onClickCellListener;
	}

	/**
	 * @return the year
	 */
	public int getYear() {
		return year;
	}

	/*
	 *	Click event
	 */
	@Override
	public void onClick(View v) {
		// Clicks before a listener is set are ignored.
		if(onClickCellListener != null) {
			onClickCellListener.OnClick(this);
		}
		
	}
	
	/**
	 * Stores the date and position, then sizes the cell as a square of cellWidth and applies the
	 * shared colours.
	 */
	public void set(int day, int month, int year, CalendarCellLine calendarCellLine, int line, int column, int cellWidth) {
		this.day = day;
		this.month = month;
		this.year = year;
		this.line = line;
		this.column = column;
		this.cellWidth = cellWidth;
		this.calendarCellLine = calendarCellLine;
		
		//Set views
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(cellWidth, cellWidth);
		this.setLayoutParams(params);
		this.setText(String.valueOf(day));
		this.setTextColor(CalendarView.FONTCOLOR);
		this.setBackgroundColor(CalendarView.BGCOLOR);
	}

	/**
	 * @param cellWidth the cellWidth to set
	 */
	public void setCellWidth(int cellWidth) {
		this.cellWidth = cellWidth;
	}

	/**
	 * @param column the column to set
	 */
	public void setColumn(int column) {
		this.column = column;
	}

	/**
	 * @param day the day to set
	 */
	public void setDay(int day) {
		this.day = day;
	}

	/**
	 * @param line the line to set
	 */
	public void setLine(int line) {
		this.line = line;
	}

	/**
	 * @param month the month to set
	 */
	public void setMonth(int month) {
		this.month = month;
	}

	/**
	 * @param onClickCellListener the onClickCellListener to set
	 */
	public void setOnClickCellListener(OnClickCellListener onClickCellListener) {
		this.onClickCellListener = onClickCellListener;
	}

	/**
	 * @param year the year to set
	 */
	public void setYear(int year) {
		this.year = year;
	}

	public interface OnClickCellListener {
		public void OnClick(CalendarCell calendarCell);
	}
}
