/*
 * Shows one article page for the KnowTopBean passed in the intent extra "knowTopBean", and lets
 * the user share it. onCreate reads the bean, findView builds the page URL and wires the share
 * button, and fillData then loads that URL into the web view. The page reports its text to
 * shareBean in two ways: by calling the "article" bridge, or as the return value of getContent(),
 * which runs once loading finishes. The share button works only after onPageFinished has set the
 * load-finished flag on shareBean.
 */
package com.zalsabex.askdr.activitys.health;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import base.ActivityLayout;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.base.CallBack.ReturnCallback;
import com.zalsabex.askdr.bean.base.ShareBean;
import com.zalsabex.askdr.bean.health.patient.KnowTopBean;
import com.zalsabex.askdr.utils.AndroidUtil;
import com.zalsabex.askdr.utils.StringUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.common.widget.ProgressWebView;

import com.zalsabex.base.annotations.BindView;

@ActivityLayout(layout = R.layout.knowsomething_detail_view)
public class KnowSomethingDetailActivity extends BaseActivity implements BaseInterfaceActivity
{
	@BindView(id = R.id.wv_something_detail)
	ProgressWebView						wv_something_detail;
	KnowTopBean							knowTopBean;
	/**
	 * Shared by the script bridge, the page-finished callback and the share click; it carries the
	 * share text, title, link and the load-finished flag.
	 */
	ShareBean							shareBean	= new ShareBean();
	/**
	 * Built in findView, and stays null when the paper id is empty; onCreate then skips fillData,
	 * so this null value is never loaded.
	 */
	private String						loadUrl;
	private String						shareUrl;
	Context								context;

	/**
	 * Turns off the cache, tags the user agent, loads the page, registers the "article" bridge,
	 * and sets a client that pulls the page text once loading finishes.
	 */
	private void loadUrl(String paperTid, String url)
	{
		wv_something_detail.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// A userType of 1 adds a trailing " doctor" marker to the user agent, so the page can tell
		// the two audiences apart.
		if (userType == 1)
		{
			wv_something_detail.getSettings().setUserAgentString(
					wv_something_detail.getSettings().getUserAgentString() + " askdr article/2.2.0 doctor");
		}
		else
		{
			wv_something_detail.getSettings().setUserAgentString(
					wv_something_detail.getSettings().getUserAgentString() + " askdr article/2.2.0");
		}
		wv_something_detail.loadUrl(url);
		wv_something_detail.getSettings().setJavaScriptEnabled(true);
		// Below API 19 the bridge methods need no @JavascriptInterface annotation
		if (AndroidUtil.getAndroidSDKVersion() >= 17 && AndroidUtil.getAndroidSDKVersion() < 19)
		{
			// The page script can call article.getContent(value) to push its text; blank values
			// are ignored, so earlier share content is kept. Below API 17 no bridge is registered
			// at all.
			wv_something_detail.addJavascriptInterface(new Object()
			{
				public void getContent(String value)
				{
					if (!Utils.isEmpty(value))
					{
						shareBean.setShareContent(value.trim());
					}
				}

				public void serviceApply()
				{

				}
			}, "article");
		}
		else if (AndroidUtil.getAndroidSDKVersion() >= 19)
		{
			wv_something_detail.addJavascriptInterface(new Object()
			{
				@JavascriptInterface
				public void getContent(String value)
				{
					if (!Utils.isEmpty(value))
					{
						shareBean.setShareContent(value.trim());
					}
				}

				@JavascriptInterface
				public void serviceApply()
				{

				}
			}, "article");
		}
		wv_something_detail.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				return false;
			}
		});

		// The flag is set before the content fetch, so sharing is enabled even when the fetch
		// yields nothing.
		wv_something_detail.setWebViewClient(new WebViewClient()
		{
			@Override
			@JavascriptInterface
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				shareBean.setLoadFinish(true);
				// evaluateJavascript exists only from API 19; older devices just run getContent()
				// and must receive its text back through the bridge.
				if (AndroidUtil.getAndroidSDKVersion() < 19)
				{
					view.loadUrl("javascript:getContent()");
				}
				else
				{
					// The script's result arrives as a JSON value string and goes through
					// StringUtil.decodeUnicode; if that throws, the exception is only printed and
					// the previous content stays.
					view.evaluateJavascript("javascript:getContent()", new ValueCallback<String>()
					{
						@Override
						public void onReceiveValue(String returnCallback)
						{
							try
							{
								shareBean.setShareContent(StringUtil.decodeUnicode(returnCallback));
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});
				}
			}
		});
	}

	@Override
	public void fillData()
	{
		loadUrl(knowTopBean.getPaperTid(), loadUrl);

	}

	@Override
	public void findView()
	{
		initTitleTwo("话题征集", R.drawable.icon_share_selector);
		shareUrl = "http://article.healthapp.example/a/" + knowTopBean.getPaperTid();
		if (!Utils.isEmpty(knowTopBean.getPaperTid()))
		{
			if (!Utils.isEmpty(token))
			{
				// The token becomes a query parameter when present; for example, paper id "12"
				// with token "t" gives ".../a/12?token=t". shareUrl never carries it.
				loadUrl = "http://article.healthapp.example/a/" + knowTopBean.getPaperTid().concat("?token=") + token;
			}
			else
			{
				loadUrl = "http://article.healthapp.example/a/" + knowTopBean.getPaperTid();
			}
		}
		findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Before the page finishes loading, a tap only shows the load_finish message.
				if (shareBean.isLoadFinish())
				{
					if (!Utils.isEmpty(knowTopBean.getTitle()))
					{
						shareBean.setShareTitle(knowTopBean.getTitle());
					}
					// The bean's share link replaces the share URL only when non-empty; otherwise
					// shareBean keeps whatever URL it already had.
					if (!Utils.isEmpty(knowTopBean.getShareLink()))
					{
						shareBean.setShareUrl(knowTopBean.getShareLink());
					}
					Utils.shareTo(context, wv_something_detail, shareBean, new ReturnCallback<Integer>()
					{
						@Override
						public void back(Integer result)
						{

						}

						@Override
						public void error(Throwable arg0)
						{

						}
					});
				}
				else
				{
					Utils.toast(context.getResources().getString(R.string.load_finish));
				}

			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		// The extra must be present: findView and the check below dereference the bean without a
		// null test.
		knowTopBean = (KnowTopBean) getIntent().getSerializableExtra("knowTopBean");
		findView();
		if (!Utils.isEmpty(knowTopBean.getPaperTid()))
		{
			fillData();
		}
	}
}
