package com.zalsabex.askdr.widget.dialog;

/**
 * Told by a {@link DatePickerDialog} of each date the user turns to (month 1-12); a listener
 * overrides the forms it needs.
 */
public interface DateChangeListener {

	/**
	 * Every method has an empty default, so a listener overrides only the forms it needs.
	 */
	default void onChange(int year, int month, int day, int dayOfWeek) {
	}

	/** index: the day of the month */
	default void dateChange(int index) {
	}

	default void setYear(DatePickerDialog picker, int year) {
	}

	default void setMonth(DatePickerDialog picker, int month) {
	}

	default void setDay(DatePickerDialog picker, int day) {
	}

	/** max: the number of days of the month turned to */
	default void getActualMaximum(DatePickerDialog picker, int max) {
	}

	/** date ("yyyy-MM-dd") is after today */
	default void after(DatePickerDialog picker, String date) {
	}

	/** date ("yyyy-MM-dd") is today or before */
	default void before(DatePickerDialog picker, String date) {
	}

	/**
	 * yearMonthDay is "yyyy-MM-dd", yearMonth is "yyyy-MM", and m runs 1-12.
	 */
	default void callback(String yearMonthDay, String yearMonth, int y, int m, int d) {
	}

	/** the confirm button, unless a click listener replaces it */
	default void confirm(DatePickerDialog picker, String date) {
	}

	/** the cancel button, unless a click listener replaces it */
	default void cancel(DatePickerDialog picker, String date) {
	}
}
