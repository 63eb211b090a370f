package com.zalsabex.askdr.common.dialog;

import android.content.Context;

/**
 * Downloads and installs a new app version with a progress bar; it is VersionUpdateDialog under
 * the name the start screen uses.
 */
public class AppUpdateDialog extends VersionUpdateDialog {

	public AppUpdateDialog(Context context, String loadUrl) {
		super(context, loadUrl);
	}
}
