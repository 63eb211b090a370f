package com.zalsabex.askdr.widget.swipemenulistview;

/** Fills the menu of a row of a {@link SwipeMenuListView} */
public interface SwipeMenuCreator {
	/**
	 * Called on every long press, with a new empty menu to add entries to.
	 */
	void create(SwipeMenu menu);
}
