/*
 * Shows either a web page from the "INTENT_DATA_SEC" extra or raw HTML from "INTENT_DATA_WEBVIEW"
 * in a WebView, and lets page scripts call native features: phone calls, doctor service requests,
 * doctor detail screens, sharing, title changes, silent re-login and an image viewer. When a URL
 * is given, onCreate configures the WebView, installs a WebViewClient that writes login cookies
 * for app hosts and runs page scripts after each load, and registers the bridge objects
 * "PhoneCall", "article", "checkToken" and "globalParams". The fields currentUrl, homeReturnUrl,
 * yyzcPageUrl and backHomePending are shared between page callbacks and the title-bar back button,
 * which uses them to choose between going back in history and closing the screen. File choosers
 * opened by the page go to SelectPicActivity, and onActivityResult hands the result to the pending
 * callback.
 */
package com.zalsabex.askdr.common.activity.user;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.medicalroad.DoctorServiceApplier;
import com.zalsabex.askdr.common.activity.medicalroad.activity.SystemVersion;
import com.zalsabex.askdr.common.activity.medicalroad.view.ShareDialog;
import com.zalsabex.askdr.common.activity.user.dr.DRDetailedInfoActivity;
import com.zalsabex.askdr.common.activity.user.guide.DialerBase;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.DoctorInfoForRePay;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.http.HuanxinHelper;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.phone.LegacyPhoneDialer;
import com.zalsabex.askdr.common.phone.PhoneDialer;
import com.zalsabex.askdr.common.share.ShareBean;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.H5UrlHelper;
import com.zalsabex.askdr.common.widget.imageScroll.ImagePagerActivity;
import com.zalsabex.askdr.common.widget.selectPhoto.SelectPicActivity;
import com.zalsabex.askdr.common.widget.wheelCity.CallBack;
import com.zalsabex.base.utils.AppUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.Utils;

import de.greenrobot.dao.greendb.base.StatusDBOperator;
import de.greenrobot.dao.greendb.dao.StatusDBDao;

import java.util.HashMap;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private ProgressBar progressBar;
    private String intentData;
    private String url;
    private DialerBase phoneCallBridge;
    /**
     * Holds the page's pending file-chooser callback from onShowFileChooser until onActivityResult
     * answers it. It is reset to null after an answer so that each callback gets exactly one
     * value.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    private String intentDataThird;
    private String htmlContent;
    /**
     * Filled by the bridge's getContent with trimmed page text. shareArticle builds its own local
     * ShareBean and does not read this one.
     */
    private ShareBean shareContent = new ShareBean();
    /**
     * Set to true by the page's backHome call and cleared at the start of every page load.
     */
    private boolean backHomeTriggered = false;

    private String yyzcPageUrl = "";// 点击带有“yyzc”字符的页面
    private String homeReturnUrl = "";// 点击返回首页之后跳转的url
    private String currentUrl = "";// 当前所在的页面url
    private boolean backHomePending = false; // 点击返回首页之后，等待记录下一个跳转的url

    private boolean allowWebBack = true; // 是否允许页面回退，默认为允许回退

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);

        Intent intent = getIntent();
        intentData = intent.getStringExtra("INTENT_DATA");
        url = intent.getStringExtra("INTENT_DATA_SEC");
        intentDataThird = intent.getStringExtra("INTENT_DATA_THI");
        htmlContent = intent.getStringExtra("INTENT_DATA_WEBVIEW");
        // Defaults to true, so callers that omit this extra get history back-navigation from the
        // title-bar button.
        allowWebBack = intent.getBooleanExtra("INTENT_DATA_SIX", true);

        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // All WebView settings, clients and JavaScript bridges are set up only inside this block.
        // A screen opened with only HTML content skips them and keeps the WebView defaults.
        if (url != null && !url.equals("")) {

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSaveFormData(false);
            webSettings.setSupportZoom(false);
            // LOAD_NO_CACHE makes every load fetch from the network instead of the cache.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            // The user agent gets a fixed suffix, plus a trailing " doctor" word when isDoctor()
            // is true, so each request carries the role of the app that sent it.
            if (isDoctor()) {
                webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString().concat(" askdr article/1.1 doctor"));
            } else {
                webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString().concat(" askdr article/1.1"));
            }
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient() {
                // Created with the activity on the UI thread. Message 1 runs the page's
                // hideShareButton() script, which lets onPageFinished run that script after a
                // delay instead of straight away.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(android.os.Message msg) {
                        if (msg.what == 1) {
                            webView.loadUrl("javascript:hideShareButton()");//web隐藏分享按钮
                        }
                    }
                };

                // Runs at the start of every page load, including reloads and in-page links. It
                // records the page for back-button decisions, applies cookies, and marks yyzc
                // pages.
                @Override
                public void onPageStarted(WebView view, String url1, Bitmap favicon) {
                    backHomeTriggered = false;
                    //自动登录接口Cookie设置
                    currentUrl = url1;// 得到当前页面
                    // backHomePending is set by the page's backHome call. The first page that
                    // starts loading after that call becomes homeReturnUrl, and onClick closes the
                    // screen instead of going back whenever that page is current.
                    if (backHomePending) {
                        homeReturnUrl = url1;// 如果返回首页，记录当前跳转的URL
                        backHomePending = false;
                    }

                    CookieSyncManager.createInstance(WebViewActivity.this);
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);

                    if (isAppHost(WebViewActivity.this, url, url1)) {
                        String loginSignKey = BaseApplication.getInstance().getLoginSignKey();
                        // Two separate cookies are set on the page URL: token from getToken(), and
                        // loginSignKey from the application instance.
                        cookieManager.setCookie(url1, String.format("token=%s", getToken(), loginSignKey));// token
                        cookieManager.setCookie(url1, String.format("loginSignKey=%s", loginSignKey));
                    }

                    // 如果是带yyzc的页面则保存当前页面的URL,以用于两个页面页面回退用
                    if (isYyzcPage(url1)) {
                        yyzcPageUrl = url1;
                        // The "sp2004" preference is cleared whenever a yyzc page starts.
                        // loginSilently later reads the same preference as the URL on which to set
                        // the refreshed token cookie.
                        SPUtils.put(WebViewActivity.this, "sp2004", "");//web页链接

                    }
                }

                // Links with an http or https scheme to hosts that isAppHost rejects leave the app
                // through an ACTION_VIEW intent. Every other URL, including non-http schemes, is
                // loaded again inside this WebView. Returning true in both cases means the WebView
                // never carries out the navigation on its own.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.startsWith("http") && !isAppHost(WebViewActivity.this, WebViewActivity.this.url, url)) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                    view.loadUrl(url);
                    return true;
                }

                // After each page finishes, the doctor side calls the page's hideService() script
                // and the patient side calls getContent(). The bridge's getContent(String) stores
                // any text it receives into shareContent for sharing.
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (SystemVersion.getSdkInt() < 17) {
                        if (isDoctor()) {
                            view.loadUrl("javascript:hideService()");
                        } else {
                            view.loadUrl("javascript:getContent()");
                        }
                    } else {
                        if (isDoctor()) {
                            view.loadUrl("javascript:hideService()");
                        } else {
                            view.loadUrl("javascript:getContent()");
                        }
                    }
                    // Ten milliseconds later, message 1 reaches the handler above, which runs
                    // hideShareButton() after the role-specific script has been queued.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    }, 10);//延迟10ms
                }
            });
            webView.setWebChromeClient(new WebViewChromeClient());
            // Below API level 8 the legacy dialer is used, otherwise PhoneDialer. Both are exposed
            // to page scripts under the same name, "PhoneCall", and are also kept in
            // phoneCallBridge.
            if (Integer.valueOf(android.os.Build.VERSION.SDK_INT) < 8) {
                phoneCallBridge = new LegacyPhoneDialer(this);
                webView.addJavascriptInterface(phoneCallBridge, "PhoneCall");
            } else {
                phoneCallBridge = new PhoneDialer(this);
                webView.addJavascriptInterface(phoneCallBridge, "PhoneCall");
            }

            //如果大于安卓17 增加注解
            if (SystemVersion.getSdkInt() < 17) {
                webView.addJavascriptInterface(new JsInteration(), "article");
            } else {
                webView.addJavascriptInterface(new JsInterationMore17(), "article");
            }

            //如果大于安卓17 增加注解
            if (SystemVersion.getSdkInt() < 17) {
                webView.addJavascriptInterface(new ReGetToken(), "checkToken");
            } else {
                webView.addJavascriptInterface(new ReGetTokenMoreThen17(), "checkToken");
            }

            //如果大于安卓17 增加注解
            if (SystemVersion.getSdkInt() < 17) {
                webView.addJavascriptInterface(new JsGlobalParamsLegacy(), "globalParams");
            } else {
                webView.addJavascriptInterface(new JsGlobalParams(), "globalParams");
            }

            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            webView.loadUrl(url, null);
        }

        // Raw HTML is loaded with an empty base URL and an empty history URL, and the text
        // encoding is set to UTF-8.
        if (htmlContent != null && !htmlContent.equals("")) {
            L.i("------------------->" + htmlContent);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.loadDataWithBaseURL("", htmlContent, "text/html", "utf-8", "");
        }
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void fillData() {

    }

    /**
     * The ivLeft button goes back one page only when allowWebBack is set, history exists, and the
     * current page is not empty, the back-home page or the yyzc page; in every other case the
     * screen closes. For example, if the user opens page A and then clicks through to yyzc page B,
     * pressing the button on B closes the screen instead of returning to A.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivLeft) {
            if (allowWebBack) {// 如果允许页面回退，则回到上一个页面，否则直接关闭改页面
                if (webView.canGoBack()) {
                    // 如果点返回首页，则直接回到首页
                    if (StringUtils.isEmpty(currentUrl) || currentUrl.equals(homeReturnUrl) || currentUrl.equals(yyzcPageUrl)) {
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
        } else if (v.getId() == R.id.tvRight) {
            // tvRight loads an about page under the server root, choosing the doctor or patient
            // page with isDoctor().
            if (isDoctor()) {
                webView.loadUrl(AppConstants.getServerRoot(this) + "static/about_医生.html");// 医生端关于我们
            } else {
                webView.loadUrl(AppConstants.getServerRoot(this) + "static/about_患者.html");// 关于我们
            }
        }
    }

    /**
     * From API 21 on, request 100 is decoded by FileChooserParams.parseResult, and request 10 is
     * the SelectPicActivity result started in onShowFileChooser. Below API 21, only request 2 is
     * handled, through legacyFileCallback.
     */
    @Override
    protected void onActivityResult(
            final int requestCode, final int resultCode,
            final Intent intent) {
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // 5.0新增：选择文件的回调
            if (requestCode == 100) {
                if (fileChooserCallback != null) {
                    fileChooserCallback.onReceiveValue(
                            WebChromeClient.FileChooserParams.parseResult(
                                    resultCode, intent));
                    fileChooserCallback = null;
                }
            } else if (requestCode == 10) {
                // A returned intent gives its data URI as a one-element array when chooseType is 2
                // (the default when the extra is missing) or 1. A null intent answers null, so the
                // page's chooser ends without a file.
                if (intent != null) {
                    int chooseType = intent.getIntExtra("chooseType", 2);
                    if (chooseType == 2) {

                        fileChooserCallback.onReceiveValue(new Uri[]{
                                intent.getData()});

                        fileChooserCallback = null;
                    } else if (chooseType == 1) {

                        fileChooserCallback.onReceiveValue(new Uri[]{
                                intent.getData()});

                        fileChooserCallback = null;
                    }
                } else {
                    fileChooserCallback.onReceiveValue(null);
                    fileChooserCallback = null;
                }

            }
        } else {
            if (requestCode == 2) {
                if (legacyFileCallback != null) {
                    // A missing intent or any result other than RESULT_OK answers null. Otherwise
                    // the callback gets the returned data URI.
                    Uri result = intent == null || resultCode != Activity.RESULT_OK
                            ? null
                            : intent.getData();
                    legacyFileCallback.onReceiveValue(result);
                    legacyFileCallback = null;
                }
            }
        }
    }

    /**
     * Starts ImagePagerActivity with the network and local image arrays. position is the index to
     * show first, and the two flags are passed through unchanged as "isLongCheck" and
     * "isShowZhuanFa".
     */
    public void openImageViewer(int position, String[] imgsUrl, String[] imgsRid, Boolean isLongCheck, Boolean isShowZhuanFa) {
        Intent intent = new Intent(contex, ImagePagerActivity.class);
        intent.putExtra("image_urls", imgsUrl);// 网络图片地址数组
        intent.putExtra("image_urls_resource", imgsRid);// 本地图片数组
        intent.putExtra("image_index", position);
        intent.putExtra("isLongCheck", isLongCheck);
        intent.putExtra("isShowZhuanFa", isShowZhuanFa);
        startActivity(intent);
    }

    public class JsInteration {
        public void serviceApply(String fktartTid) {
            // The applier is reused while the same tid is requested and rebuilt when the tid
            // changes. For example, serviceApply("12") twice keeps one applier, and a following
            // "34" creates a new one. String.valueOf makes a null tid compare as "null".
            if (applyHelper == null || !String.valueOf(fktartTid).equals(applyHelperTid)) {
                applyHelper = new DoctorServiceApplier(
                        WebViewActivity.this,
                        fktartTid);
                applyHelperTid = String.valueOf(fktartTid);
            }
            // 患者申请服务
            if (getUserInfoBean().getUserRole() == 0) {
                showLoadingDialog();
                applyHelper.applyForService();
            }
            // 医生申请发布
            else if (getUserInfoBean().getUserRole() == 1) {
                applyRecommendDoctor(getTid());
            }
        }

        /**
         * Empty text is ignored, so the previously stored share content is kept.
         */
        public void getContent(String msg) {
            if (!StringUtils.isEmpty(msg)) {
                shareContent.setShareContent(msg.trim());
            }
        }

        public void recommendDoctor() {
            if (isDoctor()) {
                applyRecommendDoctor(getTid());
            }
        }

        /**
         * On the doctor side this does nothing. A logged-out patient gets a dialog whose login
         * button saves the tid under "sp28" and opens phone login, and the detail screen is not
         * opened. A logged-in patient goes straight to openDoctorDetail.
         */
        public void showUserDetail(final String fkTartTid) {
            //如果是医生端，就不执行点击医生头像出现相应的医生主页界面
            if (isDoctor()) {
                return;
            }
            //判断有没有登录
            if (!isLogin()) {
                // 提醒患者申请服务
                commonDialog = DialogHelper.showNamedButtonsDialog(
                        WebViewActivity.this, "",
                        getResources().getString(
                                R.string.tip_apply_doctor_service),
                        false, getResources().getString(
                                R.string.cancel), true,
                        getResources().getString(
                                R.string.login),
                        new DialogListener() {
                            @Override
                            public void onConfirm() {
                                SPUtils.put(WebViewActivity.this, "sp28", fkTartTid);
                                ActivityNavigator
                                        .openLoginWithPhone(
                                                WebViewActivity.this,
                                                "", "");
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
                return;
            }

            openDoctorDetail(fkTartTid);
        }

        public void hideService() {//sp27
        }

        /**
         * The title is set through runOnUiThread because views may only be changed on the UI
         * thread. An empty title is ignored.
         */
        public void goToSetTitle(final String title) {
            if (!StringUtils.isEmpty(title)) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        setTitle(title, true);
                    }
                });
            }
        }

        public void goFinish() {
            finish();
        }
    }

    /**
     * The "article" bridge used from API 17 on. serviceApply and recommendDoctor move their work
     * onto the UI thread, and serviceApply does nothing when getUserInfoBean() returns null.
     */
    public class JsInterationMore17 {
        @JavascriptInterface
        public void serviceApply(final String fktartTid) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (applyHelper == null || !String.valueOf(fktartTid).equals(applyHelperTid)) {
                        applyHelper = new DoctorServiceApplier(
                                WebViewActivity.this,
                                fktartTid);
                        applyHelperTid = String.valueOf(fktartTid);
                    }
                    // 患者申请服务
                    if (getUserInfoBean() != null && getUserInfoBean().getUserRole() == 0) {
                        showLoadingDialog();
                        applyHelper.applyForService();
                    }
                    // 医生申请发布
                    else if (getUserInfoBean() != null && getUserInfoBean().getUserRole() == 1) {
                        applyRecommendDoctor(getTid());
                    }
                }
            });
        }

        @JavascriptInterface
        public void getContent(String msg) {
            if (!StringUtils.isEmpty(msg)) {
                shareContent.setShareContent(msg.trim());
            }
        }

        @JavascriptInterface
        public void recommendDoctor() {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (isDoctor()) {
                        applyRecommendDoctor(getTid());
                    }
                }
            });
        }

        @JavascriptInterface
        public void showUserDetail(final String fkTartTid) {
            //如果是医生端，就不执行点击医生头像出现相应的医生主页界面
            if (isDoctor()) {
                return;
            }
            //判断有没有登录
            if (!isLogin()) {
                // The login prompt is built and shown on the UI thread. The method returns right
                // after posting it, so openDoctorDetail is not reached for logged-out users.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // 提醒患者申请服务
                        commonDialog = DialogHelper.showNamedButtonsDialog(
                                WebViewActivity.this, "",
                                getResources().getString(
                                        R.string.tip_apply_doctor_service),
                                false, getResources().getString(
                                        R.string.cancel), true,
                                getResources().getString(
                                        R.string.login),
                                new DialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        SPUtils.put(WebViewActivity.this, "sp28", fkTartTid);
                                        ActivityNavigator
                                                .openLoginWithPhone(
                                                        WebViewActivity.this,
                                                        "", "");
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
                    }
                });
                return;
            }
            openDoctorDetail(fkTartTid);
        }

        @JavascriptInterface
        public void hideService() {//sp27
        }

        @JavascriptInterface
        public void goToSetTitle(final String title) {
            if (!StringUtils.isEmpty(title)) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        setTitle(title, true);
                    }
                });
            }
        }

        @JavascriptInterface
        public void goFinish() {
            finish();
        }
    }

    /**
     * The "globalParams" bridge used from API 17 on.
     */
    public class JsGlobalParams {
        @JavascriptInterface
        public String get() {

            // Returns the stored "isFirst" value (default "1") and then writes "0". The first call
            // therefore returns "1", and later calls return "0" unless the preference is changed
            // elsewhere.
            String sp41 = (String) SPUtils.get(WebViewActivity.this, "isFirst", "1");
            SPUtils.put(WebViewActivity.this, "isFirst", "0");
            return sp41;
        }

        /**
         * Nothing happens when both strings are empty. If only the title is given, the right view
         * is set with an empty string and false. If right is given, it is set with the text and
         * true.
         */
        @JavascriptInterface
        public void setTitleAndRight(final String title, final String right) {
            if (!StringUtils.isEmpty(title)
                    || !StringUtils.isEmpty(right)) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!StringUtils.isEmpty(title)) {
                            setTitle(title, true);
                        }
                        if (!StringUtils.isEmpty(right)) {
                            setTvRight(right, true);
                        } else {
                            setTvRight("", false);
                        }
                    }
                });
            }
        }

        /**
         * The viewer opens at index 0 with a single network URL even when the string is empty;
         * only the log line is skipped. Long press is enabled and the forward option is turned
         * off.
         */
        @JavascriptInterface
        public void getPicUrl(final String strImgsUrl) {
            if (!StringUtils.isEmpty(strImgsUrl)) {
                Log.e("activity", strImgsUrl);
            }
            openImageViewer(0, new String[]{strImgsUrl}, new String[]{""}, true, false);// 网络图片地址数组

        }
    }

    public class JsGlobalParamsLegacy {
    }

    /**
     * The "checkToken" bridge used below API 17.
     */
    public class ReGetToken {
        public void reGetToken() {
            // Saved values are read from "sp1", "sp2" and "sp3". "sp1" holds the login name and
            // password joined by a comma; for example, "name,pw" gives loginName "name" and
            // loginPassword "pw". A "+" is removed from the country code, so "+1" becomes "1".
            loginName = (String) SPUtils.get(WebViewActivity.this, "sp1", "");
            countryCode = (String) SPUtils.get(WebViewActivity.this, "sp2", "");
            savedThirdValue = (String) SPUtils.get(WebViewActivity.this, "sp3", "");
            countryCode = countryCode.replace("+", "");

            String[] array = loginName.split(",");
            loginName = array[0];
            // Without a comma, loginPassword keeps whatever value the field already had.
            if (array.length > 1) {
                loginPassword = array[1];
            }
            // Silent login starts only when the name, password and country code are all non-empty.
            if (!StringUtils.isEmpty(loginName)
                    && !StringUtils.isEmpty(loginPassword)
                    && !StringUtils.isEmpty(countryCode)) {
                loginSilently(loginName, loginPassword, countryCode);
            }
        }

        public void share(String title, String content) {
            shareArticle(title, content);
        }

        /**
         * The page calls this before navigating home. The next onPageStarted records that page as
         * homeReturnUrl.
         */
        public void backHome() {
            backHomeTriggered = true;
            backHomePending = true;
        }
    }

    /**
     * The "checkToken" bridge used from API 17 on. share is posted to the UI thread because it
     * builds a dialog, while reGetToken starts its request straight from the calling thread.
     */
    public class ReGetTokenMoreThen17 {
        @JavascriptInterface
        public void reGetToken() {
            loginName = (String) SPUtils.get(WebViewActivity.this, "sp1", "");
            countryCode = (String) SPUtils.get(WebViewActivity.this, "sp2", "");
            savedThirdValue = (String) SPUtils.get(WebViewActivity.this, "sp3", "");
            countryCode = countryCode.replace("+", "");

            String[] array = loginName.split(",");
            loginName = array[0];
            if (array.length > 1) {
                loginPassword = array[1];
            }
            if (!StringUtils.isEmpty(loginName)
                    && !StringUtils.isEmpty(loginPassword)
                    && !StringUtils.isEmpty(countryCode)) {
                loginSilently(loginName, loginPassword, countryCode);
            }
        }

        @JavascriptInterface
        public void share(final String title, final String content) {
            runOnUiThread(new Runnable() {
                public void run() {
                    shareArticle(title, content);
                }
            });
        }

        @JavascriptInterface
        public void backHome() {
            backHomeTriggered = true;
            backHomePending = true;
        }
    }

    /**
     * Filled by reGetToken from stored preferences and passed to loginSilently.
     */
    public String loginName, loginPassword, countryCode, savedThirdValue;// 保存的登录名和密码

    /**
     * 是否是带yyzc的页面
     *
     * @param url 页面链接
     * @return true:是，false:否
     */
    private boolean isYyzcPage(String url) {
        boolean bo = false;

        if (url.contains("yyzc")) {
            bo = true;
        }

        return bo;
    }

    /**
     * 分享文章
     *
     * @param title   标题
     * @param content 分享内容
     */
    private void shareArticle(String title, String content) {
        // This local ShareBean shadows the shareContent field. HTML content is reduced to plain
        // text with Html.fromHtml. The share URL is the url field, or the "sp2005" preference when
        // that field is empty. The image is given both as a URL from H5UrlHelper and as a bundled
        // bitmap.
        ShareBean shareContent = new ShareBean();
        shareContent.setLoadFinish(true);
        if (!StringUtils.isEmpty(title)) {
            shareContent.setShareTitle(title);
        }
        if (!StringUtils.isEmpty(content)) {
            CharSequence cs = Html.fromHtml(content);
            shareContent.setShareContent(cs.toString());
        }
        if (!StringUtils.isEmpty(url)) {
            shareContent.setShareUrl(url);
        } else {
            String goWeb = (String) SPUtils.get(this, "sp2005", "");
            shareContent.setShareUrl(goWeb);
        }

        String imageUrl = H5UrlHelper.getH5Url(contex, "ASKDR_IC_LAUNCHER");
        shareContent.setShareImage(imageUrl);
        shareContent.setShareBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_share));
        // Results from the dialog are passed to handleResult, and errors are logged with L.i.
        showShareDialog(WebViewActivity.this, webView, shareContent, new CallBack.ReturnCallback<Integer>() {
            @Override
            public void back(Integer obj) {
                handleResult(obj);
            }

            @Override
            public void error(Throwable error) {
                L.i(error.toString());
            }

            public void handleResult(Integer obj) {

            }
        });
    }

    /**
     * 分享的dialog
     */
    private void showShareDialog(final Activity context, WebView wv, ShareBean shareBean, final CallBack.ReturnCallback<Integer> returnCallback) {
        // Wraps returnCallback so that the result of each share dialog reaches the caller. The
        // dialog sits at the bottom of the window and closes when touched outside.
        final ShareDialog sharedialog = new ShareDialog(context,
                wv, shareBean, new CallBack.ReturnCallback<Integer>() {
            @Override
            public void back(Integer obj) {
                handleResult(obj);
            }

            @Override
            public void error(Throwable error) {

            }

            public void handleResult(Integer obj) {
                returnCallback.back(obj);
            }
        });

        sharedialog.getWindow().setGravity(Gravity.BOTTOM);
        sharedialog.setCanceledOnTouchOutside(true);
        sharedialog.show();

    }

    /**
     * 静默登录
     */
    private void loginSilently(final String phone, String userPwd, String countryCode) {
        // On code "0000" with data, this stores the login keys in AppConstants, marks the
        // "STATUS_TYPE_LOGIN" status as "1", sets the login info on the application and calls
        // HuanxinHelper.login(). Only after setLoginInfoBean does it write the token cookie for
        // the URL in "sp2004", sync the cookies, and reload the page.
        BaseRequest<LoginInfoBean> loginInfoRequest = new BaseRequest<LoginInfoBean>(
                WebViewActivity.this) {

            @Override
            public void onSuccess(ResultBaseBean<LoginInfoBean> result) {
                if (result != null
                        && result.getCode().toString().trim().equals("0000")) {
                    LoginInfoBean loginInfoBean = result.getData();
                    if (loginInfoBean != null) {
                        AppConstants.loginSecretKey = loginInfoBean.getLoginSecretKey();
                        AppConstants.loginSignKey = loginInfoBean.getLoginSignKey();
                        loginInfoBean.getUserInfo().getFkCommonTagTid();
                        String type = "STATUS_TYPE_LOGIN";
                        BaseApplication instance = BaseApplication.getInstance();
                        StatusDBDao statusDBDao = BaseApplication.getDaoSession(instance).getStatusDBDao();
                        StatusDBOperator operator = new StatusDBOperator(statusDBDao, BaseApplication.getDaoSession(WebViewActivity.this));
                        operator.updateStatusByType(type, "1");
                        BaseApplication.getInstance().setLoginInfoBean(loginInfoBean);
                        HuanxinHelper.login();
                        /**
                         * 重新同步cookie 和 获取展示的页面
                         */
                        CookieSyncManager.createInstance(WebViewActivity.this);
                        CookieManager cookieManager = CookieManager.getInstance();
                        String caseCookie = (String) SPUtils.get(WebViewActivity.this, "sp2004", "");

                        cookieManager.setCookie(caseCookie, String.format("token=%s", WebViewActivity.this.getToken()));
                        CookieSyncManager.getInstance().sync();
                        webView.reload();
                    }
                }
            }

            @Override
            public void onFaild(String code, String text) {
                // Code "2138" logs out through HuanxinHelper and broadcasts
                // "BROAD_CASE_LOGIN_EXCEPTION" with the server's text. Other failures are ignored.
                if ("2138".equals(code)) {
                    HuanxinHelper.logout();
                    Intent intent = new Intent(
                            "BROAD_CASE_LOGIN_EXCEPTION");
                    intent.putExtra("INTENT_DATA", text);
                    BaseApplication.getInstance().getApplicationContext()
                            .sendBroadcast(intent);
                }
            }
        };

        // Besides the credentials, the request sends device and app details, with deviceType "0"
        // and autoLoginFlag "1", to "ucenter.userInfo.login".
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("deviceId", AppUtils.getMyUUID(this));
        reqParms.put("appVersion", AppUtils.getVersionName(this));
        reqParms.put("countryCode", countryCode);
        reqParms.put("phone", phone);
        reqParms.put("userPwd", userPwd);
        reqParms.put("channelCode", AppConstants.getChannelCode(this));
        reqParms.put("deviceType", "0");
        reqParms.put("osVersion", AppUtils.getOsVersion());
        reqParms.put("osName", AppUtils.getOsName());
        reqParms.put("autoLoginFlag", "1");
        ApiRequest apiRequest = new ApiRequest("ucenter.userInfo.login",
                reqParms, loginInfoRequest);
        apiRequest.send(this);
    }

    private DoctorServiceApplier applyHelper;
    private String applyHelperTid;

    /**
     * Whether the page is on the host of the address a screen opened or on one of the app's own
     * hosts (the configured server, article and visit-process addresses, the pages' root domain);
     * only those pages get the login cookies and open in the screen, a link to another site opens
     * in the browser. WebViewQuickSendActivity asks it too.
     */
    static boolean isAppHost(Context context, String openedUrl, String pageUrl) {
        // URLs without a host, such as "about:blank", are never treated as app pages.
        String host = Uri.parse(pageUrl).getHost();
        if (host == null) {
            return false;
        }
        // A leading dot is removed from the root domain, so ".example.com" becomes "example.com".
        // That matches "example.com" and "m.example.com" but not "badexample.com", because of the
        // "." added before the suffix.
        String rootDomain = AppConstants.getRootDomain(context).replaceFirst("^\\.", "");
        if (!StringUtils.isEmpty(rootDomain) && (host.equalsIgnoreCase(rootDomain)
                || host.toLowerCase().endsWith("." + rootDomain.toLowerCase()))) {
            return true;
        }
        // Hosts are compared without regard to case. A URL whose host cannot be parsed gives null,
        // which equalsIgnoreCase never matches.
        for (String appUrl : new String[]{openedUrl, AppConstants.getBaseUrl(context),
                AppConstants.getTestUrl(context), AppConstants.getHairongUrl(context)}) {
            if (host.equalsIgnoreCase(Uri.parse(appUrl).getHost())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 医生推荐认证
     */
    private void applyRecommendDoctor(String fkDoctorTid) {
        // authState 3 sends the recommendation request. authState 1 shows a notice whose buttons
        // take no further action. Any other state offers doctor verification, opened for result
        // with request code 606.
        if (authState() == 3) {
            // 申请推荐医生
            showLoadingDialog();

            BaseRequest<String> request = new BaseRequest<String>(this) {

                @Override
                public void onSuccess(ResultBaseBean response) {
                    WebViewActivity.this.dismissLoadingDialog();
                    Utils.showToast(WebViewActivity.this, "申请成功！");

                }

                @Override
                public void onFaild(String code, String text) {
                    WebViewActivity.this.dismissLoadingDialog();
                    // Code "2130" shows a single-button notice with the server's text. Code "2131"
                    // and all other codes show the text as a toast. The loading dialog is
                    // dismissed first in every case.
                    if ("2131".equals(code)) {
                        Utils.showToast(WebViewActivity.this, text);
                    } else if (String.valueOf(2130).equals(code)) {
                        final Dialog authDialog = DialogHelper.showReplyDialog(WebViewActivity.this, "温馨提示", text, false, "", false, "确定", (DialogListener) null);
                        authDialog.show();
                    } else {
                        Utils.showToast(WebViewActivity.this, text);
                    }
                }
            };

            HashMap<String, String> reqParams = new HashMap<String, String>();
            reqParams.put("token", getToken());
            reqParams.put("fkDoctorTid", fkDoctorTid);
            ApiRequest requestHandler = new ApiRequest(
                    "ucenter.serviceApplyDoctors.doctorApply",
                    reqParams, request);
            requestHandler.send(contex);
        } else if (authState() == 1) {
            final Dialog authDialog = DialogHelper.showNamedButtonsDialog(WebViewActivity.this,
                    "温馨提示", getResources().getString(
                            R.string.tip_apply_recommend_doctor_examine),
                    false, "取消", true, "确定", new DialogListener() {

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
        } else {
            final Dialog authDialog = DialogHelper.showNamedButtonsDialog(WebViewActivity.this,
                    "温馨提示", getResources().getString(
                            R.string.tip_apply_recommend_doctor),
                    false, "取消", true, "去认证", new DialogListener() {

                        @Override
                        public void onConfirm() {
                            ActivityNavigator.openDoctorAuthForResult(WebViewActivity.this,
                                    606);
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

    private class WebViewChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }


        /**
         * The bar is hidden at 100 and otherwise shown with the current value; for example, 40
         * shows the bar at 40.
         */
        @Override
        public void onProgressChanged(WebView view, int progresValue) {
            super.onProgressChanged(view, progresValue);
            if (progresValue == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progresValue);
            }
        }

        /**
         * Any older pending callback is answered with null first, so it is not left waiting once
         * it is replaced. The picker opens for a single, uncropped image with request code 10,
         * which onActivityResult handles. If the picker cannot start, returning false tells the
         * WebView that no chooser was shown.
         */
        @TargetApi(21)
        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(null);
                fileChooserCallback = null;
            }
            fileChooserCallback = filePathCallback;
            try {
                Intent intent = new Intent(WebViewActivity.this, SelectPicActivity.class);

                intent.putExtra("isMultiselsect", false);
                intent.putExtra("isCrop", false);
                startActivityForResult(intent, 10);

            } catch (ActivityNotFoundException e) {
                fileChooserCallback = null;
                Toast.makeText(getBaseContext(),
                        "Cannot Open File Chooser", Toast.LENGTH_LONG
                ).show();
                return false;
            }
            return true;
        }

        /**
         * Page alerts appear as long toasts and are confirmed at once, so the script continues
         * without a native dialog.
         */
        @Override
        public boolean onJsAlert(
                WebView view, String url, String message, JsResult result) {
            Toast.makeText(WebViewActivity.this, message, Toast.LENGTH_LONG).show();
            result.confirm();
            return true;
        }
    }

    /**
     * 5.0以下的回调函数
     */
    private ValueCallback<Uri> legacyFileCallback;
    /**
     * 医生详情页
     */
    private void openDoctorDetail(String fkTartTid) {
        // Shows the loading dialog while the doctor is fetched by tid. On success, a role 1 user
        // opens DRDetailedInfoActivity with the returned data. Other roles open product choice
        // when the doctor's service state is 0 or 1, and the doctor detail screen otherwise. A
        // failure only dismisses the loading dialog.
        showLoadingDialog();
        BaseRequest<DoctorInfoForRePay> doctorDetailRequest = new BaseRequest<DoctorInfoForRePay>(
                WebViewActivity.this) {

            @Override
            public void onSuccess(ResultBaseBean<DoctorInfoForRePay> result) {
                WebViewActivity.this.dismissLoadingDialog();
                if (result != null
                        && result.getCode().toString().trim().equals("0000")) {
                    DoctorInfoForRePay doctorBean = result.getData();
                    if (doctorBean != null) {
                        int role = WebViewActivity.this.loginInfoBean.getUserInfo().getUserRole();
                        if (role == 1) {
                            Intent intent = new Intent(
                                    WebViewActivity.this,
                                    DRDetailedInfoActivity.class);
                            intent.putExtra("INTENT_DATA",
                                    doctorBean);
                            intent.putExtra("INTENT_DATA_SEC", "");
                            intent.putExtra("INTENT_DATA_FOR",
                                    WebViewActivity.this.loginInfoBean.getUserInfo()
                                            .getUserRole());
                            WebViewActivity.this.startActivity(intent);
                        } else {
                            int stateFlag = doctorBean.getServiceState();
                            if (stateFlag == 0 || stateFlag == 1) {
                                ActivityNavigator
                                        .openChooseProduct335(
                                                WebViewActivity.this,
                                                fkTartTid);
                            } else {
                                ActivityNavigator.openDoctorDetail(
                                        WebViewActivity.this, fkTartTid);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFaild(String code, String text) {
                WebViewActivity.this.dismissLoadingDialog();
            }
        };
        doctorDetailRequest.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("fkUserInfoTid", fkTartTid);
        ApiRequest apiRequest = new ApiRequest(
                "ucenter.doctor.patientsFindDoctor", reqParms,
                doctorDetailRequest);
        apiRequest.send(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is paused and then destroyed after the activity's own teardown.
        if (webView != null) {
            webView.onPause();
            webView.destroy();

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key steps back whenever history exists. It ignores allowWebBack and
        // the home and yyzc checks that the title-bar button applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) { // 如果是返回键,且当前页面有可以返回的页面
            webView.goBack();
            return true;
        } else { // 如果没有上一个页面，则执行原来的操作
            return super.onKeyDown(keyCode, event);
        }
    }
}
