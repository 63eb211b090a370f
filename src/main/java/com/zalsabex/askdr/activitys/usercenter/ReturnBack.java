package com.zalsabex.askdr.activitys.usercenter;

/** The answer to a dialog with a sure and a cancel button. */
interface ReturnBack {

	/** Sure */
	void done(Object result);

	/** Cancel */
	void doCancel();
}
