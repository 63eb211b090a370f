package com.zalsabex.askdr.activitys.project;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of a plan list: a title line and a detail line under it. */
class TwoLineRow extends LinearLayout {

	final TextView titleView;
	final TextView detailView;

	TwoLineRow(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// 12dp is turned into pixels. At density 2 that is 24px at the sides and 12px above and
		// below.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding / 2, padding, padding / 2);
		titleView = new TextView(context);
		// Plain setTextSize takes sp, so these sizes follow the user's font scale.
		titleView.setTextSize(16);
		titleView.setTextColor(Color.parseColor("#323232"));
		detailView = new TextView(context);
		detailView.setTextSize(13);
		detailView.setTextColor(Color.parseColor("#989999"));
		addView(titleView);
		addView(detailView);
	}

	void show(CharSequence title, CharSequence detail) {
		// Null shows as empty text.
		titleView.setText(title == null ? "" : title);
		detailView.setText(detail == null ? "" : detail);
	}
}
