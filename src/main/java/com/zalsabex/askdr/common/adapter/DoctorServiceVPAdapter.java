package com.zalsabex.askdr.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a fixed list of page views (the tabs of the doctor's service screens).
 */
public class DoctorServiceVPAdapter extends PagerAdapter {

	private List<View> pageViews;

	public DoctorServiceVPAdapter(Context context, List<View> pageViews) {
		// Kept by reference; getCount follows the list's size.
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key is its view, as returned by instantiateItem.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pageViews.get(position);
		// A view can have only one parent; destroyItem removes it again before it is re-added.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pageViews.get(position));
	}
}
