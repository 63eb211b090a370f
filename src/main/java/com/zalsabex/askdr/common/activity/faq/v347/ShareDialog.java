/*
 * Bottom-anchored dialog offering share channels for a ShareBean. The Weibo, QQ, WeChat and
 * friends buttons each share the bean, report a channel number from 1 to 4 through the callback
 * and then close the dialog. Each of these channels acts only when the bean's loadFinish flag is
 * set. Logged-in users also see a forward row that copies the bean into a ShareDetail and opens a
 * doctor or non-doctor screen. Touches that no view consumes close the dialog.
 */
package com.zalsabex.askdr.common.activity.faq.v347;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.zalsabex.askdr.common.R;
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

public class ShareDialog extends Dialog{
    private Activity activity;
    private ShareBean shareBean;
    private WebView webView;
    private WeixinShare weixinShare;
    private SinaShareHelper sinaShare;
    private QqShare qqShare;
    /**
     * Receives 1 for Weibo, 2 for QQ, 3 for lay_weixin and 4 for lay_firends; the forward row and
     * cancel do not call it.
     */
    private CallBack.ReturnCallback<Integer> callback;

    public ShareDialog(Activity activity, WebView webView, ShareBean shareBean,
                       CallBack.ReturnCallback<Integer> callback) {
        // Uses the dialogStyleBottom theme.
        super(activity, R.style.dialogStyleBottom);
        this.activity = activity;
        this.shareBean = shareBean;
        this.webView = webView;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_view);
        // The share helpers are built in onCreate using the activity passed to the constructor.
        weixinShare = new WeixinShare(activity);
        sinaShare = new SinaShareHelper(activity);
        qqShare = new QqShare(activity);
        findViewById(R.id.lay_sina).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShareValid()) {
                    // share is the same object as shareBean, so the rewritten content stays in the
                    // bean for later taps and other channels.
                    ShareBean share = shareBean;
                    if(!StringUtils.isEmpty(share.getShareTitle())
                            && !StringUtils.isEmpty(share.getShareUrl())){
                        String Content = shareBean.getShareContent();
                        // Weibo text is the content followed by the URL, cut to 135 characters;
                        // for example, 100 characters of content plus a 50-character URL give 150,
                        // which is cut back to 135.
                        Content += shareBean.getShareUrl();
                        if (Content.length()>135) {
                            Content = Content.substring(0, 135);
                        }
                        share.setShareContent(Content);
                    }
                    sinaShare.share(share);
                    callback.back(1);
                    dismiss();
                }
            }
        });
        findViewById(R.id.lay_qq).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShareValid()) {
                    // Any exception from the QQ share is caught, so the callback and dismiss still
                    // run.
                    try {
                        qqShare.share(shareBean);
                    } catch (Exception e) {
                    }
                    callback.back(2);
                    dismiss();
                }
            }
        });
        findViewById(R.id.lay_weixin).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShareValid()) {
                    weixinShare.share(false,shareBean);
                    callback.back(3);
                    dismiss();
                }
            }
        });
        findViewById(R.id.lay_firends).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShareValid()) {
                    weixinShare.share(true,shareBean);
                    callback.back(4);
                    dismiss();
                }
            }
        });
        // The forward row appears only when both the login info and its user info exist.
        if(isLoggedIn()){
            findViewById(R.id.lay_share_two).setVisibility(View.VISIBLE);
            findViewById(R.id.llShareTalk).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    ShareDetail shareTalkBean = new ShareDetail();
                    shareTalkBean.setShareTitle(shareBean.getShareTitle());
                    shareTalkBean.setShareContent(shareBean.getShareContent());
                    shareTalkBean.setShareUrl(shareBean.getShareUrl());
                    shareTalkBean.setShareImage(shareBean.getShareImage());
                    shareTalkBean.setArtId(shareBean.getArtId());
                    shareTalkBean.setUserId(shareBean.getUserId());
                    shareTalkBean.setAvatar(shareBean.getAvatar());
                    shareTalkBean.setFaqId(shareBean.getFaqId());
                    shareTalkBean.setDoctorId(shareBean.getDoctorId());
                    shareTalkBean.setProjectId(shareBean.getProjectId());
                    // Doctors go to openForwardShareBeanType4005; all other users go to
                    // openShareToTalk with type 2.
                    if (ServiceApplyHelper.isDoctor()) {
                        ActivityNavigator.openForwardShareBeanType4005(activity, shareTalkBean);
                    }else {
                        ActivityNavigator.openShareToTalk(activity, 2, shareTalkBean);
                    }
                    dismiss();
                }
            });
        }else {
            findViewById(R.id.lay_share_two).setVisibility(View.GONE);
        }
        findViewById(R.id.btn_share_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the dialog itself, rather than one of its buttons, closes it.
        dismiss();
        return super.onTouchEvent(event);
    }

    private boolean isShareValid() {
        // Stays false until the caller sets loadFinish; FaqWebViewActivity sets it before showing
        // the dialog.
        return shareBean.isLoadFinish();
    }

    public boolean isLoggedIn() {
        // True only when the login info and its user info are both non-null.
        boolean isLogin = false;
        LoginInfoBean loginInfoBean = BaseApplication.getInstance()
                .getLoginInfoBean();
        if (loginInfoBean != null) {
            UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
            if (userInfoBean != null)
                isLogin = true;
        }
        return isLogin;
    }
}
