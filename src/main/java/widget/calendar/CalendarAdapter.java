/*
 * Abstract source of the views listed beneath a clicked calendar cell.
 */
package widget.calendar;

import android.view.View;

public abstract class CalendarAdapter {

	public abstract View getView(CalendarCell cell, int location);
	public abstract int getCount();
}
