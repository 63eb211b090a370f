package com.zalsabex.askdr.activitys.usercenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** The three pages of orders, the fragments the screen made. */
class OrderPagerAdapter extends FragmentPagerAdapter {

	private final MyOrderActivity activity;

	OrderPagerAdapter(MyOrderActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		// These are the activity's own fragment instances. The page listener indexes the same list
		// by the same position.
		return activity.fragments.get(position);
	}

	@Override
	public int getCount() {
		return activity.fragments.size();
	}
}
