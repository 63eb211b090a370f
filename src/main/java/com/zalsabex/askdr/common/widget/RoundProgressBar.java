package com.zalsabex.askdr.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Upload progress ring used by the visit task screens; the ring itself is the FAQ recorder's
 * RoundProgressBar, reused under this package name.
 */
public class RoundProgressBar extends com.zalsabex.askdr.common.activity.faq.view.RoundProgressBar {

	public RoundProgressBar(Context context) {
		// Goes through the two-argument constructor with null attributes, so creation from code
		// and from XML take the same superclass path.
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
