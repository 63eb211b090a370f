package com.zalsabex.askdr.widget.dialog;

/**
 * The confirm button of a {@link DatePickerDialog}: the date chosen (month 1-12), as "yyyy-MM-dd",
 * and whether it is after today.
 */
public interface OnDialogDateClickListener {
	/**
	 * isDateBeforeOrAfter is true only when the date is after today; today gives false.
	 */
	void onSureClick(int year, int month, int day, String time, boolean isDateBeforeOrAfter);
}
