/*
 * Loads one fixed web page into a Crosswalk XWalkView inside the FAQ web-view layout and does
 * nothing else.
 */
package com.zalsabex.askdr.common.activity.main;


import com.zalsabex.askdr.R;
import android.app.Activity;
import android.os.Bundle;


import org.xwalk.core.XWalkView;

public class TestCrossWalkActivity extends Activity {
	private XWalkView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq_webview);
		webView = (XWalkView) findViewById(R.id.webview);
		webView.load("http://www.baidu.com/", null);
	}
}
