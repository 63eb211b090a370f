package com.zalsabex.askdr.activitys.history;

import android.os.Handler;
import android.os.Message;

/** Uploads the pictures picked together one after another (message 0: the next one). */
class CaseUploadHandler extends Handler {

	private final AddCaseActivity activity;

	CaseUploadHandler(AddCaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Only message 0 uploads. Once uploadedCount reaches the number of picked paths, nothing
		// is uploaded and the chain stops.
		if (msg.what == 0 && activity.uploadedCount < activity.picturePaths.size()) {
			activity.uploadImage(activity.picturePaths.get(activity.uploadedCount));
		}
	}
}
