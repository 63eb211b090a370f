package com.zalsabex.askdr.activitys.chat;

import com.zalsabex.askdr.widget.swipemenulistview.SwipeMenu;
import com.zalsabex.askdr.widget.swipemenulistview.SwipeMenuCreator;
import com.zalsabex.askdr.widget.swipemenulistview.SwipeMenuItem;

/** The menu of a quick answer: edit (0), delete (1). */
class AnswerMenuCreator implements SwipeMenuCreator {

	private final QuickAnswerActivity activity;

	AnswerMenuCreator(QuickAnswerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void create(SwipeMenu menu) {
		SwipeMenuItem edit = new SwipeMenuItem(activity);
		edit.setTitle("编辑");
		menu.addMenuItem(edit);
		SwipeMenuItem delete = new SwipeMenuItem(activity);
		delete.setTitle("删除");
		menu.addMenuItem(delete);
	}
}
