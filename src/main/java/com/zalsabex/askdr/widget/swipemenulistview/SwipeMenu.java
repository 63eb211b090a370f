package com.zalsabex.askdr.widget.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The entries offered for a row of a {@link SwipeMenuListView} */
public class SwipeMenu {

	private final Context context;
	/**
	 * Entries keep insertion order, and a menu index is the position in this list.
	 */
	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	/**
	 * Returns the live list, so changes made through it change the menu.
	 */
	public List<SwipeMenuItem> getMenuItems() {
		return items;
	}

	public SwipeMenuItem getMenuItem(int index) {
		return items.get(index);
	}
}
