package com.zalsabex.askdr.widget.swipemenulistview;

import android.content.Context;

/** One entry of a {@link SwipeMenu}, shown by its title */
public class SwipeMenuItem {

	private final Context context;
	private String title;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Looks up the string at once, through the context given at construction.
	 */
	public void setTitle(int resId) {
		this.title = context.getString(resId);
	}
}
