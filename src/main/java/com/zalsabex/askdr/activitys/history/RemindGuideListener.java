package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.base.dialog.GuideDialog;

/** Closes the "add the records here" guide. */
class RemindGuideListener implements GuideDialog.GuideSkipListener {

	private final HistoryRemindActivity activity;

	RemindGuideListener(HistoryRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSkip(int index) {
		activity.remindGuideDialog.dismiss();
	}

	@Override
	public void back(Integer backData) {
		// A null index counts as 0. The index is never used, so skip and back both just close the
		// guide.
		onSkip(backData == null ? 0 : backData);
	}

	@Override
	public void error(Throwable t) {
	}
}
