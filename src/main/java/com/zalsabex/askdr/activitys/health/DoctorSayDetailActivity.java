/*
 * Shows one doctor article in a WebView and lets the user comment on it, reply to comments,
 * collect or uncollect it, share it, and apply for the doctor's service from inside the page.
 * onCreate reads the article bean from the intent. findView then builds the article URL and
 * installs a JavaScript bridge named article and a WebViewClient, and fillData fetches the comment
 * count shown in the title bar. Page actions arrive either through the bridge, which hands UI work
 * to mHandler, or as yy: URLs caught in shouldOverrideUrlLoading. Every comment goes through
 * submitDiscussData, and its callback clears whichever input sendType names. A service apply fires
 * two list requests that share totalRequest, and the apply screen opens only when both return
 * non-empty lists.
 */
package com.zalsabex.askdr.activitys.health;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.ActivityLayout;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.base.CallBack;
import com.zalsabex.askdr.base.dialog.HintDialog;
import com.zalsabex.askdr.bean.base.ShareBean;
import com.zalsabex.askdr.bean.health.CollectBeanTo;
import com.zalsabex.askdr.bean.health.doctor.DoctorSayItemBean;
import com.zalsabex.askdr.bean.health.doctor.InsertDiscussBeanTo;
import com.zalsabex.askdr.bean.history.FallIllBean;
import com.zalsabex.askdr.bean.history.IllnessListBean;
import com.zalsabex.askdr.bean.history.IllnessListBeanTo;
import com.zalsabex.askdr.bean.user.UserBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.fragment.main.FragmentMain;
import com.zalsabex.askdr.utils.AndroidUtil;
import com.zalsabex.askdr.utils.LogUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.common.widget.ProgressWebView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import util.Util;
import com.zalsabex.base.annotations.BindView;

/**
 * The views whose BindView has canClick = true are the ones this class handles in onClick.
 */
@ActivityLayout(value = R.layout.doctor_saydetaill_view)
public class DoctorSayDetailActivity extends BaseActivity implements
        BaseInterfaceActivity {
    @BindView(id = R.id.et_say_content)
    EditText et_say_content;
    @BindView(id = R.id.iv_speak, canClick = true)
    private ImageView iv_speak;
    @BindView(id = R.id.lay_weixin, canClick = true)
    private LinearLayout lay_weixin;
    @BindView(id = R.id.lay_firends, canClick = true)
    private LinearLayout lay_firends;
    @BindView(id = R.id.lay_qq, canClick = true)
    private LinearLayout lay_qq;
    @BindView(id = R.id.lay_sina, canClick = true)
    private LinearLayout lay_sina;
    /**
     * Read from the intent extra sayitemBean in onCreate. findView, fillData, onClick and the
     * request code dereference it without a null check, so the screen must be started with this
     * extra.
     */
    DoctorSayItemBean sayitemBean;
    // 右上角评论
    @BindView(id = R.id.tv_right_two, canClick = true)
    TextView tv_right_two;
    @BindView(id = R.id.tv_send_content, canClick = true)
    TextView tv_send_content;
    @BindView(id = R.id.iv_collect_doctorsay, canClick = true)
    // 收藏
    ImageView iv_collect_doctorsay;
    // 收藏状态 0-未收藏 1-已收藏
    int isCollect = -1;

    @BindView(id = R.id.iv_share_doctorsay, canClick = true)
    // 分享
    ImageView iv_share_doctorsay;
    @BindView(id = R.id.wv_detail)
    private ProgressWebView wv_detail;
    /**
     * Article address with the session token appended as a query parameter when a token exists. It
     * is only built when the article has a paper id.
     */
    private String loadUrl;
    /**
     * Same article path over plain http and without the token.
     */
    private String shareUrl;
    private String shareContent;
    Context context;
    /**
     * Optional extra from the launching intent, sent back unchanged with the collect result.
     */
    String dataType;

    //服务申请时记录调用次数
    int totalRequest = 0;

    //分享菜单
    ShareBean shareBean = new ShareBean();
    // 接收语音识别结果控件
    EditText et_dialog_content;

    /**
     * parentid and nickName hold the comment being replied to. The bridge's discuss call sets
     * them, and mHandler reads them when it opens the reply dialog. tmp keeps a large chunk of
     * inserted text captured by textWatcher.
     */
    String parentid, nickName, tmp;
    boolean resetText = false; // 设置当前的EditText为已设置过内容，不再显示help
    // 评论发布类型 1 详情页 2 回复弹出窗
    int sendType;
    /**
     * Keeps exactly one of the send text and the microphone visible: any text shows send, and an
     * empty field shows the microphone.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() > 0) {
                tv_send_content.setVisibility(View.VISIBLE);
                iv_speak.setVisibility(View.INVISIBLE);
            } else {
                tv_send_content.setVisibility(View.INVISIBLE);
                iv_speak.setVisibility(View.VISIBLE);

            }
            // Captures text inserted near the start in one step. Example: inserting 6 characters
            // at position 0 of an empty field gives start 0, before 0 and count 6, so count -
            // before = 6 ≥ 5 and tmp becomes those 6 characters. This is skipped while resetText
            // marks the reply-prefix case.
            if (!resetText && start < 5 && count - before >= 5) {
                tmp = s.subSequence(start, start + count).toString();
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Lets the keyboard's send action post the main input as a type 3 comment with no parent. It
     * uses the same empty-text and network checks as the send button.
     */
    TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // 过滤按键动作
            if (actionId == EditorInfo.IME_ACTION_SEND) {


                if (Utils.isEmpty(et_say_content.getText().toString())) {
                    Utils.toast("请输入评论内容");
                } else {
                    if (NetUtil.checkNet(context)) {
                        submitDiscussData(et_say_content.getText().toString(), 3, null);
                    } else {
                        Util.showToast(context, getResources().getString(R.string.noNetWork));
                    }
                }
            }
            // Returning false leaves the action to the default editor handling, even after a send.
            return false;
        }
    };

    /**
     * Handles taps on the bound views. Request code 21 matters: onActivityResult uses it to
     * refresh the comment count after the comment list closes.
     */
    @Override
    protected void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_right_two:
                intent = new Intent(context, DoctorDiscussDetailActivity.class);
                intent.putExtra("sayitemBean", sayitemBean);
                startActivityForResult(intent, 21);
                break;
            case R.id.iv_speak:
                // Voice input needs a logged-in user. The recognizer dialog writes into the main
                // comment field.
                if (Utils.isEmpty(uid)) {
                    Utils.loginTo(context, getResources().getString(
                            R.string.nologin_speak_hint), null);
                } else {
                    Utils.showReconigizerDialog(context, et_say_content);
                }
                break;
            case R.id.tv_send_content:
                if (Utils.isEmpty(et_say_content.getText().toString())) {
                    Utils.toast("请输入评论内容");
                } else {
                    if (NetUtil.checkNet(context)) {
                        // Type 3 marks a top-level comment from the bottom input.
                        // submitDiscussData maps it to sendType 1, so a successful post clears
                        // et_say_content.
                        submitDiscussData(et_say_content.getText().toString(), 3, null);
                    } else {
                        Util.showToast(context, getResources().getString(R.string.noNetWork));
                    }
                }
                break;
            case R.id.iv_collect_doctorsay:
                if (Utils.isEmpty(uid)) {
                    Utils.loginTo(context, getResources().getString(
                            R.string.nologin_collect_hint), null);
                } else {
                    // The state stored in sayitemBean picks the request: a collected article gets
                    // a delete, and anything else gets an insert. Without a paper id or a token,
                    // nothing is sent and no message is shown.
                    if (sayitemBean.getIsCollect() == 1) {
                        if (NetUtil.checkNet(context)) {
                            if (!Utils.isEmpty(sayitemBean.getPaperTid())
                                    && !Utils.isEmpty(token)) {
                                CollectBeanTo bean = new CollectBeanTo();
                                bean.setPaperId(sayitemBean.getPaperTid());
                                bean.setToken(token);
                                showDialog();
                                // Delete sends the bean object, while insert below sends a query
                                // string. Both carry the same paper id and token.
                                deletecollectConmmand.request(bean,
                                        2, true).execute();
                            }
                        } else {
                            Util.showToast(context, getResources().getString(R.string.noNetWork));
                        }
                    } else {
                        if (NetUtil.checkNet(context)) {
                            if (!Utils.isEmpty(sayitemBean.getPaperTid())
                                    && !Utils.isEmpty(token)) {
                                CollectBeanTo bean = new CollectBeanTo();
                                bean.setPaperId(sayitemBean.getPaperTid());
                                bean.setToken(token);
                                showDialog();
                                insertcollectConmmand.request(
                                        "paperId="
                                                + sayitemBean.getPaperTid()
                                                + "&token=" + token,
                                        2, true).execute();
                            }
                        } else {
                            Util.showToast(context, getResources().getString(R.string.noNetWork));
                        }
                    }
                }
                break;
            case R.id.iv_share_doctorsay:
                // Sharing waits until onPageFinished has marked the page loaded. Each article
                // field replaces its share field only when non-empty, so values set earlier stay,
                // such as the content from the bridge's getContent.
                if (shareBean.isLoadFinish()) {
                    if (!Utils.isEmpty(sayitemBean.getTitle())) {
                        shareBean.setShareTitle(sayitemBean.getTitle());
                    }
                    if (!Utils.isEmpty(sayitemBean.getShareImage())) {
                        shareBean.setShareImage(sayitemBean.getShareImage());
                    }
                    if (!Utils.isEmpty(sayitemBean.getShareLink())) {
                        shareBean.setShareUrl(sayitemBean.getShareLink());
                    }
                    if (!Utils.isEmpty(sayitemBean.getPaperSource())) {
                        shareBean.setShareAuthor(sayitemBean.getPaperSource());
                    }
                    Utils.shareTo(context, wv_detail, shareBean, new Utils.ShareCallBack() {
                        @Override
                        public void share() {

                        }
                    });
                } else {
                    Utils.toast(getResources().getString(R.string.load_finish));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here. sayitemBean and dataType must be read before findView and fillData,
     * which dereference the bean and pass dataType on. The title label stays plain until the count
     * request replaces it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initTitle("详情");
        sayitemBean = (DoctorSayItemBean) getIntent().getSerializableExtra(
                "sayitemBean");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            dataType = bundle.getString("dataType");
        }

        tv_right_two.setVisibility(View.VISIBLE);
        tv_right_two.setText("评论");
        findView();
        fillData();
    }

    /**
     * Sets a RESULT_OK intent for the caller only when the field isCollect is 0 or 1. That happens
     * after a collect or uncollect request succeeds in this screen; the starting value -1 means no
     * result is set. It reads the field rather than the isCollect argument, and it sends the
     * dataType argument.
     */
    public void setbackIntent(int isCollect, String dataType) {
        if (this.isCollect == 0 || this.isCollect == 1) {
            Intent intent = new Intent();
            intent.putExtra("isCollect", this.isCollect);
            intent.putExtra("dataType", dataType);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void findView() {
        // The collect icon shows the state that came in with the article.
        if (sayitemBean.getIsCollect() == 1)
            iv_collect_doctorsay.setBackgroundResource(R.drawable.ic_collect_res);
        else
            iv_collect_doctorsay.setBackgroundResource(R.drawable.ic_collect_nor);
        try {
            // Deletes a cached file under the sdcard path each time. A failure is only printed, so
            // the page still loads.
            Utils.deleteFile(new File("sdcard/" + AppConstants.cacheFileName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        iv_share_doctorsay
                .setBackgroundResource(R.drawable.ic_share_selector);

        // With no paper id, no URL is built and nothing loads, but the bridge and client below are
        // still installed.
        if (!Utils.isEmpty(sayitemBean.getPaperTid())) {
            if (!Utils.isEmpty(token))
                loadUrl = "https://news.example/a/"
                        + sayitemBean.getPaperTid() + "?token=" + token;
            else
                loadUrl = "https://news.example/a/"
                        + sayitemBean.getPaperTid();
            // The regex masks the token value up to the next ampersand. For example, token=abc&x=1
            // is logged as token=***&x=1.
            LogUtil.i("文章详情url---" + loadUrl.replaceAll("token=[^&]*", "token=***"));
            shareUrl = "http://news.example/a/"
                    + sayitemBean.getPaperTid();
            loadDetailUrl(dataType, loadUrl);

        }

        // 交互逻辑
        WebSettings ws = wv_detail.getSettings();
        // JavaScript must be on for the page to call the article bridge.
        ws.setJavaScriptEnabled(true);
        // Android 4.4以下版本
        if (AndroidUtil.getAndroidSDKVersion() >= 17 && AndroidUtil.getAndroidSDKVersion() < 19) {
            // Both branches register the same methods under the name article, but only the API 19
            // and up branch marks them with JavascriptInterface. Below API 17 no bridge is
            // registered.
            wv_detail.addJavascriptInterface(new Object() {


                // Starts a service apply. Anonymous users are sent to login, and users whose
                // userType is 1 get no action. Everyone else has totalRequest reset before both
                // list requests fire, because the two callbacks count into that shared field.
                public void serviceApply() {
                    if (Utils.isEmpty(uid)) {
                        Utils.loginTo(context, "想要联系医生？让我们来帮忙吧！", null);
                    } else if (userType != 1) {//若为非医生进入点击联系他，医生不可进入
                        totalRequest = 0;
                        showDialog();
                        getIllness(context, token, pageNo, pageSize, sayitemBean.getUsersDto());
                        getPatientIllness(context, token, sayitemBean.getUsersDto(), sayitemBean.getAuthorId());
                    }

                }

                // A non-zero flag becomes the message code, so the page picks the praise or stamp
                // case in mHandler. Zero is ignored.
                public void debate(int orentificFlag) {

                    if (orentificFlag != 0) {
                        mHandler.sendEmptyMessage(orentificFlag);
                    }

                }

                // Stores the reply target before posting message 3, because the handler reads
                // parentid and nickName when it builds the dialog. Bridge calls do not run on the
                // UI thread, so the dialog work goes through mHandler.
                public void discuss(String rootId, String parentName) {

                    parentid = rootId;
                    nickName = parentName;

                    mHandler.sendEmptyMessage(3);

                }

                // Saves the trimmed page text as share content. mHandler also decodes this value
                // as the body of praise and stamp posts, so those events depend on it having been
                // set.
                public void getContent(String str) {
                    if (!Utils.isEmpty(str)) {
                        shareBean.setShareContent(str.trim());
                    }
                }

                public void hideService() {

                }


            }, "article");
        } else if (AndroidUtil.getAndroidSDKVersion() >= 19) {
            // Same behavior as the older-API bridge above, with each method annotated so pages on
            // API 19 and up can call it.
            wv_detail.addJavascriptInterface(new Object() {

                @JavascriptInterface
                public void serviceApply() {
                    if (Utils.isEmpty(uid)) {
                        Utils.loginTo(context, "想要联系医生？让我们来帮忙吧！", null);
                    } else if (userType != 1) {
                        totalRequest = 0;
                        showDialog();
                        getIllness(context, token, pageNo, pageSize, sayitemBean.getUsersDto());
                        getPatientIllness(context, token, sayitemBean.getUsersDto(), sayitemBean.getAuthorId());
                    }

                }

                @JavascriptInterface
                public void debate(int orentificFlag) {

                    if (orentificFlag != 0) {
                        mHandler.sendEmptyMessage(orentificFlag);
                    }

                }

                @JavascriptInterface
                public void discuss(String rootId, String parentName) {

                    parentid = rootId;
                    nickName = parentName;

                    mHandler.sendEmptyMessage(3);

                }

                @JavascriptInterface
                public void getContent(String str) {
                    if (!Utils.isEmpty(str)) {
                        shareBean.setShareContent(str.trim());
                    }
                }

                @JavascriptInterface
                public void hideService() {

                }


            }, "article");
        }

        wv_detail.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This is the only place the flag is set, and it is never cleared, so sharing
                // stays enabled after later loads.
                shareBean.setLoadFinish(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An empty URL is left to the WebView's default loading.
                if (Utils.isEmpty(url))
                    return false;

                try {
                    // Decodes twice so a doubly encoded command reads as plain text; for example,
                    // %253A becomes %3A and then a colon. If decoding throws, url keeps its
                    // undecoded value because the assignment never completes.
                    url = URLDecoder.decode(URLDecoder.decode(url, "UTF-8"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Only yy: URLs are commands, but every other URL also returns true, so the
                // WebView never navigates away from the article.
                if (url.startsWith("yy:")) {

                    // These exact command prefixes are consumed with no action.
                    if (url.startsWith("yy:debate:null:0:null:null:ubb")) {
                        return true;
                    }
                    if (url.startsWith("yy:getServiceInitData")) {
                        return true;
                    }
                    if (url.startsWith("yy:checkDoctorInfo")) {
                        return true;
                    }
                    if (url.startsWith("yy:serviceCancel")) {
                        return true;
                    }
                    if (url.startsWith("yy:startUploadPicture")) {
                        return true;
                    }
                    if (url.startsWith("yy:")) {
                        // Splits the command on colons. It needs at least four parts, and index 3
                        // is the hide-call flag. Example: yy:getVisitDetailData:x:1 splits into
                        // yy, getVisitDetailData, x and 1, so the flag is 1.
                        String[] ins = url.split(":");
                        if (ins != null && ins.length >= 4) {
                            String isHiddenCall = ins[3].trim();//是否隐藏界面
                            if (Utils.isEmpty(isHiddenCall)) {
                                isHiddenCall = "";
                            }
                            if (Utils.isEmpty(uid)) {
                                Utils.toast("需要您先登录");
                            } else if (userType != 1) {
                                Intent intent = new Intent();
                                intent.setClass(DoctorSayDetailActivity.this, ApplyForServiceActivity.class);
                                intent.putExtra(AppConstants.IS_HIDDEN_CALL, isHiddenCall);
                                // The whole decoded command is passed on with the text
                                // yy:getVisitDetailData removed. Any other command name stays in
                                // the string.
                                intent.putExtra(AppConstants.JSON_INS, url.replace("yy:getVisitDetailData", ""));
                                startActivityForResult(intent, AppConstants.REQ_ONE);
                            } else {
                                Utils.toast("不可以联系自己");
                            }
                        }
                        // Every remaining yy: command is consumed, including ones with fewer than
                        // four parts, which do nothing.
                        return true;
                    }
                    return false;
                }

                return true;
            }
        });

        //评论输入框事件
        et_say_content.setOnEditorActionListener(onEditorActionListener);
        et_say_content.addTextChangedListener(textWatcher);
        // Sets resetText when the text is exactly two characters ending in an asterisk, so
        // textWatcher does not capture that text into tmp. Any other text clears the flag.
        et_say_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                //监听到为回复某人*时，当前的EditText已经加上对应的comment id+
                if (s.length() > 1 && s.length() == 2
                        && s.toString().endsWith("*")) {
                    //resetText为true代表本次改变不需要重新显示quote
                    resetText = true;
                } else {
                    resetText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Carries bridge requests onto the UI thread. Praise and stamp post the decoded share content
     * with the share branch id as parent and the orientation constant as comment type. Since that
     * type is not 3, submitDiscussData records them as sendType 2.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case AppConstants.EventPraise://发表
                    submitDiscussData(unicode2String(shareBean.getShareContent()), AppConstants.OrentificPraise, shareBean.getShareBranchId());
                    break;
                case AppConstants.EventStamp://欠佳
                    submitDiscussData(unicode2String(shareBean.getShareContent()), AppConstants.OrentificStamp, shareBean.getShareBranchId());
                    break;
                case 3://评论回复某人
                    if (Utils.isEmpty(uid)) {
                        Utils.loginTo(context, getResources().getString(R.string.nologin_discuss_hint), null);
                    } else if (!shareBean.ismIsLoadEnd()) {
                        Utils.toast("价格加载失败，请刷新后重试");
                    } else {
                        // Type 2 with the stored parent opens the dialog in reply mode.
                        praiseDialog(context, 2, parentid, nickName);
                    }
                    break;

                default:
                    break;
            }
        }

    };
    /**
     * Treats the text as U-separated hex code units. Example: u4f60u597d is uppercased to
     * U4F60U597D and split into an empty piece, 4F60 and 597D. Empty pieces are skipped and the
     * others become chars 0x4F60 and 0x597D. A piece that is not hex makes Integer.parseInt throw
     * NumberFormatException, which is not caught here, and a null input throws at toUpperCase.
     */
    static String unicode2String(String unicode) {
        StringBuffer string = new StringBuffer();
        String[] hex = unicode.toUpperCase().split("U");
        for (int i = 0; i < hex.length; i++) {
            if (!hex[i].equals("")) {
                int data = Integer.parseInt(hex[i].trim(), 16);
                string.append((char) data);
            }
        }
        return string.toString();
    }


    /**
     * Builds a comment or reply dialog whose send button posts with the given type and rootId.
     */
    final void praiseDialog(Context context, int type, String rootId,
                            String parentName) {
        Dialog dialog = new Dialog(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_praise_view,
                null);
        TextView tv_dialog_title = (TextView) view
                .findViewById(R.id.tv_dialog_title);
        // This local iv_speak shadows the field and starts voice input into the dialog's own
        // field.
        ImageView iv_speak = (ImageView) view.findViewById(R.id.iv_speak);
        // Kept in a field so the submit callback can clear this input when sendType is 2. Each new
        // dialog replaces it.
        et_dialog_content = (EditText) view.findViewById(R.id.et_say_content);
        ImageView iv_close_dialog = (ImageView) view
                .findViewById(R.id.iv_close_dialog);
        Button btn_send_content = (Button) view
                .findViewById(R.id.btn_send_content);
        // A non-empty rootId switches the title and hint to reply mode and names the parent in the
        // hint.
        if (!Utils.isEmpty(rootId)) {
            tv_dialog_title.setText("回复评论");
            et_dialog_content.setHint("回复" + parentName + ":");
        } else {
            tv_dialog_title.setText("发表一下您的高见吧");
        }

        iv_speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showReconigizerDialog(context, et_dialog_content);

            }
        });

        iv_close_dialog.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing clears the text and hides the keyboard before dismissing, so a later
                // dialog starts empty.
                et_dialog_content.setText("");
                Utils.hideSoftKeyboard(DoctorSayDetailActivity.this);
                dialog.dismiss();
            }
        });

        btn_send_content.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (et_dialog_content.getText().toString().isEmpty()) {
                    Utils.toast("请输入评论内容");
                } else {
                    if (NetUtil.checkNet(context)) {
                        showDialog("正在发表...");
                        // type and rootId pass straight through, so a reply keeps its parent id.
                        // The send button does not dismiss the dialog itself.
                        submitDiscussData(et_dialog_content.getText()
                                .toString(), type, rootId);
                        Utils.hideSoftKeyboard(DoctorSayDetailActivity.this);
                    } else {
                        Util.showToast(context, getResources().getString(R.string.noNetWork));
                    }
                }
            }
        });
        dialog.setContentView(view);
        // The dialog is not cancelable, so only the close icon removes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width is set after show, leaving 100 px of margin; for example, a display 1080 px
        // wide gives a dialog 980 px wide.
        lp.width = (display.getWidth()) - 100;
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Fetches the comment count at start, after the comment list returns, and after each post.
     * Without a paper id nothing is requested, and without network only a toast appears.
     */
    @Override
    public void fillData() {
        if (NetUtil.checkNet(context)) {
            if (!Utils.isEmpty(sayitemBean.getPaperTid()))
                getCountConmmand.request(
                        "paperId=" + sayitemBean.getPaperTid() + "&delflag="
                                + "0", 2, true).execute();
        } else {
            Util.showToast(context, getResources().getString(R.string.noNetWork));
        }

    }

    private RequestCallback<String> getCountConmmand = new RequestCallback<String>() {

        @Override
        public void error(Throwable t) {
            super.error(t);
        }

        @Override
        public void failure(int errorNo, String strMsg) {
            super.failure(errorNo, strMsg);
        }

        @Override
        public String getAction() {
            return AppConstants.discuss_selectDiscussByPaperUuid;
        }

        @Override
        public Class<String> getClz() {

            return String.class;
        }

        @Override
        public void success(String result) {
            // A non-empty count other than "0" is shown with the count suffix; for example, 12
            // shows as 12条评论·. An empty result or 0 shows the plain label.
            if (!Utils.isEmpty(result) && !"0".equals(result)) {
                tv_right_two.setText(result + "条评论" + "·");
            } else {
                tv_right_two.setText("评论" + "·");
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK returns are handled, so a cancelled comment list does not refresh the
        // count.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 1234:
                    // Recognizer results are joined with no separator and only shown as a toast;
                    // for example, [a, b] becomes ab. The text goes into no input.
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String tmp = "";
                    for (int i = 0; i < result.size(); i++) {
                        tmp += result.get(i);
                    }
                    Utils.toast(context, tmp);
                    break;
                case 21:
                    fillData();// 刷新评论数
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Builds the comment request. Type 3 means a top-level post from the bottom input, and any
     * other type means dialog or page events. rootId, when non-empty, becomes the parent id.
     */
    public void submitDiscussData(String str, Integer type, String rootId) {// 添加评论
        InsertDiscussBeanTo discussBean = new InsertDiscussBeanTo();
        discussBean.setContent(str);
        discussBean.setParentType(0);
        if (!Utils.isEmpty(sayitemBean.getPaperTid())) {
            discussBean.setPaperId(sayitemBean.getPaperTid());
        }
        // sendType tells the shared callback which input to clear: 1 is et_say_content and 2 is
        // et_dialog_content.
        if (type == 3) {
            sendType = 1;
        } else {
            sendType = 2;
        }
        if (!Utils.isEmpty(rootId)) {
            discussBean.setParentId(rootId);
        }
        discussBean.setClientType(AppConstants.clientType);
        discussBean.setDiscussType(type);

        // Logged-in posts carry the user id and token, while anonymous posts carry a device id
        // from getMyUUID instead.
        if (!Utils.isEmpty(uid)) {
            discussBean.setUsersId(uid);
            discussBean.setToken(token);
        } else {
            discussBean.setClientDevice(AndroidUtil.getMyUUID(context));
        }
        showDialog("正在提交...");
        submitDiscussConmmand.request(discussBean, 2, true).execute();

    }

    public RequestCallback<String> submitDiscussConmmand =

            new RequestCallback<String>() {
                @Override
                public void error(Throwable t) {
                    super.error(t);
                    dismiss();
                }

                @Override
                public void failure(int errorNo, String strMsg) {
                    super.failure(errorNo, strMsg);
                    // Error 2101 is handled like a success: the count is refreshed and the sending
                    // input is cleared. Other failures only close the progress indicator.
                    if (2101 == errorNo) {
                        fillData();
                        // The empty catch absorbs any exception from clearing the input, such as
                        // et_dialog_content still being null when a praise or stamp post arrives
                        // before any dialog has opened.
                        try {
                            if (sendType == 1) {
                                et_say_content.setText("");
                                Utils.goneKeyboard(context, et_say_content);
                            } else if (sendType == 2) {
                                et_dialog_content.setText("");
                                Utils.goneKeyboard(context, et_dialog_content);
                            }
                        } catch (Exception e2) {
                        }
                    }
                    dismiss();
                }

                @Override
                public String getAction() {
                    return "/discuss/insertDiscuss.action";
                }

                @Override
                public Class<String> getClz() {

                    return String.class;
                }

                // Refreshes the count before clearing the input, and closes the progress indicator
                // last.
                @Override
                public void success(String result) {
                    Utils.toast("发送成功");
                    fillData();
                    try {
                        if (sendType == 1) {
                            et_say_content.setText("");
                            Utils.goneKeyboard(context, et_say_content);
                        } else if (sendType == 2) {
                            et_dialog_content.setText("");
                            Utils.goneKeyboard(context, et_dialog_content);
                        }
                    } catch (Exception e2) {
                    }
                    dismiss();
                }

            };
    // 收藏
    private RequestCallback<String> insertcollectConmmand = new RequestCallback<String>() {

        @Override
        public void error(Throwable t) {
            super.error(t);
            dismiss();
        }

        @Override
        public void failure(int errorNo, String strMsg) {
            super.failure(errorNo, strMsg);
            dismiss();
        }

        @Override
        public String getAction() {
            return AppConstants.collect_insertCollect;
        }

        @Override
        public Class<String> getClz() {

            return String.class;
        }

        // Updates the field, the bean and the icon together, then sets the result so the caller
        // sees the article as collected.
        @Override
        public void success(String result) {
            Utils.toast("收藏成功");
            isCollect = 1;
            sayitemBean.setIsCollect(1);
            iv_collect_doctorsay.setBackgroundResource(R.drawable.ic_collect_res);
            setbackIntent(isCollect, dataType);
            dismiss();
        }
    };

    // 取消收藏
    private RequestCallback<String> deletecollectConmmand = new RequestCallback<String>() {

        @Override
        public void error(Throwable t) {
            super.error(t);
            dismiss();
        }

        @Override
        public void failure(int errorNo, String strMsg) {
            super.failure(errorNo, strMsg);
            dismiss();
        }

        @Override
        public String getAction() {
            return "/collect/delCollect.action";
        }

        @Override
        public Class<String> getClz() {

            return String.class;
        }

        // Mirrors the insert callback with state 0, so the caller sees the article as not
        // collected.
        @Override
        public void success(String result) {
            Utils.toast("取消收藏");
            isCollect = 0;
            sayitemBean.setIsCollect(0);
            iv_collect_doctorsay.setBackgroundResource(R.drawable.ic_collect_nor);
            setbackIntent(isCollect, dataType);
            dismiss();
        }
    };

    /**
     * Clears the cache folder and disables caching so each open fetches the article fresh. The
     * type argument is not read.
     */
    private void loadDetailUrl(String type, String urll) {
        Utils.clearCacheFolder(context.getCacheDir(), System.currentTimeMillis());
        wv_detail.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_detail.setDrawingCacheEnabled(true);
        // The user agent gets a suffix naming the article client, plus doctor when userType is 1,
        // so the page can tell doctors from other users.
        if (userType == 1) {
            wv_detail.getSettings().setUserAgentString(
                    wv_detail.getSettings().getUserAgentString()
                            + " askdr article/2.2.0 doctor");
        } else {
            wv_detail.getSettings().setUserAgentString(
                    wv_detail.getSettings().getUserAgentString()
                            + " askdr article/2.2.0");
        }
        wv_detail.loadUrl(urll);
        LogUtil.i("firsturl===" + urll.replaceAll("token=[^&]*", "token=***"));

    }

    //获取用户病历列表
    final void getIllness(final Context context, String token, int pageNo, int pageSize, final UserBean user) {

        // Callback for the user's case list. Its result is counted into totalRequest together with
        // the patient request.
        RequestCallback<ArrayList<IllnessListBean>> getListConmmand = new RequestCallback<ArrayList<IllnessListBean>>() {
            @Override
            public void error(Throwable t) {
                super.error(t);
                dismiss();
            }

            @Override
            public void failure(int errorNo, String strMsg) {
                super.failure(errorNo, strMsg);
                // A failure resets the shared counter, so a late success from the other request
                // cannot reach 2.
                totalRequest = 0;
                HintDialog dialog = new HintDialog(context, null, strMsg, null,
                        new CallBack.ReturnCallback<Integer>() {
                            @Override
                            public void back(Integer rec) {
                                // Choosing 1 in the hint dialog opens the main screen with
                                // intentType applyfor and finishes this activity.
                                if (rec == 1) {
                                    Intent intent = new Intent(context,
                                            FragmentMain.class);
                                    intent.putExtra("intentType", "applyfor");
                                    context.startActivity(intent);
                                    ((Activity) context).finish();
                                }
                            }

                            @Override
                            public void error(Throwable t) {
                            }
                        });
                dialog.show();


            }

            @Override
            public String getAction() {
                return "/fallIllMedical/findFallIllByUser.action";
            }

            @Override
            public Class<?> getClz() {
                return List.class;
            }

            @Override
            public Class<?> getType() {
                return IllnessListBean.class;
            }

            @Override
            public void success(ArrayList<IllnessListBean> result) {
                // A non-empty list adds one to the shared counter, while an empty list only closes
                // the progress indicator. Example: 3 cases give 1, and a non-empty patient list
                // then brings it to 2, which opens the apply screen.
                if (result.size() > 0) {
                    totalRequest++;
                } else {
                    dismiss();
                }
                LogUtil.i("count-病历长度--" + totalRequest);
                startServiceActivity(totalRequest, context, user);

            }
        };


        if (NetUtil.checkNet(context)) {
            // Without a token no request is sent, so the counter cannot reach 2 and the apply
            // screen does not open.
            if (!Utils.isEmpty(token)) {
                IllnessListBeanTo bean = new IllnessListBeanTo();
                bean.setPageNo(pageNo);
                bean.setPageSize(pageSize);
                bean.setToken(token);
                bean.setDelflag(0);
                bean.setDataSource(0);
                getListConmmand.request(bean, 2, false).execute();
            }
        } else {
            Util.showToast(context, context.getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * Same counting scheme as getIllness, for the patient list tied to this doctor.
     */
    final void getPatientIllness(final Context context, String token, final UserBean user, String doctorId) {
        RequestCallback<ArrayList<FallIllBean>> getPatientConmmand = new RequestCallback<ArrayList<FallIllBean>>() {
            @Override
            public void error(Throwable t) {
                super.error(t);
                dismiss();
            }

            @Override
            public void failure(int errorNo, String strMsg) {
                super.failure(errorNo, strMsg);
                totalRequest = 0;
                HintDialog dialog = new HintDialog(context, null, strMsg, null,
                        new CallBack.ReturnCallback<Integer>() {
                            @Override
                            public void back(Integer rec) {
                                if (rec == 1) {
                                    Intent intent = new Intent(context,
                                            FragmentMain.class);
                                    intent.putExtra("intentType", "applyfor");
                                    context.startActivity(intent);
                                    ((Activity) context).finish();
                                }
                            }

                            @Override
                            public void error(Throwable t) {
                            }
                        });
                dialog.show();
            }

            @Override
            public String getAction() {
                return AppConstants.patientuuid_get;
            }

            @Override
            public Class<?> getClz() {
                return List.class;
            }

            @Override
            public Class<?> getType() {
                return FallIllBean.class;
            }

            @Override
            public void success(ArrayList<FallIllBean> result) {
                if (result.size() > 0) {
                    totalRequest++;
                } else {
                    dismiss();
                }
                LogUtil.i("count-订单--" + totalRequest);
                startServiceActivity(totalRequest, context, user);
            }
        };

        if (NetUtil.checkNet(context)) {
            try {
                if (!Utils.isEmpty(token) && !Utils.isEmpty(doctorId)) {
                    String parameter = "";
                    // The parameters are sent as query text beginning with an ampersand, token
                    // first and then doctorId.
                    parameter = "&token=" + token + "&doctorId=" + doctorId;
                    getPatientConmmand.request(parameter, 2, true)
                            .execute();
                }
            } catch (Exception e2) {
                // Any exception while building or sending the request is reported as missing
                // doctor information.
                Utils.toast("未获取到医生信息");
            }
        } else {
            Util.showToast(context, context.getResources().getString(R.string.noNetWork));
        }
    }

    //开始进行服务申请
    final void startServiceActivity(int total, Context context, UserBean user) {
        // Opens the apply screen only when both list requests have counted, that is, when both
        // lists were non-empty.
        if (total == 2) {
            dismiss();
            Intent intent = new Intent(context, ApplyForServiceActivity.class);
            intent.putExtra("doctorBean", user);
            context.startActivity(intent);
            // The reset comes after launching so the next apply starts counting from 0.
            totalRequest = 0;
        }

    }
}
