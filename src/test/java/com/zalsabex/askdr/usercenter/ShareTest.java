package com.zalsabex.askdr.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.project.Ui;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.main.MessageFragment;
import com.zalsabex.askdr.common.activity.medicalroad.activity310.ArticleDetailsActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRAddDiseaseActivity;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.stubserver.MedicalRoadMethods;
import com.zalsabex.askdr.stubserver.PageMethods;
import com.zalsabex.askdr.stubserver.QrMethods;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.support.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Sharing to WeChat (chat and Moments), QQ and Weibo: their stand-ins keep what was shared. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private AppHost host;
    private Store.User doctor;

    @Before
    public void setUp() {
        host = AppHost.start();
        WXAPIFactory.clearForTest();
        Tencent.clearForTest();
        WeiboShareSDK.clearForTest();
        doctor = host.addDoctor("13800000051", "pass1234");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * The index-th request sent to WeChat, in the order sent.
     */
    private static SendMessageToWX.Req wechat(int index) {
        List<BaseReq> sent = WXAPIFactory.getSentRequestsForTest();
        return (SendMessageToWX.Req) sent.get(index);
    }

    private static String webpage(SendMessageToWX.Req req) {
        return ((WXWebpageObject) req.message.mediaObject).webpageUrl;
    }

    @Test
    public void doctorShowsHisCodeAndInvitesPatientsWithHisLink() {
        MainActivity main = host.login(doctor.phone, "pass1234");
        // The invite screen is opened only once this reference table is in the local database.
        host.waitFor("reference tables", () -> ChatDbUtils.getCommonTagByTid(main, "1003") != null);
        UserTabs.tabView(host, main, R.id.vMessage, MessageFragment.class).findViewById(R.id.ivRight).performClick();
        Ui.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "添加患者");
        DRAddDiseaseActivity invite = host.next(DRAddDiseaseActivity.class);
        // the screen shows the doctor's QR card, the picture the server made for his link
        String picture = Uri.parse(host.server.part(QrMethods.class).doctorQrImage(doctor.tid)).getPath();
        ImageView qr = (ImageView) invite.findViewById(R.id.ivQrcode);
        // The test waits for both the bitmap on screen and the server having served that picture.
        host.waitFor("the QR picture", () -> qr.getDrawable() instanceof BitmapDrawable
                && host.server.part(PageMethods.class).visits().stream().anyMatch(v -> v.path.equals(picture)));
        String link = host.server.part(QrMethods.class).doctorQrLink(doctor.tid);
        host.settle(); // the screen asks for its share link too
        String[] channels = {"微信好友", "朋友圈", "QQ", "新浪微博"};
        // Every pick closes the share menu, so it is opened again for each channel.
        for (String channel : channels) {
            AppHost.click(invite, R.id.ivRight);
            Ui.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), channel);
            host.run(100);
        }

        // Chat and Moments both go through the WeChat API, in that order: chat as session, Moments
        // as timeline.
        assertEquals(2, WXAPIFactory.getSentRequestsForTest().size());
        assertEquals(SendMessageToWX.Req.WXSceneSession, wechat(0).scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, wechat(1).scene);
        assertEquals(link, webpage(wechat(0)));
        assertEquals(link, webpage(wechat(1)));
        Bundle qq = Tencent.getSharedForTest().get(0);
        assertEquals("qq", qq.getString(Tencent.KEY_SHARE_TARGET));
        assertEquals(link, qq.getString("targetUrl"));
        SendMultiMessageToWeiboRequest weibo = WeiboShareSDK.getSentRequestsForTest().get(0);
        // The failure message shows the Weibo text when the link is missing from it.
        assertTrue(weibo.multiMessage.textObject.text, weibo.multiMessage.textObject.text.contains(link));
    }

    @Test
    public void readerSharesAnArticleOnceItHasLoaded() {
        MedicalRoadMethods road = host.server.part(MedicalRoadMethods.class);
        road.addColumnType("2", "Heart");
        String column = road.addColumn("Heart care", 2);
        road.addArticle(column, null, doctor.tid, "Less salt", "Salt raises blood pressure", false);
        MainActivity main = host.loginAsNewPatient("13900000051", "pass1234");
        AppHost.click(main, R.id.vMedicalRoad);
        host.run(1000);
        UserTabs.clickText(main, "Less salt");
        ArticleDetailsActivity article = host.next(ArticleDetailsActivity.class);
        host.run(500);

        AppHost.click(article, R.id.iv_share_doctorsay);
        // Sharing before the page has finished loading only shows this toast and sends nothing.
        assertEquals("\u8bf7\u7b49\u52a0\u8f7d\u5b8c\u4e86\u518d\u5206\u4eab", ShadowToast.getTextOfLatestToast());
        assertEquals(0, WXAPIFactory.getSentRequestsForTest().size());

        // the web view finishes loading the page
        WebView page = (WebView) article.findViewById(R.id.wv_detail);
        String url = shadowOf(page).getLastLoadedUrl();
        // Robolectric's WebView never loads anything, so onPageFinished is called by hand with the
        // url it was asked to load.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        AppHost.click(article, R.id.iv_share_doctorsay);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.lay_weixin).performClick();
        // The menu closed after the WeChat pick, so it is opened again for QQ.
        AppHost.click(article, R.id.iv_share_doctorsay);
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_qq).performClick();
        host.run(300);

        assertEquals("Less salt", wechat(0).message.title);
        assertTrue(webpage(wechat(0)), webpage(wechat(0)).contains(MedicalRoadMethods.PAGE_PATH));
        Bundle qq = Tencent.getSharedForTest().get(0);
        assertEquals("Less salt", qq.getString("title"));
        // QQ and WeChat share the same article link.
        assertEquals(webpage(wechat(0)), qq.getString("targetUrl"));
    }
}
