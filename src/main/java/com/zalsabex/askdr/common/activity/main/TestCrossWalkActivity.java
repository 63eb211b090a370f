package com.zalsabex.askdr.common.activity.main;

import android.app.Activity;
import android.os.Bundle;

import com.zalsabex.askdr.common.AppResources.IdRes;
import com.zalsabex.askdr.common.AppResources.LayoutRes;

import org.xwalk.core.XWalkView;

/**
 * Standalone screen that loads a fixed public page into a Crosswalk web view, reusing the FAQ web
 * view layout.
 */
public class TestCrossWalkActivity extends Activity {
	private XWalkView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_faq_webview);
		webView = (XWalkView) findViewById(IdRes.webview);
		webView.load("http://www.baidu.com/", null);
	}
}
