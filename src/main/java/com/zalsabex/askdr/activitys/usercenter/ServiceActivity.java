/*
 * Displays the service agreement page under AppConstants.BASE_URL in a ProgressWebView with
 * JavaScript on. It clears the app cache folder and disables the WebView cache so the page is
 * fetched again on each open. onResume and onPause report page start and end to MobclickAgent
 * under the page name "SplashScreen".
 */
package com.zalsabex.askdr.activitys.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.common.widget.ProgressWebView;
import com.umeng.analytics.MobclickAgent;

import base.ActivityLayout;
import com.zalsabex.base.annotations.BindView;

/**
 * 服务协议界面
 */
@ActivityLayout(R.layout.view_service)
public class ServiceActivity extends BaseActivity implements
		BaseInterfaceActivity {
	@BindView(canClick = true, id = R.id.wv_service)
	private ProgressWebView webView;
	private Context context;

	/**
	 * The cache folder is cleared with the current time as the second argument. Setting a
	 * WebViewClient keeps link navigation inside this WebView. Any exception during setup is only
	 * printed.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void loadAgreement() {
		try {
			Utils.clearCacheFolder(context.getCacheDir(),
					System.currentTimeMillis());
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.loadUrl(AppConstants.BASE_URL + "/resource/service_agreement1.html");
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		findView();
		fillData();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void findView() {
		initTitle("服务声明");
		webView.getSettings().setJavaScriptEnabled(true);
		loadAgreement();
	}

	@Override
	public void fillData() {

	}
}
