package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.base.dialog.GuideDialog;

/** Closes the "illness is over" guide. */
class IllnessGuideListener implements GuideDialog.GuideSkipListener {

	private final HistoryRemindActivity activity;

	IllnessGuideListener(HistoryRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSkip(int index) {
		activity.illnessGuideDialog.dismiss();
	}

	@Override
	public void back(Integer backData) {
		// A null index is read as 0. Whatever the index, the guide is only closed.
		onSkip(backData == null ? 0 : backData);
	}

	@Override
	public void error(Throwable t) {
	}
}
