package com.zalsabex.askdr.activitys.usercenter;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zalsabex.askdr.utils.Utils;

/**
 * The search key of the order search: the orders with the text (and the state picked, "type" 0
 * all) open in the search screen.
 */
class SearchActionListener implements TextView.OnEditorActionListener {

	private final MyOrderActivity activity;

	SearchActionListener(MyOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The search and done actions and the Enter key all start the search. The event may be
		// null, so it is checked first.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			String keyword = activity.searchEditText.getText().toString().trim();
			if (Utils.isEmpty(keyword)) {
				Utils.toast(activity, "请输入搜索内容");
				// This consumes the action even on empty input, so nothing else handles it.
				return true;
			}
			// The button text is looked up in statusFilters. The third filter gives type 2, and
			// text not in the list gives -1, clamped to 0.
			int type = Math.max(0, activity.statusFilters.indexOf(activity.searchButton.getText().toString()));
			Intent intent = new Intent(activity, OrderSearchActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("dpiname", keyword);
			activity.startActivity(intent);
			return true;
		}
		return false;
	}
}
