package com.zalsabex.askdr.activitys.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalsabex.askdr.R;

/** The arrow of the header opens or closes the operation and history parts of the stay. */
class HeaderExpandListener implements View.OnClickListener {

	private final LinearLayout operationLayout;
	private final LinearLayout infoLayout;
	private final ImageView arrow;

	HeaderExpandListener(HistoryRemindActivity activity, LinearLayout operationLayout, LinearLayout infoLayout,
			ImageView arrow) {
		this.operationLayout = operationLayout;
		this.infoLayout = infoLayout;
		this.arrow = arrow;
	}

	@Override
	public void onClick(View v) {
		// Only the operation part's visibility decides the state, so INVISIBLE counts as closed.
		// Both parts always open and close together.
		boolean open = operationLayout.getVisibility() != View.VISIBLE;
		operationLayout.setVisibility(open ? View.VISIBLE : View.GONE);
		infoLayout.setVisibility(open ? View.VISIBLE : View.GONE);
		// The arrow points up while the parts are open.
		arrow.setBackgroundResource(open ? R.drawable.ic_show_up : R.drawable.ic_show_down);
	}
}
