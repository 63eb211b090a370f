package com.zalsabex.askdr.activitys.history;

import android.widget.ImageView;

import com.zalsabex.askdr.R;

/**
 * The three kinds of record the advanced search looks in (0 medicine, 1 check, 2 sport) as radio
 * images: one checked, the kind kept as the activity's selectedKey.
 */
final class SearchTypeRadio {

	private SearchTypeRadio() {
	}

	/**
	 * kind indexes radios, so the images must come in the order medicine, check, sport. A kind out
	 * of range checks none, but it is still kept.
	 */
	static void check(HistoryRemindActivity activity, int kind, ImageView... radios) {
		for (int i = 0; i < radios.length; i++) {
			radios[i].setBackgroundResource(i == kind ? R.drawable.rb_radio_res : R.drawable.rb_radio_nor);
		}
		activity.selectedKey = String.valueOf(kind);
	}
}
