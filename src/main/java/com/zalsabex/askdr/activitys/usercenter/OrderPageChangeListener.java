package com.zalsabex.askdr.activitys.usercenter;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalsabex.askdr.fragment.order.WaitFragment;

/** The page shown: its tab is marked and its fragment is the one results go to. */
class OrderPageChangeListener implements ViewPager.OnPageChangeListener {

	private final MyOrderActivity activity;

	OrderPageChangeListener(MyOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The cast needs every fragment in the list to be a WaitFragment; any other type throws
		// here.
		activity.waitFragment = (WaitFragment) activity.fragments.get(position);
		// Only the selected tab's marker shows. INVISIBLE keeps the others' space, so the tab row
		// does not shift.
		activity.waitLayout.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
		activity.validLayout.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
		activity.invalidLayout.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
