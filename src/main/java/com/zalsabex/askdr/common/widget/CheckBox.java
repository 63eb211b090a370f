/*
 * Checkbox built on this package's RadioButton, with a gray unchecked image and a blue-green
 * checked image; each click toggles its state and then notifies the listener set by
 * setOnCheckedChangeListener.
 */
package com.zalsabex.askdr.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalsabex.askdr.R;

public class CheckBox extends RadioButton {
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener;

	public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}

	public CheckBox(Context context) {
		this(context, null);
	}

	public CheckBox(Context context, AttributeSet attrs) {
		super(context, attrs, R.drawable.ic_unchecked_gray);
		setButtonImg(new int[] { R.drawable.ic_unchecked_gray, R.drawable.ic_checked_bluegreen });
		// The listener field is read at click time, so it may be set or replaced after
		// construction; with none set, clicks still toggle.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CheckBox checkBox = (CheckBox) arg0;
				checkBox.toggle();
				if (onCheckedChangeListener != null) {
					onCheckedChangeListener.onCheckedChanged(checkBox);
				}
			}
		});
	}
}
