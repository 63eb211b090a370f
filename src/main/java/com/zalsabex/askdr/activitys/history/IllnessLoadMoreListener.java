/*
 * Adds one to activity.pageNo only while the network is up, so fillData fetches the same page
 * again when offline instead of skipping a page.
 */
package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.widget.zpullistview.PullStartListener;

/** Load of the next page of the illnesses found. */
class IllnessLoadMoreListener implements PullStartListener {

	private final SearchIllnessActivity activity;

	IllnessLoadMoreListener(SearchIllnessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		if (NetUtil.checkNet(activity.context)) {
			activity.pageNo++;
		}
		activity.fillData();
	}
}
