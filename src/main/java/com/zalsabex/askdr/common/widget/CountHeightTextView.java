package com.zalsabex.askdr.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Title text for article lists: at most maxLines lines (two unless the layout sets another
 * count), cut with an ellipsis at the end, so every row keeps the same height.
 */
public class CountHeightTextView extends TextView {

	private static final int DEFAULT_MAX_LINES = 2;

	public CountHeightTextView(Context context) {
		super(context);
		init(null);
	}

	public CountHeightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public CountHeightTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	/**
	 * Only an android:maxLines written on the tag counts. One coming from a style or theme is not
	 * seen, and two lines replace it.
	 */
	private void init(AttributeSet attrs) {
		boolean hasMaxLines = attrs != null
				&& attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "maxLines") != null;
		if (!hasMaxLines) {
			setMaxLines(DEFAULT_MAX_LINES);
		}
		// The end ellipsis is set in every constructor, over whatever the layout gives for
		// ellipsize.
		setEllipsize(TextUtils.TruncateAt.END);
	}
}
