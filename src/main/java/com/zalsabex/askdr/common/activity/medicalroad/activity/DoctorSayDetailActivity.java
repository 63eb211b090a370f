/*
 * Shows one article in a WebView with a comment bar, collect and share buttons, and a script
 * bridge that lets the page open comment or reply dialogs or start a service request. onCreate
 * reads the item from the Intent, builds the views, and picks a requester based on login and
 * token. It then loads the article, sending token cookies when it can, and asks for the comment
 * count shown in the title bar. Every comment goes through sendDiscussion, which reloads the page
 * and refreshes the count on success. Script calls reach the handler through the shared parentId
 * and nickName fields, and collect changes go back to the caller through setResult.
 */
package com.zalsabex.askdr.common.activity.medicalroad.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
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

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.medicalroad.MedicalRoadRequester;
import com.zalsabex.askdr.common.activity.medicalroad.view.ShareDialog;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.history.IllnessListBean;
import com.zalsabex.askdr.common.bean.info.IllnessListBeanTo;
import com.zalsabex.askdr.common.bean.info.SubmitDiscussionBean;
import com.zalsabex.askdr.common.bean.medicalroad.DoctorSayItemBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.data.HeadOrderTable;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.share.ShareBean;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.VoiceInputHelper;
import com.zalsabex.askdr.common.widget.ProgressWebView;
import com.zalsabex.askdr.common.widget.wheelCity.CallBack;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.Utils;

import java.util.ArrayList;

/**
 * 医生说详情界面
 *
 */
public class DoctorSayDetailActivity extends BaseActivity {

    /**
     * 控件以及变量
     */
  private Activity activity;
    /**
     * Read from the "sayitemBean" extra. initViews, findView and fillData dereference it without a
     * null check, so the starting Intent must supply it.
     */
    private DoctorSayItemBean doctorSayItem;
    /**
     * Optional "dataType" extra; it is only passed on unchanged, into loadArticle and into the
     * collect result Intent.
     */
    private String dataType;

    private ProgressWebView webView;

    private LinearLayout bottomImgLayout;
    private LinearLayout bottomLayout;
    private RelativeLayout speakLayout;
    private ImageView speakView;
    private EditText sayContentEdit;
    private LinearLayout rightLayout;
    private TextView sendView;
    private ImageView collectView;
    private ImageView shareView;

    private LinearLayout shareLayout;
    private LinearLayout sinaLayout;
    private LinearLayout qqLayout;
    private LinearLayout weixinLayout;
    private LinearLayout friendsLayout;

    /**
     * Stays -1 until a collect or uncollect request succeeds, then holds 0 or 1. setCollectResult
     * only sets a result for 0 or 1, so a screen where nothing was toggled returns no result data.
     */
    private int collectState = -1;
    /**
     * Both URLs are hostUrl plus paperTid and stay null when paperTid is empty. articleUrl is
     * reused by every reload, and shareUrl goes into the share bean.
     */
    private String articleUrl;
    private String shareUrl;
    /**
     * Reply target written by the script's discuss() call and read by handler case 3 when it opens
     * the reply dialog.
     */
    private String parentId;
    private String nickName;

    /**
     * Reset to 0 before each service request and raised by at most one per successful non-empty
     * page; it is only logged.
     */
    private int illnessCount = 0;

    /**
     * Its loaded flag, set in onPageFinished, decides whether the share button works. The script's
     * getContent may write page text into it.
     */
    private ShareBean shareBean = new ShareBean();

    private ImageView answerView;
    private TextView answerText;

    /**
     * Created in initViews with the token when logged in with a non-empty token, otherwise in the
     * anonymous mode; every network call below goes through it.
     */
    private MedicalRoadRequester presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readIntentData has to run before findView, because initViews and findView read
        // doctorSayItem. findView creates presenter, which fillData needs, so the three calls must
        // stay in this order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_saydetaill_view);
        readIntentData();
        findView();
        fillData();
    }

    private void readIntentData() {
        // Taken from the item extra; dataType is read from the same extras bundle only when that
        // bundle exists.
        doctorSayItem = (DoctorSayItemBean) getIntent()
                .getSerializableExtra("sayitemBean");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            dataType = bundle.getString("dataType");
        }
    }

    private void initViews() {
        // Stored so that anonymous listeners and callbacks can use the activity as a Context.
        activity = this;
        //标题
        setTitle("详情", true);
        setTvRight("评论", true);
        tvRight.setOnClickListener(this);
        webView = (ProgressWebView) findViewById(R.id.wv_detail);

        bottomImgLayout = (LinearLayout) findViewById(R.id.rl_bottom_img);
        bottomLayout = (LinearLayout) findViewById(R.id.rl_bottom);
        speakLayout = (RelativeLayout) findViewById(R.id.rl_speak);
        speakView = (ImageView) findViewById(R.id.iv_speak);
        speakView.setOnClickListener(this);
        sayContentEdit = (EditText) findViewById(R.id.et_say_content);
        rightLayout = (LinearLayout) findViewById(R.id.lay_right);
        sendView = (TextView) findViewById(R.id.tv_send_content);
        sendView.setOnClickListener(this);
        collectView = (ImageView) findViewById(R.id.iv_collect_doctorsay);
        collectView.setOnClickListener(this);
        shareView = (ImageView) findViewById(R.id.iv_share_doctorsay);
        shareView.setOnClickListener(this);

        shareLayout =  (LinearLayout) findViewById(R.id.lay_share);
        sinaLayout = (LinearLayout) findViewById(R.id.lay_sina);
        qqLayout = (LinearLayout) findViewById(R.id.lay_qq);
        weixinLayout = (LinearLayout) findViewById(R.id.lay_weixin);
        friendsLayout = (LinearLayout) findViewById(R.id.lay_firends);
        answerView = (ImageView) findViewById(R.id.iv_answer);
        answerText = (TextView) findViewById(R.id.tv_answer);
        //数据初始化
        if (isLogin()) {
            if (!StringUtils.isEmpty(getToken())) {
                if (doctorSayItem.getIsCollect() == 1){
                    collectView.setBackgroundResource(R.drawable.ic_collect_res);
                } else {
                    collectView.setBackgroundResource(R.drawable.ic_collect_nor);
                }
            } else {
                collectView.setVisibility(View.GONE);
            }
        } else {
            collectView.setVisibility(View.GONE);
        }
        shareView.setBackgroundResource(R.drawable.ic_gray_share_selector);
        sayContentEdit.setOnEditorActionListener(editorActionListener);
        sayContentEdit.addTextChangedListener(textWatcher);

        // Same login and token test as above: with a token the requester carries it plus mode 0,
        // otherwise it is built with mode 1 alone.
        if (isLogin()) {
            if (!StringUtils.isEmpty(getToken())) {
                presenter = new MedicalRoadRequester(contex, getToken(), 0);
            } else {
                presenter = new MedicalRoadRequester(contex, 1);
            }
        } else {
            presenter = new MedicalRoadRequester(contex, 1);
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void findView() {
        // initViews must come first, since the code below uses webView and presenter, which it
        // assigns.
        initViews();
        // With no paperTid nothing is loaded and shareUrl stays null, so the share button later
        // builds a bean without a URL.
        if (!StringUtils.isEmpty(doctorSayItem.getPaperTid())) {
            articleUrl = MedicalRoadRequester.hostUrl
                    + doctorSayItem.getPaperTid();
            if (isLogin()) {
                if (!StringUtils.isEmpty(getToken())) {
                    // Only a logged-in user with a non-empty token gets token and secret-key
                    // cookies; loadArticle skips cookies whenever either value is empty.
                    loadArticle( dataType, articleUrl, getToken(), app.getLoginSecretKey());
                } else {
                    loadArticle( dataType, articleUrl, null, null);
                }
            } else {
                loadArticle( dataType, articleUrl, null, null);
            }
            L.i("文章详情url---" + articleUrl);
            shareUrl = MedicalRoadRequester.hostUrl + doctorSayItem.getPaperTid();
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // Below API 17 every public method of the bridge object can be called from script. From 17
        // on, only methods marked @JavascriptInterface are exposed, which is why the two bridge
        // classes differ. Both are registered under the name "article".
        if (VersionUtils.getSdkVersion() < 17) {
            webView.addJavascriptInterface(new JsInteration(), "article"); // 这里的article是js可以调用的对象名
        } else {
            webView.addJavascriptInterface(new JsInterationMore17(), "article");
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // For role 1 the page's own hideService function is called once loading finishes.
                if (getUserInfoBean() != null && getUserInfoBean().getUserRole() == 1) {
                    view.loadUrl("javascript:hideService()");
                }

                // Below API 17 the page is asked to run its getContent, which is expected to call
                // back into the bridge's getContent with the article text.
                if (VersionUtils.getSdkVersion() < 17) {
                    view.loadUrl("javascript:getContent()");
                }

                // Marks the current shareBean as ready; until this runs, the share button only
                // shows a wait message.
                shareBean.setLoaded(true);
            }
        });
    }

    ////评论输入法完成事件///////////////////////////////////////////
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the IME send action posts a comment, with discuss type 3. Returning true for
            // every action consumes it, so the keyboard never gets default handling such as moving
            // focus.
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEND:
                    if (StringUtils
                            .isEmpty(sayContentEdit.getText().toString())) {
                        Utils.showToast(activity, "请输入评论内容");
                    } else {
                        sendDiscussion(sayContentEdit.getText()
                                .toString(), HeadOrderTable.DiscussType.DISCUSS, 3, null, sayContentEdit);
                    }

                    break;
                default:
                    break;
            }
            return true;
        }

    };

    /**
     * Set just before the watcher restores lastText, so the nested callbacks caused by that
     * setText are not treated as user input; the nested onTextChanged clears it again.
     */
    private boolean ignoreTextChange = false;
    /**
     * Snapshot of the text before the latest user edit, used to undo an insertion that was
     * rejected.
     */
    private String lastText;
    private TextWatcher textWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Only an insertion of exactly two chars is checked, which matches a surrogate-pair
            // emoji. Pasting "ab" is checked too and passes or fails by EmojiFilter alone. Longer
            // pastes are never checked.
            if (!ignoreTextChange) {
                if (count == 2) {
                    String input = s.toString().substring(start, start + 2);
                    if (!EmojiFilter.isSupported(input)) {
                        ignoreTextChange = true;
                        // setText calls this watcher again synchronously. beforeTextChanged skips
                        // the snapshot because the flag is set, and the nested onTextChanged
                        // resets the flag, so the next real edit is checked normally.
                        sayContentEdit.setText(lastText);
                        sayContentEdit.invalidate();
                        // The cursor is moved to the end of the restored text, but only when that
                        // text is longer than one char.
                        if (sayContentEdit.getText().length() > 1) {
                            Selection.setSelection(
                                    sayContentEdit.getText(),
                                    sayContentEdit.getText().length());
                        }
                        Utils.showToast(contex, "不支持表情输入");
                    }

                }
            } else {
                ignoreTextChange = false;
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Skipped during a restore so that lastText keeps the text from before the rejected
            // input rather than that input itself.
            if (!ignoreTextChange) {
                lastText = s.toString();
            }
        }

        public void afterTextChanged(Editable s) {
            // A non-empty box swaps collect and share for the send button, and an empty box swaps
            // them back. This runs after every change, restores included.
            if (sayContentEdit.getText().length() > 0) {
                collectView.setVisibility(View.GONE);
                shareView.setVisibility(View.GONE);
                sendView.setVisibility(View.VISIBLE);
            } else {
                collectView.setVisibility(View.VISIBLE);
                sendView.setVisibility(View.GONE);
                shareView.setVisibility(View.VISIBLE);
            }
        }
    };

    private void requestIllnessList() {
        // Asks for the first page of the user's records, ten at most, with delflag 0 and
        // dataSource 0. Any record at all lets the service flow go on.
        IllnessListBeanTo listBeanTo = new IllnessListBeanTo();
        listBeanTo.setPageNo(pageNo);
        listBeanTo.setPageSize(10);//最大一次10条
        listBeanTo.setDelflag(0);
        listBeanTo.setDataSource(0);
        BaseRequest<IllnessListBean> callback = new BaseRequest<IllnessListBean>(
                activity) {
            @Override
            public void onSuccess(ResultBaseBean<IllnessListBean> result) {
                dismissLoadingDialog();
                if (result.getDataList().size() > 0) {
                    illnessCount = illnessCount + 1;
                }

                L.e("count-病历长度--" + illnessCount);

                // With at least one record the author's department is checked next. With none, the
                // user is sent to create their own record and this screen closes.
                if (result.getDataList().size() > 0) {
                    requestDoctorInfo(doctorSayItem.getAuthorId());
                } else {
                    ActivityNavigator.openPatientHistoryBySelf(DoctorSayDetailActivity.this);
                    finish();
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                L.e(code);
                L.e(msg);
                dismissLoadingDialog();
                illnessCount = 0; // 重置病历计数
                // The failure code is parsed with Integer.valueOf, so it must be numeric; a
                // non-numeric code throws NumberFormatException here.
                Utils.showToast(contex, HeadOrderTable.ErrorMessages.getMessage(Integer
                    .valueOf(code)));
            }
        };
        callback.isListData();
        presenter.findIllnessList(listBeanTo,
                callback);
    }

    private void showShareDialog(Activity act, WebView dialogWebView,
                                 final ShareBean shareBean,
                                 final CallBack.ReturnCallback<Integer> returnCallback) {
        // Passes the share result from the dialog on to returnCallback; errors from the dialog are
        // ignored. The dialog sits at the bottom and is closed by a touch outside it.
        ShareDialog sharedialog = new ShareDialog(this, dialogWebView,
                shareBean, new CallBack.ReturnCallback() {

            @Override
            public void back(Object obj) {
                onShareResult((Integer) obj);
            }

            @Override
            public void error(Throwable t) {
            }

            public void onShareResult(Integer obj) {
                returnCallback.back(obj);
            }
        });
        sharedialog.getWindow().setGravity(Gravity.BOTTOM);
        sharedialog.setCanceledOnTouchOutside(true);
        sharedialog.show();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the view id picks one of the actions below;
        // unknown ids do nothing more.
        super.onClick(v);

        int id = v.getId();
        if(id == R.id.tv_send_content){
            if (StringUtils.isEmpty(sayContentEdit.getText().toString())) {
                Utils.showToast(contex, "请输入评论内容");
            } else {
                // Sending from the button uses discuss type 2, while the keyboard send action uses
                // 3; the content must not be empty.
                sendDiscussion(sayContentEdit.getText()
                                .toString(), HeadOrderTable.DiscussType.DISCUSS, 2, null, sayContentEdit);
            }

        }else if(id == R.id.iv_share_doctorsay){
            if (shareBean.isLoaded()) {
                // A fresh bean is built on every share, so page text that getContent stored
                // earlier is dropped. Only the item's fields, shareUrl and a screenshot are used,
                // and the loaded flag is copied over so later shares still pass the check.
                shareBean = new ShareBean();
                shareBean.setLoaded(true);
                if (!StringUtils.isEmpty(doctorSayItem.getTitle())) {
                    shareBean.setTitle(doctorSayItem.getTitle());
                }
                if (!StringUtils.isEmpty(doctorSayItem.getShareImage())) {
                    shareBean.setImageUrl(doctorSayItem.getShareImage());
                }
                if (!StringUtils.isEmpty(doctorSayItem.getContent())) {
                    // The item content is HTML; Html.fromHtml removes the markup, so only plain
                    // text goes into the share bean.
                    CharSequence cs = Html.fromHtml(doctorSayItem.getContent());
                    shareBean.setContent(cs.toString());
                }
                if (!StringUtils.isEmpty(shareUrl)) {
                    shareBean.setUrl(shareUrl);
                }
                if (!StringUtils.isEmpty(doctorSayItem.getPaperSource())) {
                    shareBean.setSource(doctorSayItem.getPaperSource());
                }

                // Captures the whole rendered page framed by top and bottom images; on a null
                // result the bean simply has no bitmap.
                Bitmap bitmap = captureShareBitmap(webView);
                if (bitmap != null) {
                    shareBean.setBitmap(bitmap);
                }

                showShareDialog(activity, webView, shareBean, new CallBack.ReturnCallback() {
                    @Override
                    public void back(Object obj) {
                        onShareResult((Integer) obj);
                    }
                    @Override
                    public void error(Throwable t) {

                    }
                    public void onShareResult(Integer obj) {

                    }
                });
            } else {
                Utils.showToast(contex, "请等加载完了再分享");
            }

        } else if(id == R.id.iv_collect_doctorsay){
            // The current isCollect value decides whether to remove or add. Either path needs a
            // paperTid and a logged-in user and otherwise does nothing at all, not even a toast.
            if (doctorSayItem.getIsCollect() == 1) {
                if (!StringUtils.isEmpty(doctorSayItem.getPaperTid()) && isLogin()){
                    String paperId = doctorSayItem.getPaperTid();
                    showLoadingDialog();
                    BaseRequest callback = new BaseRequest(activity) {
                        @Override
                        public void onSuccess(ResultBaseBean result) {
                            dismissLoadingDialog();
                            Utils.showToast(contex, "删除收藏");
                            collectView.setBackgroundResource(R.drawable.ic_collect_nor);
                            // On success the icon, collectState and the item's own flag are
                            // updated together, so the next tap goes the other way and the caller
                            // receives the new state.
                            collectState = 0;
                            doctorSayItem.setIsCollect(0);
                            setCollectResult(dataType);
                        }

                        @Override
                        public void onFaild(String code, String msg) {
                            L.e(code);
                            L.e(msg);
                            dismissLoadingDialog();
                            // The toast shows the raw failure code, not a message.
                            Utils.showToast(DoctorSayDetailActivity.this, code);
                        }
                    };
                    presenter.deleteCollect(paperId, callback);
                }
            } else {
                if (!StringUtils.isEmpty(doctorSayItem.getPaperTid()) && isLogin()){
                    String paperId = doctorSayItem.getPaperTid();
                    showLoadingDialog();
                    BaseRequest callback = new BaseRequest(activity) {
                        @Override
                        public void onSuccess(ResultBaseBean result) {
                            dismissLoadingDialog();
                            Utils.showToast(contex, "收藏成功");
                            collectView.setBackgroundResource(R.drawable.ic_collect_res);
                            collectState = 1;
                            doctorSayItem.setIsCollect(1);
                            setCollectResult(dataType);
                        }

                        @Override
                        public void onFaild(String code, String msg) {
                            L.e(code);
                            L.e(msg);
                            dismissLoadingDialog();
                            Utils.showToast(DoctorSayDetailActivity.this, code);
                        }
                    };
                    presenter.insertCollect(paperId, callback);
                }
            }
        } else if(id == R.id.tvRight){
            ActivityNavigator.openDoctorDiscussDetail(activity,doctorSayItem);
        }else if(id == R.id.iv_speak){
            // Starts speech input aimed at the comment box.
            VoiceInputHelper.startListening(activity, sayContentEdit);
        }
    }


    ////服务接口///////////////////////////////////////////////////////////

    @Override
    public void fillData() {
        // Asks for the comment count of this paper (second argument 0) and puts it in the title
        // button, so "12" becomes "12评论". Failures are only logged and leave the title as it was.
        BaseRequest<String> callback = new BaseRequest<String>(activity) {
            @Override
            public void onSuccess(ResultBaseBean<String> result) {
                L.e(result.getData().toString());
                // Posted to the UI thread because the title button must be changed on the main
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTvRight(String.format("%s评论", result.getData()), true);
                    }
                });
            }

            @Override
            public void onFaild(String code, String msg) {
                L.e(code);
                L.e(msg);
            }

            @Override
            public void onAfter() {
            }
        };
        presenter.findDiscussCount(
        		doctorSayItem.getPaperTid(), 
                0,
                callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK results are handled. Request code 602 refreshes the count and reloads
            // the article with the same login and token choice as findView.
            switch (requestCode) {
                case 602:
                    fillData();
                    if (isLogin()){
                        if (!StringUtils.isEmpty(getToken())) {
                            loadArticle( dataType, articleUrl, getToken(), app.getLoginSecretKey());
                        } else {
                            loadArticle( dataType, articleUrl, null, null);
                        }
                    } else {
                        loadArticle( dataType, articleUrl, null, null);
                    }
                    break;
                case 1234:
                    // Needs data holding a recognizer results list. All candidates are joined with
                    // no separator, so ["hi","hey"] becomes "hihey", and the result is only shown
                    // in a toast, never put in a field.
                    ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String resultString = "";
                    for (int i = 0; i < results.size(); i++) {
                        resultString += results.get(i);
                    }
                    Utils.showToast(activity, resultString);
                    break;
                default:
                    break;
            }
        }
    }

    ////业务接口///////////////////////////////////////////////////////////////////
    public int noneType = 0;
    /**
     * Page number sent by requestIllnessList.
     */
    public int pageNo = 1;

    // 发表评论/回复/点赞
    public void sendDiscussion(String content, String parentType,
                               Integer discussType, String parentId, final EditText editText) {
        // parentType tells a top-level comment (DISCUSS) from a praise or reply (PRAISE).
        // discussType is sent as a string, and parentId only when it is non-empty, so top-level
        // comments go without it.
        SubmitDiscussionBean discussionBean = new SubmitDiscussionBean();
        discussionBean.setContent(content);
        discussionBean.setDiscussType(String.valueOf(discussType));
        discussionBean.setParentType(parentType);
        discussionBean.setPaperId(doctorSayItem.getPaperTid());
        if (!StringUtils.isEmpty(parentId)) {
            discussionBean.setParentId(parentId);
        }
        showLoadingDialog();
        presenter.submitDiscussion(discussionBean,
                new BaseRequest(activity) {
                    @Override
                    public void onSuccess(ResultBaseBean result) {
                        dismissLoadingDialog();
                        Utils.showToast(contex, "评论成功!");
                        // On success the input is cleared, the count refreshed and the keyboard
                        // hidden. The article is reloaded so the page shows the new comment.
                        editText.setText("");
                        fillData();
                        Utils.goneKeyboard(activity, editText);

                        if (isLogin()) {
                            if (!StringUtils.isEmpty(getToken())) {
                                loadArticle(dataType, articleUrl,getToken(),app.getLoginSecretKey());
                            } else {
                                loadArticle(dataType, articleUrl,null,null);
                            }
                        } else {
                            loadArticle(dataType, articleUrl, null, null);
                        }
                    }

                    @Override
                    public void onFaild(String code, String msg) {
                        dismissLoadingDialog();
                        Utils.showToast(contex, msg);
                        // Failure code "2101" is also treated as a state change: the page is
                        // reloaded and the input cleared, as on success. Other codes only show the
                        // message.
                        if (code.equals("2101")){
                            if (isLogin()){
                                // Unlike the branches above, the token is not checked for
                                // emptiness here; loadArticle still leaves cookies out when the
                                // token or key is empty.
                                loadArticle( dataType, articleUrl, getToken(), app.getLoginSecretKey());
                            } else {
                                loadArticle( dataType, articleUrl, null, null);
                            }
                            editText.setText("");
                            fillData();
                        }
                    }

                    @Override
                    public void onAfter() {
                        // Dismisses the loading dialog again whether the request succeeded or
                        // failed.
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Bridge object for API below 17, where every public method is callable from script. The
     * methods run on the WebView's bridge thread, so the UI work of debate and discuss is passed
     * through handler.
     */
    public class JsInteration {
        public void serviceApply() {
            // Service requests start only for a user whose role is not 1. The record count is
            // reset before the request chain in requestIllnessList begins.
            if (getUserInfoBean() != null && getUserInfoBean().getUserRole() != 1) {
                illnessCount = 0;
                showLoadingDialog();
                requestIllnessList();
            }
        }

        public void debate(int type) {
            // Type 0 is ignored; handler opens a dialog for 1 and 2 and drops every other value.
            if (type != 0) {
                handler.sendEmptyMessage(type);
            }
        }

        public void getContent(String content) {
            // Empty text is ignored and other text is trimmed. It goes into whichever shareBean is
            // current, which a later share tap replaces.
            if (!StringUtils.isEmpty(content)) {
                shareBean.setContent(content.trim());
            }
        }

        public void discuss(String parentId, String nickName) {
            // Stores the reply target before posting message 3, so the handler reads these values
            // on the main thread.
            DoctorSayDetailActivity.this.parentId = parentId;
            DoctorSayDetailActivity.this.nickName = nickName;
            handler.sendEmptyMessage(3);
        }

        public void hideService() {

        }
    }

    /**
     * Bridge object for API 17 and up. Only the annotated methods are visible to script;
     * hideService has no annotation and so cannot be called.
     */
    public class JsInterationMore17 {
        @JavascriptInterface
        public void serviceApply() {
            if (getUserInfoBean() != null && getUserInfoBean().getUserRole() != 1) {
                illnessCount = 0;
                showLoadingDialog();
                requestIllnessList();
            }
        }

        @JavascriptInterface
        public void debate(int type) {
            if (type != 0) {
                handler.sendEmptyMessage(type);
            }
        }

        @JavascriptInterface
        public void getContent(String content) {
            if (!StringUtils.isEmpty(content)) {
                shareBean.setContent(content.trim());
            }
        }

        @JavascriptInterface
        public void discuss(String parentId, String nickName) {
            DoctorSayDetailActivity.this.parentId = parentId;
            DoctorSayDetailActivity.this.nickName = nickName;
            handler.sendEmptyMessage(3);
        }

        public void hideService() {

        }
    }

    /**
     * Created while the activity is constructed on the main thread, so messages run there. Codes
     * 1, 2 and 3 open the comment dialog with praiseType 0, 1 or 2, and only 3 passes a reply
     * target.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    showPraiseDialog(contex, 0, null, null);
                    break;
                case 2:
                    showPraiseDialog(contex, 1, null, null);
                    break;
                case 3:
                    showPraiseDialog(contex, 2, parentId, nickName);
                    break;
                default:
                    break;
            }
        }
    };

    // 加载文章
    private void loadArticle( String type, String url,
                              String token, String secretKey){
        // The cache folder is cleared and caching is turned off so every load fetches the page
        // again, for example to show a comment that was just posted.
        Utils.clearCacheFolder(activity.getCacheDir(), System.currentTimeMillis());
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setDrawingCacheEnabled(false);
        String userAgent;
        // A marker is appended to the WebView's user agent, with " doctor" added for role 1, so
        // the page can tell the app and the role apart.
        if (isLogin()) {
            if (getUserInfoBean() != null && getUserInfoBean().getUserRole() == 1) {
                userAgent = webView.getSettings().getUserAgentString()
                        .concat(" askdr article/2.2.0 doctor");
            } else {
                userAgent = webView.getSettings().getUserAgentString()
                        .concat(" askdr article/2.2.0");
            }
        } else {
            userAgent = webView.getSettings().getUserAgentString()
                    .concat(" askdr article/2.2.0");
        }
        webView.getSettings().setUserAgentString(userAgent);
        // Cookies are written for this URL only when both token and secret key are non-empty.
        // CookieSyncManager flushes them so the request that follows carries them.
        if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(secretKey)) {
            //cookie同步
            CookieSyncManager.createInstance(activity);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(url, String.format("token=%s", token));
            cookieManager.setCookie(url, String.format("secretKey=%s", secretKey));
            CookieSyncManager.getInstance().sync();
        }

        webView.loadUrl(url);
        L.e("firsturl===" + url);
    }

    // 点赞回复控制
    private EditText praiseEdit;
    /**
     * Builds a fresh, non-cancelable dialog each time, so only the close icon or a send dismisses
     * it. A parentId switches it into reply mode with the nickname in the hint.
     */
    private void showPraiseDialog(final Context context, final int praiseType,
                                  final String parentId, String userName) {
        final Dialog praisedialog = new Dialog(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_praise_view, null);
        TextView tv_title = (TextView)view.findViewById(R.id.tv_dialog_title);
        ImageView iv_speak = (ImageView) view.findViewById(R.id.iv_speak);
        praiseEdit = (EditText)view.findViewById(R.id.et_say_content);
        ImageView iv_close_dialog = (ImageView) view.findViewById(R.id.iv_close_dialog);
        Button btn_send_content = (Button)view.findViewById(R.id.btn_send_content);

        if (!StringUtils.isEmpty(parentId)) {
            tv_title.setText("回复评论");
            praiseEdit.setHint("回复" + userName + ":");
        } else {
            tv_title.setText("发表一下您的高见吧");
        }

        iv_speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceInputHelper.startListening(context, praiseEdit);
            }

        });

        iv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praisedialog.dismiss();
            }
        });
        btn_send_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils
                        .isEmpty(praiseEdit.getText().toString())) {
                    Utils.showToast(context, "请输入评论内容");
                } else {
                    // The dialog is closed before sending, and praiseType becomes the discuss type
                    // under parent type PRAISE.
                    praisedialog.dismiss();
                    L.e("传入值==" + praiseType);
                    sendDiscussion(praiseEdit.getText().toString(),
                            HeadOrderTable.DiscussType.PRAISE, praiseType, parentId, praiseEdit);
                }
            }
        });
        praisedialog.setContentView(view);
        praisedialog.setCancelable(false);
        praisedialog.setCanceledOnTouchOutside(false);
        praisedialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = praisedialog.getWindow().getAttributes();
        // Width is set after show(), to the display width minus 100 px: a 1080 px screen gives a
        // 980 px dialog.
        lp.width = display.getWidth() - 100;
        praisedialog.getWindow().setAttributes(lp);
    }

    private void requestDoctorInfo(String doctorId) {
        // Checks the author's department. On success the service choice screen opens for that
        // doctor, and on failure the server message is shown.
        BaseRequest<UserInfoBean> callback = new BaseRequest<UserInfoBean>(this) {

            @Override
            public void onSuccess(ResultBaseBean<UserInfoBean> result) {
            	ActivityNavigator.openChooseService(contex,doctorId);
            }

            @Override
            public void onFaild(String code, String msg) {
                L.e(code);
                L.e(msg);
                Utils.showToast(DoctorSayDetailActivity.this, msg);
            }
        };
        presenter.checkDept(doctorId, callback);
    }

    // 回传收藏结果
    public void setCollectResult(String type) {
        // Does nothing until a collect change succeeds. After that the latest state and dataType
        // are set as an OK result, so the caller sees only the final toggle.
        if (collectState == 0 || collectState == 1) {
            Intent callBack = new Intent();
            callBack.putExtra("isCollect", collectState);
            callBack.putExtra("dataType", type);
            setResult(Activity.RESULT_OK, callBack);
        }
    }

    private Bitmap captureShareBitmap(WebView webview) {
        // The picture covers the whole page, not just the visible part. The ARGB_8888 bitmap costs
        // width times height times 4 bytes, so a 1080 x 5000 px page needs about 21.6 MB.
        Picture snapShot = webview.capturePicture();
        Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(),
                snapShot.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);

        LayoutInflater inf = getLayoutInflater();
        View view = inf.inflate(R.layout.view_yltx, null);
        ImageView ivTop = (ImageView) view.findViewById(R.id.ivTop);
        ImageView ivWebview = (ImageView) view.findViewById(R.id.ivWebview);
        ImageView ivBottom = (ImageView) view.findViewById(R.id.ivBottom);

        ivWebview.setImageBitmap(bmp);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ivTop.setMaxWidth(dm.widthPixels);
        ivTop.setMaxHeight(dm.widthPixels / 310 * 110);

        ivBottom.setMaxWidth(dm.widthPixels);
        ivBottom.setMaxHeight(dm.widthPixels / 310 * 228);

        // A negative left padding moves both frame images 30 px to the left.
        ivTop.setPadding(-30, 0, 0, 0);
        ivBottom.setPadding(-30, 0, 0, 0);

        ivTop.setImageDrawable(getResources().getDrawable(
                R.drawable.share_top_bg));
        ivBottom.setImageDrawable(getResources().getDrawable(
                R.drawable.share_bottom_bg));
        // 未附加到窗口的视图需手动测量和布局后才能生成截图
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Lays the view out at its measured size; without this it has zero size and yields no
        // drawing cache.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // The drawing cache may be null, for example when the view is too large for it; the share
        // click checks for that.
        Bitmap bitmap = view.getDrawingCache();

        return bitmap;
    }
}
