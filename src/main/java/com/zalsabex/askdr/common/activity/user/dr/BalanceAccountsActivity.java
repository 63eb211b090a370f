/*
 * Shows the settlement-rules page in a web view. onCreate looks up the page address with
 * H5UrlHelper under a fixed key, then findView sets the title, enables JavaScript, turns off the
 * cache and loads that address; fillData does nothing.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.os.Bundle;
import android.webkit.WebSettings;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.util.H5UrlHelper;
import com.zalsabex.askdr.common.widget.ProgressWebView;

//用户结算规则
public class BalanceAccountsActivity extends BaseActivity{
	
	private ProgressWebView webView;
	private String webUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_accounts);
		
		// This must be set before findView runs, because findView loads webUrl.
		webUrl = H5UrlHelper.getH5Url(contex,"ASKDR_JIE_SUAN_GUI_ZE");
		
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		setTitle("结算规则", true);
		webView = (ProgressWebView) findViewById(R.id.wv_discuss_detail);
		webView.getSettings().setJavaScriptEnabled(true);
		// With LOAD_NO_CACHE, each opening fetches the rules again instead of reusing the web view
		// cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl(webUrl);
	}

	@Override
	protected void fillData() {
		
	}
	
}
