/*
 * Shows, in a progress web view, a web page whose address comes from the launching intent, with
 * JavaScript on, caching off and an app marker added to the user agent. Pages talk back through
 * the "checkToken" bridge. reGetToken logs in again with stored credentials; on success it stores
 * the new keys, marks login status in the database, writes a token cookie for the page address and
 * reloads the page. share builds a ShareBean and opens a share dialog at the bottom of the screen,
 * on the UI thread.
 */
package com.zalsabex.askdr.common.activity.medicalroad.activity310;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.medicalroad.activity.SdkVersionHelper;
import com.zalsabex.askdr.common.activity.medicalroad.view.ShareDialog;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.http.HuanxinHelper;
import com.zalsabex.askdr.common.share.ShareBean;
import com.zalsabex.askdr.common.widget.ProgressWebView;
import com.zalsabex.askdr.common.widget.wheelCity.CallBack;
import com.zalsabex.base.utils.AppUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.Utils;

import de.greenrobot.dao.greendb.base.StatusDBOperator;
import de.greenrobot.dao.greendb.dao.StatusDBDao;

import java.util.HashMap;

/**
 * 营养测试
 */
public class FunctionDetailsActivity extends BaseActivity {

	private ProgressWebView webView;

	public String phone;
	public String password;
	public String countryCode;
	public String savedKey;

	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function_detail);
		// Must be set before fillData, which loads it; the same address is also the share link and
		// the cookie URL after a relogin.
		url = getIntent().getStringExtra("INTENT_DATA");
		findView();
		// findView must run first because it assigns webView, which fillData uses.
		fillData();
	}

	@Override
	protected void findView() {
		setTitle("营养测试", true);
		setTvRight("", true);

		webView = (ProgressWebView) findViewById(R.id.wvFunction);
		initWebView();
	}

	@Override
	protected void fillData() {
		webView.loadUrl(url);
	}

	@SuppressWarnings("deprecation")
	private void initWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		Utils.clearCacheFolder(getCacheDir(), System.currentTimeMillis());
		// LOAD_NO_CACHE makes the WebView fetch pages from the network instead of its cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setDrawingCacheEnabled(false);
		// The page sees " askdr article/1.1" appended to the default user agent, plus " doctor"
		// only when isDoctor() is true.
		if (isDoctor()) {
			webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString().concat(" askdr article/1.1 doctor"));
		} else {
			webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString().concat(" askdr article/1.1"));
		}
		// Below API 17 an interface with no methods is registered under the same name, so pages
		// can see the checkToken object but call nothing on it; from API 17 only
		// @JavascriptInterface methods are exposed.
		if (SdkVersionHelper.getSdkVersion() < 17) {
			webView.addJavascriptInterface(new LegacyJsInterface(), "checkToken");
		} else {
			webView.addJavascriptInterface(new TokenJsInterface(), "checkToken");
		}
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				L.i("wvFunction-->url:" + url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
	}


	/**
	 * 系统版本低于 17 时注册的空接口
	 */
	public class LegacyJsInterface {

	}

	/**
	 * 分享
	 */
	private void share2(String title, String content){
		ShareBean shareBean=new ShareBean();
		shareBean.setLoadFinish(true);
		if (!StringUtils.isEmpty(title)) {
			shareBean.setShareTitle(title);
		}
		if (!StringUtils.isEmpty(content)) {
			// Content arrives as HTML and is reduced to plain text, e.g. "<b>Hi</b>" becomes "Hi";
			// empty title, content or url leave the ShareBean's own values.
			Spanned cs= Html.fromHtml(content);
			shareBean.setShareContent(cs.toString());
		}
		if (!StringUtils.isEmpty(url)){
			shareBean.setShareUrl(url);
		}
		// back casts the dialog's result to Integer and hands it to handleResult, which does
		// nothing with it here.
		showShareDialog(this, webView, shareBean, new CallBack.ReturnCallback() {
			public void handleResult(Integer obj) {
			}

			@Override
			public void error(Throwable t) {

			}

			@Override
			public void back(Object o) {
				handleResult((Integer) o);
			}
		});
	}


	public class TokenJsInterface {

		@JavascriptInterface
		public void reGetToken() {
			// Missing entries come back as "" rather than null, so the split and replace below
			// always get a string.
			phone = (String) SPUtils.get(FunctionDetailsActivity.this, "sp1", "");
			countryCode = (String) SPUtils.get(FunctionDetailsActivity.this, "sp2", "");
			savedKey = (String) SPUtils.get(FunctionDetailsActivity.this, "sp3", "");
			// A leading plus sign is dropped, e.g. "+86" becomes "86".
			countryCode=countryCode.replace("+", "");
			// The "sp1" entry holds phone and password joined by a comma: "123,abc" gives phone
			// "123" and password "abc". Without a comma, password keeps its previous value, which
			// is null at first.
			String s[] = phone.split(",");
			phone = s[0];
			if (s.length > 1) {
				password = s[1];
			}
			// Login is attempted only when all three values are non-empty.
			if (!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(password) && !StringUtils.isEmpty(countryCode)) {
				login(phone, password, countryCode);
			}
		}

		/**
		 * 分享
		 */
		@JavascriptInterface
		public void share(final String title,final String content){
			// Bridge methods run off the UI thread, so the dialog work is posted to it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					share2(title, content);
				}
			});
		}

	}

	/**
	 * 登录
	 */
	private void login(final String phoneNum, final String pwd, final String code) {
		BaseRequest<LoginInfoBean> callback = new BaseRequest<LoginInfoBean>(this) {
			@Override
			public void onSuccess(ResultBaseBean<LoginInfoBean> result) {
                // Only result code "0000" with non-null data is acted on; any other result is
                // ignored.
                if (result != null && result.getCode().toString().trim().equals("0000")) {
                    LoginInfoBean loginInfoBean = result.getData();
                    if (loginInfoBean != null) {
                        // These keys are static in AppConstants and are read app-wide.
                        AppConstants.loginSecretKey = loginInfoBean.getLoginSecretKey();
                        AppConstants.loginSignKey = loginInfoBean.getLoginSignKey();
                        loginInfoBean.getUserInfo().getFkCommonTagTid();
                        HuanxinHelper.login();
                        StatusDBDao dbDao = BaseApplication.getDaoSession(BaseApplication.getInstance()).getStatusDBDao();
                        StatusDBOperator operator = new StatusDBOperator(dbDao, BaseApplication.getDaoSession(FunctionDetailsActivity.this));
                        // Records status "1" under "STATUS_TYPE_LOGIN" in the status table.
                        operator.updateStatusByType("STATUS_TYPE_LOGIN", "1");
                        BaseApplication.getInstance().setLoginInfoBean(loginInfoBean);
                        // The token cookie must be written and synced before reload so that the
                        // reloaded request carries it.
                        CookieSyncManager.createInstance(FunctionDetailsActivity.this);
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.setCookie(url, String.format("token=%s", getToken()));
                        CookieSyncManager.getInstance().sync();
                        webView.reload();
                    }
                }
			}

			@Override
			public void onFaild(String code, String msg) {
				// Only failure code "2138" is handled: it calls HuanxinHelper.logout() and
				// broadcasts "BROAD_CASE_LOGIN_EXCEPTION" with the server message; other failures
				// do nothing.
				if ("2138".equals(code)) {
					HuanxinHelper.logout();
					Intent intent = new Intent("BROAD_CASE_LOGIN_EXCEPTION");
					intent.putExtra("INTENT_DATA", msg);
					BaseApplication.getInstance().getApplicationContext().sendBroadcast(intent);
				}
			}

		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("deviceId", AppUtils.getMyUUID(FunctionDetailsActivity.this));
		reqParms.put("appVersion", AppUtils.getVersionName(FunctionDetailsActivity.this));
		reqParms.put("countryCode", code);
		reqParms.put("phone", phoneNum);
		reqParms.put("userPwd", pwd);
		reqParms.put("channelCode", AppConstants.getChannelCode(FunctionDetailsActivity.this));
		// deviceType and autoLoginFlag are fixed values; the rest come from the device, the app
		// and the caller.
		reqParms.put("deviceType", "0");
		reqParms.put("osVersion", AppUtils.getOsVersion());
		reqParms.put("osName", AppUtils.getOsName());
		reqParms.put("autoLoginFlag",  "1");
		// The request named "ucenter.userInfo.login" reports back through the callback above.
		ApiRequest req = new ApiRequest("ucenter.userInfo.login", reqParms, callback);
		req.send(this);
	}
	/**
	 * 分享
	 */
	private void showShareDialog(Activity context, WebView wv, ShareBean shareBean, final CallBack.ReturnCallback<Integer> returnCallback) {
		// Wraps the caller's callback: the dialog's result is cast to Integer and forwarded to
		// returnCallback.back.
		ShareDialog sharedialog = new ShareDialog(context, wv, shareBean, new CallBack.ReturnCallback() {
			public void handleResult(Integer o) {
				returnCallback.back(o);
			}

			@Override
			public void error(Throwable t) {

			}

			@Override
			public void back(Object o) {
				handleResult((Integer) o);
			}
		});
		// The dialog sits at the bottom of the screen and closes on a tap outside it.
		sharedialog.getWindow().setGravity(Gravity.BOTTOM);
		sharedialog.setCanceledOnTouchOutside(true);
		sharedialog.show();
	}
}
