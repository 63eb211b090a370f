package com.zalsabex.askdr.activitys.chat;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalsabex.askdr.utils.Utils;

/** The link's page: the links in it open in the same view; a page that fails to load is told. */
class LoadUrlWebViewClient extends WebViewClient {

	private final LoadUrlActivity activity;

	LoadUrlWebViewClient(LoadUrlActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// No toast once the activity is finishing.
		if (!activity.isFinishing()) {
			Utils.toast(activity, "页面加载失败");
		}
	}
}
