/*
 * Shows either a remote article URL or an inline HTML string in a WebView. When a URL is given,
 * page scripts can call back into the activity through objects registered as "PhoneCall",
 * "article" and "checkToken". onCreate reads the intent extras, configures the WebView and its
 * clients, then loads the content. The WebViewClient keeps currentUrl, loginUrl and backHomeUrl
 * current, and onClick reads them to decide whether back moves through history or closes the
 * screen. Server calls go through ApiRequest with BaseRequest callbacks: a silent re-login that
 * refreshes the token cookie and reloads, a share-message post that finishes with RESULT_OK, a
 * doctor-service application, and a doctor lookup that opens a follow-up screen.
 */
package com.zalsabex.askdr.common.activity.user;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.medicalroad.DoctorServiceApplier;
import com.zalsabex.askdr.common.activity.medicalroad.activity.SdkVersionUtils;
import com.zalsabex.askdr.common.activity.medicalroad.view.ShareDialog;
import com.zalsabex.askdr.common.activity.user.dr.DRDetailedInfoActivity;
import com.zalsabex.askdr.common.activity.user.guide.DialerBase;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.medicalroad310.ArticleListBean;
import com.zalsabex.askdr.common.bean.user.DoctorInfoForRePay;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.http.HuanxinHelper;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.phone.Dialer;
import com.zalsabex.askdr.common.phone.LegacyDialer;
import com.zalsabex.askdr.common.share.ShareBean;
import com.zalsabex.askdr.common.share.ShareDetail;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.H5UrlHelper;
import com.zalsabex.askdr.common.widget.wheelCity.CallBack.ReturnCallback;
import com.zalsabex.base.utils.AppUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.utils.Utils;

import de.greenrobot.dao.greendb.base.StatusDBOperator;
import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.StatusDBDao;

import java.util.HashMap;

public class WebViewQuickSendActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled by reGetToken from the value stored under "sp1", which holds "phone,password"; after
	 * the split it keeps only the part before the first comma.
	 */
	public String phoneNumber ;
	private ProgressBar progressBar;
	private WebView webView;
	/**
	 * Cached per doctor: reused while serviceApply gets the same id as serviceApplyDoctorId, and
	 * replaced when the id changes.
	 */
	private DoctorServiceApplier serviceApplyHelper ;
	private String serviceApplyDoctorId ;
	private String articleUrl ;
	private String htmlContent ;
	private DialerBase phoneCallBridge;
	public String countryCode ;
	/**
	 * Set only when the stored login string has a part after the first comma.
	 */
	public String password ;
	public String extraCredential ;
	private ArticleListBean article;
	private String bindReceiver;
	private String moduleType;
	/**
	 * Receives the trimmed text the page pushes through article.getContent.
	 */
	private ShareBean shareBean = new ShareBean();
	/**
	 * Set by the page's backHome call and cleared at the start of every page load.
	 */
	private  boolean backHomeFlag = false;
	/**
	 * URL of the most recent page whose address contains "yyzc"; back closes the screen from this
	 * page instead of going back.
	 */
	private String loginUrl = "";
	/**
	 * URL of the first page started after backHome was called; back closes the screen from here as
	 * well.
	 */
	private String backHomeUrl = "";
	private String currentUrl = "";
	/**
	 * One-shot flag: the next onPageStarted copies its URL into backHomeUrl and clears the flag.
	 */
	private boolean backHomeRequested = false;
	/**
	 * From extra "INTENT_DATA_SIX", default true; when false, back always closes the screen
	 * without using WebView history.
	 */
	private boolean historyEnabled = true;
	
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		Intent intent = getIntent();
		article = (ArticleListBean)intent.getSerializableExtra("INTENT_DATA");
		articleUrl = intent.getStringExtra("INTENT_DATA_SEC");
		bindReceiver = intent.getStringExtra("INTENT_DATA_THI");
		moduleType = intent.getStringExtra("INTENT_DATA_FOR");
		htmlContent = intent.getStringExtra("INTENT_DATA_WEBVIEW");
		historyEnabled = intent.getBooleanExtra("INTENT_DATA_SIX", true);
		 
		webView = (WebView)findViewById(R.id.webview);
		progressBar =(ProgressBar) findViewById(R.id.progressBar);
		
		
		// All WebView setup, the bridges and the URL load happen only for a non-empty URL; a
		// screen opened with HTML alone keeps default settings and registers no bridges.
		if(articleUrl!=null&&!articleUrl.equals("")){
		
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setSaveFormData(false);
			webSettings.setSupportZoom(false);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  
			// The user agent gets an app marker appended, plus " doctor" for doctor accounts, so
			// pages can tell the two roles apart.
			if(isDoctor()){
				webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString().concat(" askdr article/1.1 doctor"));
			}else{
				webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString().concat(" askdr article/1.1"));
			}
			// Replaced later by ProgressChromeClient; only the last client set is used.
			webView.setWebChromeClient(new WebChromeClient());
			webView.setWebViewClient(new WebViewClient(){

				// Built while onCreate runs on the main thread, so what==1 runs hideShareButton()
				// on that thread.
				Handler handler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						if(msg.what==1){
							webView.loadUrl("javascript:hideShareButton()");
						}
					}};
				@Override
				public void onPageStarted(WebView view, String url,
						android.graphics.Bitmap favicon) {
					// Every navigation records the new URL and consumes a pending backHome
					// request.
					backHomeFlag = false;
					currentUrl = url;
					if(backHomeRequested){
						backHomeUrl = url;
						backHomeRequested = false; 
					}
					
					CookieSyncManager.createInstance(WebViewQuickSendActivity.this);
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setAcceptCookie(true);
					String cookie = cookieManager.getCookie(url);
					L.i("---------------------cookie:"+(cookie != null));
					// Token and loginSignKey cookies are written only for URLs that
					// WebViewActivity.isAppHost accepts, judged against the original articleUrl.
					// Other hosts receive no credentials. The log lines only record whether a
					// cookie exists, not its value.
					if(WebViewActivity.isAppHost(WebViewQuickSendActivity.this, articleUrl, url)){
						String signKey = BaseApplication.getInstance().getLoginSignKey();
						cookieManager.setCookie(url,
								String.format("token=%s",getToken(),signKey));
						cookieManager.setCookie(url,
								String.format("loginSignKey=%s",signKey));
					}
					String cookie2 = cookieManager.getCookie(url);
					L.i("---------after------------cookie:"+(cookie2 != null));
					
					// Reaching a "yyzc" page marks it as loginUrl and blanks the value under
					// "sp2004", which loginWithPhone later reads as the URL for its token cookie.
					if(isYyzcUrl(url)){
						loginUrl = url;
						SPUtils.put(WebViewQuickSendActivity.this, "sp2004", "");
					}
				};
				 @Override  
		            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		             // http and https links to other hosts open in an outside app through
		             // ACTION_VIEW. Every other URL, including non-http schemes, loads in this
		             // WebView. Both paths return true, so the WebView never handles the URL
		             // itself.
		             if(url.startsWith("http") && !WebViewActivity.isAppHost(WebViewQuickSendActivity.this, articleUrl, url)){
		            	 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		            	 return true;
		             }
		             view.loadUrl(url);  
		             return true;  
		            }
	
				
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					
					// After each load the page runs hideService() for doctors and getContent() for
					// everyone else.
					if(SdkVersionUtils.getSdkVersion()<17){
						if(isDoctor()){
							view.loadUrl("javascript:hideService()");
						}else{
							view.loadUrl("javascript:getContent()");
						}
					}else{
						if(isDoctor()){
							view.loadUrl("javascript:hideService()");
						}else{
							view.loadUrl("javascript:getContent()");
						}
					}
					// About 10 ms after the load finishes, a message posted to the handler runs
					// hideShareButton().
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					},10);
					
				};
				
			});
			webView.setWebChromeClient(new ProgressChromeClient());
			
			// FROYO is API 8; devices below it get LegacyDialer, all others Dialer, both exposed
			// to scripts as "PhoneCall".
			if(Integer.valueOf(Build.VERSION.SDK_INT) < Build.VERSION_CODES.FROYO){
				phoneCallBridge = new LegacyDialer(this);
				webView.addJavascriptInterface(phoneCallBridge, "PhoneCall");
			}else{
				phoneCallBridge = new Dialer(this);
				webView.addJavascriptInterface(phoneCallBridge,"PhoneCall");
			}

			// From API 17 on, scripts can call only methods marked @JavascriptInterface, which is
			// why the annotated bridge classes are registered there.
			if(SdkVersionUtils.getSdkVersion()<17){
				webView.addJavascriptInterface(new LegacyArticleJsBridge(), "article");	
			}else{
				webView.addJavascriptInterface(new ArticleJsBridge(), "article");
			}

			if(SdkVersionUtils.getSdkVersion()<17){
				webView.addJavascriptInterface(new LegacyCheckTokenBridge(), "checkToken");
			}else{
				webView.addJavascriptInterface(new CheckTokenBridge(), "checkToken");	
			}

			if(!articleUrl.startsWith("http")){
				articleUrl = "http://" + articleUrl;
			}
			webView.loadUrl(articleUrl);
		}
		
		// The HTML extra is loaded with an empty base URL; if a URL extra was also given, this
		// load comes second.
		if(htmlContent!=null&&!htmlContent.equals("")){
			L.i("------------------->"+htmlContent);
			webView.getSettings().setDefaultTextEncodingName("utf-8");
			webView.loadDataWithBaseURL("", htmlContent, "text/html", "utf-8", "");
		}
		
		setTitle("详情", true);
		setTvRight("发送", true);

	}
	

	/**
	 * Exposed to page scripts as "checkToken" on API 17 and above.
	 */
	public class CheckTokenBridge {
		@android.webkit.JavascriptInterface
		public void reGetToken(){
			// Reads the saved login values; the country code loses its "+", e.g. "+86" becomes
			// "86".
			phoneNumber = (String) SPUtils.get(WebViewQuickSendActivity.this, "sp1", "");
			countryCode = (String) SPUtils.get(WebViewQuickSendActivity.this, "sp2", "");
			extraCredential = (String) SPUtils.get(WebViewQuickSendActivity.this, "sp3", "");
			countryCode = countryCode.replace("+", "");
			
			// stored as "phone,password"
			String[] loginName = phoneNumber.split(",");
			phoneNumber = loginName[0];
			if(loginName.length>1){
				password = loginName[1];
			}
			// Re-login is attempted only when phone, password and country code are all non-empty;
			// otherwise the call does nothing.
			if(!StringUtils.isEmpty(phoneNumber) && !StringUtils.isEmpty(password) && !StringUtils.isEmpty(countryCode) ){
				loginWithPhone(phoneNumber, password, countryCode);
			}
		}
		
		@android.webkit.JavascriptInterface
		public void share(final String title, final String content){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					shareArticle(title, content);
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void backHome() {
			backHomeFlag = true;
			backHomeRequested = true;
		}

	}

	public class LegacyCheckTokenBridge {
	}

	/**
	 * Exposed to page scripts as "article" on API 17 and above.
	 */
	public class ArticleJsBridge {
		@android.webkit.JavascriptInterface
		public void serviceApply(final String doctorID) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (serviceApplyHelper == null || !TextUtils.equals(doctorID, serviceApplyDoctorId)) {
						serviceApplyHelper = new DoctorServiceApplier(WebViewQuickSendActivity.this, doctorID);
						serviceApplyDoctorId = doctorID;
					} 

					// Role 0 starts the cached helper's service application behind a loading
					// dialog. Role 1 applies using the current user's own id from getTid(), not
					// doctorID. With no user info or any other role, nothing happens.
					if (getUserInfoBean() != null
							&& getUserInfoBean().getUserRole() == 0) {
						showLoadingDialog();
						serviceApplyHelper.applyForService();
					} else if (getUserInfoBean() != null && getUserInfoBean().getUserRole() == 1) {
						applyForDoctorService(getTid());
					}
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void getContent(String content) {
			// Empty content is ignored so an earlier non-empty value is kept.
			if (!StringUtils.isEmpty(content)) {
				shareBean.setShareContent(content.trim());
			}
		}

		@android.webkit.JavascriptInterface
		public void recommendDoctor() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only doctor accounts can recommend; for others the call does nothing.
					if (isDoctor()) {
						applyForDoctorService(getTid());
					}
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void showUserDetail(final String doctorID) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Doctor accounts are ignored. A user who is not logged in sees a login prompt
					// whose confirm saves doctorID under "sp28" and opens phone login; a logged-in
					// user goes on to routeByDoctorInfo.
					if (!isDoctor()) {

						if (!isLogin()) {
							commonDialog = DialogHelper
									.showNamedButtonsDialog(
											WebViewQuickSendActivity.this,
											"",
											getResources()
													.getString(
															R.string.tip_apply_doctor_service),
											false,
											getResources().getString(R.string.cancel),
											true,
											getResources().getString(
													R.string.login),
											new DialogListener() {
												@Override
												public void onConfirm() {
													SPUtils.put(WebViewQuickSendActivity.this, "sp28", doctorID);
													ActivityNavigator.openLoginWithPhone(WebViewQuickSendActivity.this, "", "");
												}

												@Override
												public void onCancel() {
													commonDialog.dismiss();
												}

												@Override
												public void onClose() {

												}
											});
							commonDialog.show();
						} else {
							routeByDoctorInfo(doctorID);
						}
					}
				}
			});
		}

		@JavascriptInterface
		public void goToSetTitle(final String title){
			// Empty titles are dropped so the current title stays.
			if(!StringUtils.isEmpty(title)){
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						setTitle(title, true);
					}
				});
			}
		}
		
		@JavascriptInterface
		public void hideService(){
		}

	}

	public class LegacyArticleJsBridge {
	}

	/**
	 * Drives the progress bar and answers script alerts.
	 */
	private class ProgressChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				android.webkit.JsResult result) {
			// Confirms the alert at once and returns true, so no dialog appears and the page
			// continues as if OK had been pressed.
			result.confirm();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// For example, progress 40 shows the bar at 40, and 100 hides it.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
		}

	}

	@Override
	protected void findView() {

	}

	@Override
	protected void fillData() {

	}

	@Override
	public void onClick(View v) {

		// Back closes the screen when history is disabled, there is no history, currentUrl is
		// empty, or the current page is backHomeUrl or loginUrl; only otherwise does it step back
		// in history.
		if(v.getId()==R.id.ivLeft){
			if (historyEnabled) {
				if (webView.canGoBack()) {
					if (StringUtils.isEmpty(currentUrl)|| currentUrl.equals(backHomeUrl)||currentUrl.equals(loginUrl)) {
						finish();
					} else {
						webView.goBack();
					}
				} else {
					finish();
				}
			} else {
				finish();
			}
		}else if(v.getId()==R.id.tvRight){
			// Without an article the dialog gets an empty ShareDetail, and confirming sends
			// nothing.
			ShareDetail shareTalkBean = new ShareDetail();
			if(article!=null){
				shareTalkBean.setTitle( article.getArtTitle());
				shareTalkBean.setSummary(article.getSummary());
				shareTalkBean.setCoverUrl(article.getCoverUrl());
			}
			
			DialogHelper.showShareDialog(contex, shareTalkBean, getToken(), new DialogListener() {
				
				@Override
				public void onConfirm() {
					if(article!=null){
						// The article's share link is passed as fkTArtTid in the request.
						sendArticleShareMessage(bindReceiver, article.getShareLink(),moduleType,article.getSummary());
					}
				}
				
				@Override
				public void onCancel() {					
				}

				@Override
				public void onClose() {					
				}
			}).show();
		}

	}
	

	/**
	 * 发送文章分享消息
	 */
	private void sendArticleShareMessage(String bindReciver, String fkTArtTid,String moduleType,String summary) {
		// On success the returned message is tagged with the current user's id, saved locally,
		// broadcast, and the screen closes with RESULT_OK. Failures leave the screen open with no
		// feedback.
		BaseRequest<MessageDB> mFindPageCallBack = new BaseRequest<MessageDB>(contex) {

			@Override
			public void onSuccess(ResultBaseBean<MessageDB> result) {
				 if(result!=null){
					 MessageDB messageDB=result.getData();
					 if(messageDB!=null){
						 messageDB.setOwn_id(getTid());
							// 本地
							ChatDbUtils.saveMessage(contex,messageDB);
							Intent intent = new Intent();
				            intent.putExtra("INTENT_DATA", messageDB);
				            intent.setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");
				            intent.setAction("BROAD_CASE_MESSAGE_RECEIVE");
				            WebViewQuickSendActivity.this.sendBroadcast(intent);
				            T.showShort(WebViewQuickSendActivity.this, "分享成功");
				            setResult(RESULT_OK);
				            finish();
					 }
				 }
			};

			@Override
			public void onFaild(String code ,String msg) {
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("bindReciver", bindReciver);
		reqParms.put("fkTArtTid", fkTArtTid);
		// Module "800" sends act "1"; any other module, including null, sends "0".
		if("800".equals(moduleType)){
			reqParms.put("act", "1");
		}else{
			reqParms.put("act", String.valueOf(0));
		}
		reqParms.put("model", moduleType);
		reqParms.put("summary", summary);
		ApiRequest mApiRequest = new ApiRequest("yltx.articleInfo.shareMsg", reqParms, mFindPageCallBack);
		mApiRequest.send(contex,"YLTX_TEST");
	}
	private boolean isYyzcUrl(String url){
		return url.contains("yyzc");
	}

	
	/**
	 * Builds its own ShareBean and marks it as a web share. HTML in content is reduced to plain
	 * text by Html.fromHtml, so "<b>Hi</b>" becomes "Hi". The share URL is articleUrl when set,
	 * otherwise the value stored under "sp2005".
	 */
	private void shareArticle(String title,String content){
		
		ShareBean shareBean = new ShareBean();
		shareBean.setWebShare(true);
		if(!StringUtils.isEmpty(title)){
			shareBean.setShareTitle(title);
		}
		if(!StringUtils.isEmpty(content)){
			CharSequence setSpan =  Html.fromHtml(content);
			shareBean.setShareContent(setSpan.toString());
		}
		
		if(!StringUtils.isEmpty(articleUrl)){
			shareBean.setShareUrl(articleUrl);
		}else{
			String shareURL = (String) SPUtils.get(this,"sp2005", "");
			shareBean.setShareUrl(shareURL);
		}

		String imageUrl = H5UrlHelper.getH5Url(contex,"ASKDR_IC_LAUNCHER");
		shareBean.setImageUrl(imageUrl);
		shareBean.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_share));
		
		// The result callback ignores successful results and only logs errors.
		showShareDialog(this, webView, shareBean,new ReturnCallback<Integer>() {

				@Override
				public void back(Integer obj) {
				}

				@Override
				public void error(Throwable t) {
					L.i(t.toString());
				}
			});
	
	}
	
	
	/**
	 * Wraps the typed callback in a raw one that casts each result to Integer before forwarding
	 * it. The dialog sits at the bottom of the screen and closes on an outside touch.
	 */
	private void showShareDialog(Activity context, WebView wv,
			ShareBean shareBean, final ReturnCallback<Integer> returnCallback) {

		ShareDialog shareDialog = new ShareDialog(context,
				wv, shareBean, new ReturnCallback() {

			@Override
			public void back(Object obj) {
				onResult((Integer) obj);
			}

			@Override
			public void error(Throwable t) {

			}

			public void onResult(Integer obj) {
				returnCallback.back(obj);
			}

		});

		shareDialog.getWindow().setGravity(Gravity.BOTTOM);
		shareDialog.setCanceledOnTouchOutside(true);
		shareDialog.show();

	}
	
	/**
	 * On result code "0000" with data, stores the new keys in AppConstants, marks the login status
	 * "1", stores the login info and starts the chat login. It then writes a token cookie for the
	 * URL under "sp2004" and reloads the page. Failure code "2138" logs out of chat and broadcasts
	 * BROAD_CASE_LOGIN_EXCEPTION with the message; other failures are ignored.
	 */
	private void loginWithPhone(final String phone,String password,String countryCode) {
		BaseRequest<LoginInfoBean> mBaseRequestCallBack = new BaseRequest<LoginInfoBean>(this) {

			@Override
			public void onSuccess(ResultBaseBean<LoginInfoBean> result) {
				if(result!=null && result.getCode().toString().trim().equals("0000")){
					LoginInfoBean loginInfoBean = result.getData();
					if(loginInfoBean!=null){
						AppConstants.loginSecretKey=	loginInfoBean.getLoginSecretKey();
						AppConstants.loginSignKey=	loginInfoBean.getLoginSignKey();
						loginInfoBean.getUserInfo().getFkCommonTagTid();
						StatusDBDao statusDBDao =BaseApplication.getDaoSession(BaseApplication.getInstance()).getStatusDBDao();
						StatusDBOperator statusDBOperator = new StatusDBOperator(statusDBDao,BaseApplication.getDaoSession(WebViewQuickSendActivity.this));
						statusDBOperator.updateStatusByType("STATUS_TYPE_LOGIN", "1");
						
						BaseApplication.getInstance().setLoginInfoBean(loginInfoBean);
						HuanxinHelper.login();
						
						CookieSyncManager.createInstance(WebViewQuickSendActivity.this);
						CookieManager cookieManager = CookieManager.getInstance();
						String cookieURL = (String) SPUtils.get(WebViewQuickSendActivity.this, "sp2004", "");
						// Runs after setLoginInfoBean, so the cookie carries whatever getToken()
						// returns once the new login info is in place.
						cookieManager.setCookie(cookieURL, String.format("token=%s",getToken()));
						CookieSyncManager.getInstance().sync();
						webView.reload();
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				if("2138".equals(code)){
					HuanxinHelper.logout();
					Intent intent = new Intent("BROAD_CASE_LOGIN_EXCEPTION");
					intent.putExtra("INTENT_DATA", msg);
		        	BaseApplication.getInstance().getApplicationContext().sendBroadcast(intent);
				}
			}
		};
		
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("deviceId", AppUtils.getMyUUID(this));
		reqParms.put("appVersion", AppUtils.getVersionName(this));
		reqParms.put("countryCode", countryCode);
		
		reqParms.put("phone", phone);
		reqParms.put("userPwd", password);
		reqParms.put("channelCode", AppConstants.getChannelCode(this));
		reqParms.put("deviceType", "0");
		
		reqParms.put("osVersion",  AppUtils.getOsVersion());
		reqParms.put("osName",  AppUtils.getOsName());
		// Requests an automatic login with device type "0".
		reqParms.put("autoLoginFlag", "1");
		
		
		ApiRequest mApiRequest = new ApiRequest("ucenter.userInfo.login", reqParms, mBaseRequestCallBack);
		mApiRequest.send(this);
	}
	
	/**
	 * authState 3 sends the application. authState 1 shows a review notice whose buttons do
	 * nothing. Any other state offers to open doctor authentication with request code 606.
	 */
	private void applyForDoctorService(String fkDoctorTid){
		if(authState()==3){
			showLoadingDialog();
			BaseRequest<String> callback = new BaseRequest<String>(this) {
	
				@Override
				public void onSuccess(ResultBaseBean result) {
					dismissLoadingDialog();
					Utils.showToast(WebViewQuickSendActivity.this,"申请成功！");
					
				}
	
				@Override
				public void onFaild(String code ,String msg) {
					dismissLoadingDialog();
					// Codes "2131" and any unlisted code show a toast; "2130" shows a dialog with
					// a single confirm button.
					if("2131".equals(code)){
						Utils.showToast(WebViewQuickSendActivity.this, msg);
					}else if(String.valueOf(2130).equals(code)){
						Dialog authDialog = DialogHelper.showNamedButtonsDialog((Context)WebViewQuickSendActivity.this, "温馨提示", msg, false, "", false, "确定", (DialogListener) null);
						authDialog.show();
					}else{
						Utils.showToast(WebViewQuickSendActivity.this, msg);
					}
				}
			};
			HashMap<String, String> reqParams = new HashMap<String, String>();
	
			reqParams.put("token", getToken());
			reqParams.put("fkDoctorTid", fkDoctorTid);
			ApiRequest requestHandler = new ApiRequest("ucenter.serviceApplyDoctors.doctorApply", reqParams, callback);
			requestHandler.send(contex);
		}else if(authState()==1){
			Dialog authDialog = DialogHelper.showNamedButtonsDialog(this, "温馨提示",getResources().getString(R.string.tip_apply_recommend_doctor_examine) , false, "取消", true,"确定", new DialogListener() {
				
				@Override
				public void onConfirm() {
					
				}
				
				@Override
				public void onCancel() {
					
				}

				@Override
				public void onClose() {
					
				}
			});
			authDialog.show();
		}else {
			Dialog authDialog = DialogHelper.showNamedButtonsDialog(this, "温馨提示",getResources().getString(R.string.tip_apply_recommend_doctor) , false, "取消", true,"去认证", new DialogListener() {
				
				@Override
				public void onConfirm() {
					ActivityNavigator.openDoctorAuthForResult(WebViewQuickSendActivity.this, 606);
				}
				
				@Override
				public void onCancel() {
					
				}

				@Override
				public void onClose() {
					
				}
			});
			authDialog.show();
		}
	}

	/**
	 * Despite its name, fkTArtTid carries the doctor id from showUserDetail and is sent as
	 * fkUserInfoTid. Role 1 opens DRDetailedInfoActivity with the looked-up bean. Other roles open
	 * product selection when the service state is 0 or 1, and the doctor detail page otherwise.
	 * Any non-"0000" result or missing data just closes the loading dialog.
	 */
	private void routeByDoctorInfo(final String fkTArtTid){
		showLoadingDialog();
		BaseRequest<DoctorInfoForRePay> mBaseRequestCallBack = new BaseRequest<DoctorInfoForRePay>(this) {

			@Override
			public void onSuccess(ResultBaseBean<DoctorInfoForRePay> result) {
				dismissLoadingDialog();
				if(result!=null && result.getCode().toString().trim().equals("0000")){
					DoctorInfoForRePay doctorBean = result.getData();
					if(doctorBean!=null){
						if (loginInfoBean.getUserInfo().getUserRole()==1) {
							
							Intent intent=new Intent(WebViewQuickSendActivity.this, DRDetailedInfoActivity.class);
							intent.putExtra("INTENT_DATA", doctorBean);
							intent.putExtra("INTENT_DATA_SEC", "");
							intent.putExtra("INTENT_DATA_FOR",loginInfoBean.getUserInfo().getUserRole());
							startActivity(intent);
						}else{
							int serviceState=doctorBean.getServiceState();
							if (serviceState==1||serviceState==0) {
								ActivityNavigator.openChooseProduct335(WebViewQuickSendActivity.this, fkTArtTid);
							}else{
								ActivityNavigator.openDoctorDetail(WebViewQuickSendActivity.this, fkTArtTid);
							}
						}
					}
				}
			}

			@Override
			public void onFaild(String code ,String msg) {
				dismissLoadingDialog();
			}
		};
		mBaseRequestCallBack.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("fkUserInfoTid", fkTArtTid);
		
		ApiRequest mApiRequest = new ApiRequest("ucenter.doctor.patientsFindDoctor", reqParms, mBaseRequestCallBack);
		mApiRequest.send(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is paused and then destroyed after the base class cleanup; the null check
		// covers a layout without the view.
		if(webView!=null){
			webView.onPause();
			webView.destroy();
		}
	}
	
}
