/*
 * Bottom dialog that shares a ShareBean to Sina Weibo, QQ, Weixin chat or a Weixin friend invite,
 * and, for logged-in users, to a talk group. onCreate inflates the layout, creates the three share
 * helpers and attaches a separate listener to each option. Each external target checks
 * isShareable, hands the bean to its helper, reports a code through the callback (1 Sina, 2 QQ, 3
 * Weixin chat, 4 invite) and dismisses. The bean is passed on without URL or content trimming,
 * except that the Sina option rewrites its content.
 */
package com.zalsabex.askdr.common.activity.medicalroad.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.share.ShareBean;
import com.zalsabex.askdr.common.share.ShareDetail;
import com.zalsabex.askdr.common.share.qq.QqShare;
import com.zalsabex.askdr.common.share.weibo.SinaShareHelper;
import com.zalsabex.askdr.common.share.weixin.WeixinShare;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.common.widget.wheelCity.CallBack;
import com.zalsabex.base.utils.StringUtils;

public class ShareDialog extends Dialog {

    private ShareBean shareBean;
    private Activity activity;
    private WeixinShare wxHelper;
    private SinaShareHelper sinaHelper;
    private QqShare qqHelper;
    private WebView webView;
    private CallBack.ReturnCallback<Integer> callback;

    public ShareDialog(Activity context, WebView wv, ShareBean shareBean, CallBack.ReturnCallback<Integer> returnCallback) {
        super(context, R.style.dialogStyleBottom);
        this.activity = context;
        this.shareBean = shareBean;
        this.webView = wv;
        this.callback = returnCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_view);
        wxHelper = new WeixinShare(activity);
        sinaHelper = new SinaShareHelper(activity);
        qqHelper = new QqShare(activity);

        findViewById(R.id.lay_sina).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShareReady()) {
                    // share is the same object as shareBean, so the rebuilt text overwrites the
                    // field's content, and any later share from this dialog sees the Weibo text.
                    ShareBean share = shareBean;
                    if (!StringUtils.isEmpty(share.getTitle()) && !StringUtils.isEmpty(share.getUrl())) {
                        //拼成微博分享文本内容
                        String Content = "《" + share.getTitle() + "》";
                        if (!StringUtils.isEmpty(shareBean.getAuthor()) && shareBean.getAuthor() != null) {
                            Content = Content + "by" + shareBean.getAuthor();
                        }
                        Content = Content + shareBean.getUrl();
                        if (!StringUtils.isEmpty(shareBean.getContent()) && shareBean.getContent() != null) {
                            Content = Content + shareBean.getContent();
                        }
                        // Cut to the first 135 characters, so a 200-character text loses its last
                        // 65, which can drop the end of the content or the URL.
                        if (Content.length() > 135) {
                            Content = Content.substring(0, 135);
                        }
                        share.setContent(Content);
                    }
                    sinaHelper.share(share);
                    callback.back(1);
                    dismiss();
                }
            }
        });

        // QQ 分享
        findViewById(R.id.lay_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShareReady()) {
                    try {
                        // Exceptions from the QQ helper are swallowed, so the callback and
                        // dismissal still run.
                        qqHelper.share(shareBean);
                    } catch (Exception e) {
                    }
                    callback.back(2);
                    dismiss();
                }
            }
        });

        // 微信分享
        findViewById(R.id.lay_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShareReady()) {
                    wxHelper.share(false, shareBean);
                    callback.back(3);
                    dismiss();
                }
            }
        });

        // 邀请朋友
        findViewById(R.id.lay_firends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShareReady()) {

                    // Uses the same helper as the Weixin option but passes true instead of false.
                    wxHelper.share(true, shareBean);
                    callback.back(4);
                    dismiss();
                }
            }
        });

        // ==========主动登录的话才会显示医路分享功能==========
        if (isLoggedIn()) {
            findViewById(R.id.lay_share_two).setVisibility(View.VISIBLE);

            // 分享到圈子
            findViewById(R.id.llShareTalk).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Content is copied whole, and the image URL and journey are carried over;
                    // this path skips the isShareable check and the callback.
                    ShareDetail shareTalkBean = new ShareDetail();
                    shareTalkBean.setTitle(shareBean.getTitle());
                    shareTalkBean.setContent(shareBean.getContent());
                    shareTalkBean.setUrl(shareBean.getUrl());
                    shareTalkBean.setImageUrl(shareBean.getImageUrl());
                    shareTalkBean.setJourney(shareBean.getJourney());
                    // 是否是医生
                    if (ServiceApplyHelper.isDoctor()) {
                        // 转发至圈子
                        ActivityNavigator.openForwardShareBean(activity, shareTalkBean);
                    } else {
                        // 直接发圈子
                        ActivityNavigator.openShareToTalkDirect(activity, shareTalkBean);
                    }
                    dismiss();
                }
            });
        } else {
            findViewById(R.id.lay_share_two).setVisibility(View.GONE);
        }
        // 取消
        findViewById(R.id.btn_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * A touch that no child view consumes closes the dialog.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismiss();
        return super.onTouchEvent(event);
    }

    private boolean isShareReady() {
        return shareBean.isShareable();
    }

    /**
     * 返回用户是否主动登录;<br/>
     */
    public boolean isLoggedIn() {
        boolean isLogin = false;
        LoginInfoBean loginInfoBean = BaseApplication.getInstance().getLoginInfoBean();
        if (loginInfoBean != null) {
            UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
            if (userInfoBean != null) {
                isLogin = true;
            }
        }
        return isLogin;
    }

}
