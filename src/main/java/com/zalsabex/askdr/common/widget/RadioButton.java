/*
 * A TextView that acts as a checkable item and shows its state with a left compound drawable:
 * imgs[0] when unchecked, imgs[1] when checked. setChecked stores the state and swaps the
 * drawable, and toggle goes through setChecked.
 */
package com.zalsabex.askdr.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

import com.zalsabex.askdr.R;

public class RadioButton extends TextView implements Checkable {
	private boolean isChecked;
	private int[] imgs={R.drawable.ic_unchecked_gray,R.drawable.ic_checked_bluegreen};

	public RadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.TRANSPARENT);
		setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(imgs[0]), null, null, null);
	}

	public RadioButton(Context context) {
		this(context, null);
	}
	
	/**
	 * Shows defaultImg at first, but imgs keeps its default pair, so the first setChecked switches
	 * to those images unless setButtonImg was called.
	 */
	public RadioButton(Context context, AttributeSet attrs,int defaultImg) {
		super(context, attrs);
		setBackgroundColor(Color.TRANSPARENT);
		setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(defaultImg), null, null, null);
	}
	
	/**
	 * Needs at least two entries: index 0 for unchecked and index 1 for checked. Takes effect at
	 * the next setChecked, not at once.
	 */
	public void setButtonImg(int[] imgs){
		this.imgs=imgs;
	}

	@Override
	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.isChecked = checked;
		setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(isChecked?imgs[1]:imgs[0]),null, null, null);
	}

	@Override
	public void toggle() {
		setChecked(!isChecked());
	}
}
