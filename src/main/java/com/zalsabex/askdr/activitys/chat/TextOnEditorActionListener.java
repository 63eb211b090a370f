package com.zalsabex.askdr.activitys.chat;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zalsabex.askdr.utils.Utils;

/** The search key of the chat search: the messages with the text are looked up. */
class TextOnEditorActionListener implements TextView.OnEditorActionListener {

	private final ChatSearchActivtiy activity;

	TextOnEditorActionListener(ChatSearchActivtiy activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Search, Done or a hardware Enter all start the search; event is null for IME actions.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			if (Utils.isEmpty(activity.ed_chat_search.getText().toString())) {
				Utils.toast(activity, "请输入搜索内容");
			} else {
				// A new search restarts at page 1 and drops the old results before fetching.
				activity.pageNo = 1;
				activity.clearData();
				activity.findView();
				activity.fillData();
			}
			// Consumed even when the text is empty, so the key goes no further.
			return true;
		}
		return false;
	}
}
