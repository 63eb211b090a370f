package com.zalsabex.askdr.widget.dialog;

/** Callbacks of the date wheels of a {@link DatePickerDialog} */
public final class WheelMain {

	/**
	 * Holds only the nested interface, so it is never instantiated.
	 */
	private WheelMain() {
	}

	/** the confirm button */
	public interface BtnSumbit {
		void clickSumbit();
	}
}
