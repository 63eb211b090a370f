package com.zalsabex.askdr.activitys.history;

import android.view.View;
import android.widget.ImageView;

/** The advanced search looks in the recovery sports. */
class SportRadioListener implements View.OnClickListener {

	private final HistoryRemindActivity activity;
	private final ImageView[] radios;

	SportRadioListener(HistoryRemindActivity activity, ImageView medicine, ImageView check, ImageView sport) {
		this.activity = activity;
		// The order medicine, check, sport matches kinds 0, 1 and 2, which SearchTypeRadio checks
		// by index.
		this.radios = new ImageView[] { medicine, check, sport };
	}

	@Override
	public void onClick(View v) {
		SearchTypeRadio.check(activity, 2, radios);
	}
}
