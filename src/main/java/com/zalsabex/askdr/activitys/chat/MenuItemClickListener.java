package com.zalsabex.askdr.activitys.chat;

import com.zalsabex.askdr.widget.swipemenulistview.SwipeMenu;
import com.zalsabex.askdr.widget.swipemenulistview.SwipeMenuListView;

/** Edit (0) or delete (1) of the quick answer at position. */
class MenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {

	private final QuickAnswerActivity activity;

	MenuItemClickListener(QuickAnswerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// A position outside the list is ignored and returns false, so nothing past its end is
		// read.
		if (position < 0 || position >= activity.answerList.size()) {
			return false;
		}
		String content = activity.answerList.get(position).getContent();
		// Index 0 edits and 1 deletes; any other index does nothing but still returns true.
		if (index == 0) {
			activity.editText(position, content);
		} else if (index == 1) {
			activity.deleteText(position, content);
		}
		return true;
	}
}
