package com.zalsabex.askdr.activitys.history;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zalsabex.askdr.utils.Utils;

/** The search key of the title search: the courses with the text, in the search screen. */
class SearchEditorListener implements TextView.OnEditorActionListener {

	private final HistoryRemindActivity activity;

	SearchEditorListener(HistoryRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Search, Done, or Enter from a key all start the search. The event is null for keyboard
		// actions, hence the check.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			String key = activity.searchEdit.getText().toString().trim();
			if (Utils.isEmpty(key)) {
				Utils.toast(activity, "请输入关键字");
				// An empty key is still reported as handled, so the action goes no further.
				return true;
			}
			Intent intent = new Intent(activity, SearchRemindActivity.class);
			intent.putExtra("searchKey", key);
			intent.putExtra("IllnessListBean", activity.illnessBean);
			activity.startActivity(intent);
			return true;
		}
		// Other actions fall to the default handling.
		return false;
	}
}
