package com.zalsabex.askdr.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;

import com.zalsabex.askdr.common.widget.datepicker.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The program's date picker dialog for the older screens: it tells its {@link DateChangeListener}
 * of every date turned to, and takes its button listeners under the older names. Unless replaced,
 * the buttons tell the listener confirm or cancel and close the dialog.
 */
public class DatePickerDialog extends com.zalsabex.askdr.common.widget.datepicker.DatePickerDialog {

	/** the cancel button */
	public interface BtnCelClick {
		void ceClick();
	}

	public DatePickerDialog(Context context, final DateChangeListener listener) {
		// These defaults are replaced by any of the setters below. Most of the setters do not
		// close the dialog.
		this(context, new Relay(listener));
		setConfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.confirm(DatePickerDialog.this, getDate());
				dismiss();
			}
		});
		setCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.cancel(DatePickerDialog.this, getDate());
				dismiss();
			}
		});
	}

	private DatePickerDialog(Context context, Relay relay) {
		super(context, relay);
		// Set only after the superclass constructor returns; until then Relay passes a null dialog
		// to the listener.
		relay.dialog = this;
	}

	/** the date shown, "yyyy-MM-dd" */
	public String getDate() {
		// Formatted in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(getTime()));
	}

	public void setWidth(int width) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = width;
		getWindow().setAttributes(params);
	}

	public void dissmiss() {
		dismiss();
	}

	public void setOnSureClickListener(View.OnClickListener l) {
		setConfirmClickListener(l);
	}

	public void setOnSureClick(View.OnClickListener l) {
		setConfirmClickListener(l);
	}

	public void setConfirmListener(View.OnClickListener l) {
		setConfirmClickListener(l);
	}

	public void setSelectListener(View.OnClickListener l) {
		setConfirmClickListener(l);
	}

	/**
	 * Replaces the default, so the listener's confirm is no longer called and the dialog stays
	 * open.
	 */
	public void setOnSureClickListener(final OnDialogDateClickListener l) {
		setConfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar date = Calendar.getInstance();
				date.setTimeInMillis(getTime());
				// Calendar counts months from 0, so one is added to get 1-12.
				l.onSureClick(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
						date.get(Calendar.DAY_OF_MONTH), getDate(), isAfterToday(getDate()));
			}
		});
	}

	public void setSubmitListener(final WheelMain.BtnSumbit l) {
		setConfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.clickSumbit();
			}
		});
	}

	public void setOnCancelClickListener(View.OnClickListener l) {
		setCancelClickListener(l);
	}

	public void setOnCancelClick(View.OnClickListener l) {
		setCancelClickListener(l);
	}

	public void setCancelListener(View.OnClickListener l) {
		setCancelClickListener(l);
	}

	public void setOnCancelClickListener(final OnDialogClickListener l) {
		setCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onCancelClick(v);
			}
		});
	}

	public void setCancelListener(final BtnCelClick l) {
		setCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.ceClick();
			}
		});
	}

	public void setDismissListener(DialogInterface.OnDismissListener l) {
		setOnDismissListener(l);
	}

	static boolean isAfterToday(String date) {
		// Zero-padded "yyyy-MM-dd" strings sort in date order. Today compares equal, so it counts
		// as not after.
		return date.compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())) > 0;
	}

	/** Hands the picker's changes on to the listener in all its forms */
	private static class Relay implements DatePicker.OnChangeListener {
		private final DateChangeListener listener;
		DatePickerDialog dialog;

		Relay(DateChangeListener listener) {
			this.listener = listener;
		}

		@Override
		public void onChange(int year, int month, int day, int dayOfWeek) {
			listener.onChange(year, month, day, dayOfWeek);
			listener.dateChange(day);
			// Padding keeps the string sortable for isAfterToday and makes substring(0, 7) exactly
			// "yyyy-MM".
			String date = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
			listener.setYear(dialog, year);
			listener.setMonth(dialog, month);
			listener.setDay(dialog, day);
			Calendar calendar = Calendar.getInstance();
			// Day 1 keeps a large day from rolling into the next month, so the maximum is that of
			// the month turned to; a February in a leap year gives 29.
			calendar.set(year, month - 1, 1);
			listener.getActualMaximum(dialog, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			listener.callback(date, date.substring(0, 7), year, month, day);
			// Exactly one of after and before is called for each change.
			if (isAfterToday(date)) {
				listener.after(dialog, date);
			} else {
				listener.before(dialog, date);
			}
		}
	}
}
