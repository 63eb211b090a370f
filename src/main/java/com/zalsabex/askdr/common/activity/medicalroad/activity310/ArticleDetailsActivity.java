/*
 * Shows one article inside a ProgressWebView and wraps it with native controls: a back button that
 * walks WebView history, a comment bar with an input panel that keeps a draft, a collect toggle,
 * and share actions. onCreate runs readIntent, findView (which calls initViews) and fillData in
 * that order, because view setup reads the article bean from the intent and fillData needs the
 * activity field that initViews assigns. The page calls back through two JavaScript bridges,
 * "article" and "checkToken", whose classes are picked by SDK level. Through them it can open
 * share dialogs, start doctor-service flows, change the title, mark the next page as home, or log
 * in again and reload. Login state goes into the WebView as token and secretKey cookies before
 * loading, and a fast rightward swipe across more than half the screen closes the activity.
 */
package com.zalsabex.askdr.common.activity.medicalroad.activity310;


import com.zalsabex.askdr.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.activity.medicalroad.DoctorServiceApplier;
import com.zalsabex.askdr.common.activity.medicalroad.activity.EmojiUtils;
import com.zalsabex.askdr.common.activity.medicalroad.activity.VersionUtils;
import com.zalsabex.askdr.common.activity.medicalroad.view.ShareDialog;
import com.zalsabex.askdr.common.activity.user.dr.DRDetailedInfoActivity;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.info.SubmitDiscussionBean;
import com.zalsabex.askdr.common.bean.medicalroad310.ArticleListBean;
import com.zalsabex.askdr.common.bean.medicalroad310.CommentCountBean;
import com.zalsabex.askdr.common.bean.user.DoctorInfoForRePay;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.data.HeadOrderTable;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.http.HuanxinHelper;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.share.ShareBean;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.H5UrlHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.ProgressWebView;
import com.zalsabex.askdr.common.widget.wheelCity.CallBack;
import com.zalsabex.base.utils.AppUtils;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.Utils;
import com.zalsabex.base.widget.view.ClearEditText;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.base.StatusDBOperator;
import de.greenrobot.dao.greendb.dao.StatusDBDao;

import java.util.HashMap;

/**
 * State is split between view references, URLs recorded by the WebViewClient for back navigation,
 * and flags that the JavaScript bridge objects write from page callbacks and the native click
 * handlers read.
 */
public class ArticleDetailsActivity extends BaseActivity {
    private LinearLayout commentAnchorLayout;
    private LinearLayout commentLayout;
    private ProgressWebView webView;
    private ImageView backImage;
    private TextView commentCountText;
    private ImageView iconImage;
    private TextView titleText;
    private ImageView shareImage;
    private ImageView collectImage;
    /**
     * pageUrl is the URL of the page that most recently started loading; the back button compares
     * it with homeIndexUrl and yyzcUrl to decide between WebView history and finishing.
     */
    private String pageUrl = "";
    /**
     * Set only when a started page's URL contains "yyzc"; from such a page the back button
     * finishes instead of going back.
     */
    private String yyzcUrl = "";
    /**
     * Captured from the first page that starts after the page called backHome(), so going back
     * from that page closes the activity.
     */
    private String homeIndexUrl = "";
    /**
     * Raised by the bridge's backHome(); onPageStarted consumes it once, records that page as
     * homeIndexUrl and lowers it again.
     */
    boolean backHomeFlag = false;
    /**
     * Filled by captureView from the offscreen cover layout the first time the share button is
     * pressed; once set, loadArticle no longer rebuilds the cover view.
     */
    private Bitmap coverBitmap;
    private View coverView;
    private LinearLayout bottomImgView;
    private LinearLayout bottomImgRow;
    private LinearLayout bottomLayout;
    private EditText commentEdit;
    private RelativeLayout speakLayout;
    private LinearLayout rightLayout;
    private String currentUrl;
    public String loginPhone;
    public String loginPassword;
    public String countryCode;
    public String savedLoginTag;
    private String articleUrl;
    private ArticleListBean article;
    /**
     * Stays -1 until a collect or uncollect request succeeds, then holds 0 or 1; finishWithResult
     * only reports a result for those two values.
     */
    private int collectState = -1;
    private int serviceApplyType = 0;
    private ShareBean shareBean = new ShareBean();
    private ClearEditText commentInput;
    private Button dismissButton;
    private Button sendButton;
    private String dataType;
    private String uuid;
    /**
     * Snapshot of the comment text taken before each edit, so an insertion the emoji check rejects
     * can be undone by restoring it.
     */
    private String lastInputText;
    /**
     * Guards the watcher against its own setText: it is raised just before the text is restored
     * and cleared by the change event that restore produces.
     */
    private boolean ignoreTextChange = false;
    private DoctorServiceApplier doctorHelper;
    private Activity activity;
    /**
     * Set true whenever loadArticle runs and false when a comment submission fails; the send
     * handler reads it to decide whether to close the keyboard and scroll to the comments.
     */
    private boolean commentEnabled = false;
    private String shareUrl;
    public int statusOff = 0;
    public int statusOn = 1;
    /**
     * Raised by the bridge's backHome() and cleared at the start of every page load.
     */
    private boolean homeNavigating = false;

    /**
     * Order matters: readIntent fills article and dataType, findView builds the views and starts
     * loading the page using them, then fillData requests the comment count using the activity
     * field that initViews sets.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_article_details);
        readIntent();
        findView();
        fillData();
        // uuid is assigned after fillData, which computes the UUID itself; submitComment later
        // reads this field for users who are not logged in.
        uuid = AppUtils.getMyUUID(activity);
    }

    /**
     * The article bean arrives as the serializable extra "sayitemBean"; when the intent carries no
     * extras, dataType stays null and is passed on as null to loadArticle and finishWithResult.
     */
    private void readIntent() {
        article = (ArticleListBean) this.getIntent().getSerializableExtra("sayitemBean");
        final Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            dataType = bundle.getString("dataType");
        }
    }

    /**
     * Overrides the persistable-state variant only to call through; layout and data setup happen
     * in the single-argument onCreate.
     */
    @Override public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Binds views and listeners; the activity field is set first because request callbacks and
     * cookie setup later in the lifecycle pass it as their context.
     */
    private void initViews() {
        activity = this;
        titleText = (TextView) findViewById(R.id.tvWvTitle);
        titleText.setText("详情");
        backImage = (ImageView) findViewById(R.id.ivLefts);
        backImage.setOnClickListener(this);
        iconImage = (ImageView) findViewById(R.id.ivICon);
        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_article_comment));
        commentLayout = (LinearLayout) findViewById(R.id.llComment);
        commentLayout.setOnClickListener(this);
        // The comment entry panel starts hidden and is shown only when the read-only comment field
        // is tapped.
        commentLayout.setVisibility(View.GONE);
        commentAnchorLayout = (LinearLayout) findViewById(R.id.llCommentAnchor);
        commentAnchorLayout.setOnClickListener(this);
        webView = (ProgressWebView) findViewById(R.id.wv_detail);

        bottomImgView = (LinearLayout) findViewById(R.id.rl_bottom_img);
        bottomLayout = (LinearLayout) findViewById(R.id.rl_bottom);
        speakLayout = (RelativeLayout) findViewById(R.id.rl_speak);
        commentEdit = (EditText) findViewById(R.id.et_say_content);
        commentInput = (ClearEditText) findViewById(R.id.etMaskContent);
        dismissButton = (Button) findViewById(R.id.btDismiss);
        dismissButton.setOnClickListener(this);
        sendButton = (Button) findViewById(R.id.btnSend);
        sendButton.setOnClickListener(this);
        rightLayout = (LinearLayout) findViewById(R.id.lay_right);
        collectImage = (ImageView) findViewById(R.id.iv_collect_doctorsay);
        collectImage.setOnClickListener(this);
        shareImage = (ImageView) findViewById(R.id.iv_share_doctorsay);
        shareImage.setOnClickListener(this);
        commentCountText = (TextView) findViewById(R.id.tvCommentCount);
        // Looks up the same layout id as bottomImgView, so both fields point to one view;
        // onPageStarted hides it for yyzc pages through this field.
        bottomImgRow = (LinearLayout) findViewById(R.id.rl_bottom_img);
        // The collect icon is shown only for a logged-in user with a non-empty token; with an
        // article present its drawable reflects getIsCollect() == 1, otherwise it keeps the
        // layout's own background.
        if (isLogin()) {
            if (!StringUtils.isEmpty(getToken())) {
                if (article != null) {
                    if (article.getIsCollect() == 1) {
                        collectImage.setBackgroundResource(R.drawable.ic_article_collection_success);
                    } else {
                        collectImage.setBackgroundResource(R.drawable.ic_article_collection);
                    }
                    // doctorHelper is created only on this path, so it stays null for logged-out
                    // users, empty tokens or a missing article.
                    doctorHelper = new DoctorServiceApplier(this, article.getFkUserTid());
                }
            } else {
                collectImage.setVisibility(View.GONE);
            }
        } else {
            collectImage.setVisibility(View.GONE);
        }
        shareImage.setBackgroundResource(R.drawable.ic_gray_share_selector310);
        // The bottom comment field cannot take focus, so a tap reaches onClick and opens the
        // separate commentInput panel instead of editing this view.
        commentEdit.setFocusable(false);
        commentEdit.setFocusableInTouchMode(false);
        commentEdit.setOnClickListener(this);
        // inputWatcher is a field initializer, so it already exists when initViews runs inside
        // onCreate.
        commentInput.addTextChangedListener(inputWatcher);
    }

    /**
     * Builds the article URL from the host prefix and the article tid, starts loading, then
     * installs the JavaScript bridges and the WebViewClient that tracks URLs for back navigation.
     */
    @Override @SuppressLint("JavascriptInterface") public void findView() {
        initViews();
        String sayItemTid = "";
        if (article != null) {
            sayItemTid = article.getTid();
        }
        // With no article or an empty tid nothing is loaded and articleUrl stays null.
        if (!StringUtils.isEmpty(sayItemTid)) {
            articleUrl = DoctorServiceApplier.hostUrl + sayItemTid;
            if (isLogin()) {
                if (!StringUtils.isEmpty(getToken())) {
                    // Token and secret key are passed only for a logged-in user with a non-empty
                    // token; every other case loads without cookies.
                    loadArticle(dataType, articleUrl, getToken(), app.getLoginSecretKey());
                } else {
                    loadArticle(dataType, articleUrl, null, null);
                }
            } else {
                loadArticle(dataType, articleUrl, null, null);
            }
        }
        L.i("文章详情url---" + articleUrl);
        // shareUrl uses the same prefix; with an empty tid it equals DoctorServiceApplier.hostUrl
        // alone.
        shareUrl = DoctorServiceApplier.hostUrl + sayItemTid;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // On API 17 and above the WebView exposes only methods marked @JavascriptInterface, so the
        // annotated classes are used there; older levels get the plain classes under the same
        // names.
        if (VersionUtils.getSdkVersion() < 17) {
            webView.addJavascriptInterface(new JsInteration(), "article");
        } else {
            webView.addJavascriptInterface(new JsInterationMore17(), "article");
        }
        if (VersionUtils.getSdkVersion() < 17) {
            webView.addJavascriptInterface(new ReGetToken(), "checkToken");
        } else {
            webView.addJavascriptInterface(new ReGetTokenMoreThen17(), "checkToken");
        }
        webView.setWebViewClient(new WebViewClient() {
            // Per-client flag so the first yyzc page is reloaded once after its cookie is set; the
            // reload fires onPageStarted again, and the cleared flag keeps it from looping.
            boolean reloadPending = true;

            // Runs for every navigation, including reloads: records the URL for back handling and
            // login redirects, consumes a pending backHome mark, and prepares yyzc pages.
            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                currentUrl = url;
                L.i("setWebViewClient:" + url);
                homeNavigating = false;
                pageUrl = url;
                // Example: the page calls backHome(), then navigates to page X; X's start stores X
                // in homeIndexUrl, and pressing back on X finishes the activity.
                if (backHomeFlag) {
                    homeIndexUrl = url;
                    backHomeFlag = false;
                    L.i("==========homeIndex:" + homeIndexUrl);
                }
                // For yyzc pages the token cookie is written before the reload (with an empty
                // value when logged out), the "sp2004" preference is cleared, and both the bottom
                // bar and the comment panel are hidden.
                if (isYyzcUrl(url)) {
                    yyzcUrl = url;
                    CookieSyncManager.createInstance(activity);
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    if (!isLogin()) {
                        cookieManager.setCookie(url, String.format("token=%s", ""));
                    } else {
                        cookieManager.setCookie(url, String.format("token=%s", getToken()));
                    }
                    SPUtils.put(ArticleDetailsActivity.this, "sp2004", "");
                    if (reloadPending) {
                        view.reload();
                        reloadPending = false;
                    }
                    bottomImgRow.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.GONE);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override public boolean shouldOverrideKeyEvent(final WebView view, final KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            // When any page finishes, doctors get the page's hideService() call and everyone else
            // getContent(); both SDK branches do the same, and the page is then flagged as loaded
            // so sharing is allowed.
            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (VersionUtils.getSdkVersion() < 17) {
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
                // The share button checks this flag and shows a wait toast until it is set.
                shareBean.setLoadFinish(true);
            }
        });
    }

    /**
     * Plain substring test on the URL; a null URL throws NullPointerException.
     */
    private boolean isYyzcUrl(final String url) {
        return url.contains("yyzc");
    }

    /**
     * Opens the share sheet at the bottom of the screen, closable by touching outside; the Integer
     * the dialog reports is forwarded to returnCallback, while errors are only logged.
     */
    private void showShareDialog(final BaseActivity context, final WebView wv, final ShareBean shareBean,
                                 final CallBack.ReturnCallback<Integer> returnCallback) {
        final ShareDialog sharedialog = new ShareDialog(context, wv, shareBean, new CallBack.ReturnCallback() {
            @Override public void back(final Object o) {
                handleResult((Integer) o);
            }

            @Override public void error(final Throwable t) {
                L.i(t.toString());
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
     * Routes every registered click by view id; only ids handled here do anything beyond the base
     * class handling.
     */
    @Override public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Back goes through WebView history only when there is history and the current page is
        // neither the recorded home page nor a yyzc page; otherwise, or with an empty pageUrl, the
        // activity finishes.
        if (id == R.id.ivLefts) {
            if (webView.canGoBack()) {
                if (!StringUtils.isEmpty(pageUrl) && !pageUrl.equals(homeIndexUrl) && !pageUrl.equals(yyzcUrl)) {
                    webView.goBack();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else if (id == R.id.btnSend) {
            // The send button is visible only with non-empty text. The request runs
            // asynchronously, so the commentEnabled check below sees its value from before this
            // submission's result arrives.
            submitComment(commentInput.getText().toString(), HeadOrderTable.DiscussType.ARTICLE, 3, null);
            if (commentEnabled) {
                KeyBoardUtils.closeKeybord(commentInput, this);
                webView.loadUrl("javascript:commentScroll()");
            }
        } else if (id == R.id.btDismiss) {
            // Dismissing keeps the typed text as a draft under "sp26" so reopening the panel
            // restores it.
            SPUtils.put(this, "sp26", commentInput.getText().toString());
            commentLayout.setVisibility(View.GONE);
            KeyBoardUtils.closeKeybord(commentInput, this);
        } else if (id == R.id.et_say_content) {
            // Reopening restores the "sp26" draft with the cursor at its end, or shows the hint
            // when there is none, then focuses the input and raises the keyboard.
            String content = (String) SPUtils.get(this, "sp26", "");
            commentLayout.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(content)) {
                commentInput.setText(content);
                commentInput.setSelection(content.length());
            } else {
                commentInput.setHint("请输入评论内容");
            }
            commentInput.requestFocus();
            KeyBoardUtils.openKeybord(commentInput, this);
        } else if (id == R.id.llCommentAnchor) {
            // Scrolling to the comments is left to the page's commentScroll() function.
            webView.loadUrl("javascript:commentScroll()");
        } else if (id == R.id.iv_share_doctorsay) {
            {
                // Sharing needs the article and a finished page load. It builds a fresh ShareBean
                // from the article's own fields, so any text stored earlier by the bridge's
                // getContent is replaced by the summary or an empty string.
                if (article != null) {
                    if (shareBean.isLoadFinish()) {
                        shareBean = new ShareBean();
                        shareBean.setLoadFinish(true);

                        if (!StringUtils.isEmpty(article.getArtTitle())) {
                            shareBean.setShareTitle(article.getArtTitle());
                        }
                        if (!StringUtils.isEmpty(article.getCoverUrl())) {
                            // The cover URL is resolved with the current token before it is handed
                            // to the share dialog.
                            String imageUrl = ImageUrlResolver
                                .resolveImageUrlWithToken(activity, article.getCoverUrl(), getToken());
                            shareBean.setShareImage(imageUrl);
                        }
                        if (!StringUtils.isEmpty(article.getSummary())) {
                            // Html.fromHtml strips the summary's markup so the share text is
                            // plain.
                            CharSequence cs = Html.fromHtml(article.getSummary());
                            shareBean.setShareContent(cs.toString());
                        } else {
                            shareBean.setShareContent("");
                        }

                        shareBean.setShareUrl(shareUrl);

                        if (!StringUtils.isEmpty(article.getAuthor())) {
                            shareBean.setShareAuthor(article.getAuthor());
                        }
                        // The offscreen cover view exists once loadArticle has run loadCoverImage;
                        // rendering it here turns whatever the cover ImageView shows at this
                        // moment into the share bitmap.
                        if (coverView != null) {
                            captureView(coverView);
                        }
                        if (coverBitmap != null) {
                            shareBean.setShareBitmap(coverBitmap);
                        }

                        String artTid = article.getTid();
                        if (!StringUtils.isEmpty(artTid)) {
                            shareBean.setArtId(artTid);
                        }

                        showShareDialog(this, webView, shareBean, new CallBack.ReturnCallback() {
                            @Override public void back(Object o) {
                                handleResult((Integer) o);
                            }

                            @Override public void error(Throwable t) {}

                            public void handleResult(Integer obj) {}
                        });
                    } else {
                        Utils.showToast(contex, "请等加载完了再分享");
                    }
                }
            }
        } else if (id == R.id.iv_collect_doctorsay) {
            {
                // Collect toggles on the article's current flag: 1 sends the delete request,
                // anything else sends the insert request.
                if (article == null) {
                    return;
                }
            }
            if (article.getIsCollect() == 1) {
                {
                    // Without a tid or a login the tap does nothing and no loading dialog is
                    // shown.
                    if (StringUtils.isEmpty(article.getTid()) || !isLogin()) {
                        return;
                    }
                    final String paperId = article.getTid();

                    showLoadingDialog();
                    // On success the icon, collectState and the article's own flag are updated,
                    // then finishWithResult sets the activity result without closing the screen,
                    // so the caller learns the new state when the user leaves.
                    final BaseRequest<String> callback = new BaseRequest<String>(activity) {
                        @Override public void onSuccess(final ResultBaseBean<String> result) {
                            dismissLoadingDialog();
                            Utils.showToast(contex, "删除收藏");
                            collectImage.setBackgroundResource(R.drawable.ic_article_collection);
                            collectState = 0;
                            article.setIsCollect(0);
                            finishWithResult(dataType);
                        }

                        @Override public void onFaild(final String code, final String msg) {
                            L.e(code);
                            L.e(msg);
                            dismissLoadingDialog();
                            // The failure toast shows the server's error code rather than its
                            // message.
                            Utils.showToast(ArticleDetailsActivity.this, code);
                        }
                    };
                    HashMap<String, String> reqParams = new HashMap<>();
                    reqParams.put("token", getToken());
                    reqParams.put("fkTArtTid", paperId);
                    // Both collect requests send the token and the article tid as fkTArtTid, with
                    // "YLTX_TEST" as the second send argument.
                    new ApiRequest("yltx.userArtCollect.delUserArtCollect", reqParams, callback)
                        .send(activity, "YLTX_TEST");
                }
            } else {
                {
                    if (StringUtils.isEmpty(article.getTid()) || !isLogin()) {
                        return;
                    }
                    final String paperId = article.getTid();

                    showLoadingDialog();
                    final BaseRequest<String> callback = new BaseRequest<String>(activity) {
                        @Override public void onSuccess(final ResultBaseBean<String> result) {
                            dismissLoadingDialog();
                            Utils.showToast(contex, "收藏成功");
                            collectImage.setBackgroundResource(R.drawable.ic_article_collection_success);
                            collectState = 1;
                            article.setIsCollect(1);
                            finishWithResult(dataType);
                        }

                        @Override public void onFaild(final String code, final String msg) {
                            L.e(code);
                            L.e(msg);
                            dismissLoadingDialog();
                            Utils.showToast(ArticleDetailsActivity.this, code);
                        }
                    };
                    HashMap<String, String> reqParams = new HashMap<>();
                    reqParams.put("token", getToken());
                    reqParams.put("fkTArtTid", paperId);
                    new ApiRequest("yltx.userArtCollect.insertUserArtCollect", reqParams, callback)
                        .send(this, "YLTX_TEST");
                }
            }
        }
    }

    /**
     * Rejects two-character insertions that EmojiUtils does not report as supported. Example: the
     * text is "ab" and a two-char sequence is typed at index 2; beforeTextChanged stores "ab",
     * onTextChanged checks substring(2, 4), and if unsupported it raises ignoreTextChange,
     * restores "ab" and shows a toast.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        // The send button's visibility tracks whether the input is empty on every change,
        // including the restore below.
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (StringUtils.isEmpty(commentInput.getText().toString())) {
                sendButton.setVisibility(View.GONE);
            } else {
                sendButton.setVisibility(View.VISIBLE);
            }
            if (!ignoreTextChange) {
                // Only changes that add exactly two characters are checked; single characters,
                // deletions and longer pastes pass through.
                if (count == 2) {
                    if (!EmojiUtils.isSupportedEmoji(s.toString().substring(start, start + 2))) {
                        ignoreTextChange = true;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
                // This setText triggers the watcher again; that nested call sees ignoreTextChange
                // set, skips the snapshot and the check, and clears the flag.
                commentInput.setText(lastInputText);
                commentInput.invalidate();
                // The cursor is moved to the end only when the restored text has more than one
                // character.
                if (commentInput.getText().length() > 1) {
                    Selection.setSelection(commentInput.getText(), commentInput.getText().length());
                }
                Utils.showToast(contex, "不支持表情输入");
            } else {
                ignoreTextChange = false;
            }
        }

        // Snapshots the text before each ordinary edit; during the internal restore the snapshot
        // is skipped so the restored value stays the reference.
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!ignoreTextChange) {
                lastInputText = s.toString();
            }
        }

        @Override public void afterTextChanged(Editable s) {}
    };

    /**
     * Requests the article's comment count and, on the UI thread, shows the count badge with one
     * hint when the count is above zero, or hides it with the first-comment hint otherwise.
     */
    @Override public void fillData() {
        final BaseRequest<CommentCountBean> callback = new BaseRequest<CommentCountBean>(activity) {
            @Override public void onSuccess(final ResultBaseBean<CommentCountBean> result) {
                L.e(String.valueOf(result != null ? result.getData() : null));
                if (result != null) {
                    final CommentCountBean commentCountBean = result.getData();
                    if (commentCountBean != null) {
                        final int count = commentCountBean.getArticleCommentsCount();
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                if (count > 0) {
                                    commentCountText.setVisibility(View.VISIBLE);
                                    commentCountText.setText(String.valueOf(count));
                                    commentEdit.setHint("写评论...");
                                } else {
                                    commentEdit.setHint("发表第一条评论");
                                    commentCountText.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            }

            // A failed count request is only logged; the badge and hint keep their layout
            // defaults.
            @Override public void onFaild(final String code, final String msg) {
                L.e(code);
                L.e(msg);
            }

            @Override public void onAfter() {
            }
        };
        // Sends the article tid and its applyFlag as delFlag when an article exists, plus the
        // token for logged-in users or the device UUID as creater otherwise.
        HashMap<String, String> reqParams = new HashMap<>();
        if (article != null) {
            reqParams.put("fkTArtTid", article.getTid());
            reqParams.put("delFlag", String.valueOf(article.getApplyFlag()));
        }
        if (isLogin()) {
            reqParams.put("token", getToken());
        } else {
            reqParams.put("creater", AppUtils.getMyUUID(activity));
        }
        new ApiRequest("yltx.articleComments.findArticleCommentsCount", reqParams, callback)
            .send(activity, "YLTX_TEST");
    }

    /**
     * Sends a comment for the current article. Only fkTArtTid, the token or creater and the
     * content go into the request; the bean's discussType and parentType are set but not read back
     * for the request.
     */
    public void submitComment(String content, final String parentType, final Integer discussType, String parentId) {
        showLoadingDialog();
        final SubmitDiscussionBean discussionBean = new SubmitDiscussionBean();
        discussionBean.setContent(content);
        discussionBean.setDiscussType(String.valueOf(discussType));
        discussionBean.setParentType(parentType);
        // The article tid wins as fkTArtTid; parentId is used only when there is no article tid.
        if (article != null) {
            discussionBean.setPaperId(article.getTid());
        }

        if (!StringUtils.isEmpty(parentId)) {
            discussionBean.setParentId(parentId);
        }
        final BaseRequest<String> callback = new BaseRequest<String>(this) {
            // After a successful post the input, panel and stored draft are cleared, the count is
            // fetched again and the article reloads with the same login rules as findView, so the
            // new comment appears in the page.
            @Override public void onSuccess(final ResultBaseBean<String> result) {
                dismissLoadingDialog();
                Utils.showToast(ArticleDetailsActivity.this, "评论成功!");
                commentInput.setText("");
                commentLayout.setVisibility(View.GONE);

                SPUtils.put(activity, "sp26", "");
                fillData();
                if (isLogin()) {
                    if (!StringUtils.isEmpty(getToken())) {
                        loadArticle(dataType, articleUrl, getToken(), app.getLoginSecretKey());
                    } else {
                        loadArticle(dataType, articleUrl, null, null);
                    }
                } else {
                    loadArticle(dataType, articleUrl, null, null);
                }
            }

            // A failed post keeps the panel and text in place and sets commentEnabled to false,
            // which stops the send handler from scrolling and closing the keyboard until the next
            // loadArticle.
            @Override public void onFaild(final String code, final String msg) {
                dismissLoadingDialog();
                Utils.showToast(ArticleDetailsActivity.this, "评论失败，请稍后重试");
                commentEnabled = false;
            }

            // onAfter also dismisses the loading dialog, so it closes even on paths that skip
            // onSuccess and onFaild.
            @Override public void onAfter() {
                dismissLoadingDialog();
            }
        };
        HashMap<String, String> reqParams = new HashMap<>();

        if (!StringUtils.isEmpty(discussionBean.getPaperId())) {
            reqParams.put("fkTArtTid", discussionBean.getPaperId());
        } else if (!StringUtils.isEmpty(discussionBean.getParentId())) {
            reqParams.put("fkTArtTid", discussionBean.getParentId());
        }

        if (isLogin()) {
            reqParams.put("token", getToken());
        } else {
            // Logged-out comments are tied to the device UUID stored in onCreate.
            reqParams.put("creater", uuid);
        }
        reqParams.put("content", content);
        new ApiRequest("yltx.articleComments.insertArticleComments", reqParams, callback)
            .send(this, "YLTX_TEST");
    }

    /**
     * Loads url into the WebView with caching off. It clears the app cache folder using the
     * current time, appends an app marker (with " doctor" for doctors) to the user agent, and sets
     * token and secretKey cookies only when both are non-empty.
     */
    private void loadArticle(String type, String url, String token, String secretKey) {
        Utils.clearCacheFolder(activity.getCacheDir(), System.currentTimeMillis());
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setDrawingCacheEnabled(false);
        if (isDoctor()) {
            webView.getSettings()
                .setUserAgentString(webView.getSettings().getUserAgentString().concat(" askdr article/1.1 doctor"));
        } else {
            webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString().concat(" askdr article/1.1"));
        }
        if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(secretKey)) {
            CookieSyncManager.createInstance(activity);
            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(url, String.format("token=%s", token));
            cookieManager.setCookie(url, String.format("secretKey=%s", secretKey));
            // Cookies are synced before loadUrl so the first request carries them.
            CookieSyncManager.getInstance().sync();
        }
        webView.loadUrl(url);
        L.e("firsturl===" + url);
        // The cover view is inflated only while no cover bitmap has been captured; after the first
        // share, reloads reuse that bitmap.
        if (coverBitmap == null) {
            loadCoverImage();
        }
        // Any successful load start re-enables the comment follow-up actions that a failed post
        // turned off.
        commentEnabled = true;
    }

    /**
     * Implements swipe-to-close on top of normal dispatch: every event feeds the velocity tracker,
     * and all events are still passed to super, so the page keeps receiving touches.
     */
    @Override public boolean dispatchTouchEvent(final MotionEvent event) {
        trackVelocity(event);
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getRawX();
                moveY = event.getRawY();
                // Example: on a 1080-pixel-wide screen the threshold is 540; a drag from x=100 to
                // x=700 (dx 600) at 150 px/s with dy 30 finishes the activity, while a leftward
                // drag never does because dx is negative.
                int distanceX = (int) (moveX - downX);
                int distanceY = (int) (moveY - downY);
                int xSpeed = computeHorizontalSpeed();
                WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                // The half width is recomputed on every move event, so rotation is taken into
                // account.
                screenHalfWidth = wm.getDefaultDisplay().getWidth() / 2;
                if (distanceX > screenHalfWidth) {
                    if (xSpeed > 100 && distanceY < 100 && distanceY > -100) {
                        this.finish();
                        KeyBoardUtils.closeKeyBox(this);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The tracker is released on ACTION_UP; the next event's trackVelocity obtains a
                // new one.
                recycleVelocity();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private float downX;
    private float downY;
    private float moveY;
    private float moveX;
    /**
     * Static, so the last computed value is shared across instances, though each move event
     * overwrites it before use.
     */
    private static int screenHalfWidth;
    private VelocityTracker velocityTracker;

    /**
     * Lazily obtains a tracker so a gesture that starts after a recycle still has one to feed.
     */
    private void trackVelocity(final MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * The field is nulled after recycle so trackVelocity never reuses a recycled tracker.
     */
    private void recycleVelocity() {
        velocityTracker.recycle();
        velocityTracker = null;
    }

    /**
     * computeCurrentVelocity(1000) gives pixels per second; the absolute value is returned, so a
     * fast leftward fling also counts as fast, and the direction test is left to distanceX.
     */
    private int computeHorizontalSpeed() {
        velocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) velocityTracker.getXVelocity();
        return Math.abs(velocity);
    }

    /**
     * Sets RESULT_OK with "isCollect" and "dataType" only after a collect toggle has succeeded;
     * with collectState still -1 nothing is set. It never finishes the activity itself.
     */
    public void finishWithResult(String type) {
        if (collectState == 0 || collectState == 1) {
            final Intent callBack = new Intent();
            callBack.putExtra("isCollect", collectState);
            callBack.putExtra("dataType", type);
            setResult(RESULT_OK, callBack);
        }
    }

    /**
     * Bridge exposed as "checkToken" below API 17; its methods run on whatever thread the WebView
     * calls them on.
     */
    public class ReGetToken {
        /**
         * Logs in again from stored values. "sp1" holds the phone and password joined by a comma;
         * for "abc,xyz" the phone becomes "abc" and the password "xyz". Without a comma
         * loginPassword keeps its earlier value. A "+" is stripped from the "sp2" country code, so
         * "+1" becomes "1".
         */
        public void reGetToken() {
            loginPhone = (String) SPUtils.get(ArticleDetailsActivity.this, "sp1", "");
            countryCode = (String) SPUtils.get(ArticleDetailsActivity.this, "sp2", "");
            savedLoginTag = (String) SPUtils.get(ArticleDetailsActivity.this, "sp3", "");
            countryCode = countryCode.replace("+", "");

            String[] res = loginPhone.split(",");
            loginPhone = res[0];
            if (res.length > 1) {
                loginPassword = res[1];
            }
            // The login request is sent only when phone, password and country code are all
            // non-empty.
            if (!StringUtils.isEmpty(loginPhone) && !StringUtils.isEmpty(loginPassword) && !StringUtils.isEmpty(countryCode)) {
                loginAndRefresh(loginPhone, loginPassword, countryCode);
            }
        }

        /**
         * Shares with the page-supplied title and HTML content; this pre-17 variant calls
         * shareArticle directly without posting to the UI thread.
         */
        public void share(String title, String content) {
            shareArticle(title, content);
        }

        /**
         * Marks the next page to start as the home page; see onPageStarted.
         */
        public void backHome() {
            L.i("==========backHome");
            homeNavigating = true;
            backHomeFlag = true;
        }

        /**
         * Stores "sp2002" as true, the current URL under "sp2003" and the article under "sp2006",
         * then returns RESULT_OK with no extras and closes, leaving the login flow to the caller.
         */
        public void goToLogin() {
            SPUtils.put(ArticleDetailsActivity.this, "sp2002", true);
            SPUtils.put(ArticleDetailsActivity.this, "sp2003", currentUrl);
            SPUtils.put(ArticleDetailsActivity.this, "sp2006", article);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Annotated copy of ReGetToken for API 17 and above; methods run on the WebView's bridge
     * thread, so share is posted to the UI thread, while reGetToken and the flag setters run in
     * place.
     */
    public class ReGetTokenMoreThen17 {
        @JavascriptInterface public void reGetToken() {
            loginPhone = (String) SPUtils.get(ArticleDetailsActivity.this, "sp1", "");
            countryCode = (String) SPUtils.get(ArticleDetailsActivity.this, "sp2", "");
            savedLoginTag = (String) SPUtils.get(ArticleDetailsActivity.this, "sp3", "");
            countryCode = countryCode.replace("+", "");

            String[] res = loginPhone.split(",");
            loginPhone = res[0];
            if (res.length > 1) {
                loginPassword = res[1];
            }
            if (!StringUtils.isEmpty(loginPhone) && !StringUtils.isEmpty(loginPassword) && !StringUtils.isEmpty(countryCode)) {
                loginAndRefresh(loginPhone, loginPassword, countryCode);
            }
        }

        @JavascriptInterface public void share(final String title, final String content) {
            runOnUiThread(new Runnable() { @Override public void run() {
            shareArticle(title, content);
            }});
        }

        @JavascriptInterface public void backHome() {
            L.i("==========backHome");
            homeNavigating = true;
            backHomeFlag = true;
        }

        @JavascriptInterface public void goToLogin() {
            SPUtils.put(ArticleDetailsActivity.this, "sp2002", true);
            SPUtils.put(ArticleDetailsActivity.this, "sp2003", currentUrl);
            SPUtils.put(ArticleDetailsActivity.this, "sp2006", article);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Bridge exposed as "article" on API 17 and above; view work is posted to the UI thread
     * because bridge calls arrive off the main thread.
     */
    public class JsInterationMore17 {
        /**
         * Logged-out users get a prompt whose confirm stores the article author's id under "sp28"
         * and opens phone login. Role 0 opens product selection for the article's author, role 1
         * goes to applyRecommendDoctor, and any other role, or missing user info, does nothing.
         */
        @JavascriptInterface public void serviceApply(final String id) {
            runOnUiThread(new Runnable() { @Override public void run() {
            if (!isLogin()) {
                commonDialog = DialogHelper.showReplyDialog(ArticleDetailsActivity.this, "",
                                                                      ArticleDetailsActivity.this.getResources()
                                                                          .getString(R.string.tip_apply_doctor_service),
                                                                      false, ArticleDetailsActivity.this.getResources()
                                                                          .getString(R.string.cancel), true,
                                                                      ArticleDetailsActivity.this.getResources()
                                                                          .getString(R.string.login),
                                                                      new DialogListener() {
                                                                          @Override public void onCancel() {
                                                                              commonDialog.dismiss();
                                                                          }

                                                                          @Override public void onConfirm() {
                                                                              if (article != null) {
                                                                                  SPUtils.put(ArticleDetailsActivity.this,
                                                                                    "sp28", article.getFkUserTid());
                                                                              }
                                                                              ActivityNavigator
                                                                                  .openLoginWithPhone(ArticleDetailsActivity.this,
                                                                                                         "", "");
                                                                          }

                                                                          @Override public void onClose() {}
                                                                      });
                commonDialog.show();
            } else if (getUserInfoBean() != null && getUserInfoBean().getUserRole() == 0) {
                serviceApplyType = 0;
                showLoadingDialog();
                // article is dereferenced here without a null check, so this path depends on the
                // activity having been opened with an article.
                ActivityNavigator.openChooseProduct335(ArticleDetailsActivity.this, article.getFkUserTid());
            } else if (getUserInfoBean() != null && getUserInfoBean().getUserRole() == 1) {
                applyRecommendDoctor(getTid());
            }
            }});
        }

        /**
         * Stores trimmed page text as share content; blank text leaves the previous content. The
         * share button later builds a new ShareBean, so this value matters only to code reading
         * the field before that happens.
         */
        @JavascriptInterface public void getContent(final String content) {
            if (!StringUtils.isEmpty(content)) {
                shareBean.setShareContent(content.trim());
            }
        }

        /**
         * Only doctors can start the recommendation request from the page; other users are
         * ignored.
         */
        @JavascriptInterface public void recommendDoctor() {
            runOnUiThread(new Runnable() { @Override public void run() {
            if (isDoctor()) {
                applyRecommendDoctor(getTid());
            }
            }});
        }

        /**
         * For non-doctors: logged-out users get the login prompt, which stores the given id under
         * "sp28" on confirm, and logged-in users have the doctor profile fetched. Calls from
         * doctors are ignored.
         */
        @JavascriptInterface public void showUserDetail(final String id) {
            runOnUiThread(new Runnable() { @Override public void run() {
            if (!isDoctor()) {
                if (!isLogin()) {
                    commonDialog = DialogHelper.showReplyDialog(ArticleDetailsActivity.this, "",
                                                                          ArticleDetailsActivity.this.getResources()
                                                                              .getString(R.string.tip_apply_doctor_service),
                                                                          false, ArticleDetailsActivity.this.getResources()
                                                                              .getString(R.string.cancel), true,
                                                                          ArticleDetailsActivity.this.getResources()
                                                                              .getString(R.string.login),
                                                                          new DialogListener() {
                                                                              @Override public void onCancel() {
                                                                                  commonDialog.dismiss();
                                                                              }

                                                                              @Override public void onConfirm() {
                                                                                  SPUtils.put(ArticleDetailsActivity.this,
                                                                                    "sp28", id);
                                                                                  ActivityNavigator
                                                                                      .openLoginWithPhone(ArticleDetailsActivity.this,
                                                                                                             "", "");
                                                                              }

                                                                              @Override public void onClose() {}
                                                                          });
                    commonDialog.show();
                } else {
                    openDoctorInfo(id);
                }
            }
            }});
        }

        /**
         * Accepts the page's hideService() call so it resolves to a bridge method; no native
         * action is taken.
         */
        @JavascriptInterface public void hideService() {
        }

        /**
         * Blank titles are ignored so the default title stays.
         */
        @JavascriptInterface public void goToSetTitle(final String title) {
            if (!StringUtils.isEmpty(title)) {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        titleText.setText(title);
                    }
                });
            }
        }
    }

    /**
     * 如果版本小于API 17，使用该方法 添加到 JS中
     */
    public class JsInteration {
        /**
         * Pre-17 variant of serviceApply; unlike the annotated version it runs on the calling
         * thread and reads getUserInfoBean() without a null check.
         */
        public void serviceApply(final String id) {
            if (!isLogin()) {
                commonDialog = DialogHelper.showReplyDialog(ArticleDetailsActivity.this, "",
                                                                      ArticleDetailsActivity.this.getResources()
                                                                          .getString(R.string.tip_apply_doctor_service),
                                                                      false, ArticleDetailsActivity.this.getResources()
                                                                          .getString(R.string.cancel), true,
                                                                      ArticleDetailsActivity.this.getResources()
                                                                          .getString(R.string.login),
                                                                      new DialogListener() {
                                                                          @Override public void onCancel() {
                                                                              commonDialog.dismiss();
                                                                          }

                                                                          @Override public void onConfirm() {
                                                                              if (article != null) {
                                                                                  SPUtils.put(ArticleDetailsActivity.this,
                                                                                    "sp28", article.getFkUserTid());
                                                                              }
                                                                              ActivityNavigator
                                                                                  .openLoginWithPhone(ArticleDetailsActivity.this,
                                                                                                         "", "");
                                                                          }

                                                                          @Override public void onClose() {}
                                                                      });
                commonDialog.show();
            } else if (getUserInfoBean().getUserRole() == 0) {
                serviceApplyType = 0;
                showLoadingDialog();
                ActivityNavigator.openChooseProduct335(ArticleDetailsActivity.this, article.getFkUserTid());
            } else if (getUserInfoBean().getUserRole() == 1) {
                applyRecommendDoctor(getTid());
            }
        }

        /**
         * Same share-content update as the annotated bridge.
         */
        public void getContent(final String content) {
            if (!StringUtils.isEmpty(content)) {
                shareBean.setShareContent(content.trim());
            }
        }

        public void recommendDoctor() {
            if (isDoctor()) {
                applyRecommendDoctor(getTid());
            }
        }

        /**
         * Same flow as the annotated showUserDetail, but the dialog and request are started on the
         * calling thread.
         */
        public void showUserDetail(final String id) {
            if (!isDoctor()) {
                if (!isLogin()) {
                    commonDialog = DialogHelper.showReplyDialog(ArticleDetailsActivity.this, "",
                                                                          ArticleDetailsActivity.this.getResources()
                                                                              .getString(R.string.tip_apply_doctor_service),
                                                                          false, ArticleDetailsActivity.this.getResources()
                                                                              .getString(R.string.cancel), true,
                                                                          ArticleDetailsActivity.this.getResources()
                                                                              .getString(R.string.login),
                                                                          new DialogListener() {
                                                                              @Override public void onCancel() {
                                                                                  commonDialog.dismiss();
                                                                              }

                                                                              @Override public void onConfirm() {
                                                                                  SPUtils.put(ArticleDetailsActivity.this,
                                                                                    "sp28", id);
                                                                                  ActivityNavigator
                                                                                      .openLoginWithPhone(ArticleDetailsActivity.this,
                                                                                                             "", "");
                                                                              }

                                                                              @Override public void onClose() {}
                                                                          });
                    commonDialog.show();
                } else {
                    openDoctorInfo(id);
                }
            }
        }

        public void hideService() {
        }

        /**
         * The title change is still posted to the UI thread here, since it touches a view.
         */
        public void goToSetTitle(final String title) {
            if (!StringUtils.isEmpty(title)) {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        titleText.setText(title);
                    }
                });
            }
        }
    }

    /**
     * Inflates the cover layout without a parent and starts an asynchronous ImageLoader load of
     * the token-resolved cover URL into it. The view is never attached; captureView renders it
     * when sharing.
     */
    private void loadCoverImage() {
        LayoutInflater inf = getLayoutInflater();
        coverView = inf.inflate(R.layout.view_yltx, null);

        ImageView ivCover = (ImageView) coverView.findViewById(R.id.ivCover);

        if (article != null) {
            if (!StringUtils.isEmpty(article.getCoverUrl())) {
                String imageUrl = ImageUrlResolver.resolveImageUrlWithToken(activity, article.getCoverUrl(), getToken());

                if (!StringUtils.isEmpty(imageUrl)) {
                    ImageLoader.getInstance()
                        .displayImage(imageUrl, ivCover, ImageOptionsUtils.buildOptions(R.drawable.ic_default_doctor));
                }
            }
        }
    }


    /**
     * Measures with UNSPECIFIED specs so the view takes its natural size, lays it out at the
     * origin and builds its drawing cache, which becomes coverBitmap; the bitmap belongs to the
     * view's cache rather than being a separate copy.
     */
    private Bitmap captureView(View view) {
        //测量View的尺寸
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                         View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        //给View指定大小，layout()
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        //创建DrawingCache位图
        view.buildDrawingCache();
        coverBitmap = view.getDrawingCache();
        return coverBitmap;
    }

    /**
     * 申请推荐医生
     */
    private void applyRecommendDoctor(String fkDoctorTid) {
        if (authState() == 3) {
            showLoadingDialog();
            BaseRequest<String> callback = new BaseRequest<String>(this) {
                @Override public void onSuccess(ResultBaseBean<String> data) {
                    dismissLoadingDialog();
                    Utils.showToast(ArticleDetailsActivity.this, "申请成功！");
                }

                @Override public void onFaild(String code, String msg) {
                    dismissLoadingDialog();
                    // Failure code "2131" and unknown codes show the server message as a toast;
                    // "2130" shows it in a dialog with a single confirm button instead.
                    if ("2131".equals(code)) {
                        Utils.showToast(ArticleDetailsActivity.this, msg);
                    } else if (String.valueOf(2130).equals(code)) {
                        Dialog authDialog = DialogHelper.showNamedButtonsDialog(ArticleDetailsActivity.this, "温馨提示", msg, false, "", false, "确定", null);
                        authDialog.show();
                    } else {
                        Utils.showToast(ArticleDetailsActivity.this, msg);
                    }
                }
            };
            HashMap<String, String> reqParams = new HashMap<>();
            reqParams.put("token", getToken());
            reqParams.put("fkDoctorTid", fkDoctorTid);
            ApiRequest requestHandler = new ApiRequest("ucenter.serviceApplyDoctors.doctorApply", reqParams, callback);
            // Unlike the article and comment requests, this one is sent without the "YLTX_TEST"
            // argument.
            requestHandler.send(activity);
        } else if (authState() == 1) {
            final Dialog authDialog = DialogHelper.showReplyDialog(this, "温馨提示", getResources().getString(R.string.tip_apply_recommend_doctor_examine), false, "取消", true, "确定", new DialogListener() {
                @Override public void onCancel() {

                }

                @Override public void onConfirm() {

                }

                @Override public void onClose() {

                }
            });
            authDialog.show();

        } else {
            final Dialog authDialog = DialogHelper.showReplyDialog(this, "温馨提示", getResources().getString(R.string.tip_apply_recommend_doctor), false, "取消", true, "去认证", new DialogListener() {
                @Override public void onCancel() {

                }

                @Override public void onConfirm() {
                    ActivityNavigator.openDoctorAuthForResult(ArticleDetailsActivity.this, 606);
                }

                @Override public void onClose() {

                }
            });
            authDialog.show();
        }
    }

    // 进入医生详情
    private void openDoctorInfo(final String fkTArtTid) {
        showLoadingDialog();
        final BaseRequest<DoctorInfoForRePay> callback = new BaseRequest<DoctorInfoForRePay>(this) {
            @Override public void onSuccess(final ResultBaseBean<DoctorInfoForRePay> result) {
                dismissLoadingDialog();
                if (result != null && result.getCode().toString().trim().equals("0000")) {
                    final DoctorInfoForRePay doctorBean = result.getData();
                    if (doctorBean != null) {
                        final Intent intent = new Intent(ArticleDetailsActivity.this, DRDetailedInfoActivity.class);
                        intent.putExtra("INTENT_DATA", doctorBean);
                        intent.putExtra("INTENT_DATA_SEC", "");
                        // The detail screen receives the current user's role, read from the login
                        // info bean, which this path expects to be present for a logged-in user.
                        intent.putExtra("INTENT_DATA_FOR", ArticleDetailsActivity.this.loginInfoBean.getUserInfo().getUserRole());
                        startActivity(intent);
                    }
                }
            }

            @Override public void onFaild(String code, String msg) {
                dismissLoadingDialog();
            }
        };
        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<>();
        reqParms.put("token", getToken());
        reqParms.put("fkUserInfoTid", fkTArtTid);
        new ApiRequest("ucenter.doctor.patientsFindDoctor", reqParms, callback).send(this);
    }
    /**
     * Builds a separate ShareBean for page-triggered shares, leaving the field used by the share
     * button untouched. The URL is the article's share link when it is non-empty, or the "sp2005"
     * value when there is no article. The image URL comes from H5UrlHelper and the bitmap from the
     * launcher share drawable.
     */
    private void shareArticle(final String title, final String content) {
        ShareBean shareBean = new ShareBean();
        shareBean.setLoadFinish(true);

        if (!StringUtils.isEmpty(title)) {
            shareBean.setShareTitle(title);
        }

        if (!StringUtils.isEmpty(content)) {
            CharSequence cs = Html.fromHtml(content);
            shareBean.setShareContent(cs.toString());
        }
        // With an article whose share link is empty no URL is set at all; the "sp2005" fallback
        // applies only when article is null.
        if (article != null) {
            if(!StringUtils.isEmpty(article.getShareLink())){
                shareBean.setShareUrl(article.getShareLink());
            }
        }else{
            String shareURL = (String)SPUtils.get(this, "sp2005", "");
            shareBean.setShareUrl(shareURL);
        }
        String imageUrl = H5UrlHelper.getH5Url(contex, "ASKDR_IC_LAUNCHER");
        shareBean.setShareImage(imageUrl);
        shareBean.setShareBitmap(BitmapFactory.decodeResource(ArticleDetailsActivity.this.getResources(),
                                                                            R.drawable.ic_launcher_share));
        showShareDialog(this, webView, shareBean, new CallBack.ReturnCallback() {
            @Override public void back(Object o) {
                handleResult((Integer) o);
            }

            @Override public void error(Throwable t) {
                L.i(t.toString());
            }

            public void handleResult(Integer obj) {}
        });
    }

    /**
     * Logs in with stored credentials and autoLoginFlag "1". On a "0000" response with data it
     * stores the secret and sign keys, marks the login status row as "1", hands the login info to
     * the application, starts HuanxinHelper.login(), writes a token cookie for the "sp2004" URL
     * and reloads the page.
     */
    private void loginAndRefresh(final String phone, final String password, final String countryCode) {
        final BaseRequest<LoginInfoBean> callback = new BaseRequest<LoginInfoBean>(this) {
            @Override public void onSuccess(final ResultBaseBean<LoginInfoBean> result) {
                if (result != null && result.getCode().toString().trim().equals("0000")) {
                    LoginInfoBean loginInfoBean = result.getData();
                    if (loginInfoBean != null) {
                        AppConstants.loginSecretKey = loginInfoBean.getLoginSecretKey();
                        AppConstants.loginSignKey = loginInfoBean.getLoginSignKey();
                        loginInfoBean.getUserInfo().getFkCommonTagTid();
                        StatusDBDao dbDao = BaseApplication.getDaoSession(BaseApplication.getInstance()).getStatusDBDao();
                        StatusDBOperator operator = new StatusDBOperator(dbDao, BaseApplication.getDaoSession(ArticleDetailsActivity.this));
                        operator.updateStatusByType("STATUS_TYPE_LOGIN", "1");

                        BaseApplication.getInstance().setLoginInfoBean(loginInfoBean);
                        HuanxinHelper.login();

                        CookieSyncManager.createInstance(ArticleDetailsActivity.this);
                        CookieManager cookieManager = CookieManager.getInstance();
                        String cookieURL = (String)SPUtils.get(ArticleDetailsActivity.this, "sp2004", "");
                        // getToken() is read after setLoginInfoBean, so the cookie carries the
                        // token as it stands after this login.
                        cookieManager.setCookie(cookieURL, String.format("token=%s", getToken()));
                        CookieSyncManager.getInstance().sync();
                        webView.reload();
                    }
                }
            }

            // Only code "2138" is acted on: HuanxinHelper logs out and a
            // "BROAD_CASE_LOGIN_EXCEPTION" broadcast carries the message; other failures are
            // ignored silently.
            @Override public void onFaild(final String code, final String msg) {
                if ("2138".equals(code)) {
                    HuanxinHelper.logout();
                    Intent intent = new Intent("BROAD_CASE_LOGIN_EXCEPTION");
                    intent.putExtra("INTENT_DATA", msg);
                    BaseApplication.getInstance().getApplicationContext().sendBroadcast(intent);
                }
            }
        };
        HashMap<String, String> reqParms = new HashMap<>();
        reqParms.put("deviceId", AppUtils.getMyUUID(this));
        reqParms.put("appVersion", AppUtils.getVersionName(this));
        reqParms.put("countryCode", countryCode);
        reqParms.put("phone", phone);
        reqParms.put("userPwd", password);
        reqParms.put("channelCode", AppConstants.getChannelCode(this));
        reqParms.put("deviceType", "0");
        reqParms.put("osVersion", AppUtils.getOsVersion());
        reqParms.put("osName", AppUtils.getOsName());
        reqParms.put("autoLoginFlag", "1");
        new ApiRequest("ucenter.userInfo.login", reqParms, callback).send(this);
    }

    /**
     * The WebView is paused and destroyed after the base teardown so it stops its work and
     * releases resources when the activity goes away.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        webView.onPause();
        webView.destroy();
    }
}
