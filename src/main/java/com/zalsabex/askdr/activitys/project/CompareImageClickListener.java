package com.zalsabex.askdr.activitys.project;

import android.view.View;

import com.zalsabex.askdr.common.widget.CornerImageView;

/** A tapped attachment opens the pictures full screen at it. */
class CompareImageClickListener implements View.OnClickListener {

	private final ComparePatientChangeActivity activity;
	private final String[] urls;

	CompareImageClickListener(ComparePatientChangeActivity activity, String[] urls) {
		this.activity = activity;
		this.urls = urls;
	}

	@Override
	public void onClick(View v) {
		// Only a CornerImageView carries an index; any other view opens at the first picture.
		int index = v instanceof CornerImageView ? ((CornerImageView) v).getIndex() : 0;
		activity.imageBrower(index, urls);
	}
}
