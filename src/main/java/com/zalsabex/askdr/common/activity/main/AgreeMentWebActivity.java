/*
 * Shows an agreement page in a WebView and lets the user accept it. Accepting posts the agreed
 * version to the server, and the screen closes only when the server answers with code "0". Callers
 * build the intent with createIntent; onCreate then binds the views, reads the URL, title and
 * version from that intent, and sets up and loads the WebView. The accept button is shown when a
 * page finishes loading, hidden on tap, and shown again only when the request fails. The back key
 * is swallowed, so a successful submission is what closes the screen.
 */
package com.zalsabex.askdr.common.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.ApiClient;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.UserAgreementSetBean;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.base.utils.StringUtils;
import com.squareup.okhttp.FormEncodingBuilder;

public class AgreeMentWebActivity extends BaseActivity {
	
	private String title;
	private String url;
	private TextView titleView;
	private ProgressBar progressBar;
	/**
	 * 同意免责申明web
	 */
	private LinearLayout agreementLayout; 
	private WebView webView;
	private int optionValue;
	/**
	 * Packs the page URL, title and agreement version under the keys that loadIntentData reads
	 * back. For example, createIntent(u, "Terms", 3) later submits optionValue "3".
	 */
	public static Intent createIntent(String url,String title, int optionValue){
		Intent intent = new Intent(BaseApplication.getInstance(), AgreeMentWebActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("INTENT_DATA_SEC", url);
		bundle.putString("INTENT_DATA_THI", title);
		bundle.putInt("version", optionValue);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agree_ment_web);
		// Views must be bound first, because loadIntentData writes the title into titleView and
		// initWebView uses webView, url and agreementLayout.
		findViews();
		loadIntentData();
		initWebView();
	}
	
	@SuppressWarnings("deprecation")
	private void initWebView() {
		WebSettings webSettings = webView.getSettings();
		// 设置WenView属性，运行执行js脚本
		webView.getSettings().setJavaScriptEnabled(true);

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		/* 启用HTML5 DOM存储 */
		webSettings.setDomStorageEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setSupportZoom(false);
		// Pages skip the cache and are always fetched from the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The suffix added to the user agent lets the page tell doctors from other users; only
		// doctors get the trailing " doctor" token.
		if (isDoctor()) {
			webView.getSettings().setUserAgentString(
					webView.getSettings().getUserAgentString()
							.concat(" askdr article/1.1 doctor"));
		} else {
			webView.getSettings().setUserAgentString(
					webView.getSettings().getUserAgentString()
							.concat(" askdr article/1.1"));
		}

		webView.setWebChromeClient(new WebChromeClient());

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Showing the accept button here ties it to a finished page load.
				agreementLayout.setVisibility(View.VISIBLE);
			}
		});

		// This client replaces the plain one set above, so alerts and the progress bar are handled
		// by ProgressChromeClient.
		webView.setWebChromeClient(new ProgressChromeClient());
		// With no URL in the intent nothing loads, and this code never shows the accept button
		// because onPageFinished does not fire.
		if (url != null) {
			webView.loadUrl(url);
		}
	}
	
	@Override
	protected void findView() {
		
	}
	

	private void findViews() {
		webView = (WebView) findViewById(R.id.webview);
		agreementLayout = (LinearLayout) findViewById(R.id.llAgreement);
		titleView = (TextView) findViewById(R.id.tvTitle);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		agreementLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button is hidden at once so it cannot be tapped twice while the request is
				// pending; on failure it is shown again.
				submitAgreement(optionValue);
				agreementLayout.setVisibility(View.GONE);
			}
		});
	}
	
	private void submitAgreement(int version){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		// The form posts optionName "1", the version as optionValue and the session token; for
		// example, version 2 sends optionValue "2".
		builder.add("optionName", "1");
		builder.add("optionValue", String.valueOf(version));
		builder.add("token", getToken());
		ApiClient.setUserOptions(builder, new BaseRequest<UserAgreementSetBean>(this) {

			@Override
			public void onSuccess(ResultBaseBean<UserAgreementSetBean> result) {
				String code = result.getCode();
				// Only code "0" closes the screen; any other code leaves the user
				// here with no button.
				if("0".equals(code)){
					Log.e("activity", result.getData().getFkUserId());
					agreementLayout.setVisibility(View.GONE);
					finish();
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				// The gateway answers on its own thread, so the button is shown on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						agreementLayout.setVisibility(View.VISIBLE);
					}
				});
			}
		});
	}
	
	@Override
	protected void fillData() {

	}
	
	private void loadIntentData(){
		Intent intent = getIntent();
		url = intent.getStringExtra("INTENT_DATA_SEC");
		title = intent.getStringExtra("INTENT_DATA_THI");
		// A missing "version" extra falls back to 0, which is then the value submitAgreement
		// sends.
		optionValue = intent.getIntExtra("version", 0);
		// An empty or missing title keeps whatever text the layout already has.
		if(!StringUtils.isEmpty(title)){
			titleView.setText(title);
		}
	}
	
	private class ProgressChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirming at once means no alert dialog appears, and the page's script carries on
            // as if OK had been pressed.
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden; any lower value shows the bar and sets it to that value,
            // for example 40.
            if (newProgress == 100) {
            	progressBar.setVisibility(View.GONE);
            } else {
            	progressBar.setVisibility(View.VISIBLE);
            	progressBar.setProgress(newProgress);
            }
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and never reaches the default handling, so it does not close the
		// screen; the finish() after a successful submission does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
